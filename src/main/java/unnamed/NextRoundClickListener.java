/*
 * Next-button handler for the video controller that ends the current round through the fragment's
 * playback-finished path.
 */
package unnamed;

import android.view.View;

final class NextRoundClickListener implements View.OnClickListener {

    private final VotingFragment votingFragment;
    @Override
    public final void onClick(final View v) {

        this.votingFragment.onPlaybackFinished();
    }

    NextRoundClickListener(final VotingFragment votingFragment) {
        this.votingFragment = votingFragment;
    }
}
