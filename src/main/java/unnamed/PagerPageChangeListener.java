/*
 * Keeps the Pager's indicator dots in step with the selected page. The scroll and scroll-state
 * callbacks are intentionally empty.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import de.mivoro.esc.views.Pager;

public final class PagerPageChangeListener implements ViewPager.OnPageChangeListener {

    final Pager pager;

    public PagerPageChangeListener(Pager pager) {
        this.pager = pager;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        // Redraws the dots so the highlighted one matches the newly selected position.
        pager.updateDots();

        if (Pager.getCachedRef(pager) != null) {
            Pager.getCachedRef(pager).get();
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }
}
