/*
 * Passes every touch on the attached view to the gesture detector held by the
 * HorizontalViewPager's gesture listener.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import de.mivoro.esc.views.HorizontalViewPager;

public final class PagerTouchListener implements View.OnTouchListener {

    final HorizontalViewPager.PagerGestureListener detectorHolder;
    final HorizontalViewPager pager;

    public PagerTouchListener(HorizontalViewPager.PagerGestureListener detectorHolder, HorizontalViewPager pager) {
        this.detectorHolder = detectorHolder;
        this.pager = pager;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The detector's return value decides whether Android treats the touch as consumed.
        return HorizontalViewPager.PagerGestureListener.getGestureDetector(detectorHolder).onTouchEvent(event);
    }
}
