/*
 * On dismissal, stops the video if one was given and nulls the controller's dialog field, so a
 * dismissed popup is no longer held.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.VideoView;

public final class StopVideoDismissListener implements DialogInterface.OnDismissListener {

	final VoteController controller;
	final VideoView videoView;

	public StopVideoDismissListener(final VoteController voteController, final VideoView videoView) {
		controller = voteController;
		this.videoView = videoView;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (videoView != null) {
			videoView.stopPlayback();
		}
		controller.mDialog = null;
	}
}
