/*
 * Drives the mood barometer from the home tile against the stub server. openMoodBarometer marks
 * the tutorial as done and opens the rounds screen. act, openAct and page then go from a round's
 * row into the round pager's VotingFragment and wait for its video to play. vote, status and
 * dialog observe the outcome, and the stub's vote list and request log show whether a vote or file
 * request was actually sent. The tests below the rules marker check per-round and per-artist vote
 * state, fullscreen, a dense screen and the last round.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import de.mivoro.esc.activities.MainActivity_;
import de.mivoro.esc.activities.TutorialActivity_;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.util.ESCApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;
import stubs.StubServerRunner;
import unnamed.AppPreferences.PreferenceKey;

/** The mood barometer's jobs, each from the main screen against the stub server, then its rules. */
@RunWith(StubServerRunner.class)
public class MoodBarometerTest extends StartTestBase {

    /**
     * Set by openMoodBarometer or by a test directly; openAct and dialog read it, so it must be
     * set before they are called.
     */
    MainActivity_ main;

    /** The main screen with the mood tutorial done, on the mood barometer's rounds. */
    MoodBarometerFragment openMoodBarometer() throws InterruptedException {
        // Without this flag the tile leads to the tutorial instead, as the first test shows.
        ESCApplication.getStorage().setPreference(PreferenceKey.IS_MOOD_BAROMETER_TUTORIAL_FINISHED, true);
        main = main();
        openTile(main, "menu_mood_barometer_title");
        MoodBarometerFragment mood = shown(main, MoodBarometerFragment.class);
        assertNotNull(mood);
        return mood;
    }

    static ViewGroup rounds(MoodBarometerFragment mood) {
        return mood.getView().findViewById(R.id.mood_barometer_rounds_container);
    }

    /** The act's view in a round's row of the rounds screen. */
    static View act(MoodBarometerFragment mood, int round, int act) {
        // findViewByPosition returns null for an act that is not laid out, so act only reaches
        // acts visible in the row.
        RecyclerView row = rounds(mood).getChildAt(round).findViewById(R.id.recyclerview_round);
        return row.getLayoutManager().findViewByPosition(act);
    }

    static boolean badge(MoodBarometerFragment mood, int round, int act) {
        return act(mood, round, act).findViewById(R.id.badge).getVisibility() == View.VISIBLE;
    }

    /** Opens the round of the act clicked and waits for that act's video to play. */
    VotingFragment openAct(MoodBarometerFragment mood, int round, int act) throws InterruptedException {
        click(act(mood, round, act));
        // The round screen shown after the click must already be paged to the clicked act, which
        // page asserts.
        return page(shown(main, MoodBarometerRoundFragment.class), act);
    }

    static VotingFragment page(MoodBarometerRoundFragment roundFragment, int act) throws InterruptedException {
        assertEquals(act, roundFragment.pager.getCurrentItem());
        // Pages are read from the adapter's fragment list by index, which must match the pager
        // position.
        VotingFragment voting = (VotingFragment) roundFragment.adapter.fragments.get(act);
        // The video playing with the progress bar gone is taken as loading finished.
        assertTrue("the video plays", waitFor(() -> voting.videoView.player.isPlaying()
                && voting.progressBar.getVisibility() == View.GONE));
        return voting;
    }

    static void vote(VotingFragment voting, int votesBefore) throws InterruptedException {
        click(voting.getView().findViewById(R.id.voteButton));
        // Callers pass the number of votes the stub held before, so the wait needs exactly one
        // more recorded vote.
        assertTrue(waitFor(() -> StubServer.get().votes().size() == votesBefore + 1));
    }

    static String status(VotingFragment voting) {
        return text(voting.getView(), R.id.voting_text_voted);
    }

    ConfirmDialog dialog() {
        // Pending main-thread work runs first, so a dialog shown by it is found under the tag
        // "dialog"; null means none is shown.
        idle();
        return (ConfirmDialog) main.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void firstTimeTheMoodTutorialShowsThenLeadsBackToTheMoodBarometer() throws Exception {
        // No tutorial flag is set here, so the tile starts the tutorial in mode 1 and finishes the
        // main screen.
        main = main();
        openTile(main, "menu_mood_barometer_title");
        Intent next = nextScreen(main);
        assertEquals(TutorialActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("arg.mode", 0));
        assertTrue(main.isFinishing());

        TutorialActivity_ tutorial = start(TutorialActivity_.class, next);
        assertEquals(3, tutorial.pager.mPager.getAdapter().getCount());
        withText(tutorial.pager, tr("europeanvibes_tutorial_header_one"));
        // Skipping stores the tutorial as done and leads to a new main screen that opens the
        // barometer directly.
        click(tutorial.findViewById(R.id.tutorial_skipButton));
        assertTrue(ESCApplication.getStorage().getPreference(PreferenceKey.IS_MOOD_BAROMETER_TUTORIAL_FINISHED));

        next = nextScreen(tutorial);
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        main = start(MainActivity_.class, next);
        assertNotNull(shown(main, MoodBarometerFragment.class));
    }

    @Test
    public void theRoundsComeFromTheStubFileInTheirOrder() throws Exception {
        MoodBarometerFragment mood = openMoodBarometer();

        ViewGroup rounds = rounds(mood);
        assertEquals(3, rounds.getChildCount());
        assertEquals("Round 1", text(rounds.getChildAt(0), R.id.mood_barometer_round_name));
        assertEquals("Round 2", text(rounds.getChildAt(1), R.id.mood_barometer_round_name));
        assertEquals("Final", text(rounds.getChildAt(2), R.id.mood_barometer_round_name));
        // Titles are split over two lines with a line break.
        assertEquals("Die\nTestband", text(act(mood, 0, 0), R.id.mood_barometer_participant_title));
        assertEquals("Essai\nFrancais", text(act(mood, 0, 2), R.id.mood_barometer_participant_title));
        assertEquals("Prova\nItaliana", text(act(mood, 1, 1), R.id.mood_barometer_participant_title));
        assertFalse(badge(mood, 0, 0));
        // The image paths match any width×height segment, so these checks do not depend on screen
        // size.
        assertTrue(waitFor(() -> StubServer.get().requests().stream().anyMatch(r -> r.matches(
                "GET /images/\\d+x\\d+/europeanvibes_fr"))));
        assertTrue(waitFor(() -> StubServer.get().requests().stream().anyMatch(r -> r.matches(
                "GET /images/\\d+x\\d+/europeanads"))));
        click(mood.getView().findViewById(R.id.mood_barometer_ad));
        assertNotNull(shown(main, WebViewFragment.class));
    }

    @Test
    public void aVoteReachesTheServerTheBadgeShowsAndTheDialogLeadsToTheNextRound() throws Exception {
        MoodBarometerFragment mood = openMoodBarometer();
        VotingFragment voting = openAct(mood, 0, 0);
        assertTrue(StubServer.get().requests().contains("GET /videos/europeanvibes/de.mp4"));

        vote(voting, 0);
        // The vote body carries the act and the locale's country code, empty when the locale has
        // none.
        ActCode country = ESCApplication.getLocaleActCode();
        assertEquals("{\"actCode\":\"DE\",\"country\":\"" + (country == null ? "" : country.name()) + "\"}",
                StubServer.get().votes().get(0));
        // In a round before the last, the status after a vote offers the next round.
        assertEquals(tr("europeanvibes_voted_nextround"), status(voting));

        assertTrue(waitFor(() -> dialog() != null));
        assertEquals("Thank you for your vote! Go on to round 2?", text(dialog().getView(), R.id.confirm_dialog_message));
        click(dialog().getView().findViewById(R.id.confirm_dialog_action));
        MoodBarometerRoundFragment next = shown(main, MoodBarometerRoundFragment.class);
        assertEquals("Round 2", next.round.getTitle());
        // The dialog's action opens round 2 at its first act.
        assertEquals("Nederlandse Test", page(next, 0).participant.getArtistName());

        main.onBackPressed();
        mood = shown(main, MoodBarometerFragment.class);
        // Back on the rounds screen, the voted act now shows its badge.
        assertTrue(badge(mood, 0, 0));
    }

    @Test
    public void aRefusedVoteKeepsTheRoundVotedAndOffersNoNextRound() throws Exception {
        // The stub answers each vote post with 500 and does not record the vote.
        StubServer.get().refuseVotes(500);
        VotingFragment voting = openAct(openMoodBarometer(), 0, 0);

        click(voting.getView().findViewById(R.id.voteButton));
        assertTrue(waitFor(() -> requests("POST /api/euro/v2/vote") == 1));
        // This wait never succeeds and serves as a fixed pause, giving a late dialog time to
        // appear before the check.
        waitFor(() -> false, 1000);
        assertNull(dialog());
        assertTrue(StubServer.get().votes().isEmpty());
        // The refused vote still leaves the voted status, and the second click below sends no
        // further post.
        assertEquals(tr("europeanvibes_voted_nextround"), status(voting));

        click(voting.getView().findViewById(R.id.voteButton));
        waitFor(() -> false, 500);
        assertEquals(1, requests("POST /api/euro/v2/vote"));
    }

    @Test
    public void theVideoEndMovesToTheNextActAndTheControlsGoBack() throws Exception {
        MoodBarometerFragment mood = openMoodBarometer();
        openAct(mood, 0, 0);
        MoodBarometerRoundFragment round = shown(main, MoodBarometerRoundFragment.class);

        // Advancing the main looper by 31 s ends the first video, which pages the round to act 1
        // and loads its video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        VotingFragment second = page(round, 1);
        assertTrue(StubServer.get().requests().contains("GET /videos/europeanvibes/se.mp4"));

        // A touch on the video attaches the controller, so its buttons can be clicked.
        second.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNotNull(second.videoController.getParent());
        click(second.videoController.previousButton);
        assertEquals(0, round.pager.getCurrentItem());

        // The fullscreen button asks the activity for landscape orientation.
        click(second.videoController.findViewById(R.id.controller_fullscreen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
    }

    @Test
    public void aMissingVideoHidesTheLoaderAndIsTriedOnce() throws Exception {
        StubServer.get().removeFile("videos/europeanvibes/de.mp4");
        MoodBarometerFragment mood = openMoodBarometer();
        click(act(mood, 0, 0));
        VotingFragment voting = (VotingFragment) shown(main, MoodBarometerRoundFragment.class).adapter.fragments.get(0);

        // retryCount reaching 1 with exactly one request shows the failed load is not repeated,
        // and the loader is hidden although nothing plays.
        assertTrue(waitFor(() -> voting.retryCount == 1));
        assertEquals(View.GONE, voting.progressBar.getVisibility());
        assertFalse(voting.videoView.player.isPlaying());
        assertEquals(1, requests("GET /videos/europeanvibes/de.mp4"));
    }

    // ---- rules ----

    @Test
    public void aVoteCountsForItsRoundAndArtistOnly() throws Exception {
        MoodBarometerFragment mood = openMoodBarometer();
        // Germany in round 1 gets a vote; cancelling the dialog keeps the user in round 1.
        VotingFragment de = openAct(mood, 0, 0);
        vote(de, 0);
        assertTrue(waitFor(() -> dialog() != null));
        click(dialog().getView().findViewById(R.id.confirm_dialog_cancel));

        MoodBarometerRoundFragment round1 = shown(main, MoodBarometerRoundFragment.class);
        // Sweden in the same round already shows the another-act status, and clicking vote there
        // sends no second post.
        round1.pager.setCurrentItem(1);
        VotingFragment se = page(round1, 1);
        assertEquals(tr("europeanvibes_voted_nextround_another"), status(se));
        click(se.getView().findViewById(R.id.voteButton));
        waitFor(() -> false, 500);
        assertEquals(1, requests("POST /api/euro/v2/vote"));

        // The next button leads to round 2, where Netherlands still offers a plain vote and its
        // vote is recorded as the second body.
        click(se.getView().findViewById(R.id.next_button));
        VotingFragment nl = page(shown(main, MoodBarometerRoundFragment.class), 0);
        assertEquals(tr("europeanvibes_vote"), status(nl));
        vote(nl, 1);
        assertTrue(StubServer.get().votes().get(1).contains("\"NL\""));

        main.onBackPressed();
        mood = shown(main, MoodBarometerFragment.class);
        // Only Germany in round 1 and Netherlands in round 2 show badges; other acts, even in the
        // same round, stay unmarked.
        assertTrue(badge(mood, 0, 0));
        assertFalse(badge(mood, 0, 1));
        assertTrue(badge(mood, 1, 0));
        assertFalse(badge(mood, 2, 0));
        assertFalse(badge(mood, 2, 1));
    }

    @Test
    public void inFullscreenAVoteShowsOnTheButtonAndOffersNoNextRound() throws Exception {
        // The landscape qualifier makes the main screen fullscreen, where there is no next button
        // and a vote shows no dialog.
        RuntimeEnvironment.setQualifiers("+land");
        VotingFragment de = openAct(openMoodBarometer(), 0, 0);
        assertTrue(main.isFullscreen());
        assertNull(de.getView().findViewById(R.id.next_button));
        vote(de, 0);
        waitFor(() -> false, 1000);

        assertNull(dialog());
        // The vote button's drawable switches to the voted fullscreen image, and the artist name
        // is on one line with a comma.
        assertEquals(R.drawable.mood_vote_fullscreen_voted,
                shadowOf(((ImageView) de.getView().findViewById(R.id.voteButton)).getDrawable()).getCreatedFromResId());
        assertEquals("Die Testband, Probe", text(de.getView(), R.id.voting_artistName));
    }

    @Test
    public void theRoundIndicatorsKeepTheirMarginOnADenseScreen() throws Exception {
        // On an xhdpi screen the indicator margin must equal the dimension resource in pixels at
        // that density.
        RuntimeEnvironment.setQualifiers("+xhdpi");
        VotingFragment de = openAct(openMoodBarometer(), 0, 0);
        RadioGroup indicators = de.getView().findViewById(R.id.round_radio_group2);
        assertEquals(main.getResources().getDimensionPixelSize(R.dimen.mood_round_indicator_margin),
                ((RadioGroup.LayoutParams) indicators.getChildAt(0).getLayoutParams()).leftMargin);
    }

    @Test
    public void theLastRoundsVoteEndsTheBarometerWithoutANextRound() throws Exception {
        // Round index 2 is the final, the last round.
        VotingFragment de = openAct(openMoodBarometer(), 2, 0);
        vote(de, 0);
        waitFor(() -> false, 1000);

        assertNull(dialog());
        assertEquals(tr("europeanvibes_voted"), status(de));
        View next = de.getView().findViewById(R.id.next_button);
        // After voting in the last round the next button has an opaque white background
        // (0xFFFFFFFF).
        assertEquals(0xFFFFFFFF, ((ColorDrawable) next.getBackground()).getColor());
        Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.container);
        click(next);
        // Clicking next leaves the same fragment in the container, so no further round opens.
        assertEquals(top, main.getSupportFragmentManager().findFragmentById(R.id.container));
    }
}
