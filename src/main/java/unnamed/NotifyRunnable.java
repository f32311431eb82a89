/*
 * Posted to the UI thread by the callback's onOpened. It tells the adapter to refresh its pages
 * while holding the adapter's lock, like the other adapter runnables.
 */
package unnamed;

final class NotifyRunnable implements Runnable
{
    final RunningOrderCallback listener;

    NotifyRunnable(RunningOrderCallback runningOrderCallback)
    {
        this.listener = runningOrderCallback;
    }

    @Override
    public final void run()
    {
        synchronized (listener.adapter)
        {
            listener.adapter.notifyDataSetChanged();
        }
    }
};
