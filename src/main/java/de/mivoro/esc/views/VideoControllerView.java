/*
 * Draws playback controls over an anchor view and keeps them in step with a Host that does the
 * playing. The player, anchor and navigation listeners are set from outside, then initControls
 * wires the views of an inflated control layout. show adds this view to the anchor, restarts a
 * tick that redraws the bar and times, and arms a hide timer; hide stops the tick and removes the
 * view. All scheduling goes through one main-thread Handler.
 */
package de.mivoro.esc.views;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import de.mivoro.esc.R;

/**
 * Playback controls laid over a video: play/pause, previous/next, a seek bar with the times and
 * the fullscreen toggle. show(timeout) adds them to the anchor view and hides them again after
 * timeout ms (0 keeps them). The host does the playing.
 */
public class VideoControllerView extends FrameLayout {

    /**
     * The playback the controls drive.
     */
    public interface Host {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        /**
         * Read as 0 to 100: setProgress multiplies it by 10 to fit the bar's 0 to 1000 range.
         */
        int getBufferPercentage();

        void toggleFullscreen();
    }

    /**
     * The same controls, as a video view offers them itself.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        void toggleFullScreen();
    }

    /**
     * Milliseconds the controls stay up after a button tap or a drag ends.
     */
    private static final int DEFAULT_TIMEOUT = 3000;

    public Context mContext;
    /**
     * Must be set before the buttons wired by initControls are tapped, because their handlers call
     * it without a null check.
     */
    public Host player;
    /**
     * Without an anchor, show only refreshes the buttons and schedules work; nothing is added.
     */
    public ViewGroup anchor;
    public View controllerRoot;

    /**
     * A null listener disables its button and, unless fixedButtonVisibility is set, hides it.
     */
    public View.OnClickListener nextListener, previousListener;
    public boolean fixedButtonVisibility;
    public ImageButton nextButton, previousButton;

    private ImageButton pauseButton, fullscreenButton;
    private SeekBar progressBar;
    private TextView endTime, currentTime;
    /**
     * showing tracks whether this view is in the anchor. dragging is true while the user holds the
     * seek bar, and progress updates pause meanwhile.
     */
    private boolean showing, dragging;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = this::hide;
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            final int position = setProgress();
            // Ticks on the full second while the video plays and the controls show.
            if (!dragging && showing && player != null && player.isPlaying()) {
                // The delay lands the next tick on a whole second: at position 2350 it waits 650
                // ms, so the shown time changes when the clock does.
                handler.postDelayed(this, 1000 - (position % 1000));
            }
        }
    };

    public VideoControllerView(final Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Looks up the controls in the inflated control layout and wires them.
     */
    public void initControls(final View root) {
        pauseButton = root.findViewById(R.id.controller_pause);
        pauseButton.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            show(DEFAULT_TIMEOUT);
        });

        fullscreenButton = root.findViewById(R.id.controller_fullscreen);
        fullscreenButton.setOnClickListener(v -> {
            player.toggleFullscreen();
            show(DEFAULT_TIMEOUT);
        });

        progressBar = root.findViewById(R.id.controller_progress);
        // The bar counts in thousandths of the duration, whatever the video's length.
        progressBar.setMax(1000);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(final SeekBar bar) {
                // A timeout of 0 keeps the controls up for the whole drag. The tick is stopped so
                // it does not move the thumb under the finger.
                show(0);
                dragging = true;
                handler.removeCallbacks(progressRunnable);
            }

            @Override
            public void onProgressChanged(final SeekBar bar, final int progress, final boolean fromUser) {
                if (fromUser && player != null) {
                    // Maps the thumb to a position: a duration of 180000 ms at progress 250 gives
                    // 45000 ms. The long cast keeps duration times progress from overflowing int
                    // on videos longer than about 35 minutes.
                    final int position = (int) ((long) player.getDuration() * progress / 1000L);
                    player.seekTo(position);
                    currentTime.setText(stringForTime(position));
                }
            }

            @Override
            public void onStopTrackingTouch(final SeekBar bar) {
                dragging = false;
                // show restarts the tick and the hide timer that the drag suspended.
                show(DEFAULT_TIMEOUT);
            }
        });
        endTime = root.findViewById(R.id.controller_time);
        currentTime = root.findViewById(R.id.controller_time_current);

        nextButton = root.findViewById(R.id.controller_next);
        previousButton = root.findViewById(R.id.controller_previous);
        bindNavigationListeners();
        if (!fixedButtonVisibility) {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
            nextButton.setVisibility(nextListener != null ? View.VISIBLE : View.INVISIBLE);
            previousButton.setVisibility(previousListener != null ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Can be called again after nextListener or previousListener change; it skips buttons that
     * initControls has not looked up yet.
     */
    public void bindNavigationListeners() {
        if (nextButton != null) {
            nextButton.setOnClickListener(nextListener);
            nextButton.setEnabled(nextListener != null);
        }
        if (previousButton != null) {
            previousButton.setOnClickListener(previousListener);
            previousButton.setEnabled(previousListener != null);
        }
    }

    /**
     * Shows the controls at the bottom of the anchor; a timeout of 0 keeps them until hide.
     */
    public void show(final int timeout) {
        if (!showing && anchor != null) {
            anchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            showing = true;
        }
        refreshPlayButton();
        refreshFullscreenButton();
        // Removing first leaves only one tick chain running, however often show is called.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);

        handler.removeCallbacks(hideRunnable);
        if (timeout != 0) {
            handler.postDelayed(hideRunnable, timeout);
        }
    }

    public void hide() {
        if (showing) {
            handler.removeCallbacks(progressRunnable);
            // Only the tick is cancelled here. A hide still pending runs later and finds showing
            // false.
            anchor.removeView(this);
            showing = false;
        }
    }

    public void refreshPlayButton() {
        if (pauseButton != null && player != null) {
            pauseButton.setImageResource(player.isPlaying() ? R.drawable.controller_pause : R.drawable.controller_play);
        }
    }

    /**
     * Fullscreen follows the orientation, so landscape offers to leave it.
     */
    public void refreshFullscreenButton() {
        if (fullscreenButton != null) {
            final boolean fullscreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            fullscreenButton.setImageResource(fullscreen ? R.drawable.controller_fullscreen_exit : R.drawable.controller_fullscreen);
        }
    }

    private int setProgress() {
        // While dragging, or before initControls or a player is set, nothing is drawn and the
        // reported position is 0.
        if (player == null || dragging || progressBar == null) {
            return 0;
        }
        final int position = player.getCurrentPosition();
        final int duration = player.getDuration();
        if (duration > 0) {
            // Position 45000 of 180000 ms gives 250. A duration of 0 or less leaves the bar where
            // it was.
            progressBar.setProgress((int) (1000L * position / duration));
        }
        progressBar.setSecondaryProgress(player.getBufferPercentage() * 10);
        endTime.setText(stringForTime(duration));
        currentTime.setText(stringForTime(position));
        return position;
    }

    private static String stringForTime(final int timeMs) {
        // Counts whole seconds only: 3725000 ms is 1:02:05 and 65000 ms is 01:05. The hours field
        // appears only from one hour on.
        final int totalSeconds = timeMs / 1000;
        final int hours = totalSeconds / 3600;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, (totalSeconds / 60) % 60, totalSeconds % 60)
                : String.format(Locale.US, "%02d:%02d", (totalSeconds / 60) % 60, totalSeconds % 60);
    }
}
