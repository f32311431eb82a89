/*
 * Checks the rules the reminder, push registration and LIGHTIFY vote jobs follow, and their
 * failure paths. Most tests first rewrite a stub-server file with edit(...) and then open the main
 * screen. They drive the UI through the PushVlibTestBase and StartTestBase helpers and check
 * scheduled alarms, stored preferences, toasts, dialogs and saved votes. voteScreens counts vote
 * screens at both fragment levels, so the back-navigation test can show that none are left over or
 * stacked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lanvitix.vlib.LanvitixVote;
import com.lanvitix.vlib.R;
import com.lanvitix.vlib.ui.fragment.LanvitixESCIntroFragment;
import com.lanvitix.vlib.ui.fragment.LanvitixESCMyVotesFragment;
import com.lanvitix.vlib.ui.fragment.LanvitixESCVoteFragment;
import com.lanvitix.vlib.ui.views.ARFrame;

import de.mivoro.esc.activities.MainActivity_;
import de.mivoro.esc.util.ESCApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;
import stubs.StubServerRunner;
import unnamed.AppPreferences.PreferenceKey;

/** The rules the reminder, push and colour vote jobs rest on, and their error paths. */
@RunWith(StubServerRunner.class)
public class PushVlibRulesTest extends PushVlibTestBase {

    @Test
    public void switchingAReminderOffCancelsItsAlarmAndAStartLessThanFifteenMinutesAwaySetsNoneButIsKept() throws Exception {
        // Moves a start time in the countdowns file from a day ahead (86400 s) to ten minutes
        // ahead (600 s), which is inside the fifteen-minute limit the first reminder switch runs
        // into below.
        edit("config/gala2019/countdowns.json", "${now+86400}", "${now+600}");
        MainActivity_ main = main();
        shadowOf(main).clickMenuItem(R.id.homemenu_action_set_reminder);
        ReminderFragment reminders = shown(main, ReminderFragment.class);
        // The shadow AlarmManager records alarms instead of handing them to the system, so the
        // test can count what each switch press scheduled or cancelled.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // The first start is now 600 s away, under fifteen minutes, so switching it on schedules
        // no alarm, yet REMINDER_SF_1 is still stored as true.
        press(reminders.reminderSwitches[0]);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(ESCApplication.getStorage().getPreference(PreferenceKey.REMINDER_SF_1));

        // The second start is still a day away, so switching it on schedules exactly one alarm and
        // switching it off removes that alarm and stores REMINDER_SF_2 as false.
        press(reminders.reminderSwitches[1]);
        assertEquals(1, alarms.getScheduledAlarms().size());
        press(reminders.reminderSwitches[1]);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(ESCApplication.getStorage().getPreference(PreferenceKey.REMINDER_SF_2));

        // Leaving and reopening builds a fresh ReminderFragment whose switches come from the
        // stored preferences, so the checked states prove the choices were kept.
        main.onBackPressed();
        shadowOf(main).clickMenuItem(R.id.homemenu_action_set_reminder);
        reminders = shown(main, ReminderFragment.class);
        assertTrue(reminders.reminderSwitches[0].isChecked());
        assertFalse(reminders.reminderSwitches[1].isChecked());
    }

    @Test
    public void aKeptTokenIsNotRegisteredAgainAChangedOneIsAndARefusedRegistrationStoresNothing() throws Exception {
        // The registration service keeps the hub registration id and the current push token in the
        // default shared preferences under these two keys.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        runRegistration();
        String first = prefs.getString("push.registration.id", null);
        String token = prefs.getString("push.fcm.token", null);
        // A second run with an unchanged token must not register again, so the stub server still
        // counts a single POST to the hub.
        runRegistration();
        assertEquals(1, requests("POST /" + HUB));

        // A stored token that differs from the current one counts as a change: the next run
        // registers again, stores a new registration id and writes the current token back.
        prefs.edit().putString("push.fcm.token", "an-older-token").commit();
        runRegistration();
        String second = prefs.getString("push.registration.id", null);
        assertFalse(first.equals(second));
        assertEquals(token, prefs.getString("push.fcm.token", null));

        // With the hub path gone the third POST fails, and the assertions below show that neither
        // the registration id nor the stored older token is overwritten.
        prefs.edit().putString("push.fcm.token", "an-older-token").commit();
        StubServer.get().removeFile(HUB);
        runRegistration();
        assertEquals(3, requests("POST /" + HUB));
        assertEquals(second, prefs.getString("push.registration.id", null));
        assertEquals("an-older-token", prefs.getString("push.fcm.token", null));
    }

    @Test
    public void aTokenThatComesLateIsStillTheOneRegistered() throws Exception {
        runRegistration(false); // the token's listener waits on the busy main thread
        // The stored token must equal the instance token, even though its listener could only run
        // after the worker had ended.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(token, PreferenceManager.getDefaultSharedPreferences(app).getString("push.fcm.token", null));
    }

    @Test
    public void outsideTheVotingWindowTheNoWindowTextShowsAndNothingIsStored() throws Exception {
        // Moves a time in the event file from two hours ahead to one minute in the past, which
        // puts now outside the voting window.
        edit("lanvitix/event.json", "${now+7200}", "${now-60}");
        LanvitixESCVoteFragment vote = openLightify(main());
        vote(vote, 8);
        assertEquals(app.getString(R.string.lanvitix_no_voting_window), dialogMessage());
        // A refused vote leaves the vote module's database empty.
        assertTrue(LanvitixVote.get().getDatabaseManager().loadVotes().isEmpty());
    }

    @Test
    public void aServerErrorShowsTheServerTextAndAnyOtherFailureTheNoConnectionText() throws Exception {
        LanvitixESCVoteFragment vote = openLightify(main());
        // The event file is emptied after the screen has opened, so the next vote meets a
        // server-side error and shows the server text as a toast.
        StubServer.get().putFile("lanvitix/event.json", "{}");
        vote(vote, 1);
        assertTrue(waitFor(() -> app.getString(R.string.lanvitix_error_server_crashed).equals(ShadowToast.getTextOfLatestToast())));

        // With the vote endpoint removed the failure is no longer the server-error case, so the
        // no-connection text shows and no result screen replaces the wheel.
        StubServer.get().removeFile("api/v1/vote");
        vote(vote, 2);
        assertTrue(waitFor(() -> app.getString(R.string.lanvitix_error_no_internet).equals(ShadowToast.getTextOfLatestToast())));
        assertNull(child(vote));
    }

    @Test
    public void aVoteInANewEventReplacesTheVotesOfTheEarlierOne() throws Exception {
        LanvitixESCVoteFragment vote = openLightify(main());
        vote(vote, 5);
        // A successful vote swaps in the my-votes screen as the vote fragment's child.
        assertTrue(waitFor(() -> child(vote) instanceof LanvitixESCMyVotesFragment));
        // Changing the year, stage name and country makes the event file describe a different
        // event.
        edit("lanvitix/event.json", "2019,", "2020,");
        edit("lanvitix/event.json", "Grand Final", "Semi-Final 1");
        edit("lanvitix/event.json", "Germany", "Sweden");
        vote(vote, 7);
        // Waits until the my-votes screen shows the new event's name; a single row titled Sweden
        // then proves the earlier event's vote was dropped rather than kept beside it.
        assertTrue(waitFor(() -> child(vote) instanceof LanvitixESCMyVotesFragment
                && "Semi-Final 1".equals(text(child(vote).getView(), R.id.my_votes_event))));
        ListView list = (ListView) child(vote).getView().findViewById(R.id.my_votes_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Sweden", text(list.getAdapter().getView(0, null, list), R.id.vote_title));
    }

    @Test
    public void theIntroShowsOnTheFirstOpeningOnlyAndBackLeavesLightifyWithItsVoteScreen() throws Exception {
        MainActivity_ main = main();
        click(withText(StartJobsTest.openMenu(main).menuContainer, tr("menu_lightify")));
        LanvitixESCVoteFragment vote = shown(main, ContainerFragment.class).voteFragment;
        // On the first opening the intro is the vote screen's child.
        assertTrue(child(vote) instanceof LanvitixESCIntroFragment);
        main.onBackPressed();
        idle();
        // The first back closes only the intro, leaving the vote screen with no child inside its
        // container.
        assertNull(child(vote));
        assertNotNull(shown(main, ContainerFragment.class));

        main.onBackPressed();
        idle();
        assertNotNull(shown(main, HomeFragment.class));
        // The second back returns home and leaves no vote screen behind in any fragment manager.
        assertEquals(0, voteScreens(main));

        click(withText(StartJobsTest.openMenu(main).menuContainer, tr("menu_lightify")));
        // The second opening shows no intro, because the intro appears only the first time.
        assertNull(child(shown(main, ContainerFragment.class).voteFragment));
        main.onBackPressed();
        openLightify(main);
        // Leaving and opening again must still leave exactly one vote screen, not a second one
        // stacked on the first.
        assertEquals(1, voteScreens(main));
    }

    @Test
    public void anARFrameFromLayoutAttributesTakesItsHeightFromItsWidthAndRatio() {
        // The aspect ratio comes from a layout attribute set. With the width fixed at 200 and the
        // height unspecified, the measured height 200 / 2 = 100 shows the ratio is width over
        // height.
        ARFrame frame = new ARFrame(app, Robolectric.buildAttributeSet().addAttribute(R.attr.aspectRatio2, "2").build());
        frame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        frame.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(100, frame.getMeasuredHeight());
    }

    /** Vote screens anywhere in the main screen's fragments. */
    static int voteScreens(MainActivity_ main) {
        // Counts vote fragments among the activity's top-level fragments and among the children of
        // those that are added; deeper nesting is not searched.
        int count = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            count += f instanceof LanvitixESCVoteFragment ? 1 : 0;
            if (f.isAdded()) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    count += c instanceof LanvitixESCVoteFragment ? 1 : 0;
                }
            }
        }
        return count;
    }
}
