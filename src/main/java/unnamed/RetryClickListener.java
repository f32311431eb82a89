/*
 * Retry-button handler for the connection error dialog: sets the retry flag before dismissing, so
 * onDismiss calls the listener's onRetry.
 */
package unnamed;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final ConnectionErrorDialogFragment fragment;

    RetryClickListener(ConnectionErrorDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        fragment.retryRequested = true;
        fragment.dismiss();
    }
}
