/*
 * Builds a ViewPager of intro pages straight from the IntroData enum. Each value becomes one
 * IntroView, created when the pager asks for that position and removed when the page leaves the
 * pager's window.
 */
package com.lanvitix.vlib.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvitix.vlib.IntroData;
import com.lanvitix.vlib.R;
import com.lanvitix.vlib.ui.views.IntroView;

/**
 * The intro: one swiped page per {@link IntroData}, in declaration order.
 */
public class LanvitixESCIntroFragment extends LanvitixESCBaseFragment {

    public static LanvitixESCBaseFragment getInstance() {
        return new LanvitixESCIntroFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.esc_fragment_lanvitix_intro, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager pager = view.findViewById(R.id.intro_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count follows the enum, so adding a value adds a page without changing
                // this adapter.
                return IntroData.values().length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fresh view is made on every call and pages are never reused; fill sets the
                // content for the value at this position.
                IntroView page = new IntroView(container.getContext());
                page.fill(IntroData.values()[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity matches a
                // key to its view.
                return view == object;
            }
        });
    }
}
