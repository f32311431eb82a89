/*
 * Clears the controller's mDialog reference whenever the dialog goes away, so that mDialog is null
 * again once no dialog is showing.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Reset the mDialog field when its dismissed
 */
public final class VoteDialogDismissListener implements DialogInterface.OnDismissListener {

	final VoteController controller;

	public VoteDialogDismissListener(final VoteController voteController) {
		this.controller = voteController;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Runs on any dismiss, including back press or outside touch, not only on button clicks.
		controller.mDialog = null;
	}
}
