/*
 * Sets the callback's adapter on the pager again under the adapter's lock, then turns sync on,
 * which stores it and jumps to the last page.
 */
package unnamed;

final class AdapterResetRunnable implements Runnable
{
    final RunningOrderCallback listener;

    AdapterResetRunnable(RunningOrderCallback runningOrderCallback)
    {
        this.listener = runningOrderCallback;
    }

    @Override
    public final void run()
    {
        synchronized (listener.adapter)
        {
            listener.owner.viewPager.setAdapter(listener.adapter);
            listener.owner.updateSyncState(true);
        }
    }
};
