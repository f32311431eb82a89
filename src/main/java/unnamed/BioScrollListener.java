/*
 * Relays each onScrolled callback from the bio tab's scroll view to the owning
 * ParticipantTabFragment's disable-sync listener, and does nothing while that listener is unset.
 */
package unnamed;

import de.mivoro.esc.views.CustomScrollView.ScrollListener;

import unnamed.ParticipantTabsFragment.ParticipantTabFragment;

final class BioScrollListener implements ScrollListener
{
	final ParticipantTabFragment fragment;
	BioScrollListener( ParticipantTabFragment fragment )
	{
		this.fragment = fragment;
	}

	@Override
	public final void onScrolled()
	{
		// Disable sync mode when scrolling.
		if ( fragment.mDisableSyncListener != null ) {
			fragment.mDisableSyncListener.onDisableSync();
		}
	}
}
