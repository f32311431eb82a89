/*
 * Robolectric tests, run against the stub server, of when a row of the grand final's voting list
 * may be voted and what the vote dialog and its send intent contain. The region qualifier in each
 * @Config sets the SIM country through SimApp, and the test without one runs on the default SIM,
 * which has no act code. Each test reaches the voting act through VoteTestBase, waits on the list
 * or on server events, and then asserts on rows, the dialog or the intent started for request code
 * 51253. shownList and shownRows look the list up again on every poll, because the voting page the
 * pager shows can change while a test waits.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;

import de.mivoro.esc.model.pojos.liveupdates.Vote;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.StubServer;
import stubs.StubServerRunner;

/** The rules the votes rest on: own country, SIM, the round's allowed flag, the config's method. */
@RunWith(StubServerRunner.class)
@Config(application = VoteTestBase.SimApp.class)
public class VoteRulesTest extends VoteTestBase {

    @Test
    @Config(qualifiers = "en-rDE")
    public void theOwnCountrysRowIsDisabledAndOpensNoDialog() throws Exception {
        // en-rDE gives a German SIM, and the test treats row 0 as Germany's act: that row and its
        // vote button must be disabled, while row 1's button stays enabled.
        ListView list = votingList(Locale.ENGLISH);
        View germany = row(list, 0);
        assertFalse(germany.isEnabled());
        assertFalse(germany.findViewById(R.id.vote).isEnabled());
        assertTrue(row(list, 1).findViewById(R.id.vote).isEnabled());
        click(germany);
        assertNull(votes().mDialog);
    }

    @Test
    @Config(qualifiers = "en-rDE")
    public void aPushedCountryReloadsThePageWithItsConfigAndAVoteStartReloadsIt() throws Exception {
        final LiveUpdatesFragment live = atVotingAct(Locale.ENGLISH);
        assertTrue(waitFor(() -> shownRows(live) == 5 && !row(shownList(live), 0).isEnabled())); // the SIM's own country
        // Waits for an open event stream first, so that the pushed country below has a listener.
        assertTrue(waitFor(() -> StubServer.get().eventStreams() > 0));

        // Pushing Sweden as the grand final's country must move the disabled row from 0 to 1 and
        // keep all five rows.
        StubServer.get().simulateCountry(GRAND_FINAL, "SE");
        assertTrue(waitFor(() -> shownRows(live) == 5 && row(shownList(live), 0).isEnabled() && !row(shownList(live), 1).isEnabled()));
        // The dialog now carries the Swedish call number, the same one
        // aCallConfigDialsTheNumberWithTheDdi dials with a Swedish SIM.
        assertEquals("Call 0990911.", text(openDialog(shownList(live), 0), R.id.vote_dialog_content));

        // A one-element array lets the anonymous observer set a flag that the waitFor lambda
        // reads, because captured locals must be effectively final.
        final boolean[] reloaded = new boolean[1];
        shownList(live).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }
        });
        StubServer.get().startVote(GRAND_FINAL);
        assertTrue(waitFor(() -> reloaded[0]));
    }

    /** The list of the voting page the pager shows now; null before the page is built. */
    private static ListView shownList(LiveUpdatesFragment live) {
        LiveVotingFragment page = page(live, LiveVotingFragment.class);
        // Gives null while the page or its view is missing, so waits that go through shownRows
        // keep polling instead of throwing.
        return page == null || page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.live_voting_list);
    }

    private static int shownRows(LiveUpdatesFragment live) {
        return shownList(live) == null ? 0 : shownList(live).getAdapter().getCount();
    }

    @Test
    public void withoutASimTheDialogOffersNoSend() throws Exception {
        // no SIM: the device's country (Germany) picks the voting config
        Dialog dialog = openDialog(votingList(new Locale("en", "DE")), 1);
        // With no usable SIM, the send button is gone and cancel carries the limit text, so cancel
        // is the only way out, and clicking it must close the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.vote_dialog_ok_button).getVisibility());
        assertEquals("Vote reached limit ok", text(dialog, R.id.vote_dialog_cancel_button));
        click(dialog.findViewById(R.id.vote_dialog_cancel_button));
        assertFalse(dialog.isShowing());

        // a vote that may not vote, back from the vote flow: the vote again dialog still shows
        ListView list = (ListView) activity.findViewById(R.id.live_voting_list);
        // Sets the pending vote to row 1's Vote by hand, as if the user had gone to the vote flow
        // with it.
        votes().pendingVote = (Vote) list.getAdapter().getItem(1);
        // Delivers RESULT_OK with no data for 51253, the request code that send() checks for vote
        // intents.
        activity.onActivityResult(51253, Activity.RESULT_OK, null);
        assertTrue(votes().mDialog.isShowing());
    }

    @Test
    @Config(qualifiers = "en-rNL")
    public void aRoundTheConfigDoesNotAllowShowsTheNotAllowedPage() throws Exception {
        final LiveUpdatesFragment live = atVotingAct(Locale.ENGLISH);
        assertTrue(waitFor(() -> page(live, VotingNotAllowedFragment.class) != null));
        assertNull(page(live, LiveVotingFragment.class));
        View page = page(live, VotingNotAllowedFragment.class).getView();
        assertNotNull(find(page, "Voting table not allowed title"));
        assertNotNull(find(page, "Voting table not allowed text fin"));
    }

    @Test
    @Config(qualifiers = "en-rSE")
    public void aCallConfigDialsTheNumberWithTheDdi() throws Exception {
        // With a Swedish SIM, row 0 opens the call config's dialog: its header is the title and
        // the send button shows the title in capitals.
        Dialog dialog = openDialog(votingList(Locale.ENGLISH), 0);
        assertEquals("Voting table call header text", text(dialog, R.id.vote_dialog_title));
        assertEquals("VOTING TABLE CALL TITLE", text(dialog, R.id.vote_dialog_ok_button));
        Intent call = send(dialog);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0990911", call.getDataString());
    }

    @Test
    @Config(qualifiers = "en-rFR")
    public void aUssdConfigDialsTheCodeWithTheDdiInPlace() throws Exception {
        // getSchemeSpecificPart returns the decoded part, so the code compares as typed even where
        // the tel: URI encodes the #.
        Intent ussd = send(openDialog(votingList(Locale.ENGLISH), 0));
        assertEquals(Intent.ACTION_DIAL, ussd.getAction());
        assertEquals("*123*11#", ussd.getData().getSchemeSpecificPart());
    }
}
