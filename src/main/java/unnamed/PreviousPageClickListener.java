/*
 * Moves the HorizontalViewPager one page back. Before that it notifies the disable-sync listener,
 * if one is set, that the user has navigated by hand.
 */
package unnamed;

import android.view.View;

import de.mivoro.esc.views.HorizontalViewPager;

public final class PreviousPageClickListener implements View.OnClickListener {

    final HorizontalViewPager pager;

    public PreviousPageClickListener(HorizontalViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final void onClick(View v) {
        if (HorizontalViewPager.getDisableSyncListener(pager) != null)
            HorizontalViewPager.getDisableSyncListener(pager).onDisableSync();

        // ViewPager clamps the target index, so a click on the first page leaves the selection
        // unchanged.
        HorizontalViewPager.getViewPager(pager).setCurrentItem(HorizontalViewPager.getViewPager(pager).getCurrentItem() - 1);
    }
}
