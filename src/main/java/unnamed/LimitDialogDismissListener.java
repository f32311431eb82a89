/*
 * Clears the vote controller's reference to its limit dialog when that dialog closes, however it
 * is closed.
 */
package unnamed;

import android.content.DialogInterface;

final class LimitDialogDismissListener implements DialogInterface.OnDismissListener {

	final VoteController controller;

	LimitDialogDismissListener(final VoteController voteController) {
		controller = voteController;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Clearing the field lets the next showVoteLimitDialog call build a new dialog.
		controller.limitDialog = null;
	}
}
