package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/**
 * Steps of the start tests: launch the splash as Android does and follow the screen it starts,
 * wait for the load and timer threads, find views by text.
 */
abstract class StartTestBase {

    final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public final void closeScreens() {
        for (ActivityController<?> c : controllers) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        ESCApplication.stateFlag = 0;
    }

    final <T extends Activity> T start(Class<T> type, Intent intent) {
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
        assertTrue(activity + " starts a screen", waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 30000));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The splash, then the screen it starts. */
    final <T extends Activity> T launch(Class<T> expected) throws InterruptedException {
        Intent next = nextScreen(splash());
        assertTrue(next.toString(), next.getComponent().getClassName().equals(expected.getName()));
        return start(expected, next);
    }

    /** Loads the content as the splash does, without its screen (for the rule tests). */
    static void load() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        ESCApplication.getConfig().load(new LoadCallback() {
            @Override
            public void onReady(AppContext context, NewsLoader newsLoader, LiveUpdate liveUpdate) {
                done.countDown();
            }

            @Override
            public void onError(LiveUpdateException ex) {
                throw new AssertionError(ex);
            }

            @Override
            public void onProgress(int percentage) {
            }
        }, Locale.ENGLISH);
        assertTrue(done.await(60, TimeUnit.SECONDS));
    }

    final MainActivity_ main() throws InterruptedException {
        load();
        return start(MainActivity_.class, null);
    }

    static String tr(String key) {
        return ESCApplication.getTranslations().get(key);
    }

    /** Runs the main looper for a frame's time, so layout passes and posted work run. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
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
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isResumed()) {
                return type.cast(f);
            }
        }
        return null;
    }

    static void click(View view) {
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
}
