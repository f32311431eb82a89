/*
 * Records the OK event for the fourth popup, dismisses and clears the current dialog, then calls
 * showVoteLimitDialog, which builds a dialog only if none is held.
 */
package unnamed;

import android.view.View;

import de.mivoro.esc.util.ESCApplication;

import unnamed.AnalyticsTracker.TrackEvent;

public final class VoteLimitOkListener implements View.OnClickListener {

	final VoteController controller;

	public VoteLimitOkListener(final VoteController voteController) {
		controller = voteController;
	}

	@Override public final void onClick(View view) {
		ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.LIVEUPDATES_POPUP_4_OK);

		if (controller.mDialog != null) {
			controller.mDialog.dismiss();
		}
		controller.mDialog = null;
		controller.showVoteLimitDialog();
	}
}
