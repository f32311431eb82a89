/*
 * Forwards a disable-sync request from a live updates fragment to the disable-sync listener of the
 * pager it was built with.
 */
package unnamed;

import de.mivoro.esc.views.HorizontalViewPager;

/**
 * Passes a disable-sync request on to the pager's own listener, if one is set.
 */
public final class PagerDisableSyncForwarder implements LiveUpdatesFragment.DisableSyncListener {

    final HorizontalViewPager pager;

    public PagerDisableSyncForwarder(HorizontalViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final void onDisableSync() {
        // The listener is looked up again when it is called, so a listener set after construction
        // still gets the request.
        if (HorizontalViewPager.getDisableSyncListener(pager) != null)
            HorizontalViewPager.getDisableSyncListener(pager).onDisableSync();
    }
}
