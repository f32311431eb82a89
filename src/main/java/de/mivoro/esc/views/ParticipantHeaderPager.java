/*
 * A FrameLayout with a ViewPager of participant header images and a row of three page dots.
 * initViews inflates the shared dots layout and installs a ParticipantHeaderImageAdapter built on
 * this view and the inflater. It also registers an adapter observer and a page-change listener,
 * each of which holds this view. The view starts GONE, and participant stays null until a caller
 * assigns it.
 */
package de.mivoro.esc.views;

import android.content.Context;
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
import de.mivoro.esc.model.pojos.config.Participant;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ParticipantHeaderAdapterObserver;
import unnamed.ParticipantHeaderImageAdapter;
import unnamed.ParticipantHeaderPageChangeListener;

public class ParticipantHeaderPager extends FrameLayout {

    private static final Logger LOG = LoggerFactory.getLogger(ParticipantHeaderPager.class);

    private LinearLayout dotContainer;
    public ViewPager mPager;
    private WeakReference<Object> cachedRef = null;
    private int dotSize;
    /**
     * Public and null until a caller assigns it.
     */
    public Participant participant = null;

    public ParticipantHeaderPager(final Context context) {
        super(context);
        initViews(context);
    }

    public ParticipantHeaderPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(final Context context) {

        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view = inflater.inflate(R.layout.view_dots_pager, this, true);
        setVisibility(GONE);

        dotSize = getResources().getDimensionPixelSize(R.dimen.pager_dot_size);
        dotContainer = findDotContainer(view);

        mPager = (ViewPager) view.findViewById(R.id.pager);
        // Here the adapter is the only one, and it receives the inflater as well as this view.
        final PagerAdapter adapter = new ParticipantHeaderImageAdapter(this, inflater);
        adapter.registerDataSetObserver(new ParticipantHeaderAdapterObserver(this));
        mPager.setAdapter(adapter);

        mPager.setOnPageChangeListener(new ParticipantHeaderPageChangeListener(this));
        updateDots();
    }

    /**
     * Sets the row height to three dot sizes. Unlike the Pager version, it expects a non-null
     * view, which initViews passes from the inflater.
     */
    private LinearLayout findDotContainer(final View view) {
        LinearLayout dotContainer =
                (LinearLayout)view.findViewById(R.id.dots_container);
        if (dotContainer != null) {
            final ViewGroup.LayoutParams params = dotContainer.getLayoutParams();
            params.height = 3 * dotSize;
            dotContainer.setLayoutParams(params);
        }
        return dotContainer;
    }

    /**
     * Always rebuilds exactly three dots, whatever the adapter count, and selects the dot at the
     * current item, so from item 3 on no dot is selected. Padding is two thirds of dotSize, for
     * example 6 px for 9 px dots.
     */
    public final void updateDots() {
        if (dotContainer != null) {
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            dotContainer.removeAllViews();
            final int padding = dotSize * 2 / 3;
            final int currentIndex = mPager.getCurrentItem();
            for (int i = 0; i < 3; ++i) {
                final ImageView dotView = new ImageView(getContext());
                final Drawable drawable =  getResources().getDrawable(R.drawable.dot_view_pager);
                dotView.setPadding(padding, padding, padding, padding);
                dotView.setImageDrawable(drawable);
                dotView.setSelected(i == currentIndex);
                dotContainer.addView(dotView, layoutParams);
            }
        }
    }
}
