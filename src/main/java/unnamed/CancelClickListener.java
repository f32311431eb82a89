/*
 * Cancel-button handler for the connection error dialog: clears the retry flag, then dismisses, so
 * onDismiss reports a plain dismissal.
 */
package unnamed;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final ConnectionErrorDialogFragment fragment;

    CancelClickListener(ConnectionErrorDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        fragment.retryRequested = false;
        fragment.dismiss();
    }
}
