/*
 * Reports carousel page selections to analytics, using a separate event for each selfie section
 * and the selected page index as a string. Scroll progress and scroll state changes are ignored.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import de.mivoro.esc.util.ESCApplication;

final class CarouselPageChangeListener implements ViewPager.OnPageChangeListener {

    final SelfieCarouselFragment owner;

    CarouselPageChangeListener(final SelfieCarouselFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) { /* NO OP */ }

    @Override
    public final void onPageSelected(final int position) {
        // Params are set in the owner's onCreateView, so a selection before that, or a section
        // type not listed below, tracks nothing. For example, selecting page 2 in the flags
        // section sends the flags event with "2".
        if (owner.params != null) {
            switch (owner.params.type) {
                case POPULAR:
                    ESCApplication.getAnalyticsTracker().trackEvent(AnalyticsTracker.TrackEvent.SELFIE_SUB_SELECT_POPULAR, String.valueOf(position));
                    break;
                case FLAGS:
                    ESCApplication.getAnalyticsTracker().trackEvent(AnalyticsTracker.TrackEvent.SELFIE_SUB_SELECT_FLAGS, String.valueOf(position));
                    break;
                case COUNTRIES:
                    ESCApplication.getAnalyticsTracker().trackEvent(AnalyticsTracker.TrackEvent.SELFIE_SUB_SELECT_COUNTRIES, String.valueOf(position));
                    break;
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(final int state) { /* NO OP */ }
}
