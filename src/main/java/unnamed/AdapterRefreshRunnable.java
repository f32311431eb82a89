/*
 * Runs on the UI thread after the adapter has copied a new running order. It optionally sets the
 * replacement adapter on the pager, tells the adapter the pager now holds to refresh, and passes
 * the copied order's round to the fragment.
 */
package unnamed;

import de.mivoro.esc.model.pojos.Round;

final class AdapterRefreshRunnable implements Runnable
{
    final LiveUpdatesFragment.RunningOrderAdapter adapter;
    final boolean attachAdapter;
    final LiveUpdatesFragment.RunningOrderAdapter newAdapter;

    AdapterRefreshRunnable(LiveUpdatesFragment.RunningOrderAdapter runningOrderAdapter, boolean attachAdapter,
        LiveUpdatesFragment.RunningOrderAdapter newAdapter)
    {
        this.adapter = runningOrderAdapter;
        this.attachAdapter = attachAdapter;
        this.newAdapter = newAdapter;
    }

    @Override
    public final void run()
    {
        LiveUpdatesFragment owner = adapter.owner;
        if (attachAdapter)
            owner.viewPager.setAdapter(newAdapter);
        owner.viewPager.mPager.getAdapter().notifyDataSetChanged();
        // runningOrder stays null until a non-empty order has been copied, so updateData is
        // skipped until then.
        if (adapter.runningOrder != null)
        {
            Round round = adapter.runningOrder.getRound();
            owner.updateData(round);
        }
    }
};
