/*
 * Pull-to-refresh handler for the feed fragment. It first records an analytics event chosen by the
 * fragment's content class, then reloads the list through the adapter in INITIAL mode.
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

import de.mivoro.esc.model.pojos.updates.PhotoItem;
import de.mivoro.esc.model.pojos.updates.StoryItem;
import de.mivoro.esc.model.pojos.updates.VideoItem;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final FeedListFragment owner;
    final AnalyticsTracker tracker;

    RefreshListener(FeedListFragment owner, AnalyticsTracker tracker) {
        this.owner = owner;
        this.tracker = tracker;
    }

    @Override
    public final void onRefresh() {
        // Story, photo and video classes each map to their own event; any other content class, or
        // null, sends no event but still reloads.
        if (StoryItem.class.equals(owner.contentClass)) {
            tracker.trackEvent(AnalyticsTracker.TrackEvent.UPDATES_UPDATE_STORIES);
        } else if (PhotoItem.class.equals(owner.contentClass)) {
            tracker.trackEvent(AnalyticsTracker.TrackEvent.UPDATES_UPDATE_PHOTOS);
        } else if (VideoItem.class.equals(owner.contentClass)) {
            tracker.trackEvent(AnalyticsTracker.TrackEvent.UPDATES_UPDATE_VIDEOS);
        }

        owner.adapter.loadNewsWithView(owner.emptyView, owner.refreshLayout, owner.contentClass,
                owner.getNewsLoader(), NewsAdapter.NewsLoadMode.INITIAL);
    }
}
