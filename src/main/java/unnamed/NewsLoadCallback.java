/*
 * Receives the result of a news load started by NewsAdapter and hands it to the UI thread by
 * posting a runnable to the progress view: HideViewRunnable on error, NewsLoadedRunnable carrying
 * the news on success. The adapter, data class, load mode and swipe layout travel with the
 * callback for those runnables to use.
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import de.mivoro.esc.model.pojos.updates.AbstractNews;

final class NewsLoadCallback implements NewsCallback
{
    final NewsAdapter adapter;

    final Class dataClass;

    final View view;

    final int loadMode;

    /**
     * Always null with this constructor.
     */
    final Integer page;

    final SwipeRefreshLayout refreshLayout;

    NewsLoadCallback(final NewsAdapter adapter, final Class dataClass, final View view, final int loadMode,
                     final SwipeRefreshLayout swipeRefresh)
    {
        this.adapter = adapter;
        this.dataClass = dataClass;
        this.view = view;
        this.loadMode = loadMode;
        this.page = null;
        this.refreshLayout = swipeRefresh;
    }

    @Override
    public final void onError(final LiveUpdateException e)
    {
        NewsAdapter.LOG.error("Load error {}", this.dataClass, e);
        // update the view on its UI thread
        if (this.view != null)
        {
            // Without a view nothing is posted, so the error is only logged.
            this.view.post(new HideViewRunnable(this));
        }
    }

    @Override
    public final void onNews(final AbstractNews news)
    {
        // A null result or entity list is logged as "null" instead of throwing on the entry count.
        NewsAdapter.LOG.warn("Load success {} ({})", this.dataClass, news == null || news.mEntites == null ? "null" : news.mEntites.size());
        if (this.view != null)
        {
            // Without a view the loaded news is only logged and never reaches the adapter.
            this.view.post(new NewsLoadedRunnable(this, news));
        }
    }
}
