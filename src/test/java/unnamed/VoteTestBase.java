/*
 * Helpers the voting tests share on top of LiveTestBase. atVotingAct moves the start 1300 s back,
 * loads data for a locale, starts MainActivity_ and opens the live updates pager at 6, and
 * votingList then waits for the five-row voting list there. row, openDialog and send drive that
 * list, the VoteController's dialog and the intent that dialog starts for result. SimApp must be
 * the run's application, so that the SIM country is in place before the app starts.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import de.mivoro.esc.activities.MainActivity;
import de.mivoro.esc.activities.MainActivity_;
import de.mivoro.esc.util.ESCApplication;

import java.util.Locale;

import org.robolectric.shadows.ShadowActivity;

/**
 * Steps of the voting tests: the grand final's voting act (VOTEFIN, 1200 s to 2100 s after the
 * start) is on, the live updates pager shows its voting page, rows open the vote dialog.
 */
abstract class VoteTestBase extends LiveTestBase {

    /**
     * The app on a phone whose SIM comes from the run's region qualifier: en-rDE gives a German SIM,
     * the default en-rUS a SIM of no act code (as no SIM).
     */
    public static class SimApp extends ESCApplication {
        @Override
        public void onCreate() {
            // Set before super.onCreate so that code run there already finds the SIM. The code is
            // lowered with Locale.US, since SIM ISO codes are lower case, so a Turkish default
            // locale cannot change the i.
            shadowOf((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).setSimCountryIso(
                    getResources().getConfiguration().getLocales().get(0).getCountry().toLowerCase(Locale.US));
            super.onCreate();
        }
    }

    /** The live updates pager at the voting act. */
    final LiveUpdatesFragment atVotingAct(Locale locale) throws InterruptedException {
        // 1300 s puts the clock 100 s into the voting act.
        startedSecondsAgo(1300);
        load(locale);
        activity = start(MainActivity_.class, null);
        return openLiveUpdatesAt(6);
    }

    /** The voting page's list, once it shows the five acts. */
    final ListView votingList(Locale locale) throws InterruptedException {
        final LiveUpdatesFragment live = atVotingAct(locale);
        assertTrue(waitFor(() -> page(live, LiveVotingFragment.class) != null));
        final ListView list = (ListView) page(live, LiveVotingFragment.class).getView().findViewById(R.id.live_voting_list);
        // The page can exist before its adapter holds the five acts, hence this second wait.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 5));
        return list;
    }

    static View row(ListView list, int position) {
        // Asks the adapter for a new row view rather than reading the list's children, so it works
        // whether or not the list has laid any out.
        return list.getAdapter().getView(position, null, list);
    }

    final VoteController votes() {
        return MainActivity.getVoteController(activity);
    }

    /** Clicks the row and returns the vote dialog it opened. */
    final Dialog openDialog(ListView list, int position) {
        click(row(list, position));
        assertNotNull(votes().mDialog);
        return votes().mDialog;
    }

    /** Clicks the dialog's send (or vote again) button and returns the intent started for 51253. */
    final Intent send(Dialog dialog) {
        click(dialog.findViewById(R.id.vote_dialog_ok_button));
        // Robolectric records activities started for result; the next one must exist and carry
        // request code 51253.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertTrue(started.requestCode == 51253);
        return started.intent;
    }
}
