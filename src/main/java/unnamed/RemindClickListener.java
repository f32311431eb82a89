/*
 * Handles taps on the remind button: records an analytics event, toggles the stored favorite flag
 * for the participant's act code, then re-reads that flag to redraw the icon, so the icon follows
 * storage rather than a local toggle.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import de.mivoro.esc.util.ESCApplication;

import unnamed.AnalyticsTracker.TrackEvent;

final class RemindClickListener implements View.OnClickListener
{
	final ParticipantTabsFragment fragment;
	RemindClickListener( ParticipantTabsFragment fragment )
	{
		this.fragment = fragment;
	}
	@Override
	public final void onClick( View v )
	{
		ESCApplication.getAnalyticsTracker().trackEvent( TrackEvent.VOTING_REMIND );
		// Toggle reminder for participant
		ESCApplication.getStorage().toggleFavorite( fragment.participant.mActCode );
		// Update UI
		ImageView remindIcon = (ImageView) fragment.view.findViewById( R.id.participant_remind_button_icon );
		ParticipantTabsFragment.setRemindIcon( remindIcon, ESCApplication.getStorage().isFavorite( fragment.participant.mActCode ) );
	}
}
