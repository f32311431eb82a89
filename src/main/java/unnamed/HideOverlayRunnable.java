/*
 * Makes the prepared listener's overlay invisible; it is posted to the video view, so it runs on
 * the UI thread.
 */
package unnamed;

import android.view.View;

final class HideOverlayRunnable implements Runnable {
	final PlaybackPollThread poller;

	HideOverlayRunnable(final PlaybackPollThread playbackPollThread) {
		poller = playbackPollThread;
	}

	@Override
	public final void run() {
		poller.preparedListener.overlay.setVisibility(View.INVISIBLE);
	}
}
