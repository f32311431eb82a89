/*
 * Drives the updates feed, web pages and players through the real main screen, with content served
 * by the stub server and every wait bounded by waitFor. A test opens a tile or taps a row, finds
 * the fragment or intent that results, and checks what was loaded against the stub's files. Where
 * a feed must change, the test edits the served file first and then triggers the reload. The
 * static helpers reach into fragments, shadows and, by reflection, private framework members, and
 * FeedRulesTest reuses them. Offline means no active network in the shadow ConnectivityManager,
 * not a failed request.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import de.mivoro.esc.StarterActivity_;
import de.mivoro.esc.activities.LiveStreamActivity;
import de.mivoro.esc.activities.MainActivity_;
import de.mivoro.esc.activities.YoutubePlayer;
import de.mivoro.esc.activities.YoutubePlayerFlexOrientation;
import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.model.pojos.updates.PhotoItem;
import de.mivoro.esc.model.pojos.updates.StoryItem;
import de.mivoro.esc.model.pojos.updates.VideoItem;
import de.mivoro.esc.views.BounceListView;
import de.mivoro.esc.views.Pager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import stubs.StubServer;
import stubs.StubServerRunner;

/** The jobs of the updates feed, web pages and video players, each from the main screen against the stub server. */
@RunWith(StubServerRunner.class)
public class FeedJobsTest extends StartTestBase {

    /**
     * Read once when the class loads. StubServer.get() returns the single server the runner
     * started, so this matches the esc.server address the app uses.
     */
    static final String BASE = StubServer.get().baseUri();

    @Test
    public void updatesShowTheFeedsRefreshOnPullAndLoadTheNextPageAtTheEnd() throws Exception {
        MainActivity_ main = main();
        // The third child of the home menu container is the news pager.
        Pager news = (Pager) ((ViewGroup) main.findViewById(R.id.home_menu_container)).getChildAt(2);
        assertTrue(waitFor(() -> news.adapter.getCount() == 4)); // 3 latest stories and the overview
        // Position 3 is the overview entry after the three stories, and tapping it opens the full
        // updates screen.
        click(news.adapter.getView(3, null, news));
        UpdatesFragment updates = shown(main, UpdatesFragment.class);
        assertNotNull(updates);

        // The first page of the feed holds four stories, while the home pager showed only three of
        // them.
        FeedListFragment stories = feed(updates, StoryItem.class);
        assertEquals(List.of("Story 1 of the test event", "Story 2 of the test event", "Story 3 of the test event",
                "Story 4 of the test event"), titles(stories));
        assertEquals(List.of("Photo 1 of the test event", "Photo 2 of the test event"), titles(feed(updates, PhotoItem.class)));
        assertEquals(List.of("Video 1 of the test event", "Video 2 of the test event"), titles(feed(updates, VideoItem.class)));

        // The served first page is rewritten before the pull, so a changed first title proves the
        // refresh went to the server.
        StubServer.get().putFile("feeds/news-latest.json", StubServer.get().readText("feeds/news-latest.json")
                .replace("Story 1 of", "Fresh story 1 of"));
        pull(stories);
        assertTrue(waitFor(() -> "Fresh story 1 of the test event".equals(titles(stories).get(0))));
        // A refresh replaces the first page rather than adding to it, so there are still four
        // entries.
        assertEquals(4, titles(stories).size());

        // The drag past the end starts the next page. emptyView shows while that page loads and
        // hides once stories 5 and 6 have been appended.
        bounce(stories);
        assertEquals(View.VISIBLE, stories.emptyView.getVisibility());
        assertTrue(waitFor(() -> titles(stories).size() == 6));
        assertEquals("Story 6 of the test event", titles(stories).get(5));
        assertEquals(View.GONE, stories.emptyView.getVisibility());
        // Exactly one request is made for the second page, although the bounce reports both the
        // overscroll and the spring back.
        assertEquals(1, requests("GET /feeds/news-2.json"));
    }

    @Test
    public void offlineWithoutCachedFeedsShowsTheDialogRetryAsksAgainDismissRestarts() throws Exception {
        MainActivity_ main = main();
        // With no latest file for any of the three feeds and no network, nothing can be shown, and
        // that is what brings up the connection dialog.
        for (String feed : new String[] {"news", "gallery", "video"}) {
            StubServer.get().removeFile("feeds/" + feed + "-latest.json");
        }
        offline(true);
        openTile(main, "menu_updates_title");
        assertNotNull(shown(main, UpdatesFragment.class));

        ConnectionErrorDialogFragment first = dialog(main);
        // The retry must not block on the network. The dialog is dismissed at once, and a new
        // instance appears only after the main looper has run for 1.5 s.
        click(first.getView().findViewById(R.id.bt_error_retry));
        // the retry does not hold the UI thread: it asks again 1.5 s later
        assertNull(main.getSupportFragmentManager().findFragmentByTag(ConnectionErrorDialogFragment.class.getName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNotSame(first, dialog(main));
        // Cancel gives up on the screen: the dialog closes, the main activity finishes and the
        // starter activity is launched in its place.
        click(dialog(main).getView().findViewById(R.id.bt_error_cancel));
        assertNull(main.getSupportFragmentManager().findFragmentByTag(ConnectionErrorDialogFragment.class.getName()));
        assertTrue(main.isFinishing());
        assertEquals(StarterActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoryOpensItsPageAndSharesItAVideoOpensTheYoutubePlayer() throws Exception {
        MainActivity_ main = main();
        openTile(main, "menu_updates_title");
        UpdatesFragment updates = shown(main, UpdatesFragment.class);
        FeedListFragment stories = feed(updates, StoryItem.class);
        // Row 1 is the second story: its page URL carries story=2, and its title goes into the
        // custom action bar.
        click(row(stories, 1));

        WebViewFragment page = shown(main, WebViewFragment.class);
        assertEquals(BASE + "web/index.html?story=2", loaded(page));
        assertEquals("Story 2 of the test event", text(main.getSupportActionBar().getCustomView(), R.id.action_bar_title));
        // Sharing wraps the send intent in a chooser; the shared text is the story's share link
        // and the subject is its title.
        shadowOf(main).clickMenuItem(R.id.shareonly_action);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://share.example/story/2", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Story 2 of the test event", share.getStringExtra(Intent.EXTRA_SUBJECT));

        // Back returns to the updates screen, where a video row starts the YouTube player rather
        // than a web page.
        main.onBackPressed();
        FeedListFragment videos = feed(shown(main, UpdatesFragment.class), VideoItem.class);
        click(row(videos, 0));
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(YoutubePlayer.class.getName(), play.getComponent().getClassName());
        // The player is started from the captured intent and loads the embed URL built from the
        // video id, with autoplay on.
        YoutubePlayer player = start(YoutubePlayer.class, play);
        assertEquals("https://www.youtube.com/embed/ytvid1?autoplay=1",
                shadowOf((WebView) player.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void webMenuEntriesAndPrivacyAndTermsOpenTheirPages() throws Exception {
        // The menu served for this test changes an id from 18 to 19 and replaces the last entry's
        // null URL with the page=other address, which the menu_lightify_title tile must then open.
        StubServer.get().putFile("config/menu.json", StubServer.get().readText("config/menu.json")
                .replace("\"id\": 18,", "\"id\": 19,").replace("null\n  }\n ]", "\"" + BASE + "web/index.html?page=other\"\n  }\n ]"));
        MainActivity_ main = main();
        // Each pair is a tile's string name and the page it must load, relative to the stub base.
        String[][] tiles = {{"menu_web_view_1_title", "web/index.html?page=1"}, {"menu_lightify_title", "web/index.html?page=other"},
            {"menu_privacy_title", "terms/en/Pricacy.html"}, {"menu_terms_title", "terms/en/Terms.html"}};
        for (String[] tile : tiles) {
            openTile(main, tile[0]);
            WebViewFragment page = shown(main, WebViewFragment.class);
            assertEquals(tile[0], BASE + tile[1], loaded(page));
            // Back and an idle pass return to the home screen before the next tile is opened.
            main.onBackPressed();
            idle();
        }
    }

    @Test
    public void liveStreamPlaysInTheVideoViewOrTheYoutubePlayer() throws Exception {
        MainActivity_ main = main();
        openTile(main, "menu_live_stream_title");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveStreamActivity.class.getName(), intent.getComponent().getClassName());
        LiveStreamActivity stream = start(LiveStreamActivity.class, intent);
        // Window focus is reported by hand, as every stream test here does before the video view
        // is read.
        stream.onWindowFocusChanged(true);
        ShadowVideoView video = shadowOf((VideoView) stream.findViewById(R.id.videoView));
        View progress = stream.findViewById(R.id.progressbar_loading);
        assertEquals(BASE + "live/stream.m3u8", video.getVideoURIString());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Preparing the video hides the progress bar; the error below shows the bar again and sets
        // the same URI anew.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, progress.getVisibility());

        video.getOnErrorListener().onError(null, 1, 0); // playback fails: checked and started again
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(BASE + "live/stream.m3u8", video.getVideoURIString());

        // Marking the live-stream menu entry as a YouTube stream sends the tile to the
        // flexible-orientation YouTube player. That player loads the stream URL itself in its web
        // view, not an embed link.
        for (Menus menu : main.getModel().getConfig().getAllMenuItems()) {
            menu.mIsYoutubeStream = menu.getType() == Menus.TYPE.LIVE_STREAM; // the stream on YouTube
        }
        openTile(main, "menu_live_stream_title");
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(YoutubePlayerFlexOrientation.class.getName(), intent.getComponent().getClassName());
        YoutubePlayer player = start(YoutubePlayerFlexOrientation.class, intent);
        assertEquals(BASE + "live/stream.m3u8", shadowOf((WebView) player.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** The tab of the given item class, once its first page has come. */
    static FeedListFragment feed(UpdatesFragment updates, Class<?> items) throws InterruptedException {
        // Searches the updates screen's child fragments for the tab whose contentClass is exactly
        // the given class. It then waits until that tab's adapter has its first page, which shows
        // as news being non-null.
        for (Fragment f : updates.getChildFragmentManager().getFragments()) {
            if (f instanceof FeedListFragment && ((FeedListFragment) f).contentClass == items) {
                FeedListFragment feed = (FeedListFragment) f;
                assertTrue(waitFor(() -> feed.adapter.news != null));
                return feed;
            }
        }
        throw new AssertionError("no tab of " + items);
    }

    /**
     * Returns the titles in adapter order. Every item is cast to StoryItem, and the photo and
     * video feeds pass through this too.
     */
    static List<String> titles(FeedListFragment feed) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < feed.adapter.getCount(); i++) {
            titles.add(((StoryItem) feed.adapter.getItemAt(i)).mTitle);
        }
        return titles;
    }

    /** Pull to refresh, as the swipe layout reports it. */
    static void pull(FeedListFragment feed) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener. Calling onRefresh
        // on it directly does what the layout does at the end of a pull, without a touch sequence,
        // and relies on the support library keeping that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(feed.refreshLayout)).onRefresh();
    }

    /** The list is dragged past its end and springs back, as the list view reports it. */
    static void bounce(FeedListFragment feed) throws Exception {
        // overScrollBy is protected on View, so it is called by reflection. The first call drags
        // 30 px past a zero scroll range; the second moves -10 px from scrollY 10. The list thus
        // sees an overscroll and then a return toward zero, both flagged as touch events.
        BounceListView list = (BounceListView) feed.getView().findViewById(R.id.list);
        Method overScrollBy = View.class.getDeclaredMethod("overScrollBy", int.class, int.class, int.class, int.class,
                int.class, int.class, int.class, int.class, boolean.class);
        overScrollBy.setAccessible(true);
        overScrollBy.invoke(list, 0, 30, 0, 0, 0, 0, 0, 0, true);
        overScrollBy.invoke(list, 0, -10, 0, 10, 0, 0, 0, 0, true);
    }

    /**
     * Builds a fresh row view, with no view to recycle and the feed's list as parent, ready to be
     * clicked.
     */
    static View row(FeedListFragment feed, int position) {
        return feed.adapter.getView(position, null, (BounceListView) feed.getView().findViewById(R.id.list));
    }

    /**
     * Returns the URL last handed to the page's WebView, or null if it has loaded nothing.
     */
    static String loaded(WebViewFragment page) {
        return shadowOf((WebView) page.getView().findViewById(R.id.webfragment_webview)).getLastLoadedUrl();
    }

    /**
     * The idle pass lets pending fragment transactions commit before the dialog is looked up by
     * its class-name tag; the assertion fails if no dialog is showing.
     */
    static ConnectionErrorDialogFragment dialog(FragmentActivity activity) {
        idle();
        ConnectionErrorDialogFragment dialog = (ConnectionErrorDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ConnectionErrorDialogFragment.class.getName());
        assertNotNull("the connection dialog shows", dialog);
        return dialog;
    }

    /**
     * Offline means no active network at all; online means a connected Wi-Fi network.
     */
    static void offline(boolean offline) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(offline ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
