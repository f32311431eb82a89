/*
 * Drives the app's start-up flows under Robolectric, with each test running real activities
 * against the stub server and checking views, started intents and stored preferences. Most tests
 * go through launch, which runs the splash until it starts its next screen and then starts that
 * screen from the intent. Call laterRun before launch when the main screen, not the tutorial,
 * should follow. Any server content a test changes is changed before the splash loads it. Loading
 * and timers run on other threads, so checks poll with waitFor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.mivoro.esc.StarterActivity_;
import de.mivoro.esc.activities.MainActivity_;
import de.mivoro.esc.activities.TutorialActivity_;
import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.util.ESCApplication;
import de.mivoro.esc.views.Pager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubServer;
import stubs.StubServerRunner;
import unnamed.AppPreferences.PreferenceKey;

/** The jobs of the start, each run from the launcher StarterActivity_ against the stub server. */
@RunWith(StubServerRunner.class)
public class StartJobsTest extends StartTestBase {

    /**
     * The connection error dialog is looked up under this fragment tag, its class name, so the
     * test fails if the dialog is added under any other tag.
     */
    static final String ERROR_DIALOG = ConnectionErrorDialogFragment.class.getName();

    @Test
    public void splashLoadsAtLeastThreeSecondsThenTutorialOnFirstRun() throws Exception {
        // Taken before the splash is built, so the elapsed time checked below covers the whole
        // load and not only the wait.
        long started = System.currentTimeMillis();
        StarterActivity_ splash = splash();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.starter_sponsor_image).getVisibility());
        // The title is sampled on every poll, about every 50 ms, so a passing "Loading N%" text is
        // caught even if the last text shown differs.
        List<String> texts = new ArrayList<>();
        // Peeking leaves the started intent queued; nextScreen then takes it off.
        waitFor(() -> {
            texts.add(splash.titleView.getText().toString());
            return shadowOf(splash).peekNextStartedActivity() != null;
        }, 30000);
        Intent next = nextScreen(splash);

        // The splash must hold for at least three seconds even when the stub serves everything at
        // once.
        assertTrue(System.currentTimeMillis() - started >= 3000);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("Loading \\d+%")));
        assertTrue(((ProgressBar) splash.findViewById(R.id.progressbar_loading)).getProgress() > 0);
        // No first-run flag was stored, so the splash leads to the tutorial.
        assertEquals(TutorialActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loadFailureShowsTheErrorDialogRetryLoadsAgainCancelCloses() throws Exception {
        // With the menu config missing the load fails, and the splash shows the error dialog
        // instead of moving on.
        StubServer.get().removeFile("config/menu.json");
        StarterActivity_ splash = splash();
        // The dialog is shown after the failed load, on a later looper turn, so it is polled for
        // rather than read at once.
        assertTrue(waitFor(() -> splash.getSupportFragmentManager().findFragmentByTag(ERROR_DIALOG) != null, 30000));
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag(ERROR_DIALOG);
        View view = dialog.getView();
        assertFalse(text(view, R.id.header).isEmpty());
        assertFalse(text(view, R.id.faq_text).isEmpty());

        // Retry must fetch again: the stub's log then holds two GETs of the missing file, and
        // because the file is still missing a second dialog appears.
        click(view.findViewById(R.id.bt_error_retry));
        assertTrue(waitFor(() -> requests("GET /config/menu.json") == 2
                && splash.getSupportFragmentManager().findFragmentByTag(ERROR_DIALOG) != null, 30000));
        assertFalse(splash.isFinishing());

        DialogFragment second = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag(ERROR_DIALOG);
        // The second dialog is a new fragment, so it is fetched again by tag before its cancel
        // button is clicked.
        click(second.getView().findViewById(R.id.bt_error_cancel));
        assertTrue(splash.isFinishing());
        // Sleeps past the three-second splash minimum, so any pending start of a next screen would
        // have fired by now; none may have.
        Thread.sleep(3500);
        idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void tutorialNextMovesOnAndSkipFinishesToMain() throws Exception {
        // No first-run flag is set, so launch expects the splash to lead here.
        TutorialActivity_ tutorial = launch(TutorialActivity_.class);
        // Three pages, with one dot per page in the dots container.
        assertEquals(3, tutorial.pager.mPager.getAdapter().getCount());
        assertEquals(tr("tutorial_button_next"), text(tutorial.getWindow().getDecorView(), R.id.tutorial_nextButton));
        withText(tutorial.pager, tr("tutorial_header_one"));
        LinearLayout dots = tutorial.findViewById(R.id.dots_container);
        assertEquals(3, dots.getChildCount());

        click(tutorial.findViewById(R.id.tutorial_nextButton));
        // Next moves one page, and the dot at the new index becomes selected.
        assertEquals(1, tutorial.pager.mPager.getCurrentItem());
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(tutorial.isFinishing());

        // Skip finishes the tutorial from any page, stores the first-run flag and starts the main
        // screen.
        click(tutorial.findViewById(R.id.tutorial_skipButton));
        assertTrue(tutorial.isFinishing());
        assertEquals(MainActivity_.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ESCApplication.getStorage().getPreference(PreferenceKey.IS_FIRSTRUN_FINISHED));
    }

    @Test
    public void mainScreenShowsCountdownStatesNationalPagerNewsTeaserAndTiles() throws Exception {
        // Content is changed on the stub before launch, because the splash reads it during its
        // load.
        StubServer server = StubServer.get();
        // semi final 1 over, semi final 2 to come, the final on now (its show started) and ending in an hour
        server.putFile("config/gala2019/countdowns.json", "{\"entries\": ["
                + "{\"id\": \"0\", \"start\": \"${now-7200}\", \"end\": \"${now-3600}\"},"
                + "{\"id\": \"1\", \"start\": \"${now+90061}\", \"end\": \"${now+99000}\"},"
                + "{\"id\": \"2\", \"start\": \"${now-600}\", \"end\": \"${now+3600}\"}]}");
        // Moves the grand final's running order to have started a minute ago, so its show counts
        // as running.
        edit("runningorder/gala2019/order.txt", "start now+3600", "start now-60");
        // With the tutorial marked as seen, the splash leads to the main screen.
        laterRun();
        MainActivity_ main = launch(MainActivity_.class);

        HomeFragment home = shown(main, HomeFragment.class);
        assertNotNull(home);
        Pager countdowns = (Pager) ((LinearLayout) main.findViewById(R.id.home_menu_container)).getChildAt(0);

        assertEquals(3, countdowns.adapter.getCount());
        // Semi final 1 ended an hour before now, so the pager opens past it.
        assertEquals(1, countdowns.mPager.getCurrentItem()); // the first round not over
        View semi1 = countdownPage(countdowns, 0);
        View semi2 = countdownPage(countdowns, 1);
        View fin = countdownPage(countdowns, 2);
        assertEquals(tr("home_checkresult_title").toUpperCase(), text(semi1, R.id.home_countdown_action_button));
        assertEquals(View.VISIBLE, semi1.findViewById(R.id.home_countdown_action_layout).getVisibility());
        assertEquals(tr("home_countdown_semi2_title"), text(semi2, R.id.home_countdown_title));
        assertEquals(View.VISIBLE, semi2.findViewById(R.id.countdown_layout_content).getVisibility());
        // Semi final 2 starts at now+90061 s, and 90061 = 86400 + 3600 + 60 + 1, which is one day,
        // one hour, one minute and one second, so the days field shows 01.
        assertEquals("01", text(semi2, R.id.countdown_days_value));
        assertEquals(tr("home_golive_title"), text(fin, R.id.home_countdown_action_button));

        // the semi final's button opens its results, the final's its live updates; back leads home
        click(semi1.findViewById(R.id.home_countdown_action_button));
        assertEquals(Round.ROUND1, shown(main, ResultsFragment.class).mRound);
        main.onBackPressed();
        idle();
        // The pager is read from the list again after going back, because the home list may have
        // been rebuilt.
        click(countdownPage((Pager) ((LinearLayout) main.findViewById(R.id.home_menu_container)).getChildAt(0), 2)
                .findViewById(R.id.home_countdown_action_button));
        assertNotNull(shown(main, LiveUpdatesFragment.class));
        main.onBackPressed();
        assertNotNull(shown(main, HomeFragment.class));

        // the state comes from CountdownManager every second: the final ends when the app's clock
        // passes its end (the home list is rebuilt). That clock takes the server's time at each
        // appinfo fetch, so the test puts it two hours on again at each look.
        TimeSource clock = main.getModel().getCountdownManager().clock;
        LinearLayout list = main.findViewById(R.id.home_menu_container);
        assertTrue(waitFor(() -> {
            // The time is set on every poll, because an appinfo fetch between polls can reset the
            // clock to server time. Two hours ahead is past the final's end at now+3600.
            clock.setTime(System.currentTimeMillis() + 7200 * 1000L);
            return tr("home_checkresult_title").toUpperCase()
                    .equals(text(countdownPage((Pager) list.getChildAt(0), 2), R.id.home_countdown_action_button));
        }));

        // After the countdown pager, the list holds the national pager at index 1, the news pager
        // at 2, and then one child per tile.
        Pager national = (Pager) list.getChildAt(1);
        Pager news = (Pager) list.getChildAt(2);
        assertEquals(1, national.adapter.getCount());
        assertEquals(tr("home_countdown_pre_title"), text(countdownPage(national, 0), R.id.home_countdown_title));

        // News loads separately, so the test waits for four items. Item 0 is a story and item 3 is
        // the overview button.
        assertTrue(waitFor(() -> news.adapter.getCount() == 4));
        assertEquals("Story 1 of the test event", text(news.adapter.getView(0, null, list), R.id.participantOverviewTitle));
        assertEquals(tr("home_overview_title"), text(news.adapter.getView(3, null, list), R.id.button));

        List<Menus> tiles = main.getModel().getConfig().getMenu(true, home.getMenuCode());
        // Every child after the three pagers is a tile, in the order of the config's menu for this
        // fragment's menu code.
        assertEquals(list.getChildCount() - 3, tiles.size());
        for (int i = 0; i < tiles.size(); i++) {
            assertEquals(tr(tiles.get(i).mTitle), text(list.getChildAt(3 + i), R.id.title));
        }
    }

    /**
     * Returns the child whose countdown is the very object the adapter holds at that position,
     * compared by identity, since child order need not follow adapter position. Throws when no
     * laid-out child holds that countdown.
     */
    static View countdownPage(Pager pager, int position) {
        for (int i = 0; i < pager.mPager.getChildCount(); i++) {
            CountdownView page = (CountdownView) pager.mPager.getChildAt(i);
            if (page.countdown == pager.adapter.getItemAt(position)) {
                return page;
            }
        }
        throw new AssertionError("no page " + position);
    }

    @Test
    public void menuButtonOpensTheMenuDialogWhoseEntriesOpenTheirScreens() throws Exception {
        // The tutorial is marked as seen so the splash leads to the main screen.
        laterRun();
        MainActivity_ main = launch(MainActivity_.class);
        MenuDialogFragment menu = openMenu(main);

        // The entries come from the same config the dialog is built from, so count, labels and
        // order must match one to one.
        List<Menus> entries = main.getModel().getConfig().getMenu(false, ESCApplication.getLocaleActCode());
        assertEquals(entries.size(), menu.menuContainer.getChildCount());
        for (int i = 0; i < entries.size(); i++) {
            TextView entry = (TextView) menu.menuContainer.getChildAt(i);
            assertEquals(tr(entries.get(i).mLabel), entry.getText().toString());
            // Only the HOME entry is fully opaque; every other entry is drawn at 0.6 alpha.
            assertEquals(entries.get(i).getType() == Menus.TYPE.HOME ? 1.0f : 0.6f, entry.getAlpha(), 0.01f);
        }
        assertEquals(tr("menu_termsandconditions_menulabel"), text(menu.getView(), R.id.menu_terms_and_conditions_label));

        // Back closes the dialog and leaves home resumed underneath.
        click(menu.getView().findViewById(R.id.btn_back));
        assertNull(shown(main, MenuDialogFragment.class));
        assertNotNull(shown(main, HomeFragment.class));

        // Each link closes the dialog and opens a web view whose URL argument ends with that
        // page's path.
        click(openMenu(main).getView().findViewById(R.id.menu_privacy_label));
        assertNull(shown(main, MenuDialogFragment.class));
        assertTrue(shown(main, WebViewFragment.class).getArguments().getString("WEBVIEW_URL_KEY").endsWith("terms/en/Pricacy.html"));
        main.onBackPressed();
        idle();

        click(openMenu(main).getView().findViewById(R.id.menu_terms_and_conditions_label));
        assertTrue(shown(main, WebViewFragment.class).getArguments().getString("WEBVIEW_URL_KEY").endsWith("terms/en/Terms.html"));
        main.onBackPressed();
        idle();

        // Menu entries have no ids, so they are found by their visible text.
        click(withText(openMenu(main).menuContainer, tr("menu_updates")));
        assertNotNull(shown(main, UpdatesFragment.class));

        click(openMenu(main).getView().findViewById(R.id.btn_settings));
        assertNotNull(shown(main, InfoFragment.class));
    }

    static MenuDialogFragment openMenu(MainActivity_ main) {
        // Checks that the button is shown before clicking, since performClick would also work on a
        // hidden view.
        assertTrue(main.findViewById(R.id.menu).isShown());
        click(main.findViewById(R.id.menu));
        MenuDialogFragment menu = shown(main, MenuDialogFragment.class);
        assertNotNull(menu);
        return menu;
    }

    @Test
    public void forcedUpdateOpensTheStoreAndHomeIsNotShown() throws Exception {
        // The stub reports a version that the app's check treats as requiring an update, so the
        // main screen shows a non-cancelable dialog instead of home.
        StubServer.get().setAndroidVersion("4.3.7");
        laterRun();
        MainActivity_ main = launch(MainActivity_.class);

        assertNull(shown(main, HomeFragment.class));
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(tr("force_update_text"), dialog.getMessage().toString());
        assertFalse(dialog.isCancelable());

        // The positive button opens the store listing by market URI and finishes the main screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=de.mivoro.esc", store.getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aChangedDeviceLanguageRestartsThroughTheSplash() throws Exception {
        // Stores a last language that differs from the test's English device language, so the main
        // screen sees a language change.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("LAST_LANGUAGE", "de").commit();
        laterRun();
        MainActivity_ main = launch(MainActivity_.class);

        // The main screen finishes at once, with no home shown, and restarts through the splash.
        assertTrue(main.isFinishing());
        assertNull(shown(main, HomeFragment.class));
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(StarterActivity_.class.getName(), restart.getComponent().getClassName());

        // The restart intent is run through the splash, and the intent the splash starts opens
        // main again; this second main screen must stay open and show home.
        MainActivity_ again = start(MainActivity_.class, nextScreen(start(StarterActivity_.class, restart)));
        assertFalse(again.isFinishing());
        assertNotNull(shown(again, HomeFragment.class));
    }
}
