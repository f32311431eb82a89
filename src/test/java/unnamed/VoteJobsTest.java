/*
 * Exercises SMS voting on the main screen while the grand final's voting act is running, using
 * helpers from VoteTestBase that open the voting list, read rows, open and send vote dialogs, and
 * return the voting screen. Each test follows a vote from the confirm dialog through the SMS
 * intent and the stored counts to the dialogs that follow an SMS result. The last test ends voting
 * by pushing a new running order over the stub's event stream.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.util.ESCApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.StubServer;
import stubs.StubServerRunner;

/** The voting jobs, from the main screen with the grand final's voting act on, on a phone with a German SIM. */
@RunWith(StubServerRunner.class)
@Config(application = VoteTestBase.SimApp.class, qualifiers = "en-rDE")
public class VoteJobsTest extends VoteTestBase {

    @Test
    public void theVotingPageListsTheStubsDdiTable() throws Exception {
        ListView list = votingList(Locale.ENGLISH);
        List<String> ddis = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Rows follow the served table's order, DDIs 11 to 15.
            ddis.add(text(row(list, i), R.id.DDI));
        }
        assertEquals(Arrays.asList("11", "12", "13", "14", "15"), ddis);
        assertTrue(find(row(list, 1), "Svensk Test") != null);
    }

    @Test
    public void aSendStartsTheSmsWithTheDdiAndCountsIt() throws Exception {
        ListView list = votingList(Locale.ENGLISH);
        Dialog dialog = openDialog(list, 1);
        assertEquals("Voting table send sms header text", text(dialog, R.id.vote_dialog_title));
        // Row 1 has DDI 12, and the dialog joins it with the SMS number 13701.
        assertEquals("Send 12 by SMS to 13701.", text(dialog, R.id.vote_dialog_content));

        Intent sms = send(dialog);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:13701", sms.getDataString());
        // The body repeats the DDI before the fixed wording.
        assertEquals("12 voted via the official app", sms.getStringExtra("sms_body"));
        assertFalse(dialog.isShowing());
        // A send closes the dialog and counts one vote under event and round joined,
        // GALA2019_ROUND3.
        assertEquals(Integer.valueOf(1), ESCApplication.getStorage().maxVotesMap.get("GALA2019_ROUND3"));
    }

    @Test
    public void theLimitDialogShowsAtTheConfigsMax() throws Exception {
        ListView list = votingList(Locale.ENGLISH);
        send(openDialog(list, 1));
        send(openDialog(list, 2));
        // After two sends, hasEnoughVotes holds for a limit of 2.
        assertTrue(ESCApplication.getStorage().hasEnoughVotes(Round.ROUND3, "GALA2019", 2));

        // A third click on a row opens the limit dialog instead of a vote dialog.
        click(row(list, 3));
        Dialog limit = votes().limitDialog;
        assertTrue(limit.isShowing());
        assertEquals(null, votes().mDialog);
        assertEquals("Voting exceeded error title", text(limit, R.id.custom_dialog_title));
        assertEquals("Voting exceeded error text", text(limit, R.id.custom_dialog_message));
        click(limit.findViewById(R.id.custom_dialog_positive_button));
        assertFalse(limit.isShowing());
        // Closing the limit dialog starts no SMS.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void theVoteAgainDialogFollowsTheResultUntilVotingEnds() throws Exception {
        ListView list = votingList(Locale.ENGLISH);
        Intent sms = send(openDialog(list, 1));
        // Handing back RESULT_OK for the SMS opens the vote-again dialog and counts a thanks for
        // row 1's act, SE.
        shadowOf(activity).receiveResult(sms, Activity.RESULT_OK, null);
        idle();

        Dialog again = votes().mDialog;
        assertTrue(again.isShowing());
        assertEquals("Voting table vote again", text(again, R.id.vote_dialog_title));
        assertEquals("VOTING TABLE VOTE AGAIN", text(again, R.id.vote_dialog_ok_button));
        assertEquals(View.VISIBLE, again.findViewById(R.id.vote_dialog_video_container).getVisibility());
        assertEquals(Integer.valueOf(1), ESCApplication.getStorage().thanksCounts.get(ActCode.SE));

        Intent second = send(again);
        assertEquals("sms:13701", second.getDataString());
        assertEquals(Integer.valueOf(2), ESCApplication.getStorage().maxVotesMap.get("GALA2019_ROUND3"));
        shadowOf(activity).receiveResult(second, Activity.RESULT_OK, null);
        idle();
        final Dialog last = votes().mDialog;
        // The second result opens a new dialog object rather than reusing the first.
        assertNotSame(again, last);
        assertTrue(last.isShowing());

        // voting ends: the server publishes an order by which the results act is on
        assertTrue(waitFor(() -> StubServer.get().eventStreams() > 0));
        String order = StubServer.get().readText("runningorder/gala2019/order.txt");
        // Moving the start 900 s earlier, from now-1300 to now-2200, is what takes the order past
        // the voting act.
        StubServer.get().newRunningOrder(GRAND_FINAL, order.replace("start now-1300", "start now-2200"));
        // The end of voting closes the open dialog and clears mDialog.
        assertTrue(waitFor(() -> !last.isShowing() && votes().mDialog == null));
        // the pushed order rebuilds the pager's pages: the voting page shown now has a new list
        assertTrue(waitFor(() -> {
            // Read from the activity again each time, because the old list is replaced; its vote
            // buttons must now be disabled.
            ListView shown = (ListView) activity.findViewById(R.id.live_voting_list);
            return shown != null && shown.getCount() == 5 && !row(shown, 1).findViewById(R.id.vote).isEnabled();
        }));
    }
}
