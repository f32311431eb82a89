/*
 * Covers the reminders, push notifications and the colour vote on the app set up by the base
 * class. Notifications are read from what was posted to the notification manager, alarms from the
 * alarm manager shadow, and vote and hub calls from the stub server. push and runRegistration
 * stand in for the messaging service and registration service, so their effects can be checked
 * straight after the call.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lanvitix.vlib.ui.fragment.LanvitixESCMyVotesFragment;
import com.lanvitix.vlib.ui.fragment.LanvitixESCVoteFragment;

import de.mivoro.esc.StarterActivity_;
import de.mivoro.esc.activities.MainActivity_;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.services.RegistrationIntentService;
import de.mivoro.esc.util.ESCApplication;

import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.StubServerRunner;
import unnamed.AppPreferences.PreferenceKey;

/** The jobs of the reminders, push and the colour vote, each against the stub server. */
@RunWith(StubServerRunner.class)
public class PushVlibJobsTest extends PushVlibTestBase {

    @Test
    public void aReminderSwitchSetsTheAlarmFifteenMinutesBeforeTheStartAndItsFiringPostsTheNotification() throws Exception {
        MainActivity_ main = main();
        shadowOf(main).clickMenuItem(R.id.homemenu_action_set_reminder);
        ReminderFragment reminders = shown(main, ReminderFragment.class);
        assertNotNull(reminders);

        // The first switch is the first semi-final, matching the REMINDER_SF_1 flag and the
        // semi-final title checked below.
        press(reminders.reminderSwitches[0]);
        Date start = ESCApplication.getLoader().createContext().getConfig().getCountdownsMainEvent().get(0).mStart;
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 15 × 60 × 1000 = 900000 ms before the main event countdown's start.
        assertEquals(start.getTime() - 15 * 60 * 1000, alarm.getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType()); // it comes on time on a sleeping phone
        assertTrue(ESCApplication.getStorage().getPreference(PreferenceKey.REMINDER_SF_1));

        // Firing the alarm and then running pending work lets the alarm's receiver post the
        // notification.
        alarms.fireAlarm(alarm);
        idle();
        Notification n = notifications().get(0);
        assertEquals(ESCApplication.getTranslations().get(Translations.KEYS.home_semi1_title), title(n));
        // The notification text equals the date shown in the reminder screen's first row.
        assertEquals(reminders.dateViews[0].getText().toString(), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(StarterActivity_.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theStartRegistersTheTokenWithTheHubAndStoresTheIds() throws Exception {
        // The first service started at launch is the registration service, which runRegistration
        // then carries out.
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        runRegistration();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(token, prefs.getString("push.fcm.token", null));
        String id = prefs.getString("push.registration.id", null);
        // Tags are the language and "country" plus the lowercase country, e.g. ["en","countryus"]
        // for an en_US locale.
        String tags = "[\"" + Locale.getDefault().getLanguage() + "\",\"country" + Locale.getDefault().getCountry().toLowerCase() + "\"]";
        // The hub call carries the stored registration id, the token and these tags.
        assertEquals("[{\"registrationId\":\"" + id + "\",\"hub\":\"YOUR_NOTIFICATION_HUB_NAME\",\"token\":\"" + token
                + "\",\"tags\":" + tags + "}]", get(HUB));
    }

    @Test
    public void aPushWithADeepLinkPostsANotificationWhoseTapOpensThatMenuEntry() throws Exception {
        // The arguments are title, text, deep link and guid; the link arrives as the string "18"
        // and the tap intent carries it as the int 18.
        push("Lightify", "Vote with colours now", "18", "guid-1");

        Notification n = notifications().get(0);
        assertEquals("Lightify", title(n));
        assertEquals("Vote with colours now", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(18, tap.getIntExtra("key.deep.link", 0));

        laterRun();
        // The tap starts the starter screen, which leads to the main screen opening the linked
        // entry.
        MainActivity_ main = start(MainActivity_.class, nextScreen(start(StarterActivity_.class, tap)));
        assertNotNull(shown(main, ContainerFragment.class));
        assertEquals(-1, ESCApplication.deepLink); // the deep link is used once

        push("News", "Read the news", "2", "guid-2"); // a later push's tap carries its own deep link
        assertEquals(2, shadowOf(notifications().get(0).contentIntent).getSavedIntent().getIntExtra("key.deep.link", 0));
    }

    @Test
    public void aRepeatedGuidPostsNothingWhileItIsAmongTheLastTen() {
        // Eleven pushes with guids 0 to 10 still leave one notification shown, and pushes without
        // a link leave the deep link at 0.
        for (int i = 0; i <= 10; i++) {
            push("News", "Push " + i, null, "guid-" + i);
        }
        assertEquals(1, notifications().size());
        assertEquals(0, ESCApplication.deepLink);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // guid-1 is among the last ten guids (1 to 10), so this push posts nothing.
        push("News", "again", null, "guid-1");
        assertEquals(0, notifications().size());
        push("News", "again", null, "guid-0"); // eleven guids ago: no longer kept
        assertEquals(1, notifications().size());
    }

    @Test
    public void aWheelVoteReachesTheStubIsListedUnderMyVotesAndASecondVoteIsAlreadyVoted() throws Exception {
        // openLightify opens the colour vote screen from the main screen.
        LanvitixESCVoteFragment vote = openLightify(main());

        vote(vote, 12);
        // After a vote the screen's child changes to the list of the user's votes, which must be
        // resumed before it is read.
        assertTrue(waitFor(() -> child(vote) instanceof LanvitixESCMyVotesFragment && child(vote).isResumed()));
        assertEquals(1, requests("POST /api/v1/vote"));
        ListView list = (ListView) child(vote).getView().findViewById(R.id.my_votes_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("12", text(list.getAdapter().getView(0, null, list), R.id.vote_points));
        assertEquals("Germany", text(list.getAdapter().getView(0, null, list), R.id.vote_title));
        assertEquals("Grand Final", text(child(vote).getView(), R.id.my_votes_event));

        // A second vote is still sent to the stub, as the count of 2 shows, and the app then shows
        // the already-voted message.
        vote(vote, 10);
        assertEquals(app.getString(R.string.lanvitix_already_voted), dialogMessage());
        assertEquals(2, requests("POST /api/v1/vote"));
    }
}
