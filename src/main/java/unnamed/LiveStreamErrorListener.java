/*
 * Treats any media player error on the live stream by running the activity's online and stream
 * checks again, whatever the error codes are.
 */
package unnamed;

import android.media.MediaPlayer;

import de.mivoro.esc.activities.LiveStreamActivity;

/**
 * A playback error runs the live stream activity's checks again, which show the offline dialog or
 * start the stream anew.
 */
public final class LiveStreamErrorListener implements MediaPlayer.OnErrorListener {
    final LiveStreamActivity activity;

    public LiveStreamErrorListener(final LiveStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onError(final MediaPlayer mp, final int what, final int extra) {
        // The what and extra codes are not looked at; every error leads to the same recheck.
        LiveStreamActivity.recheckOopsScreen(this.activity);
        // Handled here, so the video view shows no error dialog of its own.
        return true;
    }
}
