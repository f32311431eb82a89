/*
 * Turns the start of a finger-driven scroll of the results list into a disable-sync request on the
 * owning ResultsFragment.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class ResultsScrollListener implements OnScrollListener
{
	final ResultsFragment resultsFragment;
	ResultsScrollListener( ResultsFragment resultsFragment )
	{
		this.resultsFragment = resultsFragment;
	}
	@Override
	public final void onScrollStateChanged( AbsListView view, int scrollState )
	{
		// Disable sync mode when scrolling.
		if ( scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && resultsFragment.disableSyncListener != null ) {
			resultsFragment.disableSyncListener.onDisableSync();
		}
	}
	@Override
	public final void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
	{
		// do nothing
	}
}
