/*
 * Turns the live updates pager's sync off whenever a tab inside one of its pages changes, reaching
 * the pager through the adapter's owner.
 */
package unnamed;

final class TabChangeSyncCallback implements TabChangeHandler
{
    final LiveUpdatesFragment.RunningOrderAdapter adapter;

    TabChangeSyncCallback(LiveUpdatesFragment.RunningOrderAdapter runningOrderAdapter)
    {
        this.adapter = runningOrderAdapter;
    }

    @Override
    public final void onTabChange(String id)
    {
        // Switching tabs inside a page stops following the live position.
        adapter.owner.updateSyncState(false);
    }
}
