package unnamed;

import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.liveupdates.RunningOrder;

/**
 * Passes live update events to the adapter. All pager work is posted to the UI thread with
 * runOnUiThread.
 */
final class RunningOrderCallback extends LiveUpdate.LiveUpdateAdapter
{
    final LiveUpdatesFragment owner;
    final LiveUpdatesFragment.RunningOrderAdapter adapter;

    RunningOrderCallback(LiveUpdatesFragment liveUpdatesFragment,
        LiveUpdatesFragment.RunningOrderAdapter runningOrderAdapter)
    {
        this.owner = liveUpdatesFragment;
        this.adapter = runningOrderAdapter;
    }

    /**
     * Update the existing adapter with the current state of the
     * RunningOrder and notify the ViewPager to refresh its content
     **/
    @Override
    public final void onRunningOrderProgress(RunningOrder runningOrder, Integer currentIndex)
    {
        // The manager times the main and the pre event's orders alike; only this pager's own
        // event's order is taken.
        if (runningOrder != null && runningOrder == owner.getLiveUpdate().getRunningOrder(owner.mEventCode))
        {
            LiveUpdatesFragment.LOG.debug("Timer Event for Running Order {}", runningOrder);

            boolean notifyDataSetChanged = false;
            // When the item just before currentIndex is RESULTSHOW1, data is refreshed at once.
            // Its result decides whether the posted refresh sets the adapter again. currentIndex 1
            // is excluded, because currentIndex - 1 must be above 0.
            if ((currentIndex - 1 > 0)
                && ActCode.RESULTSHOW1.equals(runningOrder.getActCode(currentIndex - 1)))
            {
                try
                {
                    LiveUpdatesFragment.LOG.debug("Fast track update");
                    notifyDataSetChanged = owner.getLiveUpdate().updateAppInfo(true);
                }
                catch (LiveUpdateException e)
                {
                    LiveUpdatesFragment.LOG.error("", e);
                    // On failure the regular update task runs, and it offers the retry dialog.
                    owner.startUpdateTask();
                }

            }
            adapter.updateRunningOrder(runningOrder, notifyDataSetChanged);
            // Follows the order to its last page unless sync is disabled.
            owner.getActivity().runOnUiThread(new FollowLastPageRunnable(this, runningOrder));
        }
    }

    /**
     * Recreate the Adapter and attach it to the ViewPager if empty to display
     * new data
     */
    @Override
    public final void onRunningOrderUpdate(RunningOrder runningOrder)
    {
        if (runningOrder != null && runningOrder == owner.getLiveUpdate().getRunningOrder(owner.mEventCode))
        {
            // false here because the adapter is set again explicitly in AdapterResetRunnable.
            adapter.updateRunningOrder(runningOrder, false);
            owner.getActivity().runOnUiThread(new AdapterResetRunnable(this));
        }
    }

    /**
     * Simply notify the ViewPager that the dataset might have changed
     */
    @Override
    public final void onOpened()
    {
        owner.getActivity().runOnUiThread(new NotifyRunnable(this));
    }

    @Override
    public final void onWinnerUpdate(String event, ActCode winner)
    {
        owner.getActivity().runOnUiThread(new AdapterSetRunnable(this));
    }

    /**
     * Attach the adapter to the ViewPager to display as many items as necessary
     * to display an existing running order when the voting is closed
     */
    @Override
    public final void onClosed()
    {
        owner.updateData(owner.mRound);
        // Setting the adapter again makes the pager rebuild its pages from the stored order.
        owner.getActivity().runOnUiThread(new AdapterAttachRunnable(this));
    }

}
