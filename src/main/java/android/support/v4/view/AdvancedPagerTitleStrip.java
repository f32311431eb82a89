/*
 * Turns the side titles of a pager title strip into buttons: a tap on the left title moves the
 * pager one page back, and a tap on the right moves it one page forward. The pager and the sync
 * listener arrive through setters after construction, so a tap before setViewPager does nothing.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.LiveUpdatesFragment;

/**
 * A PagerTitleStrip (placed inside its ViewPager, as the strip requires) whose side titles page on a
 * tap. The disable-sync listener hears of the tap before the page changes, so paging by hand stops
 * following the live position.
 */
public class AdvancedPagerTitleStrip extends PagerTitleStrip {

    private ViewPager viewPager;
    private LiveUpdatesFragment.DisableSyncListener disableSyncListener;

    public AdvancedPagerTitleStrip(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // mPrevText and mNextText are the strip's own title views, which this class can reach
        // because it lives in the strip's package.
        mPrevText.setOnClickListener(new TitleClickListener(-1));
        mNextText.setOnClickListener(new TitleClickListener(1));
    }

    public final void setViewPager(final ViewPager pager) {
        viewPager = pager;
    }

    public final void setOnDisableSyncListener(final LiveUpdatesFragment.DisableSyncListener listener) {
        disableSyncListener = listener;
    }

    /**
     * Moves the pager by its step: -1 for the previous title, 1 for the next.
     */
    final class TitleClickListener implements View.OnClickListener {

        private final int step;

        TitleClickListener(final int step) {
            this.step = step;
        }

        @Override
        public final void onClick(final View v) {
            if (viewPager != null) {
                if (disableSyncListener != null) {
                    disableSyncListener.onDisableSync();
                }
                // At either end the step points past the pages, e.g. page 0 plus -1. ViewPager
                // keeps the index in range, but the listener has already been told.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + step);
            }
        }
    }
}
