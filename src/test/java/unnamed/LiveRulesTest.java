/*
 * Checks the live-updates rules against the stub server. Each UI test sets the grand final's clock
 * with startedSecondsAgo, starts the main screen, and opens the live pager at the page that clock
 * implies. It then changes server state (winner, results version, running order) and waits for the
 * pager or the live update manager to show the change. Other tests work on the LiveUpdateManager
 * from createLiveUpdate directly: they swap its timer, edit its running order, add a listener or
 * count its listeners. The waits are needed because updates reach the app through event streams
 * and timers rather than on the test thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.liveupdates.RunningOrderItem;
import de.mivoro.esc.util.ESCApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;
import stubs.StubServerRunner;

/** The rules the live jobs rest on: pushed messages, sync on and off, the timer, results, the appinfo poll and favourites. */
@RunWith(StubServerRunner.class)
public class LiveRulesTest extends LiveTestBase {

    @Test
    public void pushedWinnerAndFinalResultsReachTheOpenPages() throws Exception {
        // Pages are opening 0, the five acts 1–5, voting 6, results 7 and winner 8. Voting ends at
        // 300 + 5×180 + 900 = 2100 s and results at 2700 s, so 2800 s falls in the winner slot and
        // the pager opens at page 8 with nine pages.
        startedSecondsAgo(2800); // the winner act; the results act is the page before
        startMainScreen();
        LiveUpdatesFragment live = openLiveUpdatesAt(8);
        WinnerFragment winner = page(live, WinnerFragment.class);
        ResultsFragment results = page(live, ResultsFragment.class);
        // Before any push the winner details are hidden and the results page has no adapter, so
        // the later assertions prove the push caused the change.
        assertEquals(View.GONE, winner.view.findViewById(R.id.winner_details).getVisibility());
        assertNull(results.resultsAdapter);
        // An open event stream means the server changes below are sent to a listening client
        // rather than made before it connects.
        assertTrue(waitFor(() -> StubServer.get().eventStreams() > 0));

        StubServer.get().setWinner(GRAND_FINAL, "SE");
        // Publishing results version 1 is what makes the results page fetch resultfin_1.json; the
        // last assertion requires exactly one such request.
        StubServer.get().setVersion("R3", GRAND_FINAL, 1);

        // The fragments are looked up again on each check instead of reusing winner and results,
        // so the check follows whatever fragment the pager holds at that moment.
        assertTrue(waitFor(() -> page(live, WinnerFragment.class).view != null
                && find(page(live, WinnerFragment.class).view, "SWEDEN") != null));
        assertTrue(waitFor(() -> page(live, ResultsFragment.class).resultsAdapter != null));
        // The points are read top to bottom, so this also fixes the row order, highest first.
        assertEquals(Arrays.asList("312", "245", "180", "96", "42"), points(page(live, ResultsFragment.class)));
        assertEquals(1, requests("GET /results/gala2019/resultfin_1.json"));
    }

    @Test
    public void syncFollowsTheLiveActUntilTheUserPagesAndTheMenuTurnsItBackOn() throws Exception {
        // 700 s is 40 s into the third act (300 + 2×180 = 660), so the pager opens at page 3.
        startedSecondsAgo(700);
        startMainScreen();
        final LiveUpdatesFragment live = openLiveUpdatesAt(3);
        assertTrue(waitFor(() -> StubServer.get().eventStreams() > 0));
        // a new order: Germany sings for 5 s more, then Sweden
        StubServer.get().newRunningOrder(GRAND_FINAL, "start now-5\nOPENFIN 3\nDE 10\nSE 600\nFR 180\n");
        // The new order replaces the old one, so the pager shrinks to the items begun so far: the
        // 3 s opening and Germany, with Germany current.
        assertTrue(waitFor(() -> live.viewPager.getCount() == 2 && live.viewPager.getCurrentItem() == 1));
        assertTrue(requests("GET /runningorder/gala2019/2.txt") > 0);
        AppPreferences prefs = ESCApplication.getStorage();
        assertFalse(prefs.getPreference(AppPreferences.PreferenceKey.IS_SYNC_DISABLED));

        // Paging left by hand stores sync as disabled and moves the pager to page 0.
        click(live.getView().findViewById(R.id.count_image_button_left));
        assertTrue(prefs.getPreference(AppPreferences.PreferenceKey.IS_SYNC_DISABLED));
        assertEquals(0, live.viewPager.getCurrentItem());

        // Sweden's turn comes with the timer: a page more, but the pager stays where the user left it
        assertTrue(waitFor(() -> live.viewPager.getCount() == 3));
        // Running pending main-thread work first means a late jump to the live act would show up
        // before the assertion that the pager stayed on page 0.
        idle();
        assertEquals(0, live.viewPager.getCurrentItem());

        // Choosing the sync menu item clears the stored flag and jumps to the live act, Sweden,
        // now on page 2.
        live.onOptionsItemSelected(live.syncMenuItem);
        idle();
        assertFalse(prefs.getPreference(AppPreferences.PreferenceKey.IS_SYNC_DISABLED));
        assertEquals(2, live.viewPager.getCurrentItem());
    }

    @Test
    public void aTimerRunQueuesOneFollowUpForTheMainAndThePreOrder() throws Exception {
        load(Locale.ENGLISH);
        LiveUpdateManager manager = (LiveUpdateManager) ESCApplication.getLoader().createLiveUpdate();
        AtomicInteger queued = new AtomicInteger();
        // The timer's schedule(TimerTask, Date) only counts calls, so the follow-up a run queues
        // is seen but never executed; the count of 1 shows the main and the pre-order share one
        // follow-up.
        manager.updateTimer = new Timer(true) {
            @Override
            public void schedule(TimerTask task, Date time) {
                queued.incrementAndGet();
            }
        };
        new RunningOrderTimerTask(manager, false).run();
        assertEquals(1, queued.get());
    }

    @Test
    public void aFinalResultsRowOpensItsVotesWhoseObserversGoWhenPaused() throws Exception {
        StubServer.get().setVersion("R3", GRAND_FINAL, 1);
        // 2200 s falls in the results slot (2100–2700 s), page 7; the version was published before
        // the start, so the results load without a push.
        startedSecondsAgo(2200);
        startMainScreen();
        LiveUpdatesFragment live = openLiveUpdatesAt(7);
        ResultsFragment results = page(live, ResultsFragment.class);
        assertTrue(waitFor(() -> results.resultsAdapter != null));
        assertEquals(Arrays.asList("312", "245", "180", "96", "42"), points(results));

        // Calling the adapter's listener with OPEN on row 0, the 312-point row, stands in for a
        // tap on it.
        results.resultsAdapter.clickListener.onItemAction(ItemListener.ItemMode.OPEN, results.resultsAdapter.getItemAt(0));
        ResultDetailMenu votes = shown(activity, ResultDetailMenu.class);
        assertNotNull(votes);
        withText(votes.getView(), "Live results fin detail headline text");
        assertTrue(waitFor(() -> find(votes.getView(), "12") != null)); // Sweden's jury points from Germany

        LiveUpdateManager manager = (LiveUpdateManager) ESCApplication.getLoader().createLiveUpdate();
        // The listener count after opening the votes is the baseline. Two pause and resume cycles
        // would raise it if the paused observers were not removed, so equality afterwards shows
        // each pause drops what the resume adds.
        int observers = manager.listeners.size();
        for (int i = 0; i < 2; i++) {
            controllers.get(0).pause().resume();
            idle();
        }
        assertEquals(observers, manager.listeners.size());
    }

    @Test
    public void anUnknownActGetsAnEmptyPageWithAnEmptyTitle() throws Exception {
        // 400 s is 100 s into the first act, which is page 1.
        startedSecondsAgo(400); // Germany sings
        startMainScreen();
        LiveUpdateManager manager = (LiveUpdateManager) ESCApplication.getLoader().createLiveUpdate();
        // Item 1 is replaced with a null act before the pager opens; its 180 s length is kept so
        // the later slots do not move.
        manager.mainRunningOrder.mRunningOrderItems.set(1, new RunningOrderItem((ActCode) null, 180));
        LiveUpdatesFragment live = openLiveUpdatesAt(1);
        assertTrue(waitFor(() -> page(live, EmptyFragment.class) != null && page(live, EmptyFragment.class).getView() != null));
        // The title is trimmed before comparing, so a title of only spaces also passes.
        assertEquals("", live.viewPager.mPager.getAdapter().getPageTitle(1).toString().trim());
    }

    @Test
    public void theAppinfoPollReportsANewWinnerAndFetchesAFailedRunningOrderAgain() throws Exception {
        // The order file is read and then removed before load, so the first fetch fails and the
        // main running order starts with no items.
        String order = StubServer.get().readText("runningorder/gala2019/order.txt");
        StubServer.get().removeFile("runningorder/gala2019/order.txt");
        load(Locale.ENGLISH);
        LiveUpdateManager manager = (LiveUpdateManager) ESCApplication.getLoader().createLiveUpdate();
        assertEquals(0, manager.mainRunningOrder.getCount());
        final List<ActCode> winners = new ArrayList<>();
        // This listener is added to the manager's own list and only collects the winners it is
        // told about.
        manager.listeners.add(new LiveUpdate.LiveUpdateAdapter() {
            @Override
            public void onWinnerUpdate(String eventCode, ActCode winner) {
                winners.add(winner);
            }
        });
        // The file and the winner are restored only after load, so a single appinfo poll must both
        // report the winner and fetch the order again.
        StubServer.get().putFile("runningorder/gala2019/order.txt", order);
        StubServer.get().setWinner(GRAND_FINAL, "SE");

        manager.updateAppInfo(false);
        // Comparing with a one-item list also shows the winner is reported exactly once for this
        // poll.
        assertEquals(Arrays.asList(ActCode.SE), winners);
        assertTrue(manager.mainRunningOrder.getCount() > 0);
    }

    @Test
    public void aFavoriteToggledAfterARestartIsStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each toggle uses a fresh AppPreferences, so the second starts from what the first stored
        // rather than from memory.
        new AppPreferences(context).toggleFavorite(ActCode.DE);
        new AppPreferences(context).toggleFavorite(ActCode.SE); // read back from the store, as after a restart
        // This is the default shared preferences file, named after the package, under the app's
        // data directory.
        File stored = new File(context.getDataDir(), "shared_prefs/" + context.getPackageName() + "_preferences.xml");
        // The wait allows for the file being written after toggleFavorite returns; it only checks
        // that SE is present.
        assertTrue(waitFor(() -> stored.exists() && read(stored).contains("<string>SE</string>"), 3000));
    }

    /**
     * Any read failure, such as the file not existing yet, gives an empty string, so the wait
     * keeps polling instead of throwing.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
