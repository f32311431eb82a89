/*
 * When the media is prepared, starts PlaybackPollThread and then the video. The thread hides the
 * overlay once the position moves past zero, so the overlay covers the view until playback
 * actually runs.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

	final VoteController controller;

	final VideoView videoView;

	final View overlay;

	public VideoPreparedListener(final VoteController voteController, final VideoView videoView, final View view) {
		controller = voteController;
		this.videoView = videoView;
		overlay = view;
	}

	@Override
	public final void onPrepared(MediaPlayer mediaPlayer) {
		// start polling to hide the overlay
		new PlaybackPollThread(this).start();
		videoView.start();
	}
}
