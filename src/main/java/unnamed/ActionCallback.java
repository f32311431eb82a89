package unnamed;

final class ActionCallback implements TabChangeHandler
{
    final LiveUpdatesFragment.RunningOrderAdapter adapter;

    ActionCallback(LiveUpdatesFragment.RunningOrderAdapter runningOrderAdapter)
    {
        this.adapter = runningOrderAdapter;
    }

    @Override
    public final void onTabChange(String actCodeActionCode)
    {
        // Switching tabs inside a page stops following the live position.
        adapter.owner.updateSyncState(false);
    }
}
