/*
 * Fixes the action bar answers for all voting pages: no bar, menu mode, no menu type and no title.
 * These methods are final, so subclasses cannot change them. It also stores the pager's
 * disable-sync listener for subclasses to call.
 */
package unnamed;

import de.mivoro.esc.model.pojos.config.Menus;

/**
 * Base of the voting pages in the live updates pager. A page keeps the pager's action bar and holds
 * the listener through which a user action on the page turns the pager's sync off.
 */
public abstract class VotingBaseFragment extends ActionBarFragment
        implements LiveUpdatesFragment.SyncListenerHolder
{
    /**
     * Null until the pager hands it over in setOnDisableSyncListener.
     */
    LiveUpdatesFragment.DisableSyncListener disableSyncListener;

    @Override
    public final void setOnDisableSyncListener(LiveUpdatesFragment.DisableSyncListener disableSyncListener)
    {
        // A later call replaces the earlier listener; subclasses must still check for null before
        // calling it.
        this.disableSyncListener = disableSyncListener;
    }

    @Override
    public final boolean shouldShowActionBar()
    {
        return false;
    }

    @Override
    public final ActionBarMode getBarMode()
    {
        return ActionBarMode.MENU;
    }

    @Override
    public final Menus.TYPE getType()
    {
        return null;
    }

    /**
     * The page shows no bar of its own, so it has no title.
     */
    @Override
    public final String resolveTitle(AppContext appContext)
    {
        return null;
    }
}
