/*
 * Provides the steps shared by the live tests. startedSecondsAgo rewrites two stub files, and
 * every test calls it before startMainScreen so the app reads the shifted clock when it starts.
 * startMainScreen keeps the started activity, which openLiveUpdatesAt uses to reach the live
 * fragment; page and points then read that fragment's children and result rows.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import de.mivoro.esc.activities.MainActivity_;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps of the live tests (over the start tests' steps): put the grand final on air, open live
 * updates from the home tile, find the pager's pages, wait for the push and timer threads.
 */
abstract class LiveTestBase extends StartTestBase {

    /**
     * Event code passed to the stub server when setting winners and results versions.
     */
    static final String GRAND_FINAL = "GALA2019";

    MainActivity_ activity;

    /**
     * The grand final started the given seconds ago: its countdown is running (so home has the
     * live updates tile) and its running order (opening 300 s, five acts of 180 s, voting 900 s,
     * results 600 s, winner 300 s) starts then.
     */
    static void startedSecondsAgo(int seconds) {
        // Moves the countdown from 432000 s (five days) ahead to the given seconds in the past, so
        // the event counts as running.
        edit("config/gala2019/countdowns.json", "${now+432000}", "${now-" + seconds + "}");
        // Moves the running order's start line from an hour ahead to the same moment as the
        // countdown.
        edit("runningorder/gala2019/order.txt", "start now+3600", "start now-" + seconds);
    }

    final void startMainScreen() throws InterruptedException {
        activity = main();
    }

    /** Opens live updates from the home tile and waits for the pager to reach the page. */
    final LiveUpdatesFragment openLiveUpdatesAt(int page) throws InterruptedException {
        openTile(activity, "menu_live_updates_title");
        final LiveUpdatesFragment live = shown(activity, LiveUpdatesFragment.class);
        assertNotNull(live);
        // The pager holds only pages up to and including the live item, so page 8 means a count of
        // 9 with page 8 current.
        assertTrue(waitFor(() -> live.viewPager.getCount() == page + 1 && live.viewPager.getCurrentItem() == page));
        return live;
    }

    /** The pager's page of the given class. */
    static <T extends Fragment> T page(LiveUpdatesFragment live, Class<T> type) {
        // The first attached child of the type wins, and null means none is attached yet, which
        // callers use in their waits.
        for (Fragment f : live.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The points column of the result rows. */
    static List<String> points(ResultsFragment results) {
        List<String> points = new ArrayList<>();
        ListView list = (ListView) results.view.findViewById(R.id.listview);
        // Rows are built with a null convertView, so the texts come from the adapter's data rather
        // than from rows on screen.
        for (int i = 0; i < results.resultsAdapter.getCount(); i++) {
            points.add(text(results.resultsAdapter.getView(i, null, list), R.id.actResultPointsNumber));
        }
        return points;
    }
}
