/*
 * Runs the live-update, winner and participant screens from the main screen against the stub
 * server. Show timing is shifted with startedSecondsAgo, and content with edits to the served
 * files. Each test makes its changes before startMainScreen, so the app loads the changed content
 * when it starts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import de.mivoro.esc.model.pojos.Config;
import de.mivoro.esc.model.pojos.config.VotingTable;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.util.ESCApplication;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.StubServer;
import stubs.StubServerRunner;

/** The jobs of the live updates, the winner and the participants, each run from the main screen against the stub server. */
@RunWith(StubServerRunner.class)
public class LiveJobsTest extends LiveTestBase {

    @Test
    public void thePagerShowsTheStubsRunningOrderUpToTheCurrentAct() throws Exception {
        startedSecondsAgo(400); // the opening (300 s) is over, Germany sings
        // The heat2019 countdown and order file both have their start moved from 43200 s ahead to
        // 400 s ago, so that round has started as well.
        edit("config/heat2019/countdowns.json", "${now+43200}", "${now-400}"); // the national round too
        edit("runningorder/heat2019/order.txt", "start now+7200", "start now-400");
        startMainScreen();

        LiveUpdatesFragment live = openLiveUpdatesAt(1);

        CharSequence opening = live.viewPager.mPager.getAdapter().getPageTitle(0);
        CharSequence germany = live.viewPager.mPager.getAdapter().getPageTitle(1);
        assertTrue(opening.toString(), opening.toString().trim().equals("Opening"));
        // an act's page is numbered by its DDI in the final's voting table
        int ddi = 0;
        // The loop keeps the last DDI found for DE, or 0 if there is none, which would format as
        // "00 ". With a DDI of 7, for example, the title must start with "07 " and end with
        // "Germany".
        for (VotingTable.Data data : live.votingTable) {
            ddi = data.mActCode == ActCode.DE ? data.mDDI : ddi;
        }
        assertTrue(germany.toString(), germany.toString().startsWith(String.format("%02d ", ddi)) && germany.toString().endsWith("Germany"));
        assertNotNull(page(live, ShowFragment.class));
        assertTrue(waitFor(() -> find(page(live, ParticipantTabsFragment.class).getView(), "Die Testband") != null));

        // back home, the national round's entry opens its live updates on its own order: ART1 sings
        activity.onBackPressed();
        openTile(activity, "menu_pre_title");
        LiveUpdatesFragment pre = shown(activity, LiveUpdatesFragment.class);
        // The national round's own order gives two pages, and 400 s in, the pager stands on page
        // 1, titled with 01 and Act One.
        assertTrue(waitFor(() -> pre.viewPager.getCount() == 2 && pre.viewPager.getCurrentItem() == 1));
        String act = pre.viewPager.mPager.getAdapter().getPageTitle(1).toString();
        assertTrue(act, act.startsWith("01 ") && act.endsWith("Act One"));
    }

    @Test
    public void theWinnerPageShowsTheStubsWinner() throws Exception {
        // The winner is set on the server before the main screen starts; 2800 s into the show, the
        // pager stands on the winner act at page 8.
        StubServer.get().setWinner(GRAND_FINAL, "DE");
        startedSecondsAgo(2800); // the winner act
        startMainScreen();
        LiveUpdatesFragment live = openLiveUpdatesAt(8);

        WinnerFragment winner = page(live, WinnerFragment.class);
        // The winning country's name is shown in capitals, alongside the band.
        assertTrue(waitFor(() -> winner.view != null && find(winner.view, "GERMANY") != null));
        assertNotNull(find(winner.view, "Die Testband"));
        assertEquals("Winner congratulate text",
                text(winner.view, R.id.winner_congratulate_button));
    }

    @Test
    public void theParticipantsListOpensAParticipantsTabs() throws Exception {
        startMainScreen();
        openTile(activity, "menu_participants_title");
        ParticipantsMenu menu = shown(activity, ParticipantsMenu.class);
        assertNotNull(menu);
        // Each of the four tabs is checked by its label.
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

        // The buy button must open the song link the app's own loaded config gives for Germany's
        // entry in the grand final.
        click(detail.getView().findViewById(R.id.participant_buysong_button));
        Intent song = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, song.getAction());
        Config config = ESCApplication.getLoader().createContext().getConfig();
        assertEquals(config.getSong(config.getParticipant(ActCode.DE, GRAND_FINAL), GRAND_FINAL).getURL(), song.getDataString());
    }
}
