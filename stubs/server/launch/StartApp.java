package launch;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import de.mivoro.esc.StarterActivity_;
import de.mivoro.esc.activities.MainActivity_;
import de.mivoro.esc.activities.TutorialActivity_;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubs.StubServer;
import stubs.StubServerRunner;

/**
 * The app's start command: starts the stub server and runs the app in its host, Robolectric.
 * Launches StarterActivity_ as Android does, lets it load and prints what each screen shows (the
 * activity and its visible texts; [..] marks a button) until the main screen is up. On the first
 * run the app shows its tutorial, which this start leaves with its Skip button.
 *
 * <pre>mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false</pre>
 */
@RunWith(StartApp.Runner.class)
public class StartApp {

    /** The stub server's runner, with the app's log kept quiet so the screens stand out. */
    public static final class Runner extends StubServerRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
            System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "off");
        }
    }

    private String shownName = "";
    private List<String> shownTexts = new ArrayList<>();

    @Test
    public void start() throws Exception {
        System.out.println("Stub server at " + StubServer.get().baseUri());
        Activity screen = Robolectric.buildActivity(StarterActivity_.class).setup().get();
        print(screen);
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            print(screen);
            Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                screen = Robolectric.buildActivity(type, next).setup().get();
                continue;
            }
            if (screen instanceof TutorialActivity_) {
                System.out.println("   (Skip)");
                screen.findViewById(de.mivoro.esc.R.id.tutorial_skipButton).performClick();
            } else if (screen instanceof MainActivity_ && !screen.isFinishing() && newsShown(screen)) {
                return;
            }
            Thread.sleep(100);
        }
        System.out.println("(the main screen did not come up within a minute)");
    }

    /** The home screen is complete once its news teaser has loaded. */
    private static boolean newsShown(Activity screen) {
        View news = screen.findViewById(de.mivoro.esc.R.id.home_menu_container);
        return news instanceof ViewGroup && ((ViewGroup) news).getChildCount() > 2
                && ((ViewGroup) news).getChildAt(2).getVisibility() == View.VISIBLE;
    }

    /** Prints the screen (its name once, then its texts) when what it shows changed since the last print. */
    private void print(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        String name = screen.getClass().getSimpleName();
        if (screen instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                if (f.isResumed()) {
                    name += " / " + f.getClass().getSimpleName();
                }
            }
        }
        if (!name.equals(shownName)) {
            System.out.println("== " + name);
            shownName = name;
        } else if (texts.equals(shownTexts)) {
            return;
        }
        for (String text : texts) {
            System.out.println("   " + text);
        }
        shownTexts = texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ImageButton && view.getContentDescription() != null) {
            texts.add("[" + view.getContentDescription() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            texts.add(view instanceof Button ? "[" + text + "]" : text);
        }
        if (view instanceof ViewPager) {
            // only the page in view: the others lie beside the screen
            ViewPager pager = (ViewPager) view;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (page.getLeft() == pager.getScrollX()) {
                    collect(page, texts);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
