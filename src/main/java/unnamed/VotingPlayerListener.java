/*
 * Reacts to the voting video player's events for a VotingFragment. It hides the progress bar once
 * the video is prepared or fails, retries a failed start once, and tells the fragment when
 * playback is finished.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import de.mivoro.esc.views.ExoPlayerVideoView;

final class VotingPlayerListener implements ExoPlayerVideoView.PlayerListener {

    final VotingFragment votingFragment;

    @Override
    public final void onError(final Exception e) {
        Log.e(VotingFragment.TAG, "Error occurred while trying to start video: " + e);
        // The error is logged locally and reported before any retry, so each failed attempt is
        // recorded.
        ErrorReporter.logException(e);

        // The null check lets these callbacks run when the fragment has no progress bar.
        if (this.votingFragment.progressBar != null) {
            this.votingFragment.progressBar.setVisibility(View.GONE);
        }

        // Retries once: retryCount goes from 0 to 1, and later errors only hide the progress bar.
        // mUri is already set, so the retry skips preparation and only seeks and starts.
        if (this.votingFragment.retryCount <= 0) {
            this.votingFragment.retryCount++;

            this.votingFragment.startVideo();
        }
    }

    @Override
    public final void onPrepared() {
        Log.d(VotingFragment.TAG, "onVideoSizeChanged: ");
        if (this.votingFragment.progressBar != null) {
            this.votingFragment.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onComplete() {
        Log.d(VotingFragment.TAG, "onCompletion: called");
        // Everything that happens after playback is left to the fragment.
        this.votingFragment.onPlaybackFinished();
    }

    VotingPlayerListener(final VotingFragment votingFragment) {
        this.votingFragment = votingFragment;
    }
}
