/*
 * Shows a merged, sorted timeline of heartbeat items (news, galleries, media and tweets), read
 * from a local database, in a pull-to-refresh list. It refreshes by submitting a heartbeat task
 * and a Twitter task to WorkerManager. Their results arrive as bus events while the fragment is
 * resumed. Each handler sets its own done and failed flags, and onBothTasksFinished acts only once
 * both sources have reported: it reloads from the database, resets the flags and switches between
 * the empty, error and list views. Scrolling to the end submits load-more tasks for both sources.
 * Tapping an item opens a detail fragment or starts an intent, depending on its type.
 */
package de.mivoro.esc.fragments.timeline;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.squareup.otto.Subscribe;

import de.mivoro.esc.BaseActivity;
import de.mivoro.esc.EscActivity;
import de.mivoro.esc.R;
import de.mivoro.esc.adapter.HeartbeatItemAdapter;
import de.mivoro.esc.adapter.HeartbeatItemAdapter.OnHeartbeatItemClickListener;
import de.mivoro.esc.beans.HeartbeatItem;
import de.mivoro.esc.beans.ImageGallery;
import de.mivoro.esc.beans.Media;
import de.mivoro.esc.beans.News;
import de.mivoro.esc.beans.Tweet;
import de.mivoro.esc.db.TimelineDbAdapter;
import de.mivoro.esc.enums.ErrorType;
import de.mivoro.esc.enums.HeartbeatTypes;
import de.mivoro.esc.fragments.TwitterFragment;
import de.mivoro.esc.otto.HeartbeatReceivedEvent;
import de.mivoro.esc.otto.TwitterRetweetEvent;
import de.mivoro.esc.otto.TwitterUserTimelineReceivedEvent;
import de.mivoro.esc.utils.BusProvider;
import de.mivoro.esc.utils.EscNotification;
import de.mivoro.esc.utils.HeartbeatItemComparator;
import de.mivoro.esc.utils.IntentHelper;
import de.mivoro.esc.utils.WorkerManager;
import de.mivoro.esc.utils.WorkerManager.FutureRunnable;
import de.mivoro.esc.utils.timeline.HeartbeatHelper;
import de.mivoro.esc.utils.timeline.TwitterHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TimelineFragment extends SherlockFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, OnHeartbeatItemClickListener {

  private static final String TAG = TimelineFragment.class.getSimpleName();

  private View emptyView;
  private View errorView;
  /**
   * Each flag is set by its own event handler, and both are cleared together once both are true. A
   * second result from one source alone therefore does not trigger a reload.
   */
  private boolean heartbeatDone, twitterDone;

  private PullToRefreshListView listView;
  /**
   * Replaced, not merged, by each loadFromDatabase, and sorted in place by refreshAdapter.
   * onResume assigns it before finishRefresh first reads it.
   */
  private List<HeartbeatItem> items;
  private HeartbeatItemAdapter adapter;
  private ViewGroup contentContainer;
  /**
   * Set when load-more tasks are submitted and cleared only in onBothTasksFinished, so onScroll
   * submits at most one pair of load-more tasks per round of results.
   */
  private boolean loadingMore;

  /**
   * Outcome of the latest task from each source; the error notification is shown only when both
   * are true.
   */
  private boolean heartbeatFailed;
  private boolean twitterFailed;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    getSherlockActivity().getSupportActionBar().setTitle(R.string.esc_timeline_title);
    View fragmentContent = inflater.inflate(R.layout.fragment_timeline, container, false);

    emptyView = fragmentContent.findViewById(R.id.empty_view);
    errorView = fragmentContent.findViewById(R.id.error_view);
    View reloadButton = errorView.findViewById(R.id.button_reload);
    reloadButton.setOnClickListener(this);

    contentContainer = (ViewGroup) fragmentContent.findViewById(R.id.fragment_container_timeline);

    listView = (PullToRefreshListView) fragmentContent.findViewById(R.id.timeline_listview);
    final ImageLoader imageLoader = ImageLoader.a();
    // RGB_565 stores two bytes per pixel instead of four, which halves bitmap memory for list
    // thumbnails; images fade in when displayed.
    DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().d().b().a().c().bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer()).f();
    // This is the only scroll listener installed on the list. It is built with this fragment so
    // that the fragment's onScroll load-more logic is tied into the list's scroll events.
    final PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, this);
    listView.setOnScrollListener(listener);
    // The adapter starts empty; refreshAdapter fills it from items once onResume has loaded the
    // database.
    listView.setAdapter(adapter = new HeartbeatItemAdapter(getActivity(), new ArrayList<HeartbeatItem>(), imageLoader, displayImageOptions, this));
    listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
      @Override
      public void onRefresh(PullToRefreshBase refreshView) {
        // A pull starts both tasks; the list is updated only when both results have reached
        // onBothTasksFinished.
        loadTimeline();
        ((BaseActivity) getActivity()).trackEvent("reload", "timeline_reload", "timeline_reload");
      }
    });
    listView.setOnItemClickListener(this);

    ((BaseActivity) getActivity()).trackView("timeline");

    return fragmentContent;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // The error view is shown only when the list is empty. finishRefresh therefore finds no
      // items here, shows the empty view and starts both tasks again.
      case R.id.button_reload: {
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

        finishRefresh();

        break;
      }
      default:
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Register this fragment with the event bus
    BusProvider.getBus().register(this);
    // Load timeline from database
    loadFromDatabase();
    // The bus is registered before finishRefresh submits the tasks, because their results are
    // delivered as bus events and this fragment receives none while it is unregistered.
    refreshAdapter();
    finishRefresh();
  }

  @Override
  public void onPause() {
    // Results posted after this point are not delivered to this fragment.
    super.onPause();

    // Unregister this fragment
    BusProvider.getBus().unregister(this);
  }

  @Subscribe
  @SuppressWarnings("ConstantConditions")
  public void onHeartbeatReceivedEvent(HeartbeatReceivedEvent event) {
    // Any error type other than NONE counts as a failed heartbeat request.
    if (event.errorType != ErrorType.NONE) {
      // Heartbeat API request finished with a fault
      event.describe();
      String.format("[Timeline] Heartbeat task has finished with error.");
      heartbeatFailed = true;
    } else {
      // Heartbeat API request finished without an error
      heartbeatFailed = false;

      String.format("[Timeline] Heartbeat task has finished.");
    }
    heartbeatDone = true;

    onBothTasksFinished();
  }

  @Subscribe
  @SuppressWarnings("ConstantConditions")
  public void onTwitterUserTimelineReceivedEvent(TwitterUserTimelineReceivedEvent event) {
    if (event.errorType != ErrorType.NONE) {
      // An unauthorized Twitter account still sets twitterFailed. In that case a heartbeat failure
      // alone is enough to produce the error notification.
      if (event.errorType == ErrorType.TWITTER_NOT_AUTHORIZED) {
        // Not authorized at Twitter, nothing to report
      } else {
        // Other error
        event.describe();
        String.format("[Timeline] Twitter task has finished with error.");
      }
      twitterFailed = true;
    } else {
      // No error
      twitterFailed = false;
      String.format("[Timeline] Twitter task has finished.");
    }
    twitterDone = true;

    // Re-enable refresh function once both tasks are done
    onBothTasksFinished();
  }

  @Subscribe
  @SuppressWarnings("ConstantConditions")
  public void onTwitterRetweetEvent(TwitterRetweetEvent event) {
    // Without Twitter authorization the Twitter screen is opened, and no notification is shown.
    if (event.errorType == ErrorType.TWITTER_NOT_AUTHORIZED) {
      ((EscActivity) getActivity()).openFragment(new TwitterFragment());
      return;
    }

    String title, message;
    int icon;
    // Only a successful retweet is tracked as a social action; a failure just shows the error icon
    // and message.
    if (event.retweeted) {
      icon = R.drawable.ic_heartbeat_twitter;
      message = getString(R.string.timeline_twitter_retweet_success_message);
      ((BaseActivity) getActivity()).trackSocial("Twitter", "Retweet", message);
    } else {
      message = getString(R.string.timeline_twitter_retweet_error_message);
      icon = R.drawable.ic_heartbeat_error;
    }
    title = getString(R.string.timeline_twitter_retweet_title);
    new EscNotification.Builder(getActivity(), (ViewGroup) getView()).useDefaultStyle().useDefaultDuration().setTitle(title).setMessage(message).setIcon(icon).build().show();
  }

  /**
   * Example: heartbeat succeeds and Twitter reports not authorized, so heartbeatFailed is false
   * and twitterFailed is true, and the list is reloaded from the database. If both fail, only the
   * notification is shown and items keeps its previous contents.
   */
  private void onBothTasksFinished() {
    if (heartbeatDone && twitterDone) {
      if (heartbeatFailed && twitterFailed) {
        // Both API requests failed, show an error notification
        new EscNotification.Builder(getActivity(), (ViewGroup) getView()).useDefaultStyle().useDefaultDuration().
            setTitle(getString(R.string.esc_err_heartbeat_failed_title)).
            setMessage(getString(R.string.esc_err_heartbeat_failed_message)).
            setIcon(R.drawable.ic_heartbeat_error).build().show();
      } else {
        // At least one task succeeded, reload the list from the database
        String.format("[Timeline] Updating timeline");
        listView.i();
        loadFromDatabase();
        refreshAdapter();
      }
      // Re-enable pull-to-refresh and load more
      String.format("[Timeline] Re-enabling pull-to-refresh and load more feature");
      listView.i();
      // Resetting these flags ends the round, so the next pair of results is counted afresh and
      // onScroll may request more again.
      loadingMore = false;
      heartbeatDone = false;
      twitterDone = false;
      // The empty view acts as a placeholder during the first load and is hidden after every
      // round.
      if (emptyView.getVisibility() == View.VISIBLE) {
        emptyView.setVisibility(View.GONE);
      }
      // The list is still empty after a round when both requests failed with nothing cached, or
      // when the database returned no rows. The list is then replaced by the error view with its
      // reload button.
      if (items.size() == 0) {
        ((BaseActivity) getActivity()).trackView("reloadConfigError");
        errorView.setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).trackEvent("reload", "timeline_reload_first_time_failed", "timeline_reload_first_time_failed");
        listView.setVisibility(View.GONE);
      } else {
        if (errorView.getVisibility() == View.VISIBLE) {
          errorView.setVisibility(View.GONE);
        }
        if (listView.getVisibility() == View.GONE) {
          listView.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  private void loadFromDatabase() {
    // Load timeline from database
    TimelineDbAdapter dbAdapter = new TimelineDbAdapter(getActivity());
    dbAdapter.open();
    items = dbAdapter.getItems();
  }

  private void refreshAdapter() {
    // Sort the items and pass them to the adapter
    Collections.sort(items, new HeartbeatItemComparator());
    adapter.clear();
    adapter.addAll(items);
    adapter.notifyDataSetChanged();
    // Show the first news item in the empty content container, if there is one
    if (contentContainer != null && contentContainer.getChildCount() == 0 && adapter.getCount() > 0) {
      final HeartbeatItem firstItem = adapter.getItem(0);
      if (firstItem instanceof News) {
        final News news = (News) firstItem;
        final Bundle bundle = new Bundle();
        bundle.putParcelable("heartbeat_item", news);
        final TimelineNewsDetailsFragment fragment = new TimelineNewsDetailsFragment();
        fragment.setArguments(bundle);
        ((EscActivity) getActivity()).showFragment(fragment, false);
      }
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView absListView, int i) {
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // Set to true only while the first row is visible; finishRefresh reads this flag to decide
    // whether to reload.
    if (firstVisibleItem == 0) {
      listView.setShowViewWhileRefreshing(true);
    } else {
      listView.setShowViewWhileRefreshing(false);
    }
    // Load more on scroll to last item with value of the previous last item
    if (!loadingMore && adapter.getCount() > 2 && ((firstVisibleItem + visibleItemCount) == totalItemCount)) {
      Date publishedDate = adapter.getItem(totalItemCount - 3).getPublishedDate();
      FutureRunnable task = HeartbeatHelper.createLoadMoreTask(getActivity(), publishedDate);
      WorkerManager.getInstance();
      WorkerManager.submit(task);
      final FragmentActivity activity = getActivity();
      // Stays 1 when items holds no tweet.
      long lastTweetId = 1;

      // find last tweet id from the end of the current data
      for (int i = items.size() - 1; i >= 0; i--) {
        final HeartbeatItem item = items.get(i);
        if (item.getType() == HeartbeatTypes.Tweet) {
          lastTweetId = ((Tweet) item).getTweetId();
          break;
        }
      }
      String.format("[Twitter] Last tweet id = %d", lastTweetId);

      task = TwitterHelper.createLoadMoreTask(activity, lastTweetId);
      WorkerManager.getInstance();
      WorkerManager.submit(task);
      loadingMore = true;
    }
  }

  private void finishRefresh() {
    // When items is empty, the placeholder is shown and both tasks start. Otherwise the tasks
    // start only if the top row was not visible at the last onScroll.
    listView.j();
    if (items.isEmpty()) {
      emptyView.setVisibility(View.VISIBLE);
      loadTimeline();
    } else if (!listView.getShowViewWhileRefreshing()) {
      loadTimeline();
    }
  }

  final void loadTimeline() {
    // The heartbeat task is told whether there are no stored items yet.
    FutureRunnable task = HeartbeatHelper.createHeartbeatTask(getActivity(), this.items.isEmpty());

    WorkerManager.getInstance();
    WorkerManager.submit(task);
    task = TwitterHelper.createTimelineTask(getActivity());
    WorkerManager.getInstance();
    WorkerManager.submit(task);
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int i, long id) {
    // The click position is one ahead of the adapter index, so a click at position 1 reads adapter
    // item 0.
    final HeartbeatItem item = adapter.getItem(i - 1);
    Bundle bundle = null;
    Intent intent;
    Fragment fragment = null;
    // News and galleries build a fragment and its arguments. Media and tweets start an intent
    // instead and leave fragment null, so nothing is opened below for them.
    switch (item.getType()) {
      case News: {
        bundle = new Bundle();
        bundle.putParcelable("heartbeat_item", (News) item);
        fragment = new TimelineNewsDetailsFragment();
        ((BaseActivity) getActivity()).trackEvent("uiAction", "timeline_news", "timeline_news");
        break;
      }
      case ImageGallery: {
        bundle = new Bundle();
        bundle.putParcelable("heartbeat_item", (ImageGallery) item);
        // Read by TimelineGalleryDetailsFragment as its grid column count.
        bundle.putInt("num_columns", 4);
        fragment = new TimelineGalleryDetailsFragment();
        ((BaseActivity) getActivity()).trackEvent("uiAction", "timeline_gallery", "timeline_gallery");
        break;
      }
      case Media: {
        final Media media = (Media) item;
        intent = IntentHelper.createVideoIntent(getActivity(), media.getYoutubeId());
        startActivity(intent);
        ((BaseActivity) getActivity()).trackEvent("uiAction", "timeline_media", "timeline_media");
        break;
      }
      case Tweet:
        intent = IntentHelper.createTweetIntent((Tweet) item);
        startActivity(intent);
        break;
      default:
        break;
    }
    final FragmentActivity activity = getActivity();
    // The prepared fragment is opened only when the host is an EscActivity.
    if (activity instanceof EscActivity && fragment != null) {
      fragment.setArguments(bundle);
      ((EscActivity) activity).openFragment(fragment);
    }
  }

  @Override
  public void onHeartbeatItemClick(final int position) {
    // Unlike onItemClick, this position is passed to the adapter without an offset.
    HeartbeatHelper.shareItem(getActivity(), (HeartbeatItem) adapter.getItem(position));
  }
}
