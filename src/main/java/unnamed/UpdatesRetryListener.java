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

        try
        {
            // Waits 1.5 s on the calling thread before refreshing. If the wait is interrupted,
            // this is logged and refresh still runs.
            Thread.sleep(1500);
        } catch (InterruptedException e)
        {
            fragment.LOG.error("", e);
        }

        fragment.refresh();
    }

    @Override
    public final void onDismiss()
    {
        // When the fragment is no longer attached there is no main activity, and dismissing does
        // nothing.
        if (fragment.getMainActivity() != null)
        {
            fragment.getMainActivity().reset();
            fragment.getMainActivity().restart();
        }
    }
}
