/*
 * A ScrollView that calls an optional listener on every scroll change, before the platform
 * handling runs. The listener gets no offsets and must read them from the view.
 */
package de.mivoro.esc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    /**
     * Unset by default; while it is null, scroll changes notify no one.
     */
    public ScrollListener listener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if(listener != null) {
            listener.onScrolled();
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface ScrollListener {
        void onScrolled();
    }
}
