/*
 * Shows the live show's running order as a horizontal pager of pages, one per entry in the content
 * list. Two-letter keys become country pages with a flag, a zero-padded index and a localized
 * name; every other key becomes a show-segment page. The list and the highest allowed page come
 * from the arguments, are later restored from saved state, and the maximum can be moved through
 * onMaxPositionChanged. Page-change callbacks hold the pager at or below that maximum and tell the
 * item listener whether the page it settled on is the maximum (selected) or an earlier one
 * (unselected).
 */
package de.mivoro.esc.fragments.liveshow;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.mivoro.esc.R;
import de.mivoro.esc.ui.PagerContainer;
import de.mivoro.esc.utils.BusProvider;
import de.mivoro.esc.utils.liveshow.LiveShowHelper;

import java.util.ArrayList;
import java.util.Map;

public class LiveShowPagerFragment extends Fragment implements
        ViewPager.OnPageChangeListener, LiveShowFragment.OnMaxAllowPositionChanged {

    private static final String TAG = LiveShowPagerFragment.class.getSimpleName();

    /**
     * Ordered page keys; a null list gives the adapter a count of zero.
     */
    ArrayList<String> content;
    /**
     * Highest page index the user may settle on. It comes from the arguments, then from saved
     * state or onMaxPositionChanged.
     */
    private int maxPosition;

    /**
     * Last page accepted by onPageSelected; onSaveInstanceState stores it so onActivityCreated can
     * restore it.
     */
    private int position;

    private OnItemSelectedListener itemSelectedListener;
    private PagerContainer pagerContainer;
    private ViewPager viewPager;
    /**
     * True from the start of a drag until the pager is idle again; onPageScrolled redraws the
     * container only while it is set.
     */
    private boolean scrolling = false;

    /**
     * Builds each page on demand from content; a new view is inflated for every page, so the view
     * fields hold only the most recently built page.
     */
    private class MyPagerAdapter extends PagerAdapter {

        private Map countryNames;
        private String packageName;
        private Resources resources;
        private View currentView;
        TextView positionView;
        ImageView flagView;
        TextView labelView;


        /**
         * Reads the country-name map, resources and package name once, so it needs the fragment
         * attached to an activity when created.
         */
        public MyPagerAdapter() {
            countryNames = LiveShowHelper.getArtistLocaleMap(getActivity());
            resources = getActivity().getResources();
            packageName = getActivity().getPackageName();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return content == null ? 0 : content.size();
        }

        @Override
        public int getItemPosition(Object object){
            return super.getItemPosition(object);
        }

        @SuppressLint({"NewApi", "DefaultLocale"})
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            String countryKey = content.get(position);
            // The drawable name comes from the lowercased key, e.g. "DE" looks up "de_flag".
            String flagIdentifier = countryKey.toLowerCase() + "_flag";

            int id = resources.getIdentifier(
                    flagIdentifier, "drawable", packageName);

            // two-letter keys are country codes, everything else is a show segment
            if (content.get(position).length() == 2) {

                currentView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.list_item_description, container, false);

                positionView = (TextView) currentView
                        .findViewById(R.id.artist_position);

                flagView = (ImageView) currentView
                        .findViewById(R.id.artist_flag_img);

                labelView = (TextView) currentView
                        .findViewById(R.id.artist_country_name);

                flagView.setImageResource(id);
                flagView.setVisibility(View.VISIBLE);

                positionView.setVisibility(View.VISIBLE);
                // Pads single-digit indexes to two digits, e.g. page 3 shows "03" and page 12
                // shows "12".
                String pos = String.valueOf(position);
                if (position < 10) {
                    pos = "0" + pos;
                }
                positionView.setText(pos);

                labelView.setText((CharSequence) countryNames.get(countryKey));
            } else {
                currentView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.list_item_break, container, false);

                flagView = (ImageView) currentView.findViewById(R.id.artist_flag_img);
                labelView = (TextView) currentView.findViewById(R.id.artist_country_name);

                flagView.setVisibility(View.GONE);

                // Known segment keys map to string resources; VOTE and RESULTS also show an icon
                // in the flag slot, and unknown keys show the raw key text.
                if (countryKey.equals("OPEN")) {
                    labelView.setText(getString(R.string.r_opening_ceremony));
                } else if (countryKey.equals("INTERVAL1")){
                    labelView.setText(getString(R.string.r_interval_act));
                } else if (countryKey.equals("INTERVAL2")) {
                    labelView.setText(getString(R.string.r_interval_act));
                } else if (countryKey.equals("VOTE")) {
                    labelView.setText(getString(R.string.r_voting));
                    flagView.setVisibility(View.VISIBLE);
                    flagView.setImageResource(R.drawable.ic_action_accept_dark);
                } else if (countryKey.equals("RESULTS")) {
                    flagView.setVisibility(View.VISIBLE);
                    flagView.setImageResource(R.drawable.ic_action_trophy_dark);
                    labelView.setText(R.string.r_results);
                } else {
                    labelView.setText(countryKey);
                }
            }

            // The page has to be added to the container here, because the returned object is the
            // view itself and isViewFromObject compares the two by identity.
            container.addView(currentView);
            return currentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added and returned.
            container.removeView((View) object);
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
        scrolling = !(state == ViewPager.SCROLL_STATE_IDLE);
    }

    @Override
    public void onPageSelected(int position) {

        // do not allow paging beyond the maximum allowed position
        if (position > maxPosition) {
            // Moves the pager back one page, e.g. with maxPosition 5 a swipe to 6 snaps back to 5,
            // and 5 is recorded.
            viewPager.setCurrentItem(position - 1);

            this.position = position - 1;
        } else {
            if (itemSelectedListener != null) {
                // The position is recorded only when a listener is set, so without one the saved
                // position stays at its previous value.
                this.position = position;
                // Landing exactly on the maximum reports the key as selected, while any earlier
                // page reports it as unselected.
                if (position == maxPosition) {
                    itemSelectedListener.onItemSelected(content.get(position));
                } else {
                    itemSelectedListener.onItemUnselected(
                            content.get(position));
                }
            }
        }

        getView().bringToFront();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        if (scrolling) {
            // Forces a redraw of the whole container on every scroll step while a drag or settle
            // is in progress.
            pagerContainer.invalidate();
        }

        getView().bringToFront();
    }

    @Override
    public void onMaxPositionChanged(int maxPosition, boolean scrollTo) {

        // Before onCreateView has set up the pager, the call is ignored, so the new maximum is not
        // stored either.
        if (viewPager != null) {
            this.maxPosition = maxPosition;

            if (scrollTo) {
                viewPager.setCurrentItem(maxPosition);
            }
        }
    }

    /**
     * Receives the key of the page the user settled on.
     */
    public interface OnItemSelectedListener {
        void onItemUnselected(String countryKey);

        void onItemSelected(String countryKey);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // On a first start the pager opens on the maximum from the arguments; after recreation it
        // reopens on the saved page instead.
        if (savedInstanceState == null) {
            viewPager.setCurrentItem(maxPosition);
        } else {
            // These keys match the ones written in onSaveInstanceState.
            content = savedInstanceState.getStringArrayList("content");
            maxPosition = savedInstanceState.getInt("maxPosition");
            int position = savedInstanceState.getInt("position");
            viewPager.setCurrentItem(position);
        }

        getView().bringToFront();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        if (getArguments() != null) {
            content = getArguments().getStringArrayList("content");
            maxPosition = getArguments().getInt("maxPosition");
        }

        View rootView = inflater.inflate(R.layout.view_pager, null);

        pagerContainer = (PagerContainer) rootView
                .findViewById(R.id.countries_pager_container);

        viewPager = pagerContainer.getViewPager();

        PagerAdapter adapter = new MyPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // A limit equal to the page count keeps every page alive, so swiping never rebuilds pages.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setClipChildren(false);

        return rootView;
    }


    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so the fragment is on the bus only while
        // resumed.
        BusProvider.getBus().unregister(this);
        super.onPause();
    }


    @Override
    public void onResume() {
        BusProvider.getBus().register(this);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
        outState.putStringArrayList("content", content);
        outState.putInt("maxPosition", maxPosition);
    }
}
