/*
 * Closes the live stream activity whichever way the connection error dialog ends, so retry and
 * dismiss behave alike.
 */
package unnamed;

import de.mivoro.esc.activities.LiveStreamActivity;

public final class LiveStreamFinishListener implements ConnectionErrorDialogFragment.ConnectionErrorListener {
    final LiveStreamActivity activity;

    public LiveStreamFinishListener(final LiveStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRetry() {
        this.activity.finish();
    }

    @Override
    public final void onDismiss() {
        this.activity.finish();
    }

}
