/*
 * Redraws the header pager's dots each time a page is selected, so the highlighted dot follows
 * swipes.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import de.mivoro.esc.views.ParticipantHeaderPager;

/**
 * Keeps the header pager's dots in step with the selected page; scroll callbacks do nothing.
 */
public final class ParticipantHeaderPageChangeListener implements ViewPager.OnPageChangeListener {

    final ParticipantHeaderPager pager;

    public ParticipantHeaderPageChangeListener(ParticipantHeaderPager pager) {
        this.pager = pager;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        // Only a selection changes the highlighted dot, so dragging between pages redraws nothing.
        pager.updateDots();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }
}
