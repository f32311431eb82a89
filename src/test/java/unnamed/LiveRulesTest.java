package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import de.mivoro.esc.model.pojos.Config;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.util.ESCApplication;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.StubServer;
import stubs.StubServerRunner;

/** The rules issue 5's jobs rest on: pushed messages, sync on and off, and the mended slips. */
@RunWith(StubServerRunner.class)
public class LiveRulesTest extends LiveTestBase {

    @Test
    public void pushedWinnerAndFinalResultsReachTheOpenPages() throws Exception {
        startedSecondsAgo(2800); // the winner act; the results act is the page before
        startMainScreen();
        LiveUpdatesFragment live = openLiveUpdatesAt(8);
        WinnerFragment winner = page(live, WinnerFragment.class);
        ResultsFragment results = page(live, ResultsFragment.class);
        assertEquals(View.GONE, winner.view.findViewById(R.id.winner_details).getVisibility());
        assertNull(results.resultsAdapter);
        assertTrue(waitFor(() -> requests("GET /events") > 0));
        Thread.sleep(300);

        StubServer.get().setWinner(GRAND_FINAL, "SE");
        StubServer.get().setVersion("R3", GRAND_FINAL, 1);

        assertTrue(waitFor(() -> page(live, WinnerFragment.class).view != null
                && find(page(live, WinnerFragment.class).view, "SWEDEN") != null));
        assertTrue(waitFor(() -> page(live, ResultsFragment.class).resultsAdapter != null));
        assertEquals(Arrays.asList("312", "245", "180", "96", "42"), points(page(live, ResultsFragment.class)));
        assertEquals(1, requests("GET /results/esc2019/resultfin_1.json"));
    }

    @Test
    public void syncFollowsTheLiveActUntilTheUserPagesAndTheMenuTurnsItBackOn() throws Exception {
        startedSecondsAgo(700);
        startMainScreen();
        final LiveUpdatesFragment live = openLiveUpdatesAt(3);
        assertTrue(waitFor(() -> requests("GET /events") > 0));
        Thread.sleep(300);
        // a new order: Germany sings for 5 s more, then Sweden
        StubServer.get().newRunningOrder(GRAND_FINAL, "start now-5\nOPENFIN 3\nDE 10\nSE 600\nFR 180\n");
        assertTrue(waitFor(() -> live.viewPager.getCount() == 2 && live.viewPager.getCurrentItem() == 1));
        AppPreferences prefs = ESCApplication.getStorage();
        assertFalse(prefs.getPreference(AppPreferences.PreferenceKey.IS_SYNC_DISABLED));

        click(live.getView().findViewById(R.id.count_image_button_left));
        assertTrue(prefs.getPreference(AppPreferences.PreferenceKey.IS_SYNC_DISABLED));
        assertEquals(0, live.viewPager.getCurrentItem());

        // Sweden's turn comes with the timer: a page more, but the pager stays where the user left it
        assertTrue(waitFor(() -> live.viewPager.getCount() == 3));
        idle();
        assertEquals(0, live.viewPager.getCurrentItem());

        live.onOptionsItemSelected(live.syncMenuItem);
        idle();
        assertFalse(prefs.getPreference(AppPreferences.PreferenceKey.IS_SYNC_DISABLED));
        assertEquals(2, live.viewPager.getCurrentItem());
    }

    @Test
    public void pollingReadsTheRunningOrderVersionOfTheEvent() throws Exception {
        startMainScreen();
        controllers.get(0).pause().stop().destroy(); // no listener: no push connection, only the polling side
        LiveUpdate liveUpdate = ESCApplication.getConfig().createLiveUpdate();
        long appInfos = requests("GET /api/info/v2/appinfo");

        // no runningorder/esc2019/2.txt yet: the fast check fetches nothing
        assertFalse(liveUpdate.isReachable(true));
        assertEquals(appInfos, requests("GET /api/info/v2/appinfo"));
        assertEquals(0, liveUpdate.getRunningOrder(GRAND_FINAL).getCurrentPosition());

        String order = StubServer.get().readText("runningorder/esc2019/order.txt");
        StubServer.get().newRunningOrder(GRAND_FINAL, order.replace("start now+3600", "start now-400"));

        assertTrue(liveUpdate.isReachable(true));
        assertEquals(1, requests("GET /runningorder/esc2019/2.txt"));
        assertEquals(1, liveUpdate.getRunningOrder(GRAND_FINAL).getCurrentPosition());
    }

    @Test
    public void aFinalResultsRowOpensItsVotesWhoseObserversGoWhenPaused() throws Exception {
        StubServer.get().setVersion("R3", GRAND_FINAL, 1);
        startedSecondsAgo(2200);
        startMainScreen();
        LiveUpdatesFragment live = openLiveUpdatesAt(7);
        ResultsFragment results = page(live, ResultsFragment.class);
        assertTrue(waitFor(() -> results.resultsAdapter != null));

        results.resultsAdapter.clickListener.onItemAction(ItemListener.ItemMode.ITEM_ONE, results.resultsAdapter.getItemAt(0));
        ResultDetailMenu votes = shown(activity, ResultDetailMenu.class);
        assertNotNull(votes);
        withText(votes.getView(), "Live results fin detail headline text");
        assertTrue(waitFor(() -> find(votes.getView(), "12") != null)); // Sweden's jury points from Germany

        LiveUpdateManager manager = (LiveUpdateManager) ESCApplication.getConfig().createLiveUpdate();
        int observers = manager.listeners.size();
        for (int i = 0; i < 2; i++) {
            controllers.get(0).pause().resume();
            idle();
        }
        assertEquals(observers, manager.listeners.size());
    }

    @Test
    public void aParticipantsRowOpensTheDetailsAndItsBuyButtonTheSong() throws Exception {
        startMainScreen();
        click(withText(activity.findViewById(R.id.home_menu_container), tr("menu_participants_title")));
        ParticipantsMenu menu = shown(activity, ParticipantsMenu.class);
        assertTrue(waitFor(() -> find(menu.getView(), "Die Testband") != null));
        click(find(menu.getView(), "Die Testband"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        ParticipantsDetailMenu detail = shown(activity, ParticipantsDetailMenu.class);
        assertNotNull(detail);

        click(detail.getView().findViewById(R.id.participant_buysong_button));

        Intent song = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, song.getAction());
        Config config = ESCApplication.getConfig().createContext().getConfig();
        assertEquals(config.getSong(config.getParticipant(ActCode.DE, GRAND_FINAL), GRAND_FINAL).getURL(), song.getDataString());
    }
}
