/*
 * Covers the edges of the FeedJobsTest flows with its helpers: paging that ends, refreshes that
 * fail, lifecycle churn, offline retries and missing URLs. Each test reaches a state through the
 * main screen or a directly started activity, then flips connectivity or edits the served files.
 * It then checks the dialog, what was loaded, or whether the activity finished. The last test
 * checks the news adapter alone, without the server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.FeedJobsTest.BASE;
import static unnamed.FeedJobsTest.bounce;
import static unnamed.FeedJobsTest.dialog;
import static unnamed.FeedJobsTest.feed;
import static unnamed.FeedJobsTest.loaded;
import static unnamed.FeedJobsTest.offline;
import static unnamed.FeedJobsTest.pull;
import static unnamed.FeedJobsTest.titles;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;

import de.mivoro.esc.activities.LiveStreamActivity;
import de.mivoro.esc.activities.MainActivity_;
import de.mivoro.esc.activities.YoutubePlayer;
import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.model.pojos.updates.PhotoItem;
import de.mivoro.esc.model.pojos.updates.StoryItem;
import de.mivoro.esc.model.pojos.updates.VideoItem;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.StubServer;
import stubs.StubServerRunner;

/** The rules the feed, web page and player jobs rest on, and their error paths. */
@RunWith(StubServerRunner.class)
public class FeedRulesTest extends StartTestBase {

    @Test
    public void theLastPageEndsLoadingAFailedFetchGivesTheCacheAndACachedFeedNeedsNoDialog() throws Exception {
        MainActivity_ main = main();
        openTile(main, "menu_updates_title");
        FeedListFragment stories = feed(shown(main, UpdatesFragment.class), StoryItem.class);
        // Waiting for the photo and video tabs as well means every feed has had its first page
        // before the offline step at the end.
        feed(shown(main, UpdatesFragment.class), PhotoItem.class);
        feed(shown(main, UpdatesFragment.class), VideoItem.class);
        bounce(stories);
        assertTrue(waitFor(() -> titles(stories).size() == 6));
        // The request count is taken after the second page, so a further bounce that asked the
        // server for anything would change it.
        int requests = StubServer.get().requests().size();
        bounce(stories); // no next page: nothing is loaded
        idle();
        assertEquals(View.GONE, stories.emptyView.getVisibility());
        assertEquals(requests, StubServer.get().requests().size());

        // With the first page gone from the server the pull fails. The spinner must still stop,
        // and the list must keep all six stored stories rather than being emptied.
        StubServer.get().removeFile("feeds/news-latest.json");
        stories.refreshLayout.setRefreshing(true);
        pull(stories);
        assertTrue(waitFor(() -> !stories.refreshLayout.isRefreshing()));
        assertEquals(6, titles(stories).size()); // the stored feed, both pages

        main.onBackPressed();
        offline(true);
        // Offline again, but with feeds already stored, the updates screen opens without the
        // connection dialog that appears when nothing is stored.
        openTile(main, "menu_updates_title");
        assertNotNull(shown(main, UpdatesFragment.class));
        assertNull(main.getSupportFragmentManager().findFragmentByTag(ConnectionErrorDialogFragment.class.getName()));
    }

    @Test
    public void aSwipeAfterTheScreenStoppedAndStartedAgainReportsTheTabChangeOnlyOnce() throws Exception {
        MainActivity_ main = main();
        openTile(main, "menu_updates_title");
        UpdatesFragment updates = shown(main, UpdatesFragment.class);
        for (int i = 0; i < 2; i++) {
            // Runs two full stop-and-start cycles of the main activity; if each cycle added
            // another listener, the swipe below would be reported more than once.
            controllers.get(0).pause().stop().restart().resume();
        }
        idle();
        int events = logged("event").size();
        updates.pager.setCurrentItem(1);
        idle();
        // One swipe gives exactly two events, one from the tab and one from the page, not a pair
        // per restart.
        assertEquals(2, logged("event").size() - events); // the tab and the page each report it
    }

    @Test
    public void webPagesRetryWhenOfflineGoBackWithoutUrlAndOpenForeignLinksOutside() throws Exception {
        MainActivity_ main = main();
        offline(true);
        openTile(main, "menu_web_view_1_title");
        WebViewFragment page = shown(main, WebViewFragment.class);
        // Offline, the page loads nothing and the dialog appears; retrying once back online loads
        // the page's URL.
        assertNull(loaded(page));
        offline(false);
        click(dialog(main).getView().findViewById(R.id.bt_error_retry));
        assertEquals(BASE + "web/index.html?page=1", loaded(page));

        WebView view = (WebView) page.getView().findViewById(R.id.webfragment_webview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Before the first page has finished, any URL loads in the WebView, even a foreign one.
        // After onPageFinished, a foreign link goes to an ACTION_VIEW intent instead.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://other.example/")); // the first page still loads
        client.onPageFinished(view, loaded(page));
        assertTrue(client.shouldOverrideUrlLoading(view, "https://other.example/"));
        Intent outside = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("https://other.example/"), outside.getData());
        main.onBackPressed();
        idle();

        // With an empty URL the page cannot load at all: the dialog shows, and its retry closes
        // the page and returns to home.
        for (Menus menu : main.getModel().getConfig().getAllMenuItems()) {
            if (menu.getType() == Menus.TYPE.WEB_VIEW_2) {
                menu.mURL = "";
            }
        }
        openTile(main, "menu_web_view_2_title");
        assertNotNull(shown(main, WebViewFragment.class));
        click(dialog(main).getView().findViewById(R.id.bt_error_retry));
        assertNull(shown(main, WebViewFragment.class));
        assertNotNull(shown(main, HomeFragment.class));
    }

    @Test
    public void youtubePlayerPrefersTheFullUrlRetriesWhenOfflineAndClosesWithoutUrl() throws Exception {
        offline(true);
        // Both extras are given and the full URL wins over the watch id; while offline nothing
        // loads until the retry after going back online.
        YoutubePlayer player = start(YoutubePlayer.class, new Intent().putExtra("WATCH_URL", "ytvid1")
                .putExtra("FULL_URL", BASE + "live/stream.m3u8"));
        WebView view = (WebView) player.findViewById(R.id.webview);
        assertNull(shadowOf(view).getLastLoadedUrl());
        offline(false);
        click(dialog(player).getView().findViewById(R.id.bt_error_retry));
        assertEquals(BASE + "live/stream.m3u8", shadowOf(view).getLastLoadedUrl());

        // An empty full URL falls back to the embed link built from the watch id.
        YoutubePlayer watch = start(YoutubePlayer.class, new Intent().putExtra("WATCH_URL", "ytvid1").putExtra("FULL_URL", ""));
        assertEquals("https://www.youtube.com/embed/ytvid1?autoplay=1",
                shadowOf((WebView) watch.findViewById(R.id.webview)).getLastLoadedUrl());

        // With no extras at all, the retry finishes the player instead of loading anything.
        YoutubePlayer empty = start(YoutubePlayer.class, new Intent());
        click(dialog(empty).getView().findViewById(R.id.bt_error_retry));
        assertTrue(empty.isFinishing());
    }

    @Test
    public void liveStreamRechecksWhenOfflineAndClosesWithoutUrl() throws Exception {
        offline(true);
        LiveStreamActivity stream = start(LiveStreamActivity.class, new Intent().putExtra("URL", BASE + "live/stream.m3u8"));
        stream.onWindowFocusChanged(true);
        // Prepared while offline, the progress bar is hidden. The retry once online checks again
        // and restarts playback, which shows the bar, and the activity stays open.
        shadowOf((VideoView) stream.findViewById(R.id.videoView)).getOnPreparedListener().onPrepared(null);
        View progress = stream.findViewById(R.id.progressbar_loading);
        assertEquals(View.GONE, progress.getVisibility());
        offline(false);
        click(dialog(stream).getView().findViewById(R.id.bt_error_retry));
        assertEquals(View.VISIBLE, progress.getVisibility()); // checked again and started anew
        assertFalse(stream.isFinishing());

        // An empty URL extra and a missing one both end the activity on retry.
        LiveStreamActivity empty = start(LiveStreamActivity.class, new Intent().putExtra("URL", ""));
        empty.onWindowFocusChanged(true);
        click(dialog(empty).getView().findViewById(R.id.bt_error_retry));
        assertTrue(empty.isFinishing());

        LiveStreamActivity none = start(LiveStreamActivity.class, new Intent()); // no URL extra
        none.onWindowFocusChanged(true);
        click(dialog(none).getView().findViewById(R.id.bt_error_retry));
        assertTrue(none.isFinishing());
    }

    @Test
    public void theOverviewItemAfterTheStoriesHasAnId() {
        // With one story, position 1 is the overview item that follows the stories; its adapter id
        // must be the item's own id, not the position.
        NewsAdapter<StoryItem> news = new NewsAdapter<>(OverviewItem.OverviewType.OVERVIEW_GLOBAL);
        news.setItems(Collections.singletonList(new StoryItem()));
        assertEquals(news.getItemAt(1).getItemID(), news.getItemId(1));
    }
}
