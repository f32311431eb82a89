/*
 * A ListView that allows a small vertical overscroll and reports a bounce at the bottom.
 * onOverScrolled marks the bounce while the list is clamped past its end, then fires the listener
 * once the scroll settles back to zero.
 */
package de.mivoro.esc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class BounceListView extends ListView {

    /**
     * BOUNCE_BOTTOM is the only state; 0 in scrollState means no pending bounce.
     */
    final static class OverScrollState {
        public final static int BOUNCE_BOTTOM = 1;

        private final static int[] VALUES = {OverScrollState.BOUNCE_BOTTOM};
    }

    private int scrollState = 0;
    public OverScrollListener listener;

    public BounceListView(Context context) {
        super(context);
    }

    public BounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BounceListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the caller's vertical limit with a fixed 10 pixels of vertical overscroll; the
     * horizontal values pass through unchanged.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, 10, isTouchEvent);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // A positive, clamped scrollY means the list is past its bottom edge. The listener fires
        // only on the later return to 0, and scrollState is reset so each bounce is reported once.
        if (scrollY > 0 && clampedY) {
            scrollState = OverScrollState.BOUNCE_BOTTOM;
        } else if (scrollY == 0) {
            if (scrollState != 0) {
                switch (scrollState) {
                    case OverScrollState.BOUNCE_BOTTOM:
                        if (listener != null) {
                            listener.onBounce();
                        }
                        break;

                    default:
                        break;
                }
                scrollState = 0;
            }
        }
    }

    public interface OverScrollListener {
        void onBounce();
    }
}
