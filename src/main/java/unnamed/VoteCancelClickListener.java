/*
 * Records the cancel event for the second popup, then dismisses the controller's current dialog if
 * one is held; no vote is cast.
 */
package unnamed;

import android.view.View;

import de.mivoro.esc.util.ESCApplication;

import unnamed.AnalyticsTracker.TrackEvent;

public final class VoteCancelClickListener implements View.OnClickListener {

	final VoteController controller;

	public VoteCancelClickListener(final VoteController voteController) {
		controller = voteController;
	}

	@Override
	public final void onClick(View view) {
		ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.LIVEUPDATES_POPUP_2_CANCEL);

		if (controller.mDialog != null) {
			controller.mDialog.dismiss();
		}
	}
}
