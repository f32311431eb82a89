package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import de.mivoro.esc.model.pojos.Config;
import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.model.pojos.config.Participant;
import de.mivoro.esc.model.pojos.config.VotingTable;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.liveupdates.AppInfo;
import de.mivoro.esc.model.pojos.liveupdates.RunningOrder;
import de.mivoro.esc.model.pojos.liveupdates.RunningOrderItem;
import de.mivoro.esc.model.pojos.liveupdates.ScreenType;
import de.mivoro.esc.util.ESCApplication;
import de.mivoro.esc.views.HorizontalViewPager;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the live running order of an event in a view pager
 *
 */
public class LiveUpdatesFragment extends ActionBarFragment implements ParticipantResolver
{

    /**
     * Define Logging
     */
    static final String TAG = LiveUpdatesFragment.class.getSimpleName();
    static final Logger LOG = LoggerFactory.getLogger(LiveUpdatesFragment.class);
    /**
     * Shared by every instance and by UpdateTask. onStop sets it and onStart clears it, so a task
     * that runs or finishes after the fragment stopped does no work and shows no dialog.
     */
    static boolean syncCancelled = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean shouldShowActionBar()
    {
        return true;
    }

    /**
     * Event Code, used to identify what dataset to load.
     **/
    String mEventCode = "";

    /**
     * Stays false until onCreateView reads it from the arguments.
     */
    private boolean preRound = false;

    /**
     * Used to pass EventCode into this fragment to use in dynamically generated
     * menu items
     *
     * @param eventCode code of the current event
     * @param preRound whether the event is a pre round
     * @return a new Fragment instance
     */
    public static LiveUpdatesFragment newInstance(String eventCode, boolean preRound)
    {
        // The values travel in the arguments bundle so they survive the system recreating the
        // fragment. onCreateView reads them back under the same keys.
        LiveUpdatesFragment updatesFragment = new LiveUpdatesFragment();
        Bundle args = new Bundle();
        args.putString("key.event.code", eventCode);
        args.putBoolean("key.pre.round", preRound);
        updatesFragment.setArguments(args);
        return updatesFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.fragment_live_updates, group, false);
        // The keys must match those written in newInstance. A fragment created without newInstance
        // has no arguments here.
        mEventCode = getArguments().getString("key.event.code");
        preRound = getArguments().getBoolean("key.pre.round");
        LOG.debug("EventCode from bundle is {}. Vorentscheid? {}", mEventCode, preRound);

        /**
         * Adapter will be set in onResume()
         */
        viewPager = (HorizontalViewPager) layout.findViewById(R.id.vp_live_updates);
        viewPager.init(inflater, true);
        // This one listener goes to the pager and to every page fragment the adapter creates, so
        // any of them can turn sync off.
        mDisableSyncListener = new DisableSyncCallback(this);
        viewPager.mDisableSyncListener = mDisableSyncListener;
        // A manual drag of the pager turns sync off; see PageChangeListener.
        viewPager.pageChangeListener = new PageChangeListener(this);
        return layout;
    }

    /**
     * Calls the super class and starts the updater task
     */
    @Override
    public void onStart()
    {
        super.onStart();
        // Cleared before the task starts. Otherwise the new task would see the flag left by onStop
        // and skip its check.
        syncCancelled = false;
        startUpdateTask();
    }

    /**
     * Creates and starts a new update task
     */
    public final void startUpdateTask()
    {
        // The field is static, so onStop cancels the most recently started task of any instance.
        updateTask = new UpdateTask(this);
        updateTask.execute();
    }

    /**
     * Cancels the updater task and calls the super class
     */
    @Override
    public void onStop()
    {
        super.onStop();
        if (updateTask != null)
        {
            // The flag also covers a task already past the cancel point; doUpdate and
            // onPostExecute both check it.
            updateTask.cancel(true);
            syncCancelled = true;
        }
    }

    /**
     * Called when the fragment is resumed
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // A new adapter and a new callback bound to it are made on every resume, so the two always
        // belong together.
        final RunningOrderAdapter adapter = new RunningOrderAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        runningOrderListener = new RunningOrderCallback(this, adapter);

        /**
         * Request the current Running Order, in order to move to the current
         * viewpager position.
         */
        Log.d(TAG, "onResume: requesting Running Order for " + mEventCode);
        RunningOrder order = getLiveUpdate().getRunningOrder(mEventCode);
        if (order != null)
        {
            boolean attachAdapter = false;
            // With false, the refresh posted by updateRunningOrder only notifies the adapter set
            // above and does not set it again.
            adapter.updateRunningOrder(order, attachAdapter);
            // getCount caps the pages at the current position plus one, so this is normally the
            // last page.
            viewPager.setCurrentItem(order.getCurrentPosition());
        }

        // Added here and removed in onPause, so live updates reach the adapter only while the
        // fragment is resumed.
        getLiveUpdate().addCallback(runningOrderListener);
        // Every resume turns sync on, overriding a stored disabled state, and jumps to the last
        // page.
        updateSyncState(true);
        try
        {
            // A failure here is only logged. The retry dialog comes from UpdateTask.
            getLiveUpdate().updateAppInfo(true);
        }
        catch (LiveUpdateException e)
        {
            LOG.error("", e);
        }

        /**
         * Keeps the screen on while this fragment is visible
         */
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Called when the fragment is paused
     */
    @Override
    public void onPause()
    {
        // runningOrderListener is replaced on each resume, so this removes the same instance that
        // onResume added.
        getLiveUpdate().removeCallback(runningOrderListener);

        /**
         * Track the visit of the voting menu.
         */
        ESCApplication.getAnalyticsTracker().trackEvent(AnalyticsTracker.TrackEvent.VOTING_MENU);

        /**
         * Allows the screen to turn off again.
         */
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        LOG.debug("onCreateOptionsMenu");

        inflater.inflate(R.menu.menu_liveupdates, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // Kept for SyncStateRunnable to change the icon. It is null until the menu is created, and
        // SyncStateRunnable checks for that.
        syncMenuItem = menu.findItem(R.id.action_liveupdates_sync);

        AppPreferences appPreferences = ESCApplication.getStorage();
        if (null != appPreferences)
        {
            // The preference stores the inverse: true means sync is off.
            boolean isEnabled = !appPreferences.getPreference(AppPreferences.PreferenceKey.IS_SYNC_DISABLED);
            updateSyncState(isEnabled);
        }
    }

    MenuItem syncMenuItem;

    /**
     * Stores the sync state, updates the sync menu icon and, if sync is
     * enabled, jumps to the last page.
     *
     * @param enabled whether sync should be enabled
     */
    final void updateSyncState(final boolean enabled)
    {
        // Posted to the UI thread so that callers on any thread can use this. Without a hosting
        // activity the change is dropped, including the stored preference.
        Activity hostingActivity = getActivity();
        if (hostingActivity != null)
        {
            hostingActivity.runOnUiThread(new SyncStateRunnable(this, enabled));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        LOG.debug("onOptionsItemSelected");
        boolean result;
        switch (item.getItemId())
        {
            case R.id.action_liveupdates_sync:
                // track manually synced running order
                ESCApplication.getAnalyticsTracker().trackEvent(AnalyticsTracker.TrackEvent.VOTING_SYNC);
                /**
                 * Toggles the sync state
                 */
                AppPreferences pref = ESCApplication.getStorage();
                // Passing the disabled flag as the new enabled state flips it. Disabled (true)
                // becomes enabled, and enabled (false) becomes disabled.
                boolean isDisabled = pref.getPreference(AppPreferences.PreferenceKey.IS_SYNC_DISABLED);
                updateSyncState(isDisabled);
                result = true;
                break;
            default:
                LOG.debug("menu {}", item.getTitleCondensed());
                result = super.onOptionsItemSelected(item);
        }
        return (result);
    }

    /**
     * Adapter to handle ViewPager pages, based on current running order
     */
    final class RunningOrderAdapter extends FragmentPagerAdapter
    {

        private final String TAG = RunningOrderAdapter.class.getSimpleName();

        /**
         * The last count reported to the pager. getCount compares against it to detect a change.
         */
        private int mCount = 0;

        /**
         * Also used as the slot for a null round in getItemId, one past the highest ordinal.
         */
        private int roundCount = Round.values().length;

        /**
         * Also used as the slot for a null act code in getItemId.
         */
        private int actCodeCount = ActCode.values().length;

        private final Config config = getSettings().getConfig();

        public RunningOrderAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        /**
         * A private copy filled by updateRunningOrder. It stays null until the first non-empty
         * order arrives.
         */
        RunningOrder runningOrder;

        /**
         * The fragment this adapter belongs to
         */
        final LiveUpdatesFragment owner = LiveUpdatesFragment.this;

        /**
         * Mixes position, round, act code and voting permission into the id, so the pager builds a
         * new fragment when any of them changes. Each factor keeps one more slot for null. Example:
         * 3 rounds, 5 act codes, position 2, round ordinal 1, code ordinal 4 gives (2*4+1)*6+4 = 58.
         * That becomes 116 with voting allowed and 117 without.
         */
        @Override
        public final long getItemId(int position)
        {
            /**
             * We add a unique number for each state of each position to ensure
             * unique IDs.
             */
            ActCode code = runningOrder.getActCode(position);
            int ordinalRound = (mRound == null ? roundCount : mRound.ordinal());
            int ordinalCode = code == null ? actCodeCount : code.ordinal();
            int ordinal = (position * (roundCount + 1) + ordinalRound) * (actCodeCount + 1) + ordinalCode;
            int votingOrdinal = ordinal * 2 + (votingAllowed ? 0 : 1);
            return (votingOrdinal);
        }

        /**
         * Returns a newly created fragment, based on the value returned by
         * {@link RunningOrder#getActCode(int)}, by the provided index.
         *
         * {@inheritDoc}
         */
        @Override
        public final Fragment getItem(int index)
        {
            Fragment fragment = null;
            // Act and Show screens need a participant in the config, and every screen needs a
            // known round. Otherwise an EmptyFragment fills the page.
            final ActCode actCode = runningOrder.getActCode(index);
            final ScreenType screen = actCode == null ? null : actCode.getScreenType();
            Participant participant = config.getParticipant(actCode, mEventCode);

            if ((screen != null) && (mRound != null))
            {
                switch (screen)
                {
                    case Act_Template:
                        if (participant != null)
                        {
                            final String eventCode = actCode.toString();
                            ParticipantTabsFragment participantTabs =
                                    ParticipantTabsFragment.newInstance(eventCode, mEventCode);
                            fragment = participantTabs;
                            // Switching tabs inside a participant page turns sync off.
                            participantTabs.tabListener = new TabChangeSyncCallback(this);
                            participantTabs.setOnDisableSyncListener(mDisableSyncListener);
                            return (fragment);
                        }
                        break;
                    case Show_Template:
                        if (participant != null)
                        {
                            ShowFragment showFragment = ShowFragment.newInstance(participant, mEventCode);
                            fragment = showFragment;
                            showFragment.setOnDisableSyncListener(mDisableSyncListener);
                            return (fragment);
                        }
                        break;
                    case Results:
                        ResultsFragment resultsFragment = ResultsFragment.newInstanceForRound(mRound, false, actCode,
                                mEventCode);
                        fragment = resultsFragment;
                        resultsFragment.setOnDisableSyncListener(mDisableSyncListener);
                        return (fragment);
                    case Winner:
                        WinnerFragment winnerFragment = WinnerFragment.newInstance(false, mEventCode);
                        fragment = winnerFragment;
                        winnerFragment.setOnDisableSyncListener(mDisableSyncListener);
                        return (fragment);
                    case Voting:
                        VotingBaseFragment votingFragment;
                        // Decided by votingAllowed when the fragment is created. getItemId
                        // includes that flag, so a change produces a new fragment.
                        if (votingAllowed)
                            votingFragment = LiveVotingFragment.newInstance(mRound, actCode, mEventCode);
                        else
                            votingFragment = VotingNotAllowedFragment.newInstance(mRound);
                        fragment = votingFragment;
                        votingFragment.setOnDisableSyncListener(mDisableSyncListener);
                        return (fragment);
                }
            }
            return (fragment = EmptyFragment.newInstance(actCode, participant));
        }

        /**
         * Provides the number of pages to show
         *
         * @return the current position plus one, at most the running order
         *         item count, or 0 if there is no running order
         */
        @Override
        public final int getCount()
        {
            int newCount;
            // With no running order yet, the pager is empty.
            if (runningOrder == null)
            {
                newCount = 0;
            }
            else
            {
                /** Show pages up to and including the current position */
                newCount = Math.min(runningOrder.getCurrentPosition() + 1, runningOrder.getCount());
            }
            // Notify only on a real change. The pager asks for the count again while refreshing,
            // so notifying unconditionally would recurse without end.
            if (mCount != newCount)
            {
                mCount = newCount;
                /**
                 * Notify the ViewPager to refresh children fragments
                 */
                notifyDataSetChanged();
            }

            return (newCount);
        }

        /**
         * Verifies the running number from RunningOrder for the current Act
         * Code and returns the title for the tab
         *
         * @param index Act code position for which title should be returned
         * @return the title for the position provided
         */
        @Override
        public final CharSequence getPageTitle(int index)
        {
            /** Get the Act Code for the item being requested */
            ActCode actCode = runningOrder.getActCode(index);
            // Act pages take their number from the voting table. Other pages, or act pages while
            // votingTable is null, use the running number.
            Integer ddi = null;

            if (votingTable != null && actCode != null
                    && actCode.getScreenType() == ScreenType.Act_Template)
            {
                /** Look up the DDI of the act code in the voting table */
                for (VotingTable.Data data : votingTable)
                {
                    if (actCode.equals(data.mActCode))
                    {
                        ddi = data.mDDI;
                        break;
                    }
                }
            }
            else
            {
                /** Retrieve the running number for the position requested */
                ddi = runningOrder.getActRunningNumber(index);
            }
            final CharSequence title;

            /**
             * Special handling for winner slide, if active
             */
            if ((actCode != null) && (actCode.getScreenType() == ScreenType.Winner))
            {
                title =
                        getSettings().getTranslations().get(
                                Translations.KEYS.home_countdown_winner_title);
            }
            else
            {
                Participant participant = config.getParticipant(actCode, mEventCode);
                String acronym;

                if (participant != null)
                    acronym = participant.mTitle;
                else
                    acronym = (actCode == null ? "" : actCode.getCasedName());
                /**
                 * Create the tab item title with or without flag and format the
                 * string accordingly
                 */
                FragmentActivity activity = getActivity();
                ESCApplication.getImageLoader();
                title =
                        AppPreferences.buildLabel(activity, ddi, ParticipantImageLoader
                                .getFlagResource(actCode, ParticipantImageLoader.FlagSize.SMALL_WHITE),
                                acronym);
            }
            return (title);
        }

        /**
         * Builds new RunningOrderItem objects rather than keeping the caller's list. A null order,
         * null items or an empty list leaves the current state untouched.
         */
        public final void updateRunningOrder(RunningOrder runningOrder, boolean attachAdapter)
        {
            if ((runningOrder != null) && (runningOrder.getRunningOrderItems() != null)
                    && (runningOrder.getRunningOrderItems().size() != 0))
            {
                // The same RunningOrder object is kept across updates and only its fields are
                // replaced.
                if (this.runningOrder == null)
                    this.runningOrder = new RunningOrder(runningOrder.getRound());
                else
                    this.runningOrder.setRound(runningOrder.getRound());
                ArrayList<RunningOrderItem> newList = new ArrayList<RunningOrderItem>(runningOrder.mRunningOrderItems.size());
                for (int i = 0; i < runningOrder.mRunningOrderItems.size(); i++)
                    newList.add(new RunningOrderItem(runningOrder.mRunningOrderItems.get(i)));
                this.runningOrder.mRunningOrderItems = newList;
                this.runningOrder.mDate = runningOrder.mDate;
                this.runningOrder.setCurrent(runningOrder.getCurrent());
                this.runningOrder.setVotingEnabled(runningOrder.isVotingEnabled());
                // Pager changes and updateData run on the UI thread. With true, this adapter is
                // also set on the pager before the refresh.
                getActivity().runOnUiThread(new AdapterRefreshRunnable(this, attachAdapter, this));
            }
            else
            {
                Log.d(TAG,
                        "updateRunningOrder(): Running Order to use to update is null or has not"
                                + " content! Skipping update!");
            }
        }
    }

    /**
     * Reference to our async thread in order to clean up during
     * {@link #onStop()}
     */
    private static AsyncTask<Void, Void, Boolean> updateTask = null;

    /**
     * Object to provide callback listener interface with the current context
     */
    private LiveUpdate.LiveUpdateAdapter runningOrderListener;

    /**
     * The ViewPager container referenced from this fragment's layout
     */
    HorizontalViewPager viewPager;

    /**
     * The DDI entries for this event, chosen by round in updateData, used for act page titles.
     */
    List<VotingTable.Data> votingTable;

  /**
    * {@inheritDoc}
    */
   @Override
    public final Participant resolveParticipant(ActCode actCode)
    {
        return getSettings().getConfig().getParticipant(actCode, mEventCode);
    }

    @Override
    public final String resolveTitle(AppContext context)
    {
        // On a ClientException the main live updates label is used.
        boolean inPreDecision = false;
        try
        {
            inPreDecision =
                    AppInfo.EventType.PRE_DECISION.equals(ESCApplication.getLoader().createLiveUpdate()
                            .getAppInfo().mEvents.get(mEventCode));
            Log.d(ParticipantViewBinder.class.getSimpleName(), "inPreDecision = " + inPreDecision);
        }
        catch (LiveUpdateException e)
        {
            Log.e(ParticipantViewBinder.class.getSimpleName(),
                    "Could not get LiveUpdatesImpl, in order to check if event " + mEventCode
                            + " is a predecision or main event.\n" + e.getMessage());
        }
        return (inPreDecision ? context.getTranslations().get(Translations.KEYS.menu_pre_menulabel)
                : context.getTranslations().get(Translations.KEYS.menu_liveupdates_menulabel));
    }

    @Override
    public final ActionBarMode getBarMode()
    {
        return (ActionBarMode.MENU);
    }

    @Override
    public final Menus.TYPE getType()
    {
        return (Menus.TYPE.LIVE_UPDATES);
    }

    /**
     * Updates the voting permission and the voting table when the round changes
     *
     * @param round the round of the running order
     */
    void updateData(Round round)
    {
        // Only a change of round reloads the voting permission and the voting table. Passing the
        // current round again changes nothing.
        Log.d(TAG, "updateData: " + round.name());
        if (mRound != round)
        {
            mRound = round;
            try
            {
                votingAllowed = getLiveUpdate().isRoundAvailable(mRound);
            }
            catch (LiveUpdateException exc)
            {
                LOG.error("Voting settings could not be read:", exc.getMessage());
                // If the setting cannot be read, voting is shown as not allowed.
                votingAllowed = false;
            }
            Log.d("Voting", "Set voting allowed to " + votingAllowed);
            boolean isPre = false;
            try
            {
                isPre = AppInfo.EventType.PRE_DECISION.equals(
                        ESCApplication.getLoader().createLiveUpdate().getAppInfo().mEvents.get(mEventCode));
                Log.d(ParticipantViewBinder.class.getSimpleName(), "inPreDecision = " + isPre);
            }
            catch (LiveUpdateException e)
            {
                Log.e(ParticipantViewBinder.class.getSimpleName(),
                        "Could not get LiveUpdatesImpl, in order to check if event "
                                + mEventCode + " is a predecision or main event.\n"
                                + e.getMessage());
            }
            // Pre decision events always use the ROUND3 table, whatever round is running. Other
            // events use the running round.
            if (isPre)
                votingTable = getSettings().getConfig().mDDIMap.get(mEventCode).get(Round.ROUND3);
            else
                votingTable = getSettings().getConfig().mDDIMap.get(mEventCode).get(round);
        }
    }

    /**
     * Implemented by page fragments so the adapter can hand each one the listener that turns sync
     * off.
     */
    public interface SyncListenerHolder
    {
        void setOnDisableSyncListener(DisableSyncListener disableSyncListener);
    }

    /**
     * Called when user action on a page should stop following the live position.
     */
    public interface DisableSyncListener
    {
        void onDisableSync();
    }

    private DisableSyncListener mDisableSyncListener;

    /**
     * Read by getItem and getItemId. It stays false until updateData learns otherwise.
     */
    boolean votingAllowed = false;

    /**
     * Holds the current round, the running order is referred to
     */
    Round mRound;

}
