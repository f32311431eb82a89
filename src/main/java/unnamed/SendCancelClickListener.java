/*
 * Records the cancel event for the first popup, then dismisses the controller's dialog if one is
 * held and nulls the field; no vote is cast.
 */
package unnamed;

import android.view.View;

import de.mivoro.esc.util.ESCApplication;

import unnamed.AnalyticsTracker.TrackEvent;

public final class SendCancelClickListener implements View.OnClickListener {

	final VoteController controller;

	public SendCancelClickListener(final VoteController voteController) {
		controller = voteController;
	}

	@Override
	public final void onClick(View view) {
		ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.LIVEUPDATES_POPUP_1_CANCEL);
		if (controller.mDialog != null) {
			controller.mDialog.dismiss();
		}
		controller.mDialog = null;
	}
}
