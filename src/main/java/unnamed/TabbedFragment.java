/*
 * Base for fragments that pair a TabHost, used only for its indicators, with a ViewPager that
 * holds the real tab content. The tab list from getTabs is built once and reused, and each TabInfo
 * creates and caches its fragment on first use. Tabs, adapter and the two-way sync listener are
 * built in onStart and torn down in onStop, which saves the selected tab for the next start. Every
 * selection change, from either side, reaches the subclass through onTabChange.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanvitix.vlib.R;

import java.io.Serializable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TabbedFragment extends ActionBarFragment implements LiveUpdatesFragment.SyncListenerHolder, TabChangeHandler {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(TabbedFragment.class);

    /**
     * Reads the same "PARAMETER" key that TabInfo.toBundle writes.
     */
    public static Serializable getSerializableParameter(Bundle args) {
        return args.getSerializable("PARAMETER");
    }

    private TabPagerAdapter pagerAdapter;
    protected ViewPager pager;
    private TabHost tabHost;
    /**
     * Fetched once and kept across stop and start, so the fragments cached in each TabInfo are
     * reused rather than recreated.
     */
    private List<TabInfo> tabs;

    private LiveUpdatesFragment.DisableSyncListener mDisableSyncListener;

    /**
     * Moves the pager to the tab host's current tab first, then casts that tab's fragment. A
     * mismatched class throws ClassCastException. It needs onCreateView and onStart to have run.
     */
    public final <T extends Fragment> T getCurrentFragment(final Class<T> fragmentClass) {
        pager.setCurrentItem(tabHost.getCurrentTab());
        return fragmentClass.cast(tabs.get(tabHost.getCurrentTab())
                .getFragment());
    }

    /**
     * Tab selected when the fragment was last stopped; 0 before the first stop.
     */
    private int lastTab = 0;

    public abstract List<TabInfo> getTabs();

    public abstract int getLayoutResId();

    @Override
    public final void setOnDisableSyncListener(
            LiveUpdatesFragment.DisableSyncListener disableSyncListener) {
        // Only applied to tab fragments in onStart, so it must be set before onStart to reach
        // them.
        mDisableSyncListener = disableSyncListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A result of 0 or less falls back to fragment_tabs. A custom layout must still contain
        // android.R.id.tabhost and R.id.pager.
        View rootView = getLayoutResId() <= 0 ? inflater.inflate(
                R.layout.fragment_tabs, container, false) : inflater.inflate(
                getLayoutResId(), container, false);

        tabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);
        // A TabHost obtained by id must be set up before tabs are added to it.
        tabHost.setup();
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        // Keeps up to two pages on each side of the current one alive.
        pager.setOffscreenPageLimit(2);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        final EmptyTabContentFactory emptyTabContentFactory = new EmptyTabContentFactory(
                getActivity());

        if (tabs == null)
            tabs = getTabs();

        // Because onStop clears all tabs, every start re-adds one indicator per TabInfo without
        // duplicates.
        if (tabs != null)
            for (TabInfo tab : tabs) {

                final Fragment fragment = tab.getFragment();

                if (fragment instanceof LiveUpdatesFragment.SyncListenerHolder) {
                    ((LiveUpdatesFragment.SyncListenerHolder) fragment)
                            .setOnDisableSyncListener(mDisableSyncListener);
                }

                final TabHost.TabSpec tabSpec = tabHost.newTabSpec(tab.mTag);
                // Each tab gets an empty view as its content; the pager displays the actual
                // fragment.
                tabSpec.setContent(emptyTabContentFactory);

                // Create custom Indicator
                final View customIndicatorView = LayoutInflater.from(
                        getActivity()).inflate(R.layout.tab_indicator, null);

                final TextView titleView = (TextView) customIndicatorView
                        .findViewById(android.R.id.title);
                titleView.setText(tab.mTitle);

                // Indicator

                tabSpec.setIndicator(customIndicatorView);
                tabHost.addTab(tabSpec);
            }

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);

        // Selects the larger of getChildCount() - 1 and lastTab. For example, a count of 1 with
        // lastTab 2 gives tab 2, and a count of 3 with lastTab 0 gives tab 2.
        tabHost.setCurrentTab(Math.max(tabHost.getChildCount() - 1, lastTab));
        pager.setCurrentItem(tabHost.getCurrentTab());

        final TabPageSyncListener listener = new TabPageSyncListener(pager,
                tabHost);

        // The listener is registered only after the initial selection, so that selection does not
        // call onTabChange.
        pager.addOnPageChangeListener(listener);
        tabHost.setOnTabChangedListener(listener);

    }

    @Override
    public void onStop() {

        if (tabHost != null) {
            // Saves the tab before clearing, so the next onStart can restore it.
            lastTab = tabHost.getCurrentTab();
            tabHost.clearAllTabs();
            tabHost.setOnTabChangedListener(null);
        }
        if (pager != null) {
            pager.setAdapter(null);
            pager.clearOnPageChangeListeners();
        }

        super.onStop();
    }

    public void refresh() {
        // Valid only after onStart has created the adapter.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the outer tabs list, so its count follows whatever getTabs returned; getItem hands out
     * the fragment cached in the TabInfo.
     */
    public final class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int i) {
            return tabs == null ? null : tabs.get(i).getFragment();
        }

        @Override
        public final int getCount() {
            return tabs == null ? 0 : tabs.size();
        }

    }

    /**
     * Keeps pager and tab host on the same index. A tab change moves the pager, and a page
     * selection moves the tab; both report to onTabChange.
     */
    final class TabPageSyncListener implements ViewPager.OnPageChangeListener,
            TabHost.OnTabChangeListener {

        private ViewPager pager;
        private TabHost tabs;

        public TabPageSyncListener(ViewPager pager, TabHost tabs) {
            this.pager = pager;
            this.tabs = tabs;
        }

        @Override
        public final void onTabChanged(String tabId) {
            onTabChange(tabId);
            pager.setCurrentItem(tabs.getCurrentTab());
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public final void onPageSelected(int position) {
            // Inside this class, tabs is the TabHost, so the outer TabInfo list is reached
            // explicitly to get the page's tag.
            onTabChange(TabbedFragment.this.tabs.get(position).mTag);
            tabs.setCurrentTab(position);
        }

        @Override
        public final void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Supplies a zero-size placeholder for each tab's content, since the TabHost only shows
     * indicators.
     */
    final class EmptyTabContentFactory implements TabHost.TabContentFactory {

        /** The my context. */
        private final Context mContext;

        /**
         * Instantiates a new empty tab content factory.
         *
         * @param context
         *            the context
         */
        EmptyTabContentFactory(Context context) {
            mContext = context;
        }

        @Override
        public final View createTabContent(String tag) {
            final View v = new View(mContext);
            v.setMinimumHeight(0);
            v.setMinimumWidth(0);
            return v;
        }
    }

    /**
     * Tab description whose fragment is created lazily from fragmentClass and then cached, so
     * repeated calls return the same instance.
     */
    public static final class TabInfo {

        private Fragment fragment = null;
        private final Class<? extends Fragment> fragmentClass;
        private final Bundle mBundle;
        final String mTitle;
        final String mTag;

        public TabInfo(final String tag, final String title, Class<? extends Fragment> fragmentClass,
                       final Bundle args) {
            mTitle = title;
            this.fragmentClass = fragmentClass;
            mBundle = args;
            mTag = tag;
        }

        public TabInfo(final String tag, final String title, Class<? extends Fragment> fragmentClass,
                       final Serializable parameter) {
            // Wraps the parameter in a Bundle under "PARAMETER", which getSerializableParameter
            // and FeedListFragment read back.
            this(tag, title, fragmentClass, TabInfo.toBundle(parameter));
        }

        private static Bundle toBundle(final Serializable parameter) {
            final Bundle result = new Bundle();
            result.putSerializable("PARAMETER", parameter);
            return result;
        }

        /**
         * Uses the class's public no-argument constructor and attaches mBundle. If instantiation
         * fails, it logs and returns null, and a later call tries again.
         */
        public final Fragment getFragment() {
            if (fragment == null) {
                LOGGER.debug("Fragment create {}", mTag);
                try {
                    fragment = fragmentClass.newInstance();
                    fragment.setArguments(mBundle);
                } catch (java.lang.InstantiationException e) {
                    LOGGER.error("", e);
                } catch (IllegalAccessException e) {
                    LOGGER.error("", e);
                }
            } else {
                LOGGER.debug("Fragment get {}", mTag);
            }
            return fragment;
        }

        @Override
        public final String toString() {
            // Shows null for the fragment until getFragment has created it.
            return "Title: " + mTitle + " Fragment: " + fragment;
        }
    }


}
