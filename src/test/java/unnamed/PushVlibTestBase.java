/*
 * Steps shared by the push, reminder and colour vote tests, on top of StartTestBase. device() runs
 * before each test body and sets the app field and a device id that every helper relies on. push()
 * delivers a broadcast and idles, so its receiver has run on return. runRegistration() invokes the
 * service's protected onHandleIntent by reflection on a separate thread and waits until that
 * thread has ended. openLightify, vote, press and dialogMessage drive the LIGHTIFY screen and read
 * its answers, idling the main looper after each step so that its effects are visible to the next
 * assertion.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanvitix.vlib.ui.fragment.LanvitixESCVoteFragment;
import com.lanvitix.vlib.ui.views.WheelView;

import de.mivoro.esc.activities.MainActivity_;
import de.mivoro.esc.services.RegistrationIntentService;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Steps of the push, reminder and colour vote tests: push intents as the push service sends them,
 * the registration service on a worker thread as Android runs it, the LIGHTIFY screen and its wheel.
 */
abstract class PushVlibTestBase extends StartTestBase {

    /**
     * The hub's registrations path on the stub server; tests count POSTs to it and remove it to
     * make a registration fail.
     */
    static final String HUB = "hubs/YOUR_NOTIFICATION_HUB_NAME/registrations";

    Application app;

    @Before
    public final void device() {
        app = RuntimeEnvironment.getApplication();
        // a device has an ANDROID_ID (the vote module's device id); the host has none
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** Delivers a push as the push service does: a RECEIVE broadcast to the app with the message as extras. */
    final void push(String title, String msg, String deeplink, String guid) {
        // setPackage limits the broadcast to the app's own receivers. The message travels as the
        // four extras title, msg, deeplink and guid.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        intent.putExtra("title", title).putExtra("msg", msg).putExtra("deeplink", deeplink).putExtra("guid", guid);
        app.sendBroadcast(intent);
        // Idling runs the receiver and whatever it posts, so notifications() already sees the
        // result.
        idle();
    }

    final List<Notification> notifications() {
        // Every notification posted so far, as recorded by Robolectric's NotificationManager
        // shadow.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static String title(Notification n) {
        // String.valueOf turns a missing title into the text "null" instead of throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** Runs RegistrationIntentService as Android does: onHandleIntent on a worker, the main looper running. */
    final void runRegistration() throws Exception {
        runRegistration(true);
    }

    /** With a busy main thread (looper false) the main looper runs only after the worker ends. */
    final void runRegistration(boolean looper) throws Exception {
        // The service is created through Robolectric so that it has its context before
        // onHandleIntent is called. That method is protected, hence the reflective call with
        // setAccessible.
        final RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class).create().get();
        final Method handle = RegistrationIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        Thread worker = new Thread(() -> {
            try {
                // A failure inside onHandleIntent arrives wrapped in InvocationTargetException, a
                // ReflectiveOperationException, and is rethrown here on the worker thread.
                handle.invoke(service, new Intent(app, RegistrationIntentService.class));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        worker.start();
        if (!looper) {
            // join blocks the test thread, which is also the main thread, for up to 10000 ms. Work
            // the service posts to the main looper therefore waits until the worker has ended or
            // that time is up.
            worker.join(10000);
        }
        // In both modes the method returns only once the worker has finished, so callers can read
        // the preferences it wrote.
        assertTrue(waitFor(() -> !worker.isAlive()));
    }

    static String get(String path) throws Exception {
        // The stub server's base address comes from the esc.server system property. The body is
        // read whole, decoded as UTF-8, and the stream is closed by try-with-resources.
        try (InputStream in = new URL(System.getProperty("esc.server") + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The main screen, then LIGHTIFY from its menu, the intro (shown on the first opening) closed by back. */
    final LanvitixESCVoteFragment openLightify(MainActivity_ main) {
        click(withText(StartJobsTest.openMenu(main).menuContainer, tr("menu_lightify")));
        ContainerFragment container = shown(main, ContainerFragment.class);
        assertNotNull(container);
        // Idling lets the intro be added first. Only an opening that shows a child, which is the
        // intro the first time, needs the extra back press.
        idle();
        if (child(container.voteFragment) != null) {
            main.onBackPressed();
            idle();
        }
        return container.voteFragment;
    }

    static Fragment child(LanvitixESCVoteFragment vote) {
        // The vote screen keeps its current child (intro or my votes) under the tag "child"; null
        // means the wheel itself is showing.
        return vote.getChildFragmentManager().findFragmentByTag("child");
    }

    /** Picks the points on the wheel and presses vote. */
    static void vote(LanvitixESCVoteFragment vote, int points) {
        WheelView wheel = (WheelView) vote.getView().findViewById(R.id.vote_wheel);
        // The points are picked by tapping the wheel's view whose text is that number; the vote
        // button is then looked up inside the wheel.
        press(withText(wheel, String.valueOf(points)));
        press(wheel.findViewById(R.id.doVote));
    }

    /** A tap on the view itself (switches and check boxes toggle without a click listener). */
    static void press(View view) {
        // performClick also toggles checkable views, and idling then runs what the toggle posted
        // to the main looper.
        view.performClick();
        idle();
    }

    /** Waits for the dialog the vote's answer opens and returns its message. */
    static String dialogMessage() throws InterruptedException {
        // The vote's answer arrives asynchronously, so this waits until the latest dialog is a
        // support AlertDialog that is showing before reading its message view.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        return text(ShadowDialog.getLatestDialog(), android.R.id.message);
    }
}
