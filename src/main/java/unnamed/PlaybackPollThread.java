/*
 * Background poller that checks the video position every 100 ms. Once playback has advanced past
 * zero, it posts HideOverlayRunnable to the video view and ends.
 */
package unnamed;

final class PlaybackPollThread extends Thread {
	final VideoPreparedListener preparedListener;

	PlaybackPollThread(final VideoPreparedListener videoPreparedListener) {
		preparedListener = videoPreparedListener;
	}

	@Override
	public final void run() {
		super.run();
		boolean running = true;
		while (running) {
			try {
				//noinspection BusyWait
				Thread.sleep(100);
			} catch (final InterruptedException e) {
				running = false;
				ErrorReporter.report(e);
			}

			// An interrupt still allows this one last check. For example, position 0 at 100 ms and
			// 40 at 200 ms hides the overlay on the second pass.
			if (preparedListener.videoView.getCurrentPosition() > 0) {
				running = false;
				preparedListener.videoView.post(new HideOverlayRunnable(this));
			}
		}
	}
}
