/*
 * Relays ViewPager page events to the HorizontalViewPager's optional page-change listener. On a
 * page selection it first updates the pager's counter view for the new position.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import de.mivoro.esc.views.HorizontalViewPager;

public final class PagerPageChangeForwarder implements ViewPager.OnPageChangeListener {

    final HorizontalViewPager pager;

    public PagerPageChangeForwarder(HorizontalViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (HorizontalViewPager.getPageChangeListener(pager) != null) {
            HorizontalViewPager.getPageChangeListener(pager).onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // The counter is updated even when no outside listener is registered.
        HorizontalViewPager.updateCounterFor(pager, position, HorizontalViewPager.getCounterView(pager));

        if (HorizontalViewPager.getPageChangeListener(pager) != null) {
            HorizontalViewPager.getPageChangeListener(pager).onPageSelected(position);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        if (HorizontalViewPager.getPageChangeListener(pager) != null) {
            HorizontalViewPager.getPageChangeListener(pager).onPageScrollStateChanged(state);
        }
    }
}
