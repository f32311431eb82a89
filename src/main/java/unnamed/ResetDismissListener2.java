package unnamed;

import android.content.DialogInterface;

/**
 * Reset the mDialog field when its dismissed
 */
public final class ResetDismissListener2 implements DialogInterface.OnDismissListener {

	final VoteController controller;

	public ResetDismissListener2(final VoteController voteController) {
		this.controller = voteController;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Runs on any dismiss, including back press or outside touch, not only on button clicks.
		controller.mDialog = null;
	}
}
