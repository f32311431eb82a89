/*
 * Receives disable-sync notices from the pager and from the pages it builds, and forwards them to
 * the fragment, which stores sync as off.
 */
package unnamed;

final class DisableSyncCallback implements LiveUpdatesFragment.DisableSyncListener
{
    final LiveUpdatesFragment owner;

    DisableSyncCallback(LiveUpdatesFragment liveUpdatesFragment)
    {
        this.owner = liveUpdatesFragment;
    }

    @Override
    public final void onDisableSync()
    {
        owner.updateSyncState(false);
    }
}
