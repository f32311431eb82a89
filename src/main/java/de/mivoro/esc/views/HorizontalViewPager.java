/*
 * A vertical LinearLayout that wraps a ViewPager with previous and next buttons, plus either a
 * title strip or a page counter. init inflates one of two layouts and wires click, page-change and
 * disable-sync forwarders, each of which holds this view; the static accessors give those helpers
 * the private state. Page reads and page changes lock on mPager, and setAdapter keeps the current
 * page across adapter swaps. With titles, a gesture listener on the strip turns short horizontal
 * flings into page steps and notifies the disable-sync listener first.
 */
package de.mivoro.esc.views;

import android.content.Context;
import android.support.v4.view.AdvancedPagerTitleStrip;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.mivoro.esc.R;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.util.ESCApplication;

import unnamed.ErrorReporter;
import unnamed.LiveUpdateException;
import unnamed.LiveUpdatesFragment;
import unnamed.NextPageClickListener;
import unnamed.PagerPageChangeForwarder;
import unnamed.PagerDisableSyncForwarder;
import unnamed.PagerTouchListener;
import unnamed.PreviousPageClickListener;

/**
 * The constructors inflate nothing. init() must run before any other method, because they all lock on
 * mPager and would fail while it is null.
 */
public class HorizontalViewPager extends LinearLayout {

    /**
     * init sets only one of titleStrip and counterView, depending on withTitles; the other stays
     * null.
     */
    private AdvancedPagerTitleStrip titleStrip = null;
    private TextView counterView = null;
    public ViewPager mPager;
    private ImageView nextButton;
    private ImageView previousButton;
    /**
     * Set by the host and may stay null; onFling checks it before calling it.
     */
    public LiveUpdatesFragment.DisableSyncListener mDisableSyncListener;
    public ViewPager.OnPageChangeListener pageChangeListener;
    private PagerGestureListener gestureHelper;

    public HorizontalViewPager(Context context) {
        super(context);
    }

    public HorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void init(final LayoutInflater layoutInflater, final boolean withTitles) {
        setOrientation(LinearLayout.VERTICAL);
        // The titled layout gets the strip, its disable-sync forwarder and the gesture listener;
        // the plain layout gets a counter text instead. Both layouts must supply the pager and
        // both buttons, which are used below without null checks.
        if (withTitles) {
            final View view = layoutInflater.inflate(R.layout.view_count_horizontal_view_pager, this, true);
            mPager = (ViewPager) view.findViewById(R.id.count_view_pager);
            previousButton = (ImageView) view.findViewById(R.id.count_image_button_left);
            titleStrip = (AdvancedPagerTitleStrip) view.findViewById(R.id.count_pager_tab_strip);
            titleStrip.setViewPager(mPager);
            titleStrip.setOnDisableSyncListener(new PagerDisableSyncForwarder(this));
            nextButton = (ImageView) view.findViewById(R.id.count_image_button_right);

            gestureHelper = new PagerGestureListener(titleStrip);
            // Touch events on the strip go to the PagerTouchListener built in the gesture
            // listener's constructor.
            gestureHelper.mView.setOnTouchListener(gestureHelper.touchListener);
        } else {
            final View view = layoutInflater.inflate(R.layout.view_horizontal_view_pager, this, true);
            mPager = (ViewPager) view.findViewById(R.id.view_pager);
            previousButton = (ImageView) view.findViewById(R.id.image_button_left);
            counterView = (TextView)view.findViewById(R.id.view_pager_counter_text);
            nextButton = (ImageView) view.findViewById(R.id.image_button_right);
        }
        previousButton.setOnClickListener(new PreviousPageClickListener(this));
        nextButton.setOnClickListener(new NextPageClickListener(this));
        synchronized (mPager) {
            mPager.addOnPageChangeListener(new PagerPageChangeForwarder(this));
        }
    }

    /**
     * Disables previous on the first page and next on the last. It then writes position + 1, the
     * translated separator and the count, so position 2 of 5 shows 3, the separator, then 5. A
     * failed translation lookup is logged and the text stays as it was. In the titled layout
     * counterView is null, so only the buttons change there.
     */
    private void updateCounter(final int position, final TextView counterView) {
        previousButton.setEnabled(position != 0);
        nextButton.setEnabled(position != getCount() - 1);

        if (counterView != null) {
            try {
                // A new translation context is created on every call rather than cached.
                final Translations translations = ESCApplication.getLoader().createContext().getTranslations();
                counterView.setText((position + 1)
                        + " " + translations.get(Translations.KEYS.selfie_count_separator)
                        + " " + getCount());
            } catch(LiveUpdateException ex) {
                ErrorReporter.logException(ex);
            }
        }
    }

    /**
     * Static accessors that let helper classes reach this view's state by instance.
     */
    public static ViewPager.OnPageChangeListener getPageChangeListener(final HorizontalViewPager pager) {
        return pager.pageChangeListener;
    }

    public static TextView getCounterView(final HorizontalViewPager pager) {
        return pager.counterView;
    }

    public static void updateCounterFor(final HorizontalViewPager pager, final int position, final TextView counterView) {
        pager.updateCounter(position, counterView);
    }

    public static LiveUpdatesFragment.DisableSyncListener getDisableSyncListener(final HorizontalViewPager pager) {
        return pager.mDisableSyncListener;
    }

    public static ViewPager getViewPager(final HorizontalViewPager pager) {
        return pager.mPager;
    }

    /**
     * Returns 0 when no adapter is set, so it can be called before setAdapter.
     */
    public final int getCount() {
        synchronized (mPager) {
            final PagerAdapter adapter = mPager.getAdapter();
            return adapter != null ? adapter.getCount() : 0;
        }
    }

    /**
     * Needs an adapter. The adapter is notified before the move so the pager sees the current
     * count, then the buttons and counter follow the new position.
     */
    public final void setCurrentItem(int position) {
        synchronized (mPager) {
            mPager.getAdapter().notifyDataSetChanged();
            mPager.setCurrentItem(position);
            updateCounter(position, counterView);
        }
    }

    public final int getCurrentItem() {
        synchronized (mPager) {
            return mPager.getCurrentItem();
        }
    }

    /**
     * Keeps the current page across an adapter swap, clamped to the new adapter's last index: page
     * 4 with 2 new items becomes 1, and an empty new adapter gives 0. With no old adapter the page
     * starts at 0. Nested calls re-enter the same monitor, which Java allows.
     */
    public final void setAdapter(final PagerAdapter adapter) {
        synchronized (mPager) {
            final PagerAdapter oldAdapter = mPager.getAdapter();
            int position = getCurrentItem();
            if (oldAdapter == null) {
                position = 0;
            } else if (adapter != null) {
                int count = adapter.getCount();
                if (position >= count) {
                    position = Math.max(count - 1, 0);
                }
            }
            // With a null adapter no page is set, because setCurrentItem would call
            // notifyDataSetChanged on a missing adapter.
            mPager.setAdapter(adapter);
            if (adapter != null) {
                setCurrentItem(position);
            }
        }
    }

    /**
     * Built only in the titled layout, for the title strip. The fling thresholds are a quarter of
     * the platform's paging slop and minimum fling velocity, so shorter and slower swipes turn the
     * page; vertical travel above the normal touch slop cancels the step.
     */
    public final class PagerGestureListener extends GestureDetector.SimpleOnGestureListener {

        private final int touchSlop;
        private final int minPagingSlop;
        private final int minFlingVelocity;

        final View mView;
        private GestureDetector gestureDetector;

        public PagerGestureListener(final View view) {
            mView = view;
            gestureDetector = new GestureDetector(view.getContext(), this);
            touchListener = new PagerTouchListener(this, HorizontalViewPager.this);
            final ViewConfiguration configuration = ViewConfiguration.get(getContext());
            minPagingSlop =
                    ViewConfigurationCompat.getScaledPagingTouchSlop(configuration) / 4;
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity() / 4;
            touchSlop = configuration.getScaledTouchSlop();
        }

        /**
         * Assigned in the constructor; init installs it on the strip.
         */
        final View.OnTouchListener touchListener;

        public static GestureDetector getGestureDetector(final PagerGestureListener listener) {
            return listener.gestureDetector;
        }

        /**
         * A swipe left by more than minPagingSlop steps forward and a swipe right steps back, both
         * only above minFlingVelocity. With a slop of 8 px, moving from x 100 to x 80 turns to the
         * next page. The sync listener is told before the move, ViewPager clamps out-of-range
         * items, and the fling is always reported unhandled.
         */
        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float xV, float yV) {
            try {
                if (Math.abs(e1.getY() - e2.getY()) > touchSlop) {
                    return false;
                }
                if (e1.getX() - e2.getX() > minPagingSlop && Math.abs(xV) > minFlingVelocity) {
                    if(mDisableSyncListener != null) { mDisableSyncListener.onDisableSync(); }
                    synchronized (mPager) {
                        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                    }
                } else if (e2.getX() - e1.getX() > minPagingSlop && Math.abs(xV) > minFlingVelocity) {
                    if(mDisableSyncListener != null) { mDisableSyncListener.onDisableSync(); }
                    synchronized (mPager) {
                        mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                    }
                }
            } catch (Exception ex) {
            }
            return false;
        }

        @Override
        public final boolean onDown(MotionEvent e) {
            return true;
        }
    }
}
