/*
 * Records the vote-again event, dismisses and clears the current dialog, then casts pendingVote
 * again, which is the vote last passed to castVote.
 */
package unnamed;

import android.view.View;

import de.mivoro.esc.util.ESCApplication;

import unnamed.AnalyticsTracker.TrackEvent;

public final class VoteAgainClickListener implements View.OnClickListener {

	final VoteController controller;

	public VoteAgainClickListener(final VoteController voteController) {
		controller = voteController;
	}

	@Override public final void onClick(View view) {
		ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.LIVEUPDATES_POPUP_2_VOTE_AGAIN);
		if (controller.mDialog != null) {
			controller.mDialog.dismiss();
		}
		controller.mDialog = null;
		controller.castVote(controller.pendingVote);
	}


}
