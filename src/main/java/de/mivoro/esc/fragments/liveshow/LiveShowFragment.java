/*
 * Drives the live-show tab: it loads artists, running order, voting table and voting config in the
 * background, then builds a pager of running-order content names and swaps the content area to
 * match the show's schedule. The four loads report back through bus events; each handler stores
 * its data and sets its own ready or error flag, and tryStartLiveShow only proceeds once all four
 * are ready and none failed. A Timer then checks every five seconds which running-order slot
 * contains the current time and, on a change, posts to the UI thread to show that content and move
 * the pager's allowed position. Live mode decides whether those timer changes replace what the
 * user is viewing; paging manually leaves live mode, and the menu item returns to it or reloads.
 */
package de.mivoro.esc.fragments.liveshow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.actionbarsherlock.ActionBarSherlock.OnOptionsItemSelectedListener;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.squareup.otto.Subscribe;

import de.mivoro.esc.BaseActivity;
import de.mivoro.esc.EscActivity;
import de.mivoro.esc.R;
import de.mivoro.esc.beans.ArtistInfoItem;
import de.mivoro.esc.beans.ArtistItem;
import de.mivoro.esc.beans.RunningOrderItem;
import de.mivoro.esc.beans.VotingConfig;
import de.mivoro.esc.enums.ErrorType;
import de.mivoro.esc.enums.EscEvent;
import de.mivoro.esc.enums.LiveShowContentTypes;
import de.mivoro.esc.otto.ArtistReceivedEvent;
import de.mivoro.esc.otto.ConfigReceivedEvent;
import de.mivoro.esc.otto.RunningOrderReceivedEvent;
import de.mivoro.esc.otto.VotingConfigReceivedEvent;
import de.mivoro.esc.otto.VotingTableReceivedEvent;
import de.mivoro.esc.utils.BusProvider;
import de.mivoro.esc.utils.WorkerManager;
import de.mivoro.esc.utils.liveshow.ArtistHelper;
import de.mivoro.esc.utils.liveshow.LiveShowHelper;
import de.mivoro.esc.utils.liveshow.RunningOrderHelper;
import de.mivoro.esc.utils.liveshow.VotingConfigHelper;
import de.mivoro.esc.utils.liveshow.VotingTableHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * landing fragment for the liveshow tab
 */
public class LiveShowFragment extends SherlockFragment implements OnClickListener, OnOptionsItemSelectedListener,
        LiveShowPagerFragment.OnItemSelectedListener {

    /**
     * Log tag, used when the timer task catches an exception.
     */
    static String TAG = LiveShowFragment.class.getSimpleName();

    // length of a content name that denotes an artist's country code
    private static int countryCodeLength = 2;

    // live mode
    boolean liveMode = true;
    // flag to indicate if voting is currently allowed
    boolean votingAllowed;
    /**
     * Show mode read from the "secondScreenMode" preference; when set, its name is passed to every
     * content fragment as "event_name".
     */
    private EscEvent event;
    private ProgressBar progressBar;
    private View errorView;
    // services ready flags
    private boolean artistsReady, artistError;
    /**
     * Together with the artist flags above, each source has a ready flag set by its successful
     * event and an error flag set by its failed one; the error flags are only cleared by a later
     * successful event for that source.
     */
    private boolean runningOrderReady, runningOrderError;
    private boolean votingTableReady, votingTableError;
    private boolean votingConfigReady, votingConfigError;
    private MenuItem liveModeMenuItem;
    /**
     * Set to the pager fragment once it is created or found again after recreation; while null,
     * notifyMaxPosition does nothing.
     */
    private OnMaxAllowPositionChanged maxPositionListener;

    private ArtistItem currentArtist;
    /**
     * Raw lists: artists holds ArtistItem and runningOrder holds RunningOrderItem, and both are
     * cast where they are iterated.
     */
    private ArrayList artists;
    ArrayList runningOrder;
    private ArrayList votingTable;
    /**
     * Running-order entry whose time slot contains the current time, set by the timer or by the
     * pre-show check; showCurrentContent and notifyMaxPosition read its content name.
     */
    RunningOrderItem currentRunningOrderItem;
    // the artist info of current viewed artist
    private ArtistInfoItem currentArtistInfo;
    private VotingConfig votingConfig;
    // timer to check for current content
    private Timer timer;
    /**
     * Both the timer and its task are replaced on each startLiveUpdates and cancelled by
     * stopTimer, since a cancelled Timer cannot schedule again.
     */
    private TimerTask timerTask;
    // the highest allowed pager position - all positions below are allowed as well
    private int maxPosition;

    /**
     * constructor
     */
    public LiveShowFragment() {
        super();
    }

    /**
     * replaces the liveshow content with the passed fragment
     * 
     * @param fragment
     */
    private void showFragment(Fragment fragment) {
        // commitAllowingStateLoss lets the swap go through even after the state has been saved,
        // such as from a timer callback arriving while the fragment pauses, at the cost of losing
        // that swap if the state is restored.
        getChildFragmentManager().beginTransaction().replace(R.id.liveshow_content, fragment).commitAllowingStateLoss();
    }

    /**
     * helper method to hide a given view, if it isn't already hidden
     * 
     * @param v
     */
    private static void hideView(View v) {
        if (v != null && v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * helper method to show a given view, if it isn't already visible
     * 
     * @param v
     */
    private static void showView(View v) {
        // INVISIBLE and GONE are both turned into VISIBLE.
        if (v != null && (v.getVisibility() == View.GONE || v.getVisibility() == View.INVISIBLE)) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * helper method to show the current content with the date that was stored internally
     */
    final void showCurrentContent() {
        // pass the current content name to showContentByName method
        String content = currentRunningOrderItem.getContent();
        // currentRunningOrderItem must already be set here, so this is only called after the
        // timer, a data handler or the pre-show check has chosen an entry.
        showContentByName(content);
    }

    /**
     * helper method to display a content according to the given name. The method will either display an artists of one
     * of static content screens, according to the content name
     * 
     * @param content
     */
    @SuppressLint("NewApi")
    private void showContentByName(String content) {

//	    Workaround für background thread fragment transaction an einem fragment, das
//	        gerade durch eine configuration change dead ist
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
                && getActivity().isChangingConfigurations()) {
            return;
        }

        // A content name of exactly two characters, such as "DE", is taken as a country code; any
        // other name, such as "VOTE", goes through LiveShowContentTypes.valueOf, which throws for
        // a name that is no constant.
        if (content.length() == countryCodeLength) {
            // the content is an artist
            currentArtist = null;
            // Linear search by country code; the first matching artist wins, and currentArtist
            // stays null if none matches.
            for (ArtistItem artist : (ArrayList<ArtistItem>) artists) {
                if (artist.getCountryCode().equals(content)) {
                    currentArtist = artist;
                    break;
                }
            }
            String locale = LiveShowHelper.getLocaleCode();
            currentArtistInfo = null;
            for (ArtistInfoItem artistInfo : currentArtist.getInfos()) {
                // Picks the first info whose locale starts with the app's locale code, so a code
                // "de" matches a locale "de_DE"; if none matches, currentArtistInfo stays null.
                if (artistInfo.getLocale().startsWith(locale)) {
                    currentArtistInfo = artistInfo;
                    break;
                }
            }

            // Combines fields from the artist record and its localized info into one argument
            // bundle for the country screen.
            Bundle bundle = new Bundle();
            if (event != null) {
                bundle.putString("event_name", event.toString());
            }
            // build up the item according to the currently viewed artist
            bundle.putString("country_id", currentArtist.getCountryCode());
            bundle.putString("number", currentArtist.getDdi());
            bundle.putString("country", currentArtistInfo.getCountryName());
            bundle.putString("artist", currentArtist.getName());
            bundle.putString("song", currentArtist.getSong());
            bundle.putString("song_lyrics", currentArtistInfo.getLyrics());
            bundle.putString("artist_bio", currentArtistInfo.getBio());
            bundle.putString("buy_url", currentArtist.getAndroidPurchaseUrl());
            bundle.putString("country_info", currentArtistInfo.getCountryInfo());

            Fragment fragment = new LiveShowCountryFragment();
            fragment.setArguments(bundle);

            this.showFragment(fragment);
        } else {

            // the content is a static content screen type
            LiveShowContentTypes type = LiveShowContentTypes.valueOf(content);

            switch (type) {
                // open and interval screens
                case OPEN:
                case INTERVAL1:
                case INTERVAL2:
                    showContentType(type);
                    break;
                // the voting screen
                case VOTE:
                    // votingAllowed only becomes true when the timer's current entry is VOTE, so
                    // opening the voting screen by paging while another entry is live passes
                    // false.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("voting_allowed", votingAllowed);
                    if (event != null) {
                        bundle.putString("event_name", event.toString());
                    }
                    bundle.putString("content_name", type.toString());
                    // give along the voting table to the voting fragment
                    bundle.putParcelableArrayList("voting_table_list", votingTable);
                    // The voting table and config travel as parcelables, so the voting fragment
                    // gets them from its arguments rather than from this fragment's fields.
                    bundle.putParcelable("voting_config", votingConfig);

                    Fragment fragment = new LiveShowVotingFragment();
                    fragment.setArguments(bundle);
                    this.showFragment(fragment);
                    break;
                // the results screen
                case RESULTS:
                    // The results screen stops the timer, so automatic switching pauses until
                    // startLiveUpdates runs again, for example from onResume or after a reload.
                    this.stopTimer();

                    fragment = new LiveShowResultFragment();
                    this.showFragment(fragment);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * helper method to load all data in a sequence of background thread tasks
     */
    private void loadAllData() {
        // Clearing the ready flags first makes tryStartLiveShow wait for four fresh responses; the
        // error flags stay as they were until each source answers.
        artistsReady = false;
        runningOrderReady = false;
        votingTableReady = false;
        votingConfigReady = false;

        WorkerManager.getInstance();
        // The four tasks are submitted together and may finish in any order, which is why every
        // result handler calls tryStartLiveShow and only the last one to arrive passes its check.
        WorkerManager.submit(ArtistHelper.createArtistTask(getActivity()));
        WorkerManager.submit(RunningOrderHelper.createRunningOrderTask(getActivity()));
        WorkerManager.submit(VotingTableHelper.createVotingTableTask(getActivity()));
        WorkerManager.submit(VotingConfigHelper.createVotingConfigTask(getActivity()));
    }

    /**
     * check if all data is loaded an initialize pager fragment and then start live update timer
     */
    private void tryStartLiveShow() {
        // Starts only when all four sources have delivered and none reported an error.
        if (artistsReady && !artistError && runningOrderReady && !runningOrderError && votingTableReady
                && !votingTableError && votingConfigReady && !votingConfigError) {
            hideView(progressBar);
            // Each flag is true here, so negating it sets it back to false; the start therefore
            // runs once per load round, and a later loadAllData must deliver all four sources
            // again.
            artistsReady = !artistsReady;
            runningOrderReady = !runningOrderReady;
            votingTableReady = !votingTableReady;
            votingConfigReady = !votingConfigReady;

            // The pager gets the content names in running-order sequence, plus the last known
            // maxPosition as its upper limit.
            ArrayList<String> pagerItems = new ArrayList<String>();
            for (RunningOrderItem item : (ArrayList<RunningOrderItem>) runningOrder) {
                pagerItems.add(item.getContent());
            }

            Bundle b = new Bundle();
            b.putStringArrayList("content", pagerItems);
            b.putInt("maxPosition", maxPosition);

            LiveShowPagerFragment pager = new LiveShowPagerFragment();
            pager.setOnItemSelectedListener(this);
            pager.setArguments(b);
            maxPositionListener = pager;
            // The tag lets onActivityCreated find this pager after recreation and reattach the
            // listener, because the restored pager is a new instance.
            getChildFragmentManager().beginTransaction().replace(R.id.pager_container, pager, "tag_pager_container")
                    .commit();

            startLiveUpdates();
        }
    }

    /**
     * run/rerun the live update timer
     */
    private void startLiveUpdates() {
        // Pre-show check: if the first slot has not started yet, the first entry becomes current
        // and the open screen is shown, with the pager limit set to that entry's index, 0.
        if (runningOrder != null) {
            // direct state-check: is the first running order item still upcoming?
            RunningOrderItem item = (RunningOrderItem)runningOrder.get(0);
            if (item != null && item.getStartTime() != null) {
                Date now = new Date();
                if (now.before(item.getStartTime())){
                    currentRunningOrderItem = item;
                    // switch to open screen
                    showContentType(LiveShowContentTypes.OPEN);
                    notifyMaxPosition(true);
                }
            }
        }

        // Cancelling first means a repeated call does not leave an earlier timer ticking alongside
        // the new one.
        this.stopTimer();

        this.timer = new Timer();
        // Runs on the Timer's own thread; with slots starting at 20:00, 20:05 and 20:10, a tick at
        // 20:07 matches the second slot, and the last slot has no successor, so it stays current
        // indefinitely.
        this.timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    Date currentTime = new Date();
                    if (runningOrder != null) {
                        for (int i = 0; i < runningOrder.size(); i++) {
                            RunningOrderItem item = (RunningOrderItem) runningOrder.get(i);
                            RunningOrderItem newRunningOrderItemSuccessor = null;
                            if ((i + 1) < runningOrder.size()) {
                                newRunningOrderItemSuccessor = (RunningOrderItem) runningOrder.get(i + 1);
                            }
                            // find for each item if the current time is after a
                            // start time of one item and before the start time of the next one
                            if (currentTime.after(item.getStartTime())
                                    && (newRunningOrderItemSuccessor == null || currentTime
                                            .before(newRunningOrderItemSuccessor.getStartTime()))) {
                                // check if the item changed
                                if (currentRunningOrderItem != item) {
                                    // Entries are compared by identity, and UI work is only posted
                                    // when the matched entry differs from the stored one, so ticks
                                    // within the same slot do nothing.
                                    currentRunningOrderItem = item;

                                    // Voting is allowed exactly while the live slot is the VOTE
                                    // entry.
                                    if (currentRunningOrderItem.getContent().equals(LiveShowContentTypes.VOTE.toString())) {
                                        votingAllowed = true;
                                    } else {
                                        votingAllowed = false;
                                    }

                                    // View and fragment changes must run on the main thread, so
                                    // the switch is posted there from the timer thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            // only switch if in live mode
                                            if (liveMode) {
                                                // switch to the new screen
                                                showCurrentContent();
                                            }
                                            // The pager limit is updated even outside live mode,
                                            // so the positions the user may page to keep following
                                            // the live show.
                                            notifyMaxPosition(liveMode);
                                        }
                                    });
                                }
                                // Slots do not overlap, so the scan stops at the first match.
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Catching everything here keeps a single failing tick, such as one with a
                    // missing start time or a detached activity, from ending the Timer thread and
                    // with it all later ticks.
                    Log.e(TAG, "Prevented liveshow to crash", e);
                }
            }
        };

        // start with zero delay, then run the task every 5 seconds
        timer.schedule(timerTask, 0, 5000);
    }

    /**
     * stop the timer task
     */
    private void stopTimer() {
        // Cancelling the Timer drops all its scheduled tasks; the task is cancelled as well so an
        // already-running tick is its last run.
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    @Override
    public final void onItemSelected(String id) {
        // Selecting a page keeps the current liveMode and only shows that content.
        updateLiveModeTitle();
        showContentByName(id);
    }

    @Override
    public final void onItemUnselected(String id) {
        // Paging away from the live position leaves live mode, so timer ticks no longer replace
        // the shown content.
        liveMode = false;
        updateLiveModeTitle();
        showContentByName(id);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A fresh start loads everything; after recreation the fields come back from the keys
        // written in onSaveInstanceState and no reload happens.
        if (savedInstanceState == null) {
            loadAllData();
        } else {
            // restore the old values of fields
            liveMode = savedInstanceState.getBoolean("livemode");
            artists = savedInstanceState.getParcelableArrayList("artists");
            runningOrder = savedInstanceState.getParcelableArrayList("running_order");
            votingTable = savedInstanceState.getParcelableArrayList("voting_table");
            currentRunningOrderItem = savedInstanceState.getParcelable("current_running_order_item");
            votingConfig = savedInstanceState.getParcelable("voting_config");

            //get the pager fragment by it's tag
            LiveShowPagerFragment pager = (LiveShowPagerFragment)getChildFragmentManager().findFragmentByTag("tag_pager_container");

            // The pager found by tag is reattached as listener and position receiver, since the
            // old references pointed to the destroyed instance.
            if (pager != null){
            	maxPositionListener = pager;
            	pager.setOnItemSelectedListener(this);
            }
            hideView(progressBar);

            // Here the timer only restarts in live mode; onResume may start it as well once data
            // is present.
            if (liveMode) {
                startLiveUpdates();
            }
        }
    }

    @Subscribe
    public void onArtistReceivedEvent(ArtistReceivedEvent event) {
        // Any artist error shows the inline error view with its retry button instead of the
        // spinner.
        if (event.errorType != ErrorType.NONE) {
            artistError = true;
            hideView(progressBar);
            showView(errorView);
        } else {
            artistError = false;
            artistsReady = true;
            artists = (ArrayList) event.artists;
            tryStartLiveShow();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Retry reloads all four sources, including those that had already succeeded.
        case R.id.repeat:
            /*
             * try again button was pressed. so hide error regardless and try to load in background
             */
            hideView(errorView);
            this.loadAllData();
            break;
        default:
            break;
        }
    }

    @Subscribe
    @SuppressLint("DefaultLocale")
    public void onConfigReceivedEvent(ConfigReceivedEvent event) {
        // Only a cached config for a mode other than PRE_EVENT triggers a full reload and a
        // refresh of the stored mode.
        if (event.escEvent != EscEvent.PRE_EVENT && event.fromCache == true) {
            
            // on live events/replays, reload all data
            loadAllData();
            
            // update the UI according to the event
            SharedPreferences prefs = getActivity().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
            // The stored mode is upper-cased in the US locale so a lowercase stored name still
            // matches its constant in valueOf.
            this.event = EscEvent.valueOf(prefs.getString("secondScreenMode", EscEvent.PRE_EVENT.getValue())
                    .toUpperCase(Locale.US));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.liveshow_menu, menu);
        liveModeMenuItem = menu.findItem(R.id.menu_live_mode);
        // The live-mode item is always shown in the action bar, together with its text.
        liveModeMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        updateLiveModeTitle();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
        this.getSherlockActivity().getSupportActionBar().setTitle(R.string.app_name_apg);
        ((EscActivity) getActivity()).getSlidingMenu().setTouchModeAbove(2);
        SharedPreferences prefs = getActivity().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);

        View view = inflater.inflate(R.layout.fragment_liveshow, container, false);
        this.progressBar = (ProgressBar) view.findViewById(R.id.loading);
        this.errorView = view.findViewById(R.id.liveshowErrorInlude);

        // add click listener
        View errorButton = errorView.findViewById(R.id.repeat);
        // The retry button inside the error view is routed to onClick.
        errorButton.setOnClickListener(this);

        // read event from preferences; upper-cased as in onConfigReceivedEvent, since valueOf needs
        // the exact constant name
        event = EscEvent.valueOf(prefs.getString("secondScreenMode", EscEvent.PRE_EVENT.toString()).toUpperCase(Locale.US));

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_live_mode:
            // jump back to current content if not already in live mode
            if (!liveMode) {
                liveMode = true;
                updateLiveModeTitle();
                showCurrentContent();
                notifyMaxPosition(liveMode);
            } else {
            	loadAllData();
            }
            break;
        default:
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused the fragment receives no bus events, so data results posted then are not
        // seen here; the timer also stops.
        BusProvider.getBus().unregister(this);

        // cancel timer
        this.stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getBus().register(this);

        // Live updates only restart when a running order and the artists are already present, and
        // the open screen is shown if no content fragment exists yet.
        if (runningOrder != null && !runningOrder.isEmpty() && artists != null) {

            // run the live updates
            this.startLiveUpdates();

            // show the open screen if there is no content fragment yet
            Fragment f = getChildFragmentManager().findFragmentById(R.id.liveshow_content);

            if (f == null) {
                // switch to open screen
                showContentType(LiveShowContentTypes.OPEN);
            }
        }
    }

    @Subscribe
    public void onRunningOrderReceivedEvent(RunningOrderReceivedEvent event) {
        if (event.errorType != ErrorType.NONE) {
            // process error
            runningOrderError = true;
            hideView(progressBar);
            showView(errorView);
        } else {
            runningOrderError = false;
            runningOrderReady = true;
            // The list is refilled in place rather than replaced, so the timer and other readers
            // keep using the same list object.
            if (runningOrder == null) {
                runningOrder = new ArrayList();
            }
            runningOrder.clear();
            runningOrder.addAll(event.runningOrder);
            tryStartLiveShow();
            // On a reload during the show, the current entry is shown again and the pager limit is
            // recalculated from the new list.
            if (currentRunningOrderItem != null) {
                showCurrentContent();
                notifyMaxPosition(liveMode);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // store critical fields of fragment
        outState.putBoolean("livemode", liveMode);
        // These keys must match the ones read back in onActivityCreated.
        outState.putParcelableArrayList("artists", artists);
        outState.putParcelableArrayList("running_order", runningOrder);
        outState.putParcelableArrayList("voting_table", votingTable);
        outState.putParcelable("current_running_order_item", currentRunningOrderItem);
        outState.putParcelable("voting_config", votingConfig);
    }

    @Subscribe
    public void onVotingConfigReceivedEvent(VotingConfigReceivedEvent event) {
        // An HTTP_REQUEST error counts as success here, and a missing config is replaced by a
        // default VotingConfig, so a failed config download alone does not block the start.
        if ((event.errorType != ErrorType.HTTP_REQUEST) && (event.errorType != ErrorType.NONE)) {
            // process error
            votingConfigError = true;
            hideView(progressBar);
            showView(errorView);
        } else {
            votingConfigError = false;
            votingConfigReady = true;
            votingConfig = (event.config == null) ? new VotingConfig() : event.config;
            tryStartLiveShow();
        }
    }

    @Subscribe
    public void onVotingTableReceivedEvent(VotingTableReceivedEvent event) {
        if (event.errorType != ErrorType.NONE) {
            // process error
            votingTableError = true;
            hideView(progressBar);
            showView(errorView);
        } else {
            votingTableError = false;
            votingTableReady = true;
            // The table is stored as delivered and is only passed on when the voting screen opens.
            votingTable = event.entries;
            tryStartLiveShow();
        }
    }

	/**
	 * Shows the generic act screen for a non-artist content type, identified to it by
	 * "content_name" and, when known, "event_name".
	 */
	private void showContentType(LiveShowContentTypes type) {
		Bundle bundle = new Bundle();
		if (event != null) {
		    bundle.putString("event_name", event.toString());
		}
		bundle.putString("content_name", type.toString());
		Fragment fragment = new LiveShowActFragment();
		fragment.setArguments(bundle);
		this.showFragment(fragment);
	}
	
	private void notifyMaxPosition(boolean isLiveMode){
		if (maxPositionListener != null){
		    // The position is the index of the first entry whose content equals the current one;
		    // with a running order OPEN, DE, FR, VOTE and VOTE current, pos is 3, and it stays 0
		    // if no entry matches.
		    String content = currentRunningOrderItem.getContent();
		    int pos = 0;
		    for (RunningOrderItem roi : (ArrayList<RunningOrderItem>) runningOrder){
                if (roi.getContent().equals(content)){
                        pos = runningOrder.indexOf(roi);
                        break;
                }
		    }
			maxPositionListener.onMaxPositionChanged(pos, isLiveMode);
			// Stored so a pager created later starts with the same limit.
			maxPosition = pos;
		}
	}
	
    /**
     * helper method to update options menu according to current liveMode
     */
    private void updateLiveModeTitle() {
        //send a statistics event
        ((BaseActivity)getActivity()).trackEvent("buttonPress", "liveShowLiveMode", "liveShowLiveMode");
        // The tracking call runs on every title update, including the one from
        // onCreateOptionsMenu; in live mode the title reads as reload because pressing it then
        // reloads data.
        if (liveModeMenuItem != null) {
            if (liveMode) {
                liveModeMenuItem.setTitle(R.string.menu_reload);
            } else {
                liveModeMenuItem.setTitle(R.string.menu_live_mode);
            }
        }
    }
    
    /**
     * Implemented by the pager fragment, which receives the highest position it may allow and
     * whether live mode is on.
     */
    public static interface OnMaxAllowPositionChanged {   	
    	public abstract void onMaxPositionChanged(int position, boolean liveMode);
    }

}
