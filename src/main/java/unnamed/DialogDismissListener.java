/*
 * Gives the splash screen's connection-error dialog its two outcomes, both acting on the activity
 * held by the task's listener.
 */
package unnamed;

import de.mivoro.esc.StarterActivity;

/**
 * Answers the splash screen's connection-error dialog: retry loads the content again, any other
 * dismissal closes the splash and so the app.
 */
final class DialogDismissListener implements ConnectionErrorDialogFragment.ConnectionErrorListener {
    final ErrorDialogTask task;

    DialogDismissListener(ErrorDialogTask task) {
        this.task = task;
    }

    @Override
    public final void onRetry() {
        StarterActivity.reloadContent(task.listener.activity);
    }

    @Override
    public final void onDismiss() {
        // Any dismissal other than retry ends the splash activity, not just the dialog.
        task.listener.activity.finish();
    }
}
