/*
 * Hides the live stream's progress bar when the media player says it is ready to play.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ProgressBar;

import de.mivoro.esc.activities.LiveStreamActivity;

/**
 * Hides the loading progress bar once the stream is ready to play.
 */
public final class LiveStreamPreparedListener implements MediaPlayer.OnPreparedListener {
    final ProgressBar progressBar;

    public LiveStreamPreparedListener(final LiveStreamActivity activity, final ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public final void onPrepared(final MediaPlayer mp) {
        // GONE and not INVISIBLE, so the bar also gives up its space in the layout.
        this.progressBar.setVisibility(View.GONE);
    }
}
