/*
 * Holds the vote to cast. On click, it records the send event for the first popup, dismisses and
 * clears the current dialog, then passes the vote to castVote, which also stores it as
 * pendingVote.
 */
package unnamed;

import android.view.View;

import de.mivoro.esc.model.pojos.liveupdates.Vote;
import de.mivoro.esc.util.ESCApplication;

import unnamed.AnalyticsTracker.TrackEvent;

public final class VoteSendClickListener implements View.OnClickListener {

	final VoteController controller;
	final Vote vote;

	public VoteSendClickListener(final VoteController voteController, final Vote vote) {
		controller = voteController;
		this.vote = vote;
	}

	@Override
	public final void onClick(View view) {
		ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.LIVEUPDATES_POPUP_1_SEND);
		if (controller.mDialog != null) {
			controller.mDialog.dismiss();
		}
		controller.mDialog = null;
		controller.castVote(vote);
	}
}
