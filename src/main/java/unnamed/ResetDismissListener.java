package unnamed;

import android.content.DialogInterface;

final class ResetDismissListener implements DialogInterface.OnDismissListener {

	final VoteController controller;

	ResetDismissListener(final VoteController voteController) {
		controller = voteController;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Clearing the field lets the next showVoteLimitDialog call build a new dialog.
		controller.limitDialog = null;
	}
}
