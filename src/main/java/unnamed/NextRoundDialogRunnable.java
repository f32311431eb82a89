package unnamed;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import de.mivoro.esc.activities.MainActivity;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.util.ESCApplication;

/**
 * Runs on the UI thread after the vote request and offers to jump to the next round. Skipped when
 * the vote was not accepted, in the last round and in fullscreen.
 */
final class NextRoundDialogRunnable implements Runnable {
    final VotingFragment votingFragment;
    final boolean success;

    @Override
    public final void run() {
        this.votingFragment.progressBar.setVisibility(View.GONE);
        Log.d(VotingFragment.TAG, "onClick: next round title = " + this.votingFragment.nextRoundTitle);
        if (this.success && !TextUtils.isEmpty(this.votingFragment.nextRoundTitle) && this.votingFragment.getActivity() != null && !((MainActivity) this.votingFragment.getActivity()).isFullscreen()) { // Disable this feature for fullscreen mode
            // Any failure while building or showing the dialog is logged and dropped.
            try {
                this.votingFragment.translations = ESCApplication.getTranslations();
                // "%@" becomes currentRound + 2, the following round's one-based number for a
                // zero-based round; currentRound 0 gives "2".
                ConfirmDialog.newInstance(votingFragment.translations.get(Translations.KEYS.europeanvibes_vote_popup).replace("%@", Integer.toString(votingFragment.currentRound + 2)),
                        votingFragment.translations.get(Translations.KEYS.europeanvibes_vote_popup_cancel),
                        votingFragment.translations.get(Translations.KEYS.europeanvibes_vote_popup_vote), new NextRoundDialogCallback(this))
                        .show(this.votingFragment.getActivity().getSupportFragmentManager(), "dialog");
            } catch (final Exception e) {
                Log.e(VotingFragment.TAG, "onClick: Could not show dialog, because exception occurred: ", e);
            }
        }
    }

    NextRoundDialogRunnable(final VotingFragment votingFragment, final boolean success) {
        this.votingFragment = votingFragment;
        this.success = success;
    }
}
