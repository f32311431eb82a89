/*
 * Sets the callback's adapter on the pager again under its lock and moves to the last page. For
 * example, with 5 pages it moves to item 4.
 */
package unnamed;

final class AdapterSetRunnable implements Runnable
{
    final RunningOrderCallback listener;

    AdapterSetRunnable(RunningOrderCallback runningOrderCallback)
    {
        this.listener = runningOrderCallback;
    }

    @Override
    public final void run()
    {
        synchronized (listener.adapter)
        {
            listener.owner.viewPager.setAdapter(listener.adapter);
            listener.owner.viewPager.setCurrentItem(listener.adapter.getCount() - 1);
        }
    }
};
