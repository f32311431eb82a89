/*
 * Keeps the live state of a main event and a pre-decision event, namely app info, running orders
 * and per-round results, and passes changes on to registered listeners. updateAppInfo pulls state:
 * it compares the fetched AppInfo's version numbers with the stored ones and refetches only the
 * running orders and result rounds whose versions changed. onMessage pushes state from socket
 * messages: it patches the same fields and maps and notifies listeners. start must run first.
 * Messages that arrive before it are queued and then replayed once app info has loaded.
 * Registering listeners connects the event socket and starts a timer task, and removing the last
 * listener closes both.
 */
package unnamed;

import de.mivoro.esc.model.pojos.Config;
import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.config.VotingConfig;
import de.mivoro.esc.model.pojos.config.VotingTable;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.liveupdates.AppInfo;
import de.mivoro.esc.model.pojos.liveupdates.Results;
import de.mivoro.esc.model.pojos.liveupdates.RunningOrder;
import de.mivoro.esc.model.pojos.liveupdates.RunningOrderItem;
import de.mivoro.esc.model.pojos.liveupdates.Vote;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as the LiveUpdate facade and also as the ConnectionListener of its own event connection,
 * so socket messages and reconnects come back into onMessage and onConnected.
 */
public final class LiveUpdateManager implements LiveUpdate, ConnectionListener {

    /**
     * Package-visible because RunningOrderTimerTask logs through it.
     */
    final Logger LOG = LoggerFactory.getLogger(LiveUpdate.class);
    /**
     * Source of every network fetch, the clock, the settings holding Config and the resolved act
     * code.
     */
    private final Loader loader;
    /**
     * Socket client for push messages. Its listener points at this manager only while callbacks
     * are registered.
     */
    private final ReconnectingClient eventConnection;
    /**
     * Last fully processed AppInfo, null until the first full pass of updateAppInfo completes.
     * fetchRunningOrder and storeResults also write version entries into the AppInfo they are
     * given.
     */
    private AppInfo appInfo;
    /**
     * Main-event results by round. A round whose load failed is removed, so the next poll sees no
     * result and fetches it again.
     */
    private Map<Round, Results> mainResults = new EnumMap<>(Round.class);
    /**
     * Pre-decision results. storeResults files them under ROUND1 to ROUND3 according to the
     * message type.
     */
    private Map<Round, Results> preResults = new EnumMap<>(Round.class);
    /**
     * Set by start and replaced by loadResults with the code it is passed. A null or empty code
     * turns off all fetching for that event in updateAppInfo.
     */
    private String mainEventCode, preEventCode;
    /**
     * Messages received while ready is false. start replays them in arrival order and then clears
     * the queue.
     */
    private Queue<MessageParser.Message> pendingMessages = new ArrayDeque<>();
    /**
     * Volatile so that the true value written by start is seen by onMessage calls on other
     * threads. While it is false, onMessage only queues.
     */
    private volatile boolean ready = false;
    /**
     * Copy-on-write, so the loops in onMessage can iterate while listeners are added or removed.
     * Adding the same listener twice keeps one entry.
     */
    Set<LiveUpdateAdapter> listeners = new CopyOnWriteArraySet<>();
    /**
     * Act code from the last SimulateCountry message, null once simulation has been reset.
     */
    ActCode simulatedActCode = null;
    /**
     * Null while no schedule is running. RunningOrderTimerTask only reschedules while this is non-null.
     */
    Timer updateTimer = null;
    /**
     * Time source from the loader, used to stamp both running orders with the current time on
     * every full app info pass.
     */
    final TimeSource clock;
    /**
     * Running orders of the two events. After any normal return from fetchRunningOrder both are
     * non-null, with empty placeholders where nothing was loaded.
     */
    RunningOrder mainRunningOrder, preRunningOrder;

    /**
     * The event client's first argument is the local loader's API key with "events" appended. The
     * cast requires localLoader to be an EndpointClient so that its mapper can be shared.
     */
    public LiveUpdateManager(Loader loader) {
        this.loader = loader;
        eventConnection = new ReconnectingClient(loader.localLoader.getApiKey() + "events", ((EndpointClient) loader.localLoader).mapper);
        clock = this.loader.clock;
    }

    /**
     * Call this, AFTER you loaded Config and before you use anything else from the SDK!
     * @param mainEventCode code of the main event
     * @param preEventCode code of the pre decision event
     * @throws LiveUpdateException
     */
    public final void start(String mainEventCode, String preEventCode) throws LiveUpdateException {
        // Both codes must be set before updateAppInfo, which reads them.
        this.mainEventCode = mainEventCode;
        this.preEventCode = preEventCode;
        // Loads app info, running orders and results synchronously before ready is set, so
        // replayed messages find appInfo and both orders in place.
        updateAppInfo(false);
        // From here on, onMessage handles messages directly instead of queuing them.
        ready = true;
        // Flush event message stack
        for (MessageParser.Message message : pendingMessages) {
            LOG.debug("Process start stack message {}", message);
            // Replayed messages go through the same dispatch as live ones. If one throws, the
            // exception leaves start before clear runs, so the queue keeps its messages.
            onMessage(message);
        }
        pendingMessages.clear();
    }

    /**
     * Brings running orders, results and winners up to date with the server's AppInfo. It returns
     * true only when a running order was refetched; result reloads do not change the return value.
     * With skipFetch false it fetches AppInfo once and compares each version with the stored info.
     * With skipFetch true it first asks the loader whether the stored info needs a running-order
     * refresh for either event. If not, it returns without a request. Otherwise it loops once more
     * as a full fetch.
     */
    @Override
    public final boolean updateAppInfo(boolean skipFetch) throws LiveUpdateException {
        boolean hasUpdate = false;
        // 1st fetch appinfo we need to know what was updated and what isnt up to date anymore
        beginFetchAppInfo:
        while (true) {
            LOG.warn("Perform APPINFO UPDATE (fast = {})", skipFetch);
            AppInfo newInfo, oldInfo;
            oldInfo = appInfo;
            if (!skipFetch) {
                newInfo = loader.loadAndSyncTime(AppInfo.class);
                LOG.debug("Fetched AppInfo old: {} new: {}", oldInfo, newInfo);
                // 1st check whats new
                // check running order
                // ONLY check one which are needed for us

                if (mainEventCode != null && !"".equalsIgnoreCase(mainEventCode) &&
                        newInfo.getVersion(AppInfo.Keys.ROV, mainEventCode) != 0) {
                    // Refetch when there is no earlier info, the running-order version changed, or
                    // no order is held yet. A new version of 0 skips this whole block, so the
                    // order is left untouched.
                    if (oldInfo == null || oldInfo.getVersion(AppInfo.Keys.ROV, mainEventCode) != newInfo.getVersion(AppInfo.Keys.ROV, mainEventCode) || mainRunningOrder == null) {
                        fetchRunningOrder(newInfo.getVersion(AppInfo.Keys.ROV, mainEventCode), newInfo, false, false);
                        hasUpdate = true;
                    } else {
                        LOG.debug("Running order did not update");
                    }
                    // If we have a running order with a timer on it, we want to set its most recent time
                    final long now = clock.getTime();
                    // Non-null at this point: either fetchRunningOrder just ran and fills both
                    // orders, or the condition above proved mainRunningOrder was already set.
                    mainRunningOrder.setCurrentTime(now);
                }

                // check running order for PRE
                if (preEventCode != null && !"".equalsIgnoreCase(preEventCode)&&
                        newInfo.getVersion(AppInfo.Keys.ROV, preEventCode) != 0) {
                    // Same rule as for the main event, with fetchRunningOrder told to work on the
                    // pre-decision order.
                    if (oldInfo == null || oldInfo.getVersion(AppInfo.Keys.ROV, preEventCode) != newInfo.getVersion(AppInfo.Keys.ROV, preEventCode) || preRunningOrder == null) {
                        fetchRunningOrder(newInfo.getVersion(AppInfo.Keys.ROV, preEventCode), newInfo, false, true);
                        hasUpdate = true;
                    } else {
                        LOG.debug("Running order did not update");
                    }
                    // If we have a running order with a timer on it, we want to set its most recent time
                    final long now = clock.getTime();
                    preRunningOrder.setCurrentTime(now);
                }

                // Fetch results for the MAIN Event
                if (mainEventCode != null && !"".equalsIgnoreCase(mainEventCode)) {
                    // Each round is reloaded when its version differs from the stored one or no
                    // result is held. A new version of 0 means nothing is published, so the round
                    // is skipped. For example, old ROUND2 version 3 and new version 4 loads ROUND2
                    // at version 4 as ResultSF2.
                    for (Round round : Round.values()) {
                        if (oldInfo == null || oldInfo.getRoundVersion(round, mainEventCode) != newInfo.getRoundVersion(round, mainEventCode) || mainResults.get(round) == null) {
                            if (newInfo.getRoundVersion(round, mainEventCode) != 0) {
                                // Maps each round to its result message type. A round with no case
                                // here, such as PRE, loads nothing even when its version changed.
                                switch (round) {
                                    case ROUND1:
                                        loadResults(newInfo.getRoundVersion(round, mainEventCode), newInfo, round, MessageParser.MessageType.ResultSF1, mainEventCode);
                                        break;
                                    case ROUND2:
                                        loadResults(newInfo.getRoundVersion(round, mainEventCode), newInfo, round, MessageParser.MessageType.ResultSF2, mainEventCode);
                                        break;
                                    case ROUND3:
                                        loadResults(newInfo.getRoundVersion(round, mainEventCode), newInfo, round, MessageParser.MessageType.ResultGF, mainEventCode);
                                        break;
                                }
                            }
                        } else {
                            LOG.debug("Results did not update {}", round);
                        }
                    }
                }
                // Fetch results for the PRE Event
                if (preEventCode != null && !"".equalsIgnoreCase(preEventCode)) {
                    for (Round round : Round.values()) {
                        // The pre-decision event goes through the same rounds but uses the
                        // ResultPreRound types, which storeResults files into preResults.
                        if (oldInfo == null || oldInfo.getRoundVersion(round, preEventCode) != newInfo.getRoundVersion(round, preEventCode) || preResults.get(round) == null) {
                            if (newInfo.getRoundVersion(round, preEventCode) != 0) {
                                switch (round) {
                                    case ROUND1:
                                        loadResults(newInfo.getRoundVersion(round, preEventCode), newInfo, round, MessageParser.MessageType.ResultPreRound1, preEventCode);
                                        break;
                                    case ROUND2:
                                        loadResults(newInfo.getRoundVersion(round, preEventCode), newInfo, round, MessageParser.MessageType.ResultPreRound2, preEventCode);
                                        break;
                                    case ROUND3:
                                        loadResults(newInfo.getRoundVersion(round, preEventCode), newInfo, round, MessageParser.MessageType.ResultPreRound3, preEventCode);
                                        break;
                                }
                            }
                        } else {
                            LOG.debug("Results did not update {}", round);
                        }
                    }
                }



                // Fetch winners for the Events
                if(oldInfo != null && !((oldInfo.mWinners != null && oldInfo.mWinners.equals(newInfo.mWinners)) || (newInfo.mWinners != null && newInfo.mWinners.equals(oldInfo.mWinners)))){
                    // content changed
                    if(newInfo.mWinners != null){
                        for(String event : newInfo.mWinners.keySet()){
                            // A listener hears only about events whose new winner is non-null and
                            // missing from, or different in, the old map. For example, old {A: X}
                            // and new {A: X, B: Y} notifies B with Y only.
                            if(!(oldInfo.mWinners != null && oldInfo.mWinners.containsKey(event) && oldInfo.mWinners.get(event) != null && oldInfo.mWinners.get(event).equals(newInfo.mWinners.get(event))) && newInfo.mWinners.get(event) != null){
                                for (LiveUpdateAdapter listener : listeners) {
                                    listener.onWinnerUpdate(event, newInfo.mWinners.get(event));
                                }
                            }
                        }
                    }
                }

                // Stored only after every fetch above has returned. If an exception escapes
                // earlier, the previous info stays for the next comparison.
                this.appInfo = newInfo;
                break beginFetchAppInfo;
            }
            // Fast mode: only fetch when the known app info needs a refresh for one of the events
            if (appInfo != null && !loader.checkRunningOrderUpdate(appInfo, mainEventCode) && !loader.checkRunningOrderUpdate(appInfo, preEventCode)) {
                // No refresh is needed, so return without any request.
                break;
            }
            // Otherwise the next pass runs as a full fetch.
            skipFetch = false;
        }
        return hasUpdate;
    }

    /**
     * Get all new running orders from the API
     *
     * @param targetVersion Target version to be fetched
     * @param appInfo       valid AppInfo
     * @throws LiveUpdateException Exception with errors
     */
    private void fetchRunningOrder(Integer targetVersion, AppInfo appInfo, boolean fromSocket, boolean pre) throws LiveUpdateException {
        LOG.debug("fetchRunningOrder called. Event = " + (pre ? preEventCode : mainEventCode));
        // The request handed to the loader names the target version, whether the change came from
        // the socket, and the event code chosen by the pre flag.
        MessageParser.RunningOrderChangedMessage request = new MessageParser.RunningOrderChangedMessage(targetVersion, fromSocket, 0L, pre ? preEventCode : mainEventCode);
        try {
            RunningOrder order = loader.loadAndSyncTime(RunningOrder.class, request, pre ? preEventCode : mainEventCode);
            if (pre) {
                order.setRound(Round.PRE);
                // The first order fetched is kept as the object itself. Later fetches copy items
                // and date into it, so references handed out earlier keep seeing updates.
                if (preRunningOrder == null) {
                    preRunningOrder = order;
                    LOG.debug("Set Running order {}", targetVersion);
                } else if (order != null) {
                    preRunningOrder.mRunningOrderItems = order.mRunningOrderItems;
                    preRunningOrder.mDate = order.mDate;
                    // A non-empty pre-decision order gets a WINNER item with the value 60 appended
                    // when its last item is not already WINNER. For example, items [A, B] become
                    // [A, B, WINNER], and fetching [A, B, WINNER] adds nothing.
                    if (preRunningOrder.mRunningOrderItems != null && preRunningOrder.mRunningOrderItems.size() > 0 && preRunningOrder.mRunningOrderItems.get(preRunningOrder.mRunningOrderItems.size() - 1).getActCode() != ActCode.WINNER) {
                        preRunningOrder.mRunningOrderItems.add(new RunningOrderItem(ActCode.WINNER, 60));
                    }
                    LOG.debug("Update Running order {}", targetVersion);
                }
            } else {
                if (mainRunningOrder == null) {
                    mainRunningOrder = order;
                    LOG.debug("Set Running order {}", targetVersion);
                } else {
                    if (order != null) {
                        // Unlike the pre order, the main order also takes its round from the
                        // fetched one. That round then decides through isSemi whether a WINNER
                        // item is appended.
                        mainRunningOrder.setRound(order.getRound());
                        mainRunningOrder.mRunningOrderItems = order.mRunningOrderItems;
                        mainRunningOrder.mDate = order.mDate;
                        // An item is appended only when isSemi is false and the last item is not
                        // WINNER.
                        if (!mainRunningOrder.isSemi() && mainRunningOrder.mRunningOrderItems != null && mainRunningOrder.mRunningOrderItems.size() > 0 && mainRunningOrder.mRunningOrderItems.get(mainRunningOrder.mRunningOrderItems.size() - 1).getActCode() != ActCode.WINNER) {
                            mainRunningOrder.mRunningOrderItems.add(new RunningOrderItem(ActCode.WINNER, 60));
                        }
                        LOG.debug("Update Running order {}", targetVersion);
                    }
                }
            }
        } catch (NetworkException e) {
            LOG.debug("Could not fetch Running order. Exception: ", e.getMessage());
            // Not fetched: version 0 makes the next appinfo poll fetch it again.
            targetVersion = 0;
        }
        // Save the new version to avoid fetching it again on appinfo-poll to prevent duplicate updates
        appInfo.setVersion(AppInfo.Keys.ROV, targetVersion, (pre ? preEventCode : mainEventCode));

        // Afterwards both orders are non-null when this returns normally. Callers such as
        // updateAppInfo rely on that.
        if (this.mainRunningOrder == null) {
            // Empty placeholder so that callers can dereference the order before any fetch has
            // succeeded.
            this.mainRunningOrder = new RunningOrder(Round.ROUND1, 0L, new ArrayList<RunningOrderItem>(0));
        }
        if (this.preRunningOrder == null) {
            this.preRunningOrder = new RunningOrder(Round.PRE, 0L, new ArrayList<RunningOrderItem>(0));
        }
    }

    /**
     * Puts fetched or pushed results into the map of the right event and returns them unchanged.
     * Pre-decision message types pick the ROUND1 to ROUND3 slot from the type alone. Every other
     * type goes into mainResults under round and writes targetVersion into the given appInfo under
     * that round's key, so the next poll sees an equal version. Only main-event results record a
     * version here.
     */
    private Results storeResults(Integer targetVersion, Round round, Results results, AppInfo appInfo, MessageParser.MessageType msgType) {
        switch (msgType) {
            case ResultPreRound1:
                // PRE EVENT
                preResults.put(Round.ROUND1, results);
                break;
            case ResultPreRound2:
                // PRE EVENT
                preResults.put(Round.ROUND2, results);
                break;
            case ResultPreRound3:
                // PRE EVENT
                preResults.put(Round.ROUND3, results);
                break;
            default:
                // MAIN EVENT
                mainResults.put(round, results);
                // Save the new version to avoid fetching it again on appinfo-poll to prevent duplicate updates
                switch (round) {
                    case ROUND1:
                        appInfo.setVersion(AppInfo.Keys.Round1, targetVersion, mainEventCode);
                        break;
                    case ROUND2:
                        appInfo.setVersion(AppInfo.Keys.Round2, targetVersion, mainEventCode);
                        break;
                    case ROUND3:
                        appInfo.setVersion(AppInfo.Keys.Round3, targetVersion, mainEventCode);
                        break;
                }
                break;
        }
        return results;
    }

    /**
     * @param targetVersion Version to be fetched
     * @param appInfo       valid AppInfo
     * @param round         Round that is to be fetched
     * @param msgType       type of the result message
     * @param eventCode     code of the event the results belong to
     * @return Results
     */
    private Results loadResults(Integer targetVersion, AppInfo appInfo, Round round, MessageParser.MessageType msgType, String eventCode) {
        // Fetches one round at targetVersion and stores it through storeResults. The passed event
        // code first replaces the stored code of that event. On a LiveUpdateException the error is
        // logged, the round is dropped from its map so a later poll retries it, and the empty
        // Results made here is returned.
        Results results = new Results();
        switch (msgType) {
            // PRE EVENT
            case ResultPreRound1:
            case ResultPreRound2:
            case ResultPreRound3:
                preEventCode = eventCode;
                try {
                    results = storeResults(targetVersion, round, loader.loadEndpoint(Results.class, true, true, round, targetVersion, msgType, preEventCode), appInfo, msgType);
                } catch (LiveUpdateException e) {
                    LOG.error("Error while fetching results for Pre Decision Event", e);
                    // Remove results as an error occurred
                    preResults.remove(round);
                }
                break;
            // MAIN EVENT
            default:
                mainEventCode = eventCode;
                try {
                    results = storeResults(targetVersion, round, loader.loadEndpoint(Results.class, true, true, round, targetVersion, msgType, mainEventCode), appInfo, msgType);
                } catch (LiveUpdateException e) {
                    LOG.error("Error while fetching results for Main Event", e);
                    // Remove results as an error occurred
                    mainResults.remove(round);
                }
                break;
        }
        return results;
    }

    @Override
    public final String getAndroidVersion() {
        // Needs app info to be loaded first, because appInfo is null until then.
        return appInfo.getAndroidVersion();
    }

    @Override
    public final Results fetchResults(Round round, MessageParser.MessageType msgType) throws LiveUpdateException {
        // Only reads cached results and never fetches. Pre-decision types select by type and
        // ignore round, and all others select by round. Returns null for a round that was never
        // loaded or whose load failed.
        switch(msgType){
            // PRE EVENT
            case ResultPreRound1:
                return preResults.get(Round.ROUND1);
            case ResultPreRound2:
                return preResults.get(Round.ROUND2);
            case ResultPreRound3:
                return preResults.get(Round.ROUND3);
            default:
                // MAIN EVENT
                return mainResults.get(round);
        }
    }

    @Override
    public final boolean isRoundAvailable(Round round) throws LiveUpdateException {
        // Returns false for a null round or a missing voting config. The config is looked up by
        // the pre-decision code for PRE and by the main code otherwise. PRE counts as available
        // only when the loader's resolved act code is DE.
        boolean result = false;
        if (round != null) {
            VotingConfig config = loader.settings.getConfig().getVotingConfiguration(round == Round.PRE ? preEventCode : mainEventCode);
            if (config != null) {
                switch (round) {
                    case ROUND1:
                        result = config.mSF1Allowed;
                        break;
                    case ROUND2:
                        result = config.mSF2Allowed;
                        break;
                    case ROUND3:
                        result = config.mGFAllowed;
                        break;
                    case PRE:
                        result = ActCode.DE.equals(loader.resolveActCode());
                        break;

                }
            } else {
                LOG.error("Voting: VotingConfig is null.");
            }
        } else {
            LOG.error("Voting: Round is null.");
        }
        return result;
    }

    /**
     * Builds one Vote for each entry of the event's voting table whose act code the running-order
     * item lists as votable, keeping table order. Throws when the event has no DDI map, or no
     * table for the chosen round. An item with no votable codes yields an empty list, with one
     * error logged per table entry.
     */
    @Override
    public final List<Vote> fetchVotes(RunningOrderItem item, Round round, String eventCode) throws LiveUpdateException {
        /**
         * Get config
         */
        Config config = loader.settings.getConfig();

        /**
         * List of all available entries with ActCodes in this event
         */
        Map<Round, List<VotingTable.Data>> ddi = config.mDDIMap.get(eventCode);
        if(ddi == null || ddi.size() == 0){
            LOG.error("DDIMap null or empty");
            throw new LiveUpdateException("DDIMap null or empty");
        }
        // Pre decision events use the voting table of ROUND3
        Round eventRound = appInfo.mEvents.get(eventCode).equals(AppInfo.EventType.PRE_DECISION) ? Round.ROUND3 : round;
        // For a pre-decision event the lookup uses ROUND3, but the Vote objects below still
        // receive the round passed in.
        List<VotingTable.Data> voteMap = ddi.get(eventRound);

        if (voteMap == null) {
            LOG.error("VotingConfig is null");
            throw new LiveUpdateException("VotingConfig is null");
        } else {
            LOG.debug("Current Act = " + item.getActCode() + ", votable act codes: " + item.getVotableActCodes());
            /**
             * Output
             */
            List<Vote> votes = new ArrayList<>();
            for (VotingTable.Data currVoteConfig : voteMap) {
                LOG.debug("Get voting config for round {}, item {}", eventRound , currVoteConfig);
                if (item.getVotableActCodes() != null && item.getVotableActCodes().size() > 0) {
                    // ActCodes can be votable in multiple rounds, therefore we have to check if the voting is even provided in the current votable list

                    // Compare if the item can be selected in RO item
                    // If a winner item is received, functionality will be stopped here
                    // as we have no votable act codes in winner acts
                    if(item.getVotableActCodes().contains(currVoteConfig.mActCode)){
                        // Get Voting config from the config for the current event.
                        VotingConfig votingConfig = config.getVotingConfiguration(eventCode);
                        // The flag passed to Vote is false when there is no voting config or the
                        // entry's act code equals the config's act code, and true for every other
                        // entry.
                        votes.add(new Vote(votingConfig, currVoteConfig, config.getParticipant(currVoteConfig.mActCode, eventCode), round, (!(votingConfig == null || currVoteConfig.mActCode.equals(votingConfig.mActCode))), loader.hasSimCard(), eventCode));
                    }else {
                        LOG.debug("Act " + currVoteConfig.mActCode.name() + " is not provided, because it is not votable according to current runningOrderItem.");
                    }
                } else {
                    LOG.error("No Votes provided, because runningOrderItem.getVotableActCodes() is null or empty!");
                }
            }
            return votes;
        }
    }

    @Override
    public final RunningOrder getRunningOrder(String eventCode) {
        // A case-insensitive match with the pre-decision code returns the pre order. Any other
        // code, including an unknown one, gets the main order. A null eventCode throws.
        return (eventCode.equalsIgnoreCase(preEventCode) ? preRunningOrder : mainRunningOrder);
    }

    @Override
    public final ActCode getWinner(String eventCode) {
        // Reads from the current app info, so it needs a completed fetch first.
        return appInfo.getWinner(eventCode);
    }

    /**
     * Creates a job for setting an Update runnable
     */
    final TimerTask createUpdateTask(boolean sync) {
        // Returns a fresh task on each call, because a java.util.TimerTask cannot be scheduled a
        // second time.
        return new RunningOrderTimerTask(this, sync);
    }


    /**
     * Add a Callback for LiveUpdates
     *
     * @param cb Callback
     */
    @Override
    public final void addCallback(LiveUpdateAdapter cb) {
        // Each registration sets this manager as the connection's listener and calls connect. The
        // update timer starts only if none is running, with a sync task scheduled to run at once.
        if (cb != null) {
            listeners.add(cb);
            if (listeners.size() > 0) {
                eventConnection.listener = this;
                eventConnection.connect();
                if (updateTimer == null) {
                    updateTimer = new Timer();
                    updateTimer.schedule(createUpdateTask(true), 0L);
                }
            }
        }
    }

    /**
     * Stops listening to Callback
     *
     * @param cb Callback
     */
    @Override
    public final void removeCallback(LiveUpdateAdapter cb) {
        // When the last listener leaves, the connection is closed, its listener cleared and the
        // timer cancelled. Setting updateTimer to null stops the running task from rescheduling
        // and lets a later addCallback start a new timer.
        if (cb != null) {
            listeners.remove(cb);
            if (listeners.size() == 0) {
                eventConnection.closeConnection();
                eventConnection.listener = null;
                updateTimer.cancel();
                updateTimer = null;
            }
        }
    }


    @Override
    public final AppInfo getAppInfo() {
        // Returns the same object that polls and Winner messages update in place. It is null
        // before the first fetch.
        return appInfo;
    }

    /**
     * Dispatches one push message by type, and before start has finished only queues it. Result
     * messages reload or store results and hand them to listeners. Running-order changes refetch
     * the order and restart the timer. Winner, simulation and vote-start messages update state and
     * notify listeners. Listener exceptions are logged so that the remaining listeners still run,
     * except in the winner loop, which has no catch.
     */
    @Override
    public final void onMessage(MessageParser.Message message) throws LiveUpdateException {
        LOG.warn("{}", message);
        if (!ready) {
            pendingMessages.add(message);
            return;
        }

        switch (message.getType()) {
            case ResultPreRound1:
            case ResultPreRound2:
            case ResultPreRound3:
                // Round 3 = GF
            case ResultGF: {
                // Starting value, overwritten by the inner switch: pre-decision types give PRE and
                // ResultGF gives ROUND3.
                Round round = Round.ROUND1;
                switch (message.getType()) {
                    case ResultPreRound1:
                    case ResultPreRound2:
                    case ResultPreRound3:
                        round = Round.PRE;
                        break;
                    case ResultSF1:
                        round = Round.ROUND1;
                        break;
                    case ResultSF2:
                        round = Round.ROUND2;
                        break;
                    case ResultGF:
                        round = Round.ROUND3;
                        break;
                }

                MessageParser.ResultMessage entry = (MessageParser.ResultMessage) message;
                LOG.error("Update Result with Message {} for round {}", entry.toString(), round.name());
                // Results are fetched at the version carried by the message rather than read from
                // its content.
                Results result = loadResults(entry.mIndex, appInfo, round, entry.getType(), entry.getEventCode());
                if (result != null) {
                    for (LiveUpdateAdapter listener : listeners) {
                        try {
                            listener.onRoundResults(round, result, entry.mActCode);
                        } catch (Exception e) {
                            LOG.error("", e);
                        }
                    }
                }
                break;
            }
            // Round 1 = SF1, Round 2 = SF2
            case ResultSF2:
            case ResultSF1: {
                MessageParser.ResultMessage entryESC = (MessageParser.ResultMessage) message;
                LOG.debug("Update ROUND1 with Message {}", entryESC.toString());
                // Results are built from the winners carried in the message itself, with no fetch,
                // and stored under ROUND1 or ROUND2 with the message index as version.
                Results result = storeResults(entryESC.mIndex,
                        (message.getType() == MessageParser.MessageType.ResultSF1 ? Round.ROUND1 : Round.ROUND2),
                        new Results(entryESC.winners),
                        appInfo,
                        message.getType());
                if (result != null) {
                    for (LiveUpdateAdapter listener : listeners) {
                        try {
                            listener.onRoundResults((message.getType() == MessageParser.MessageType.ResultSF1 ? Round.ROUND1 : Round.ROUND2), result, null);
                        } catch (Exception e) {
                            LOG.error("", e);
                        }
                    }
                }
                break;
            }
            case RunningOrderChanged:
                MessageParser.RunningOrderChangedMessage rov = (MessageParser.RunningOrderChangedMessage) message;
                // Refetches the order of the event named in the message. Any code other than the
                // pre-decision code counts as the main event.
                fetchRunningOrder(rov.version, appInfo, rov.preferApi, message.getEventCode().equals(preEventCode));
                final boolean keepTimer;
                // A running timer is cancelled and replaced, and the new task then gets false as
                // its sync argument. When no timer ran, it gets true. Either way the task starts
                // at once, even with no listeners registered.
                if (updateTimer != null) {
                    updateTimer.cancel();
                    keepTimer = false;
                } else {
                    keepTimer = true;
                }
                updateTimer = new Timer();
                updateTimer.schedule(createUpdateTask(keepTimer), 0L);
                for (LiveUpdateAdapter listener : listeners) {
                    try {
                        listener.onRunningOrderUpdate(message.getEventCode().equals(preEventCode) ? preRunningOrder : mainRunningOrder);
                    } catch (Exception e) {
                        LOG.error("", e);
                    }
                }
                break;
            case Winner:
                MessageParser.SingleEntryMessage entryWIN = (MessageParser.SingleEntryMessage) message;
                // Written into the current app info so that the next poll compares against it and
                // does not report the same winner again. This needs appInfo and its winner map to
                // exist.
                appInfo.mWinners.put(entryWIN.getEventCode(), entryWIN.mActCode);
                for (LiveUpdateAdapter listener : listeners) {
                    listener.onWinnerUpdate(entryWIN.getEventCode(), entryWIN.mActCode);
                }
                break;
            case SimulateCountry:
                MessageParser.SingleEntryMessage entrySIM = (MessageParser.SingleEntryMessage) message;

                simulatedActCode = entrySIM.mActCode;
                // A null act code ends simulation, and the voting config is saved for the loader's
                // resolved code. Otherwise it is saved for the constant found by the simulated
                // code's upper-cased name, or for null if the lookup throws.
                if (simulatedActCode == null) {
                    loader.saveVotingConfig(true, true, loader.resolveActCode(), entrySIM.getEventCode());
                } else {
                    ActCode code;
                    try {
                        code = ActCode.valueOf(simulatedActCode.name().toUpperCase(Locale.US));
                    } catch (Exception ignored) {
                        code = null;
                    }
                    loader.saveVotingConfig(true, true, code, entrySIM.getEventCode());
                }
                // Listeners get onClosed once the voting config has been saved for the new act
                // code.
                for (LiveUpdateAdapter listener : listeners) {
                    try {
                        listener.onClosed();
                    } catch (Exception e) {
                        LOG.error("", e);
                    }
                }
                break;
            case Debug:
                for (LiveUpdateAdapter listener : listeners) {
                }
                break;
            case VoteStarted:
                // A started vote resets every listener, and a failing listener does not stop the
                // others.
                for (LiveUpdateAdapter listener : listeners) {
                    try {
                        listener.onReset();
                    } catch (Exception e) {
                        LOG.error("", e);
                    }
                }
                break;
            default:
                // Types without a case are logged and ignored.
                LOG.debug("Unhandled event {}", message);
        }
    }

    @Override
    public final void onConnected() {
        // Every connect or reconnect triggers a full app info fetch, so state that changed while
        // disconnected is reloaded. Failures are only logged.
        try {
            updateAppInfo(false);
        } catch (LiveUpdateException e) {
            LOG.error("", e);
        }
    }
}
