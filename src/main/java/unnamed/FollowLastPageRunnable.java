/*
 * Moves a running order pager to its last page when a new running order arrives, unless the user
 * has turned sync off.
 */
package unnamed;

import de.mivoro.esc.model.pojos.liveupdates.RunningOrder;
import de.mivoro.esc.util.ESCApplication;

/**
 * Holds the callback and the order it was built for, so the page it moves to comes from this order
 * and not from a later one.
 */
final class FollowLastPageRunnable implements Runnable
{
    final RunningOrderCallback listener;
    final RunningOrder runningOrder;

    FollowLastPageRunnable(RunningOrderCallback runningOrderCallback, RunningOrder runningOrder)
    {
        this.listener = runningOrderCallback;
        this.runningOrder = runningOrder;
    }

    @Override
    public final void run()
    {
        // Locks the adapter that all runnables of this callback share.
        synchronized (listener.adapter)
        {
            // Read each time the runnable runs, so turning sync off between posting and running
            // still leaves the pager where the user put it.
            boolean isDisabled =
                ESCApplication.getStorage().getPreference(
                    AppPreferences.PreferenceKey.IS_SYNC_DISABLED);
            if (!isDisabled)
            {
                // Uses the incoming order's item count, not the adapter's page count. The pager
                // clamps an index past its last page.
                listener.owner.viewPager.setCurrentItem(runningOrder.getCount() - 1);
            }
        }
    }
};
