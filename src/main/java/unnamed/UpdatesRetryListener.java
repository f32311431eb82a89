/*
 * Handles the buttons of the offline dialog raised by UpdatesFragment. Retry schedules a delayed
 * refresh, which checks connectivity again. Dismiss resets and restarts the main activity when the
 * fragment is still attached to one.
 */
package unnamed;

final class UpdatesRetryListener implements ConnectionErrorDialogFragment.ConnectionErrorListener
{
    final UpdatesFragment fragment;

    UpdatesRetryListener(UpdatesFragment updatesFragment)
    {
        fragment = updatesFragment;
    }

    @Override
    public final void onRetry()
    {
        // Refreshes 1.5 s later through the fragment's view, without holding the UI thread.
        fragment.getView().postDelayed(fragment::refresh, 1500);
    }

    @Override
    public final void onDismiss()
    {
        if (fragment.getMainActivity() != null)
        {
            fragment.getMainActivity().reset();
            fragment.getMainActivity().restart();
        }
    }
}
