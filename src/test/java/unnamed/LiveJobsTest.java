package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import de.mivoro.esc.model.pojos.Config;
import de.mivoro.esc.model.pojos.config.VotingTable;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.util.ESCApplication;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.StubServer;
import stubs.StubServerRunner;

/** Issue 5's jobs, each run from the main screen against the stub server. */
@RunWith(StubServerRunner.class)
public class LiveJobsTest extends LiveTestBase {

    @Test
    public void thePagerShowsTheStubsRunningOrderUpToTheCurrentAct() throws Exception {
        startedSecondsAgo(400); // the opening (300 s) is over, Germany sings
        PushVlibRulesTest.edit("config/heat2019/countdowns.json", "${now+43200}", "${now-400}"); // the national round too
        PushVlibRulesTest.edit("runningorder/heat2019/order.txt", "start now+7200", "start now-400");
        startMainScreen();

        LiveUpdatesFragment live = openLiveUpdatesAt(1);

        CharSequence opening = live.viewPager.mPager.getAdapter().getPageTitle(0);
        CharSequence germany = live.viewPager.mPager.getAdapter().getPageTitle(1);
        assertTrue(opening.toString(), opening.toString().trim().equals("Opening"));
        // an act's page is numbered by its DDI in the final's voting table
        int ddi = 0;
        for (VotingTable.Data data : live.votingTable) {
            ddi = data.mActCode == ActCode.DE ? data.mDDI : ddi;
        }
        assertTrue(germany.toString(), germany.toString().startsWith(String.format("%02d ", ddi)) && germany.toString().endsWith("Germany"));
        assertNotNull(page(live, ShowFragment.class));
        assertTrue(waitFor(() -> find(page(live, ParticipantTabsFragment.class).getView(), "Die Testband") != null));

        // back home, the national round's entry opens its live updates on its own order: ART1 sings
        activity.onBackPressed();
        click(withText(activity.findViewById(R.id.home_menu_container), tr("menu_pre_title")));
        LiveUpdatesFragment pre = shown(activity, LiveUpdatesFragment.class);
        assertTrue(waitFor(() -> pre.viewPager.getCount() == 2 && pre.viewPager.getCurrentItem() == 1));
        String act = pre.viewPager.mPager.getAdapter().getPageTitle(1).toString();
        assertTrue(act, act.startsWith("01 ") && act.endsWith("Act One"));
    }

    @Test
    public void aRunningOrderChangeSentOverThePushConnectionMovesThePagerOn() throws Exception {
        startedSecondsAgo(400);
        startMainScreen();
        final LiveUpdatesFragment live = openLiveUpdatesAt(1);
        assertTrue(waitFor(() -> StubServer.get().eventStreams() > 0));

        // the server publishes a new order by which France (act 3) is on: it pushes RunningOrderChanged
        String order = StubServer.get().readText("runningorder/gala2019/order.txt");
        StubServer.get().newRunningOrder(GRAND_FINAL, order.replace("start now-400", "start now-700"));

        assertTrue(waitFor(() -> live.viewPager.getCount() == 4 && live.viewPager.getCurrentItem() == 3));
        assertTrue(requests("GET /runningorder/gala2019/2.txt") > 0);
    }

    @Test
    public void resultsRowsShowTheStubsPoints() throws Exception {
        StubServer.get().setVersion("R3", GRAND_FINAL, 1);
        startedSecondsAgo(2200); // the results act of the final
        startMainScreen();
        LiveUpdatesFragment live = openLiveUpdatesAt(7);

        ResultsFragment results = page(live, ResultsFragment.class);
        assertTrue(waitFor(() -> results.resultsAdapter != null));
        assertEquals(Arrays.asList("312", "245", "180", "96", "42"), points(results));
    }

    @Test
    public void theWinnerPageShowsTheStubsWinner() throws Exception {
        StubServer.get().setWinner(GRAND_FINAL, "DE");
        startedSecondsAgo(2800); // the winner act
        startMainScreen();
        LiveUpdatesFragment live = openLiveUpdatesAt(8);

        WinnerFragment winner = page(live, WinnerFragment.class);
        assertTrue(waitFor(() -> winner.view != null && find(winner.view, "GERMANY") != null));
        assertNotNull(find(winner.view, "Die Testband"));
        assertEquals("Winner congratulate text",
                ((TextView) winner.view.findViewById(R.id.winner_congratulate_button)).getText().toString());
    }

    @Test
    public void theParticipantsListOpensAParticipantsTabs() throws Exception {
        startMainScreen();
        click(withText(activity.findViewById(R.id.home_menu_container), tr("menu_participants_title")));
        ParticipantsMenu menu = shown(activity, ParticipantsMenu.class);
        assertNotNull(menu);
        for (String tab : new String[] {"All", "Semi-final 1", "Semi-final 2", "Final"}) {
            withText(menu.getView(), tab);
        }

        assertTrue(waitFor(() -> find(menu.getView(), "Die Testband") != null));
        click(find(menu.getView(), "Die Testband"));

        ParticipantsDetailMenu detail = shown(activity, ParticipantsDetailMenu.class);
        assertNotNull(detail);
        assertTrue(waitFor(() -> find(detail.getView(), "Die Testband") != null));
        withText(detail.getView(), "Participants bio title");
        withText(detail.getView(), "Participants lyrics title");

        click(detail.getView().findViewById(R.id.participant_buysong_button));
        Intent song = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, song.getAction());
        Config config = ESCApplication.getConfig().createContext().getConfig();
        assertEquals(config.getSong(config.getParticipant(ActCode.DE, GRAND_FINAL), GRAND_FINAL).getURL(), song.getDataString());
    }
}
