/*
 * Shared steps for the start and vote tests. Every activity is built through start so that
 * closeScreens can tear it down after the test. Waiting is done by polling while the main looper
 * is advanced, because loading and timers run on background threads. The other helpers find views
 * by id or visible text, read translations, count and edit stub server content, and click through
 * to the view that handles the click.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.mivoro.esc.StarterActivity_;
import de.mivoro.esc.activities.MainActivity_;
import de.mivoro.esc.util.ESCApplication;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubs.StubServer;
import unnamed.AppPreferences.PreferenceKey;

/**
 * Steps of the start tests: launch the splash as Android does and follow the screen it starts,
 * wait for the load and timer threads, find views by text.
 */
abstract class StartTestBase {

    /**
     * Holds every controller built by start, so closeScreens can destroy those activities after
     * each test.
     */
    final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public final void closeScreens() {
        for (ActivityController<?> c : controllers) {
            // Skips activities that were already destroyed, for example through their own finish.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // deepLink is static, so it is reset here to keep one test's link from reaching the next.
        ESCApplication.deepLink = 0;
    }

    final <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible; idle then runs posted work so
        // the screen is laid out before it is returned.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        idle();
        return c.get();
    }

    final StarterActivity_ splash() {
        return start(StarterActivity_.class, null);
    }

    /** Waits for the screen the activity starts next and returns its intent. */
    static Intent nextScreen(Activity activity) throws InterruptedException {
        // Peeking first leaves the intent queued until getNextStartedActivity takes it off, so
        // each started screen can be taken once only.
        assertTrue(activity + " starts a screen", waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 30000));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The splash, then the screen it starts. */
    final <T extends Activity> T launch(Class<T> expected) throws InterruptedException {
        Intent next = nextScreen(splash());
        // Fails with the intent printed when the splash leads to a different screen, instead of
        // starting the wrong class.
        assertTrue(next.toString(), next.getComponent().getClassName().equals(expected.getName()));
        return start(expected, next);
    }

    /** Loads the content in the given locale as the splash does, without its screen. */
    static void load(Locale locale) throws InterruptedException {
        // The loader reports back on another thread; the latch and the one-slot array carry the
        // outcome to the test thread.
        final CountDownLatch done = new CountDownLatch(1);
        final LiveUpdateException[] error = new LiveUpdateException[1];
        ESCApplication.getLoader().load(new LoadCallback() {
            @Override
            public void onReady(AppContext context, NewsLoader newsLoader, LiveUpdate liveUpdate) {
                done.countDown();
            }

            @Override
            public void onError(LiveUpdateException ex) {
                error[0] = ex;
                done.countDown();
            }

            @Override
            public void onProgress(int percentage) {
            }
        }, locale);
        // Waits up to 60 seconds; a timeout or any reported error fails the test.
        assertTrue(done.await(60, TimeUnit.SECONDS));
        assertNull(error[0]);
    }

    final MainActivity_ main() throws InterruptedException {
        load(Locale.ENGLISH);
        return start(MainActivity_.class, null);
    }

    /** The tutorial was seen: the splash leads to the main screen. */
    static void laterRun() {
        ESCApplication.getStorage().setPreference(PreferenceKey.IS_FIRSTRUN_FINISHED, true);
    }

    /** Taps the home tile with the given title. */
    static <T extends Activity> T openTile(T main, String titleKey) {
        click(withText(main.findViewById(R.id.home_menu_container), tr(titleKey)));
        return main;
    }

    /** Serves the content file with one text replaced (before the server fills in ${now+N}). */
    static void edit(String path, String text, String replacement) {
        StubServer server = StubServer.get();
        // Works on the raw file, so the text must match it before placeholders are filled; for
        // example, "start now+3600" is the literal in the order file.
        server.putFile(path, new String(server.read(path), StandardCharsets.UTF_8).replace(text, replacement));
    }

    static long requests(String request) {
        // Counts exact matches in the stub's request log, such as "GET /config/menu.json".
        return StubServer.get().requests().stream().filter(request::equals).count();
    }

    static String tr(String key) {
        return ESCApplication.getTranslations().get(key);
    }

    /** Runs the main looper for a frame's time, so layout passes and posted work run. */
    static void idle() {
        // Advances twenty milliseconds of looper time, not wall time, so runnables due within it
        // run; the wall-clock waiting is done by waitFor's sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return waitFor(condition, 20000);
    }

    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // The condition is checked after idling, so UI updates posted by background threads are
        // applied first. Tries are 50 ms apart, and a timeout returns false rather than throwing,
        // so callers assert the result.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The resumed fragment of the given class, or null. */
    static <T extends Fragment> T shown(AppCompatActivity activity, Class<T> type) {
        // Idles first so pending fragment transactions are done before the list is read.
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only resumed fragments count, so one that is hidden in the back stack or being
            // removed is not returned.
            if (type.isInstance(f) && f.isResumed()) {
                return type.cast(f);
            }
        }
        return null;
    }

    static void click(View view) {
        // Climbs to the first ancestor with a click listener, so a label inside a clickable row
        // can be passed.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    static View withText(View root, String text) {
        View found = find(root, text);
        assertNotNull("a view shows " + text, found);
        return found;
    }

    static View find(View root, String text) {
        // Searches depth first with children in order; the first TextView whose whole text equals
        // the given text wins, and partial matches do not count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The names the analytics stand-in logged of the kind ("screen" or "event"), oldest first. */
    static List<String> logged(String kind) {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // Lines are read as "kind name ..." and the second word is kept, so "screen Home"
            // gives Home.
            if (item.msg.startsWith(kind + " ")) {
                names.add(item.msg.split(" ")[1]);
            }
        }
        return names;
    }
}
