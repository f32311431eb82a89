/*
 * Dismisses the controller's limit dialog if one is held and always nulls the field, so the next
 * showVoteLimitDialog call builds a new one.
 */
package unnamed;

import android.view.View;

final class LimitDialogOkListener implements View.OnClickListener {
	final VoteController controller;

	LimitDialogOkListener(final VoteController voteController) {
		controller = voteController;
	}

	@Override
	public final void onClick(View view) {
		if (controller.limitDialog != null) {
			controller.limitDialog.dismiss();
		}
		controller.limitDialog = null;
	}
}
