/*
 * Fragment that shows one content class of news items in a bounce list with pull-to-refresh. The
 * content class is read from the "PARAMETER" argument. The adapter is a field, so loaded items
 * survive view recreation. The refresh and over-scroll listeners are attached in onResume and
 * removed in onPause, so loads are only triggered while the fragment is resumed. Scroll position
 * is saved on pause and restored on resume.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvitix.vlib.R;

import de.mivoro.esc.model.pojos.updates.StoryItem;
import de.mivoro.esc.util.ESCApplication;
import de.mivoro.esc.views.BounceListView;

public class FeedListFragment extends BaseFragment implements ItemListener {

    /**
     * Created once per fragment instance and never replaced, so its news list outlives the views
     * built in onCreateView.
     */
    final NewsAdapter<StoryItem> adapter = new NewsAdapter<>(null);
    SwipeRefreshLayout refreshLayout;
    /**
     * Saved scroll state: the first visible adapter position and that row's top pixel offset.
     */
    private int index = 0;
    private int top = 0;
    Class contentClass;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_feed_list,
                container, false);

        listView = (BounceListView) rootView.findViewById(R.id.list);
        listView.setDivider(null);
        emptyView = rootView.findViewById(R.id.feed_loading_view);

        final Bundle b = getArguments();
        // Requires arguments with a "PARAMETER" entry; getArguments returning null would fail
        // here.
        contentClass = (Class) b.getSerializable("PARAMETER");

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeResources(R.color.f1_color_primary,
                R.color.f1_color_primary_dark, R.color.f1_color_accent,
                R.color.f1_color_button);

        return rootView;

    }

    /** The emptyView. */
    View emptyView;

    /** The list view. */
    private BounceListView listView;

    @Override
    public void onResume() {
        super.onResume();


        final AnalyticsTracker tracker = ESCApplication.getAnalyticsTracker();

        refreshLayout.setOnRefreshListener(new RefreshListener(this, tracker));

        listView.listener = new LoadMoreListener(this);
        adapter.clickListener = this;
        listView.setAdapter(adapter);
        // Only the first resume starts a load. A later resume with news already present keeps the
        // current list and just restores the scroll position.
        if (adapter.news == null) {
            adapter.loadNewsWithView(emptyView, refreshLayout, contentClass,
                    getNewsLoader(), 0);
        }
        listView.setSelectionFromTop(index, top);
    }

    @Override
    public void onPause() {
        super.onPause();
        index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        // With no visible row the offset falls back to 0. For example, row 12 scrolled up by 40
        // pixels saves index 12 and top -40.
        top = (v == null) ? 0 : v.getTop();
        refreshLayout.setOnRefreshListener(null);
        listView.listener = null;
    }


}
