/*
 * Handles the buy-song button of a participant page by recording an analytics event and then
 * forwarding the action.
 */
package unnamed;

import android.view.View;

import de.mivoro.esc.util.ESCApplication;

import unnamed.AnalyticsTracker.TrackEvent;
import unnamed.ItemListener.ItemMode;

/**
 * Tracks the click first, then hands the participant to the fragment as a BUY_SONG action.
 */
final class BuySongClickListener implements View.OnClickListener
{
	final ParticipantTabsFragment fragment;
	BuySongClickListener( ParticipantTabsFragment fragment )
	{
		this.fragment = fragment;
	}
	@Override
	public final void onClick( View v )
	{
		ESCApplication.getAnalyticsTracker().trackEvent( TrackEvent.VOTING_BUY_SONG );
		// The participant is read from the fragment at click time, so the one shown at that moment
		// is used.
		fragment.onItemAction( ItemMode.BUY_SONG, fragment.participant );
	}
}
