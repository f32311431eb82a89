/*
 * Watches the fragment's pager and turns sync off as soon as the user starts dragging, so that
 * automatic jumps to the last page stop while the user browses. Page selection and scroll progress
 * are ignored.
 */
package unnamed;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener
{
    final LiveUpdatesFragment owner;

    PageChangeListener(LiveUpdatesFragment liveUpdatesFragment)
    {
        this.owner = liveUpdatesFragment;
    }

    @Override
    public final void onPageSelected(int position)
    {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
        if (ViewPager.SCROLL_STATE_DRAGGING == state)
        {
            owner.updateSyncState(false);
        }
    }

}
