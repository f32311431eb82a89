/*
 * Tracks a state for each round (before, during, voting, after, winner) from the configured
 * countdown windows, the clock and live update data. The constructor stores an initial snapshot in
 * roundStates. Adding the first listener starts a one-second Timer that runs StatePollTask, which
 * recomputes states and notifies listeners; removing the last listener cancels it.
 */
package unnamed;

import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.config.Countdown;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.liveupdates.RunningOrder;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CountdownManager {
    /**
     * Instance logger, also used by StatePollTask to report listener failures.
     */
    final Logger LOG = LoggerFactory.getLogger(getClass());

    public enum RoundState {
        BEFORE, DURING, VOTING, AFTER, WINNER
    }

    public interface RoundListener {
        void onRoundBefore(Round round);
        void onRoundChanged(Round round, RoundState oldState, RoundState newState);
    }

    /**
     * Copy-on-write, so the timer thread can iterate while other threads add or remove listeners.
     */
    final Set<RoundListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Last state stored per round, written by StatePollTask from the timer thread.
     */
    final Map<Round, RoundState> roundStates;

    public final TimeSource clock;
    private final LiveUpdateManager liveUpdates;
    private final List<Countdown> countdowns;

    private Timer timer;

    public CountdownManager(LiveUpdateManager liveUpdates, TimeSource clock, List<Countdown> countdowns) {
        this.liveUpdates = liveUpdates;
        this.countdowns = countdowns;
        this.clock = clock;
        // Runs last because computeStates reads liveUpdates, countdowns and clock.
        roundStates = computeStates();
    }

    /**
     * Checks in order: a known winner gives WINNER, then before mStart gives BEFORE, after mEnd
     * gives AFTER. Inside the window, a running order for the same round that is voting gives
     * VOTING, any other running order gives DURING, and no running order gives BEFORE. Rounds
     * without a countdown get no entry, and a later countdown for the same round overwrites an
     * earlier one.
     */
    public final Map<Round, RoundState> computeStates() {
        // Synchronized because the map is read and written from the timer thread as well as
        // callers.
        Map<Round, RoundState> ret = Collections.synchronizedMap(new EnumMap<Round, RoundState>(Round.class));

        RoundState rs;
        long now = clock.getTime();
        for (Countdown c : countdowns) {

            if (liveUpdates.getWinner(c.getEventCode()) != null) {
                ret.put(c.mRound, RoundState.WINNER);
            } else if (now < c.mStart.getTime()) {
                ret.put(c.mRound, RoundState.BEFORE);
            } else if (now > c.mEnd.getTime()) {
                ret.put(c.mRound, RoundState.AFTER);
            } else {
                RunningOrder ro = liveUpdates.getRunningOrder(c.getEventCode());
                if (ro != null) {
                    if (c.mRound.equals(ro.getRound()) && ro.isVoting()) {
                        rs = RoundState.VOTING;
                    } else
                        rs = RoundState.DURING;
                    ret.put(c.mRound, rs);
                } else {
                    ret.put(c.mRound, RoundState.BEFORE);
                }
            }
        }

        return ret;
    }

    public final boolean isCountdownActive (String eventCode) {
        long now = clock.getTime();
        LOG.debug("Menu: Countdowns = {}", countdowns);
        for (Countdown c : countdowns) {
            // Both window bounds are inclusive, e.g. now equal to mEnd still counts as active.
            if (c.getEventCode().equals(eventCode) && (now >= c.mStart.getTime()) && (now <= c.mEnd.getTime())) {
                return true;
            }
        }
        return false;
    }

    public final ActCode getWinner(String eventCode) {
        return liveUpdates.getWinner(eventCode);
    }

    public final void addListener(RoundListener cl) {
        listeners.add(cl);
        if (listeners.size() > 0) {
            LOG.debug("enable Timer");
            // Only one timer exists; it first fires after 1000 ms and then every 1000 ms.
            if (timer == null) {
                timer = new Timer();
                timer.scheduleAtFixedRate(new StatePollTask(this), 1000, 1000);
            }
        }
    }

    public final void removeListener(CountdownManager.RoundListener cl) {
        listeners.remove(cl);
        if (listeners.size() == 0) {
            LOG.debug("disable Timer");
            if (timer != null) {
                timer.cancel();
                // Cleared because a cancelled Timer cannot be rescheduled, so the next addListener
                // creates a fresh one.
                timer = null;
            }
        }
    }
}
