/*
 * Handles the connection error dialog after a failed update task. Retrying starts a fresh task on
 * the same fragment, and dismissing closes the hosting activity.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;

final class RetryListener implements ConnectionErrorDialogFragment.ConnectionErrorListener
{
    final UpdateTask task;

    RetryListener(UpdateTask updateTask)
    {
        this.task = updateTask;
    }

    @Override
    public final void onRetry()
    {
        task.owner.startUpdateTask();
    }

    @Override
    public final void onDismiss()
    {
        FragmentActivity hostingActivity = task.owner.getActivity();
        // The fragment may already be detached, in which case there is no activity to close.
        if (hostingActivity != null)
        {
            hostingActivity.finish();
        }
    }
}
