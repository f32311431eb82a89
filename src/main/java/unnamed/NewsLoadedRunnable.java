/*
 * Applies loaded news to the owner's adapter: it hides the owner's view outside the INITIAL load
 * mode, caps the entries at owner.page when one is set, and ends the refresh spinner.
 */
package unnamed;

import android.view.View;

import de.mivoro.esc.model.pojos.updates.AbstractNews;

final class NewsLoadedRunnable implements Runnable {
    final NewsLoadCallback owner;
    final AbstractNews news;

    NewsLoadedRunnable(NewsLoadCallback owner, AbstractNews news) {
        this.owner = owner;
        this.news = news;
    }

    @Override
    public final void run() {
        if (owner.loadMode != NewsAdapter.NewsLoadMode.INITIAL)
            owner.view.setVisibility(View.GONE);
        owner.adapter.news = news;

        // ---
        // Update data and notify view
        // ---
        // Null news clears the items.
        owner.adapter.setItems(news == null ? null : owner.page != null
                ? news.mEntites.subList(
                        0, Math.min(news.mEntites.size(), owner.page))
                : news.mEntites);
        // The spinner is stopped only when real entries arrived, so a null result leaves the
        // refresh indicator in its current state.
        if (news != null && news.mEntites != null && owner.refreshLayout != null) {
            owner.refreshLayout.setRefreshing(false);
        }
    }
}
