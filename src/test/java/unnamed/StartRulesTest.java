/*
 * Checks the rules behind the start flows with less of the app running: round states computed by
 * CountdownManager against a clock the test controls, the winner tile, back handling by
 * orientation, version comparison and the tutorial's last page. The round test loads content with
 * load and builds a CountdownManager directly from hand-made countdowns, so every state is
 * relative to NOW rather than real time. The screen tests use main, which loads content and opens
 * the main screen without the splash.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.LinearLayout;

import de.mivoro.esc.activities.MainActivity;
import de.mivoro.esc.activities.MainActivity_;
import de.mivoro.esc.activities.TutorialActivity_;
import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.config.Countdown;
import de.mivoro.esc.util.ESCApplication;
import de.mivoro.esc.views.Pager;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;
import stubs.StubServerRunner;
import unnamed.AppPreferences.PreferenceKey;
import unnamed.CountdownManager.RoundState;

/** The rules the start's jobs rest on: round states, the winner tile, back, the update check, the tutorial's end. */
@RunWith(StubServerRunner.class)
public class StartRulesTest extends StartTestBase {

    /**
     * A fixed instant in epoch milliseconds that both the countdowns and the clock are set
     * relative to, so the states don't depend on when the test runs.
     */
    static final long NOW = 1_600_000_000_000L;

    /** A clock the test sets. */
    static final class Clock implements TimeSource {
        /**
         * volatile because the manager's once-a-second timer reads it on another thread while the
         * test thread assigns it.
         */
        volatile long now = NOW;

        @Override
        public long adjustTime(long diff) {
            return now;
        }

        @Override
        public void setTime(long timeMillis) {
            now = timeMillis;
        }

        @Override
        public long getTime() {
            return now;
        }

        @Override
        public boolean isSynced() {
            return true;
        }
    }

    /**
     * Start and end are seconds relative to NOW; for example, -10 and 0 give a round that ended
     * exactly at NOW.
     */
    static Countdown countdown(Round round, String event, long fromSeconds, long toSeconds) {
        Countdown c = new Countdown();
        c.mRound = round;
        c.setEventCode(event);
        c.mStart = new Date(NOW + fromSeconds * 1000);
        c.mEnd = new Date(NOW + toSeconds * 1000);
        return c;
    }

    @Test
    public void roundStatesPutTheWinnerFirstCountWindowEndsInsideAndVoteOnlyInTheOrdersRound() throws Exception {
        StubServer server = StubServer.get();
        // XYZ is the event only the PRE countdown belongs to.
        server.setWinner("XYZ", "DE");
        edit("runningorder/gala2019/order.txt", "start now+3600", "start now-1300"); // the grand final votes now
        load(Locale.ENGLISH);
        Clock clock = new Clock();
        // At NOW, ROUND1 (-10..0) ends exactly now, ROUND3 (0..10) starts now, ROUND2 (1..20)
        // starts in a second, and PRE has a known winner.
        List<Countdown> countdowns = Arrays.asList(
                countdown(Round.ROUND1, "GALA2019", -10, 0),
                countdown(Round.ROUND3, "GALA2019", 0, 10),
                countdown(Round.ROUND2, "HEAT2019", 1, 20),
                countdown(Round.PRE, "XYZ", 10, 20));
        CountdownManager manager = new CountdownManager(
                (LiveUpdateManager) ESCApplication.getLoader().createLiveUpdate(), clock, countdowns);

        Map<Round, RoundState> states = manager.computeStates();
        // An end equal to the current time still counts as DURING, so the end instant lies inside
        // the window.
        assertEquals(RoundState.DURING, states.get(Round.ROUND1));
        // ROUND3 is the round of the edited running order, whose show is running, so it reports
        // VOTING rather than DURING.
        assertEquals(RoundState.VOTING, states.get(Round.ROUND3));
        assertEquals(RoundState.BEFORE, states.get(Round.ROUND2));
        // A known winner overrides the time: PRE is WINNER even though it starts ten seconds
        // later.
        assertEquals(RoundState.WINNER, states.get(Round.PRE));
        // HEAT2019's only countdown starts a second after NOW, while a GALA2019 countdown is
        // running.
        assertFalse(manager.isCountdownActive("HEAT2019"));
        assertTrue(manager.isCountdownActive("GALA2019"));

        // Eleven seconds on, both GALA2019 rounds are over, ROUND2 (1..20) is running and PRE
        // stays WINNER.
        clock.now = NOW + 11000;
        states = manager.computeStates();
        assertEquals(RoundState.AFTER, states.get(Round.ROUND1));
        assertEquals(RoundState.AFTER, states.get(Round.ROUND3));
        assertEquals(RoundState.DURING, states.get(Round.ROUND2));
        assertEquals(RoundState.WINNER, states.get(Round.PRE));
        assertFalse(manager.isCountdownActive("GALA2019"));

        // the timer reports changes once a second; BEFORE is reported on every tick and never kept
        clock.now = NOW - 11000;
        List<String> events = new CopyOnWriteArrayList<>();
        CountdownManager.RoundListener listener = new CountdownManager.RoundListener() {
            @Override
            public void onRoundBefore(Round round) {
                events.add("before " + round);
            }

            @Override
            public void onRoundChanged(Round round, RoundState oldState, RoundState newState) {
                events.add(round + " " + oldState + " " + newState);
            }
        };
        manager.addListener(listener);
        // Two such reports show that at least two ticks ran, about two seconds with a one-second
        // timer.
        assertTrue(waitFor(() -> events.stream().filter("before ROUND1"::equals).count() >= 2, 5000));
        manager.removeListener(listener);
        assertFalse(events.toString(), events.contains("ROUND1 DURING BEFORE"));
        // WINNER is reported with the same old and new state, so listeners hear of it even without
        // a change.
        assertTrue(events.toString(), events.contains("PRE WINNER WINNER"));
        // The state kept for ROUND1 is still DURING after those ticks.
        assertEquals(RoundState.DURING, manager.roundStates.get(Round.ROUND1));
    }

    @Test
    public void aKnownWinnerShowsOnTheFinalsTileAndSemiFinalsKeepCheckResults() throws Exception {
        StubServer server = StubServer.get();
        // The final (id 2) ended an hour ago and has a winner; semi final id 0 ended earlier.
        server.setWinner("GALA2019", "SE");
        server.putFile("config/gala2019/countdowns.json", "{\"entries\": ["
                + "{\"id\": \"0\", \"start\": \"${now-9000}\", \"end\": \"${now-8000}\"},"
                + "{\"id\": \"2\", \"start\": \"${now-7200}\", \"end\": \"${now-3600}\"}]}");
        MainActivity_ main = main();
        Pager countdowns = (Pager) ((LinearLayout) main.findViewById(R.id.home_menu_container)).getChildAt(0);
        // With only two countdowns, the semi final is page 0 and the final page 1.
        View semi = StartJobsTest.countdownPage(countdowns, 0);
        View fin = StartJobsTest.countdownPage(countdowns, 1);

        assertEquals(tr("home_checkresult_title").toUpperCase(), text(semi, R.id.home_countdown_action_button));
        // With a winner known, the final's tile swaps its title for an image and shows a winner
        // button, while the semi final keeps check-results and has no livescoring row.
        assertEquals(View.GONE, semi.findViewById(R.id.livescoringButtonLayout).getVisibility());
        assertEquals(View.VISIBLE, fin.findViewById(R.id.home_countdown_image).getVisibility());
        assertEquals(View.GONE, fin.findViewById(R.id.home_countdown_title).getVisibility());
        assertEquals(View.VISIBLE, fin.findViewById(R.id.livescoringButtonLayout).getVisibility());
        assertEquals(tr("home_showWinner_title").toUpperCase(), text(fin, R.id.home_countdown_livescoring_button));

        click(fin.findViewById(R.id.home_countdown_livescoring_button));
        assertNotNull(shown(main, WinnerFragment.class));
    }

    @Test
    public void backPopsTheStackInPortraitOnlyLeavesLandscapeAndFinishesFromHome() throws Exception {
        MainActivity_ main = main();
        openTile(main, "menu_updates_title");
        assertNotNull(shown(main, UpdatesFragment.class));

        // In landscape, back does not pop the stack: it requests portrait and the fragment stays
        // shown.
        RuntimeEnvironment.setQualifiers("+land");
        main.onBackPressed();
        assertNotNull(shown(main, UpdatesFragment.class));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());

        RuntimeEnvironment.setQualifiers("+port");
        // In portrait, back pops to home, and one more back on home finishes the activity.
        main.onBackPressed();
        assertNotNull(shown(main, HomeFragment.class));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void anUpdateIsForcedOnlyByAHigherVersionComparedPartByPart() {
        // Parts compare as numbers, not text: 4.3.10 is above 4.3.6 although "1" sorts before "6".
        // An extra part makes a version with equal leading parts higher, and 4.2.99 is lower
        // because the second part decides before the third.
        MainActivity.Version app = new MainActivity.Version("4.3.6");
        assertTrue(app.compare(new MainActivity.Version("4.3.10")) < 0);
        assertTrue(app.compare(new MainActivity.Version("4.3.6.1")) < 0);
        assertTrue(app.compare(new MainActivity.Version("5")) < 0);
        assertEquals(0, app.compare(new MainActivity.Version("4.3.6")));
        assertTrue(app.compare(new MainActivity.Version("4.3.5")) > 0);
        assertTrue(app.compare(new MainActivity.Version("4.2.99")) > 0);
    }

    @Test
    public void nextOnTheLastTutorialPageFinishesTheFirstRun() throws Exception {
        // Content is loaded without the splash, and the tutorial is started directly with no
        // intent.
        load(Locale.ENGLISH);
        TutorialActivity_ tutorial = start(TutorialActivity_.class, null);
        click(tutorial.findViewById(R.id.tutorial_nextButton));
        click(tutorial.findViewById(R.id.tutorial_nextButton));
        // Two nexts reach index 2, the last of three pages, without finishing.
        assertEquals(2, tutorial.pager.mPager.getCurrentItem());
        assertFalse(tutorial.isFinishing());

        // Next on the last page ends the tutorial as skip does: it stores the flag and starts
        // main.
        click(tutorial.findViewById(R.id.tutorial_nextButton));
        assertTrue(tutorial.isFinishing());
        assertTrue(ESCApplication.getStorage().getPreference(PreferenceKey.IS_FIRSTRUN_FINISHED));
        assertEquals(MainActivity_.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
    }
}
