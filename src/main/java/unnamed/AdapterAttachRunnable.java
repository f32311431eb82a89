/*
 * Sets the callback's adapter on the fragment's view pager again. It holds the adapter's lock so
 * that the other adapter runnables cannot run in between.
 */
package unnamed;

final class AdapterAttachRunnable implements Runnable
{
    final RunningOrderCallback listener;

    AdapterAttachRunnable(RunningOrderCallback runningOrderCallback)
    {
        this.listener = runningOrderCallback;
    }

    @Override
    public final void run()
    {
        synchronized (listener.adapter)
        {
            listener.owner.viewPager.setAdapter(listener.adapter);
        }
    }
};
