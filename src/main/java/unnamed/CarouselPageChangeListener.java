package unnamed;

import android.support.v4.view.ViewPager;

import de.mivoro.esc.util.ESCApplication;

/**
 * Reports each selected carousel page to analytics, with the page index as the value. The scroll
 * callbacks are ignored.
 */
final class CarouselPageChangeListener implements ViewPager.OnPageChangeListener {

    final SelfieCarouselFragment owner;

    CarouselPageChangeListener(final SelfieCarouselFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageScrolled(final int i, final float v, final int i2) { /* NO OP */ }

    @Override
    public final void onPageSelected(final int i) {
        // Nothing is tracked before onCreateView has set params. Sections with no case here track
        // nothing.
        if (owner.params != null) {
            switch (owner.params.type) {
                case POPULAR:
                    ESCApplication.getAnalyticsTracker().trackEvent(AnalyticsTracker.TrackEvent.SELFIE_SUB_SELECT_POPULAR, String.valueOf(i));
                    break;
                case FLAGS:
                    ESCApplication.getAnalyticsTracker().trackEvent(AnalyticsTracker.TrackEvent.SELFIE_SUB_SELECT_FLAGS, String.valueOf(i));
                    break;
                case COUNTRIES:
                    ESCApplication.getAnalyticsTracker().trackEvent(AnalyticsTracker.TrackEvent.SELFIE_SUB_SELECT_COUNTRIES, String.valueOf(i));
                    break;
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(final int i) { /* NO OP */ }
}
