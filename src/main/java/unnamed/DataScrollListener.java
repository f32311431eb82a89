/*
 * Relays each onScrolled callback from the data tab's scroll view to the owning
 * ParticipantTabFragment's disable-sync listener, and does nothing while that listener is unset.
 */
package unnamed;

import de.mivoro.esc.views.CustomScrollView.ScrollListener;

import unnamed.ParticipantTabsFragment.ParticipantTabFragment;

final class DataScrollListener implements ScrollListener
{
	final ParticipantTabFragment fragment;
	DataScrollListener( ParticipantTabFragment fragment )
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
