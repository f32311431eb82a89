/*
 * Previous-button handler for the video controller: asks the round navigator for the previous
 * round, then stops playback. Without a navigator it does nothing.
 */
package unnamed;

import android.view.View;

final class PreviousRoundClickListener implements View.OnClickListener {

    private final VotingFragment votingFragment;

    @Override
    public final void onClick(final View v) {
        if (this.votingFragment.roundNavigator != null) {
            this.votingFragment.roundNavigator.onPreviousRound();
            this.votingFragment.stopPlayback();
        }
    }

    PreviousRoundClickListener(final VotingFragment votingFragment) {
        this.votingFragment = votingFragment;
    }
}
