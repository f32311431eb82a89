/*
 * A FrameLayout that shows a ViewPager with a row of page dots for an outer BaseListAdapter. The
 * ViewPager always holds an inner PagerItemAdapter built on this view. The outer adapter is
 * watched through one InnerAdapterObserver, which setAdapter moves from adapter to adapter. Dots
 * and visibility follow the outer adapter's count: the view is GONE while it has no items, and
 * dots appear from two items up. Each constructor inflates the views, then calls setAdapter with
 * the given adapter or null.
 */
package de.mivoro.esc.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.mivoro.esc.R;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseListAdapter;
import unnamed.InnerAdapterObserver;
import unnamed.PagerAdapterObserver;
import unnamed.PagerItemAdapter;
import unnamed.PagerPageChangeListener;

public class Pager extends FrameLayout {

    private static final Logger LOG = LoggerFactory.getLogger(Pager.class);

    private LinearLayout dotContainer;
    public ViewPager mPager;
    private WeakReference<Object> cachedRef = null;
    private int dotSize;
    /**
     * One observer instance is reused for every outer adapter, so it has to be unregistered from
     * the old one before it moves.
     */
    private DataSetObserver dataObserver;
    /**
     * Assigning this field directly skips the observer move that setAdapter performs.
     */
    public BaseListAdapter adapter;

    public Pager(final Context context) {
        super(context);
        initViews(context);
        setAdapter(null);
    }

    public Pager(final Context context, final BaseListAdapter adapter) {
        super(context);
        initViews(context);
        setAdapter(adapter);
    }

    public Pager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        setAdapter(null);
    }

    private void initViews(final Context context) {

        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view = inflater.inflate(R.layout.view_dots_pager, this, true);
        // Hidden until updateVisibility finds items.
        setVisibility(GONE);

        dotSize = getResources().getDimensionPixelSize(R.dimen.pager_dot_size);
        dotContainer = findDotContainer(view);

        mPager = (ViewPager) view.findViewById(R.id.pager);
        // The inner adapter stays fixed for this view's life; only the outer adapter changes.
        final PagerAdapter adapter = new PagerItemAdapter(this);
        adapter.registerDataSetObserver(new PagerAdapterObserver(this));
        mPager.setAdapter(adapter);

        dataObserver = new InnerAdapterObserver(this);
        mPager.setOnPageChangeListener(new PagerPageChangeListener(this));
        // Runs before any outer adapter exists, so here it only clears the dot container.
        updateDots();
    }

    /**
     * Sets the row height to three dot sizes, for example 24 px for 8 px dots. A null view or a
     * missing container returns null.
     */
    private LinearLayout findDotContainer(final View view) {
        LinearLayout dotContainer = view == null ? null :
                (LinearLayout)view.findViewById(R.id.dots_container);
        if (dotContainer != null) {
            final ViewGroup.LayoutParams params = dotContainer.getLayoutParams();
            params.height = 3 * dotSize;
            dotContainer.setLayoutParams(params);
        }
        return dotContainer;
    }

    public final void updateDots() {
        // Dots are drawn only for two or more items. With fewer, the existing dots are removed.
        if (adapter != null && dotContainer != null  && adapter.getCount() > 1) {
            // When an extra-item adapter currently has its extra item, the last dot uses the red
            // drawable.
            final boolean existRetryItem =
                    adapter instanceof BaseListAdapter.ExtraItemListAdapter ? ((BaseListAdapter.ExtraItemListAdapter) adapter).hasExtraItem() : false;
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            dotContainer.removeAllViews();
            // Each dot is padded on every side by two thirds of its size. Dots of 9 px get 6 px,
            // and because integer division drops the remainder, 8 px dots get 5.
            final int padding = dotSize * 2 / 3;
            final int count = adapter.getCount();
            final int currentIndex = mPager.getCurrentItem();
            for (int i = 0; i < count; ++i) {
                final ImageView dotView = new ImageView(getContext());
                final Drawable drawable;
                if (i == count - 1 && existRetryItem) {
                    drawable = getResources().getDrawable(R.drawable.dot_red_view_pager);
                } else {
                    drawable = getResources().getDrawable(R.drawable.dot_view_pager);
                }
                dotView.setPadding(padding, padding, padding, padding);
                dotView.setImageDrawable(drawable);
                // Only the dot at the pager's current item is selected, so this has to run again
                // after a page change for the highlight to move.
                dotView.setSelected(i == currentIndex);
                dotContainer.addView(dotView, layoutParams);
            }
        } else if (dotContainer != null) {
            dotContainer.removeAllViews();
        }
    }

    public final void updateVisibility() {
        if (adapter == null || adapter.getCount() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    public final void setAdapter(final BaseListAdapter adapter) {
        LOG.debug("Set Adapter {}", adapter);
        // The page is read before notifying so it can be restored afterwards. The observer moves
        // from the current adapter to the new one; on null the field is cleared as well.
        if (adapter != null) {
            final int position = mPager.getCurrentItem();
            if (this.adapter != null) {
                this.adapter.unregisterDataSetObserver(dataObserver);
            }
            adapter.registerDataSetObserver(dataObserver);
            this.adapter = adapter;
            this.adapter.notifyDataSetChanged();
            setCurrentPage(position);
        } else {
            if (this.adapter != null) {
                this.adapter.unregisterDataSetObserver(dataObserver);
                this.adapter = null;
                // The inner adapter from initViews is notified, so the ViewPager re-reads its
                // items after the outer adapter is dropped.
                mPager.getAdapter().notifyDataSetChanged();
            }
        }
        updateVisibility();
    }

    /**
     * ViewPager clamps the page to the inner adapter's range.
     */
    public final void setCurrentPage(final int page) {
        mPager.setCurrentItem(page);
    }

    /**
     * Accessors for the helper classes in package unnamed.
     */
    public static LinearLayout getDotContainer(final Pager pager, final View view) {
        return pager.findDotContainer(view);
    }

    public static WeakReference<Object> getCachedRef(final Pager pager) {
        return pager.cachedRef;
    }

    public static Logger getLogger() {
        return LOG;
    }

    public static ViewPager getViewPager(final Pager pager) {
        return pager.mPager;
    }
}
