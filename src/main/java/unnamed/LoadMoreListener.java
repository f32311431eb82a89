/*
 * Over-scroll callback from the feed list that asks the fragment's adapter for more items in
 * REFRESH mode. It passes the fragment's loading view, refresh layout, content class and news
 * loader.
 */
package unnamed;

import de.mivoro.esc.views.BounceListView;

final class LoadMoreListener implements BounceListView.OverScrollListener {
    final FeedListFragment owner;

    LoadMoreListener(FeedListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onBounce() {
        owner.adapter.loadNewsWithView(owner.emptyView, owner.refreshLayout, owner.contentClass,
                owner.getNewsLoader(), NewsAdapter.NewsLoadMode.REFRESH);
    }
}
