/*
 * Page that plays one participant's video within a mood barometer round and lets the user vote for
 * them. newInstance fills the fields, and onSaveInstanceState and onCreateView carry them across
 * recreation. Visibility and resume state decide when startVideo prepares the player and attaches
 * a VideoControllerView that uses this fragment as its Host. updateVotingViews reads the vote
 * flags from preferences. One VoteClickListener serves all three buttons, and showVoteResult moves
 * the server reply to the UI thread, where the next round can be offered.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.gson.annotations.SerializedName;

import de.mivoro.esc.activities.MainActivity;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.moodbarometer.MoodBarometerParticipant;
import de.mivoro.esc.util.ESCApplication;
import de.mivoro.esc.views.ExoPlayerVideoView;
import de.mivoro.esc.views.VideoControllerView;

public class VotingFragment extends Fragment implements VideoControllerView.Host {

    public static final String
            TAG = VotingFragment.class.getSimpleName();

    /* Extras */
    MoodBarometerParticipant
            participant;

    /**
     * versionId and currentRound together identify this round in the vote preference keys.
     */
    String versionId;
    /**
     * currentRound also sets the dialog's number: the next round is shown as currentRound + 2, so
     * round 0 offers round 2.
     */
    int currentRound;

    /**
     * maxRounds sets how many indicator buttons are drawn and currentRoundIndex which one is
     * checked. Both also decide whether the controller gets next and previous listeners.
     * videoPosition holds the last playback position in milliseconds from the player.
     */
    private int
            maxRounds, currentRoundIndex, videoPosition = 0;

    /**
     * VotingPlayerListener retries startVideo only while this is 0, so a fragment instance retries at
     * most once.
     */
    int
            retryCount = 0;

    /**
     * Title of the following round; an empty or null value marks the last round and turns off the
     * next-round jump and dialog.
     */
    String
            nextRoundTitle;

    /**
     * videoContainer is the video view itself; nextRoundContainer is the next button view, which a
     * layout may lack.
     */
    private ViewGroup
            videoContainer, nextRoundContainer;

    public ExoPlayerVideoView
            videoView;

    /**
     * Shown while the video source is being prepared and hidden again after each vote reply.
     */
    ProgressBar
            progressBar;
    private RadioGroup
            roundRadioGroup;
    private TextView
            voteStatusText;
    private ImageView
            voteButton, previousButton;

    Translations
            translations;

    /**
     * Last value passed to setUserVisibleHint; onResume starts the video only when it is true.
     */
    private boolean
            userVisible;
    /**
     * Set only when the attaching activity implements RoundNavigator. While it is null, the
     * previous control and the playback-finished path do nothing.
     */
    RoundNavigator
            roundNavigator;
    /**
     * Created by the first startVideo call; null before that, which is why the touch listener
     * checks it.
     */
    VideoControllerView
            videoController;

    /**
     * One listener instance for the vote, previous and next views, so they share its already-voted
     * logic.
     */
    private View.OnClickListener
            clickListener;

    {
        // The initializer runs on construction, so the listener exists before any view is created.
        clickListener = new VoteClickListener(this);
    }

    /**
     * Fields are assigned directly rather than through an arguments bundle, so after recreation
     * they come back only from the saved state read in onCreateView.
     */
    public static VotingFragment newInstance(
            final MoodBarometerParticipant participant,
            final int maxRounds,
            final int current,
            final String versionId,
            final int currentRound,
            final String nextRound) {
        final VotingFragment fragment = new VotingFragment();
        fragment.participant = participant;
        fragment.maxRounds = maxRounds;
        fragment.currentRoundIndex = current;
        fragment.versionId = versionId;
        fragment.currentRound = currentRound;
        fragment.nextRoundTitle = nextRound;

        return fragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // Any other activity leaves roundNavigator null.
        if (activity instanceof RoundNavigator) {
            this.roundNavigator = (RoundNavigator) activity;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_mood_voting, container, false);

        // Each saved value replaces a field only if its key is present; missing keys keep what
        // newInstance set.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("key.participant")
                    && savedInstanceState.getSerializable("key.participant") instanceof MoodBarometerParticipant) {
                participant = (MoodBarometerParticipant) savedInstanceState.getSerializable("key.participant");
            }

            if (savedInstanceState.containsKey("key.max")) {
                maxRounds = savedInstanceState.getInt("key.max");
            }

            if (savedInstanceState.containsKey("key.current")) {
                currentRoundIndex = savedInstanceState.getInt("key.current");
            }

            if (savedInstanceState.containsKey("key.current.video.position")) {
                videoPosition = savedInstanceState.getInt("key.current.video.position");
            }

            if (savedInstanceState.containsKey("key.mood.barometer.version.id")) {
                versionId = savedInstanceState.getString("key.mood.barometer.version.id");
            }

            if (savedInstanceState.containsKey("key.current.round.position")) {
                currentRound = savedInstanceState.getInt("key.current.round.position");
            }

            if (savedInstanceState.containsKey("key.next.round")) {
                nextRoundTitle = savedInstanceState.getString("key.next.round");
            }
        }

        videoView = view.findViewById(R.id.video_view);
        progressBar = view.findViewById(R.id.voting_video_loader);
        // The video view also serves as the controller's anchor and as the view that receives the
        // touches which show the controls.
        videoContainer = videoView;
        roundRadioGroup = view.findViewById(R.id.round_radio_group2);

        // Buttons get ids 0 to maxRounds - 1, so checking currentRoundIndex selects the matching
        // dot. Example: maxRounds 4 and index 1 check the second dot.
        this.populateRadioButtons(maxRounds, roundRadioGroup);
        roundRadioGroup.check(currentRoundIndex);

        videoContainer.setOnTouchListener(new ControlsTouchListener(this));


        /* Artist info */
        final TextView artistTextView = view.findViewById(R.id.voting_artistName);
        // participant must be set by now, either by newInstance or from the saved state.
        artistTextView.setText(this.participant.getArtistName());

        final TextView songNameTextView = view.findViewById(R.id.voting_songName);
        songNameTextView.setText(this.participant.getSongName());

        /* Vote status */
        voteStatusText = view.findViewById(R.id.voting_text_voted);

        voteButton = view.findViewById(R.id.voteButton);
        previousButton = view.findViewById(R.id.previous_button);
        nextRoundContainer = view.findViewById(R.id.next_button);

        // The layout may lack the next and previous views, hence the null checks; the vote button
        // is expected in every layout.
        if (nextRoundContainer != null) {
            this.nextRoundContainer.setOnClickListener(clickListener);
        }

        if (previousButton != null) {
            this.previousButton.setOnClickListener(clickListener);
        }

        this.voteButton.setOnClickListener(clickListener);

        // Overwrites the texts just set to suit the fullscreen mode, and draws the vote state.
        this.bindViews(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // When the view is torn down, the player is stopped, detached from its surface and
        // released.
        if (videoView != null) {
            final VideoPlayer player = videoView.player;
            if (player != null) {
                player.stop();
            }
            videoView.player.setVideoSurfaceView((SurfaceView) null);
            videoView.player.release();
        }

        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        Log.d(TAG, "setUserVisibleHint(" + isVisibleToUser + ") called. IsResumed = " + this.isResumed());
        this.userVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);

        final FragmentActivity activity = this.getActivity();
        if (isVisibleToUser && activity != null) {
            // Fullscreen follows the current orientation
            ((MainActivity) activity).setFullscreen(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

            if (this.isResumed()) { // Make controls available only, if the fragment is resumed
                if (!this.videoView.player.getPlayWhenReady()) { // Start the video only, if it is not playing yet
                    this.startVideo();
                }
                this.bindViews(this.getView());
            }
        } else {
            // Reached when hidden, or when visible before attachment; pauseVideo does nothing
            // until the video view exists.
            this.pauseVideo();
        }
    }

    @Override
    public void onResume() {
        // onResume starts the video only when the page is also visible; otherwise
        // setUserVisibleHint starts it later.
        super.onResume();
        Log.d(TAG, "onResume() called. Fragment is visible = " + this.userVisible);

        if (this.userVisible) { // Make controls available only, if the fragment is visible
            if (!this.videoView.player.getPlayWhenReady()) { // Start the video only, if it is not playing yet
                this.startVideo();
            }
            this.bindViews(this.getView());
        }

        // Reassigns the shared listener to each view that is present.
        if (nextRoundContainer != null) {
            this.nextRoundContainer.setOnClickListener(clickListener);
        }

        if (previousButton != null) {
            this.previousButton.setOnClickListener(clickListener);
        }

        if (voteButton != null) {
            this.voteButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Refreshes the texts, indicators and vote views for the current fullscreen state. In
     * fullscreen, artist and song share one line; otherwise each has its own view.
     */
    private void bindViews(final View view) {
        if ((this.getActivity() != null) && this.getActivity() instanceof MainActivity) {
            if (((MainActivity) this.getActivity()).isFullscreen()) {
                final TextView tv = view.findViewById(R.id.voting_artistName);
                tv.setText(this.participant.getArtistName() + ", " + this.participant.getSongName());
            } else {
                final TextView artistTextView = view.findViewById(R.id.voting_artistName);
                artistTextView.setText(this.participant.getArtistName());
                final TextView songNameTextView = view.findViewById(R.id.voting_songName);
                songNameTextView.setText(this.participant.getSongName());
            }
        }

        // The indicators are rebuilt rather than rechecked because populateRadioButtons picks
        // their drawable per fullscreen mode.
        this.roundRadioGroup.clearCheck();
        this.roundRadioGroup.removeAllViews();

        populateRadioButtons(this.maxRounds, this.roundRadioGroup);
        this.roundRadioGroup.check(this.currentRoundIndex);


        this.updateVotingViews();
    }

    /**
     * "Selects" the right texts to display depending on whether the user voted for the current artist, and whether there is a next round in the mood barometer cycle.
     * Additionally sets a white background on the next button, if the user already voted in this round, but there is no next round.
     */
    final void updateVotingViews() {
        // Translations are reloaded on each call.
        translations = ESCApplication.getTranslations();

        boolean votedAlreadyForCurrentRound = VotingPreferences.hasVotedForRound(this.getActivity(), this.versionId, this.currentRound);
        boolean votedAlreadyForCurrentArtist = VotingPreferences.hasVotedForArtist(this.getActivity(), this.versionId, this.currentRound, this.participant.getActCode().name());

        Log.d(TAG, "updateVotingViews called for " + this.participant.getArtistName() +
                ". mNextRoundTitle: " + this.nextRoundTitle + ", votedAlreadyForCurrentRound = " +
                votedAlreadyForCurrentRound + ", votedAlreadyForCurrentArtist: " + votedAlreadyForCurrentArtist);

        // Nothing changes unless the fragment is attached to a MainActivity.
        if (this.getActivity() != null && this.getActivity() instanceof MainActivity) {
            // In fullscreen, only the vote button image changes, showing one of three states:
            // voted for this artist, voted for another artist this round, or not voted.
            if (((MainActivity) this.getActivity()).isFullscreen()) { // Can skip many checks for fullscreen mode.
                if (votedAlreadyForCurrentArtist) {
                    this.voteButton.setImageResource(R.drawable.mood_vote_fullscreen_voted);
                } else {
                    if (votedAlreadyForCurrentRound) {
                        this.voteButton.setImageResource(R.drawable.mood_vote_fullscreen_another);
                    } else {
                        this.voteButton.setImageResource(R.drawable.mood_vote);
                    }
                }
            } else {
                // Portrait has the same three states and also sets the status text and previous
                // image. For the voted states, an empty next title marks the last round: the
                // button shows done, the text turns to the voted color and the next view turns
                // white.
                if (!votedAlreadyForCurrentRound) {
                    this.voteButton.setImageResource(R.drawable.mood_vote);
                    this.voteStatusText.setText(translations.get(Translations.KEYS.europeanvibes_vote));
                    this.previousButton.setImageResource(R.drawable.mood_previous);
                } else if (votedAlreadyForCurrentArtist) {
                    this.previousButton.setImageResource(R.drawable.mood_previous_voted);
                    if (TextUtils.isEmpty(this.nextRoundTitle)) {
                        this.voteStatusText.setText(translations.get(Translations.KEYS.europeanvibes_voted));
                        this.voteStatusText.setTextColor(getResources().getColor(R.color.mood_voted_text));
                        this.voteButton.setImageResource(R.drawable.mood_vote_done);
                        this.nextRoundContainer.setBackgroundColor(Color.WHITE);
                    } else {
                        this.voteStatusText.setText(translations.get(Translations.KEYS.europeanvibes_voted_nextround));
                        this.voteButton.setImageResource(R.drawable.mood_vote);
                    }
                } else {
                    this.previousButton.setImageResource(R.drawable.mood_previous);
                    if (TextUtils.isEmpty(this.nextRoundTitle)) {
                        this.voteStatusText.setText(translations.get(Translations.KEYS.europeanvibes_voted_another));
                        this.voteStatusText.setTextColor(getResources().getColor(R.color.mood_voted_text));
                        this.voteButton.setImageResource(R.drawable.mood_vote_done);
                        this.nextRoundContainer.setBackgroundColor(Color.WHITE);
                    } else {
                        this.voteStatusText.setText(translations.get(Translations.KEYS.europeanvibes_voted_nextround_another));
                        this.voteButton.setImageResource(R.drawable.mood_vote);
                    }
                }
            }
        }
    }

    /**
     * Appends buttonCount indicator buttons with ids 0 to buttonCount - 1, using the fullscreen
     * drawable when the activity is fullscreen. An attached activity is cast to MainActivity.
     */
    private void populateRadioButtons(final int buttonCount, final RadioGroup target) {
        for (int i = 0; i < buttonCount; i++) {
            final RadioButton button = new RadioButton(target.getContext());
            int drawable = R.drawable.mood_round_indicator;
            if (this.getActivity() != null && ((MainActivity) this.getActivity()).isFullscreen()) {
                drawable = R.drawable.mood_round_indicator_fullscreen;
            }
            button.setButtonDrawable(drawable);

            button.setId(i);
            target.addView(button);

            // The layout params are read only after addView, once the group has given the button
            // RadioGroup params, which the cast needs.
            final RadioGroup.LayoutParams params =
                    (RadioGroup.LayoutParams) button.getLayoutParams();

            final int horizontalSpace = (int) this.getResources().getDimension(R.dimen.mood_round_indicator_margin);

            // The same dimension margin is applied on all four sides.
            params.setMargins(horizontalSpace, horizontalSpace, horizontalSpace, horizontalSpace);

            button.setLayoutParams(params);
        }
    }

    /**
     * Prepares the media source and the controller only on the first call for a video view, which
     * is detected by its unset mUri. Later calls only seek to a saved position and resume play.
     */
    public final void startVideo() {
        Log.d(TAG, "startVideo called. mVideoView = " + this.videoView);

        if (this.videoView != null) {
            if (this.videoView.mUri == null) { // If already set, skip preparation
                // VotingPlayerListener hides the bar again, on prepared or on error.
                this.progressBar.setVisibility(View.VISIBLE);

                // The video URI is built by the participant from the media server base URI.
                final Uri uri = Uri.parse(participant.getVideoPath(ServerUris.azureUri));
                videoView.mUri = uri;
                System.out.println("Video uri: " + uri);
                final ProgressiveMediaSource.Factory sourceFactory = new ProgressiveMediaSource.Factory(videoView.dataSourceFactory,
                        new DefaultExtractorsFactory());
                final ProgressiveMediaSource mediaSource = sourceFactory.createMediaSource(uri);
                videoView.player.prepare(mediaSource);

                this.videoController = new VideoControllerView(this.getActivity());

                final NextRoundClickListener nextRoundClickListener = new NextRoundClickListener(this);

                final PreviousRoundClickListener previousRoundClickListener = new PreviousRoundClickListener(this);

                final VideoControllerView controller = this.videoController;
                // Example with maxRounds 3: index 0 gets only next, index 1 gets both, and index 2
                // gets only previous.
                controller.nextListener = (this.currentRoundIndex + 1 >= this.maxRounds) ? null : nextRoundClickListener;
                controller.previousListener = (this.currentRoundIndex - 1 >= 0) ? previousRoundClickListener : null;
                // Listeners and visibility are applied to the buttons only if the controller's
                // root exists; fixedButtonVisibility leaves the buttons as they are.
                if (controller.controllerRoot != null) {
                    controller.bindNavigationListeners();
                    if (controller.nextButton != null && !controller.fixedButtonVisibility) {
                        controller.nextButton.setVisibility(controller.nextListener != null ? View.VISIBLE : View.INVISIBLE);
                    }
                    if (controller.previousButton != null && !controller.fixedButtonVisibility) {
                        controller.previousButton.setVisibility(controller.previousListener == null ? View.INVISIBLE : View.VISIBLE);
                    }
                }

                this.videoView.playerListener = new VotingPlayerListener(this);
                Log.d(TAG, "onPrepared: ");

                // With the fragment as the controller's Host, the controls call back into its
                // start, pause, seekTo and related methods.
                controller.player = this;
                controller.refreshPlayButton();
                controller.refreshFullscreenButton();

                // Attach the controller to the video container
                controller.anchor = this.videoContainer;
                // The controls fill the video container.
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Old children are removed before a freshly inflated control layout is added and
                // wired up.
                controller.removeAllViews();
                controller.controllerRoot = ((LayoutInflater) controller.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.video_controller, null);
                controller.initControls(controller.controllerRoot);
                controller.addView(controller.controllerRoot, params);
            }

            // A position saved by onPause or restored from state resumes play there; 0 starts from
            // the beginning.
            if (this.videoPosition > 0) {
                this.seekTo(this.videoPosition);
            }

            // The video is started only if the player is not already set to play.
            if (!this.videoView.player.getPlayWhenReady()) {
                this.videoView.start();
            }
        }
    }


    /**
     * Called from the network callback thread. If the fragment is detached, the result is dropped;
     * otherwise the runnable hides the loader and may offer the next round.
     */
    public final void showVoteResult(final boolean success) {
        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread(new NextRoundDialogRunnable(this, success));
        }
    }

    @Override
    public void onPause() {
        // Saves the position before pausing, so startVideo and the saved state resume at that
        // point.
        this.videoPosition = this.videoView.getCurrentPosition();
        this.pauseVideo();
        super.onPause();
    }

    private void pauseVideo() {
        if (this.videoView != null) {
            this.videoView.pause();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The keys match the ones onCreateView reads back.
        super.onSaveInstanceState(outState);
        outState.putSerializable("key.participant", this.participant);
        outState.putInt("key.max", this.maxRounds);
        outState.putInt("key.current", this.currentRoundIndex);
        outState.putInt("key.current.video.position", this.videoPosition);
        Log.d(TAG, "storing start position = " + this.videoPosition);
        outState.putString("key.mood.barometer.version.id", this.versionId);
        outState.putInt("key.current.round.position", this.currentRound);
        outState.putString("key.next.round", this.nextRoundTitle);
    }

    /*
    MediaController stuff.
     */

    final void stopPlayback() {
        // Stops by clearing play-when-ready; the player keeps its media and is not released.
        if (this.videoView != null) {
            this.videoView.player.setPlayWhenReady(false);
        }
    }

    /**
     * Implemented by the host activity. goToRound jumps by round title, the next control calls
     * onRoundFinished, and the previous control calls onPreviousRound.
     */
    public interface RoundNavigator {
        void goToRound(String roundKey);

        void onRoundFinished();

        void onPreviousRound();
    }

    /**
     * Without a navigator, playback keeps running.
     */
    final void onPlaybackFinished() {
        if (this.roundNavigator != null) {
            this.roundNavigator.onRoundFinished();
            this.stopPlayback();
        }
    }

    @Override
    public final void start() {
        this.videoView.start();
    }

    @Override
    public final void pause() {
        this.videoView.pause();
    }

    @Override
    public final int getDuration() {
        return this.videoView.getDuration();
    }

    @Override
    public final int getCurrentPosition() {
        return this.videoView.getCurrentPosition();
    }

    @Override
    public final void seekTo(final int pos) {
        this.videoView.seekTo(pos);
    }

    /**
     * Reports the play-when-ready flag, so a player that is buffering while set to play counts as
     * playing.
     */
    @Override
    public final boolean isPlaying() {
        return this.videoView.player.getPlayWhenReady();
    }

    /**
     * No buffer progress is tracked; the controller always sees 0.
     */
    @Override
    public final int getBufferPercentage() {
        return 0;
    }

    @Override
    public final void toggleFullscreen() {
        if (this.getActivity() != null) {
            // Only the orientation is requested: landscape when not fullscreen, portrait when
            // fullscreen. setUserVisibleHint derives fullscreen from the orientation.
            this.getActivity().setRequestedOrientation(((MainActivity) this.getActivity()).isFullscreen() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /* Request body of a vote */

    final class VoteRequest {
        /**
         * Gson serializes these fields as the JSON keys actCode and country.
         */
        @SerializedName("actCode")
        private String actCode;
        @SerializedName("country")
        private String country;

        public VoteRequest(final String actCode, final String country) {
            this.actCode = actCode;
            this.country = country;
        }
    }
}
