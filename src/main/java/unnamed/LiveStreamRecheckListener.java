/*
 * Connects the live stream's connection error dialog to the activity.
 */
package unnamed;

import de.mivoro.esc.activities.LiveStreamActivity;

/**
 * Listener for the offline dialog of the live stream: retry runs the checks again, dismiss closes
 * the activity.
 */
public final class LiveStreamRecheckListener implements ConnectionErrorDialogFragment.ConnectionErrorListener {
    final LiveStreamActivity activity;

    public LiveStreamRecheckListener(final LiveStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRetry() {
        // Takes the same path as a playback error, so a retry either opens the dialog again or
        // starts the stream.
        LiveStreamActivity.recheckOopsScreen(this.activity);
    }

    @Override
    public final void onDismiss() {
        this.activity.finish();
    }
}
