/*
 * Confirm action of the next-round dialog that jumps to the next round by title through the host
 * activity.
 */
package unnamed;

import android.util.Log;

final class NextRoundDialogCallback implements ConfirmDialog.DialogCallback {
    final NextRoundDialogRunnable parent;

    @Override
    public final void onConfirm() {
        Log.d(VotingFragment.TAG, "Next Round Button clicked.");
        // By confirm time the activity may be gone, or may not implement RoundNavigator, so both
        // are checked.
        if (this.parent.votingFragment.getActivity() != null && this.parent.votingFragment.getActivity() instanceof VotingFragment.RoundNavigator) {
            ((VotingFragment.RoundNavigator) this.parent.votingFragment.getActivity()).goToRound(this.parent.votingFragment.nextRoundTitle);
        }
    }

    NextRoundDialogCallback(final NextRoundDialogRunnable parent) {
        this.parent = parent;
    }
}
