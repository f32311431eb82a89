/*
 * Applies a sync state on the UI thread. It stores the state, swaps the menu icon, and, when sync
 * is enabled, jumps the pager to its last page.
 */
package unnamed;

import de.mivoro.esc.util.ESCApplication;

final class SyncStateRunnable implements Runnable
{
    final LiveUpdatesFragment owner;
    final boolean enabled;

    SyncStateRunnable(LiveUpdatesFragment liveUpdatesFragment, boolean enabled)
    {
        this.owner = liveUpdatesFragment;
        this.enabled = enabled;
    }

    @Override
    public final void run()
    {
        AppPreferences appPreferences = ESCApplication.getStorage();
        // The preference holds the inverse, so enabling sync stores false.
        appPreferences.setPreference(AppPreferences.PreferenceKey.IS_SYNC_DISABLED, !enabled);

        // The menu item stays null until the options menu has been created.
        if (owner.syncMenuItem != null)
        {
            owner.syncMenuItem.setIcon(enabled ? R.drawable.ic_button_liveupdates_sync_enabled
                : R.drawable.ic_button_liveupdates_sync_disabled);
        }
        if (owner.viewPager != null && enabled)
        {
            owner.viewPager.setCurrentItem(owner.viewPager.getCount() - 1);
        }
    }
};
