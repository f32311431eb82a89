/*
 * Models the timed sequence of a show: an ordered list of items, each with a duration, starting at
 * mDate in milliseconds. setCurrentTime walks the durations to find the item running at a given
 * time and stores its index and start time in current. getNextTimer and getCurrentPosition then
 * read current, so setCurrentTime or setCurrent must run before getNextTimer. When no round is
 * given, determineRound infers it from the items' act codes.
 */
package de.mivoro.esc.model.pojos.liveupdates;

import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.interfaces.Endpoint;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Pair;

public class RunningOrder extends Endpoint {
    public ArrayList<RunningOrderItem> mRunningOrderItems;
    public long mDate;
    private final Logger LOG = LoggerFactory.getLogger(RunningOrder.class);
    private Pair<Integer, Long> current;
    /**
     * Volatile, so a value written by setCurrentTime or setVotingEnabled on one thread is seen by
     * threads calling isVoting.
     */
    private volatile boolean votingEnabled;
    private Round mRound;
    /**
     * Written only by determineRound, and stays false when the round is given explicitly.
     */
    private boolean semi;

    /**
     * The items are not set yet at this point, so a null round here always becomes PRE.
     */
    public RunningOrder(Round pRound) {
        mRound = pRound;
        if (mRound == null) {
            determineRound();
        }
    }

    public RunningOrder(Round pRound, long pDate, ArrayList<RunningOrderItem> pRunningOrderItems) {
        mRound = pRound;
        mDate = pDate;
        mRunningOrderItems = pRunningOrderItems;
        if (mRound == null) {
            determineRound();
        }
    }


    @Override
    public String toString() {
        return "{" +
                "mRunningOrderItems=" + mRunningOrderItems +
                ", mDate=" + mDate +
                ", mCurrent=" + current +
                ", mVotingEnabled=" + votingEnabled +
                ", mRound=" + mRound +
                '}';
    }

    public List<RunningOrderItem> getRunningOrderItems() {
        return mRunningOrderItems;
    }

    public final int getCount() {
        return mRunningOrderItems == null ? 0 : mRunningOrderItems.size();
    }

    public final ActCode getActCode(int pPosition) {
        if (mRunningOrderItems != null) {
            if (mRunningOrderItems.size() != 0) {
                // A position past the end is clamped to the last item; a null or empty list gives
                // null.
                return pPosition >= mRunningOrderItems.size() ? mRunningOrderItems.get(mRunningOrderItems.size() - 1).getActCode() :
                        mRunningOrderItems.get(pPosition).getActCode();
            }
        }
        return null;
    }

    /**
     * Returns the 1-based number of the item counted among Act_Template items only. It returns
     * null if the item at the position is not an act or the position is past the end. For example,
     * items [show, act, act] with position 2 give 2, because only the act at index 1 is counted
     * before it. The list must be non-null.
     */
    public Integer getActRunningNumber(int position) {
        Integer number = 1;
        int count = 0;
        for (RunningOrderItem runningOrderItem : mRunningOrderItems) {
            boolean actIsCount = runningOrderItem.getActCode() != null && runningOrderItem.getActCode().getScreenType() == ScreenType.Act_Template;
            if (count != position) {
                number += actIsCount ? 1 : 0;
            } else {
                return actIsCount ? number : null;
            }
            count++;
        }
        return null;
    }


    public void setCurrentTime(final long pSystemLocalTime) {
        long startTime = mDate;
        // assure that the given time is after the start date
        if (pSystemLocalTime >= startTime) {
            // run through runningOrderItems to find the one running at the given time
            for (int i = 0; i < mRunningOrderItems.size(); i++) {
                RunningOrderItem act = mRunningOrderItems.get(i);
                long actDuration = act.getDurationInSeconds() * 1000L;
                // Example: with mDate 0, durations of 60 s and 120 s, and a time of 90000 ms, the
                // first item ends at 60000, so startTime moves to 60000. The second item ends at
                // 180000, so current becomes (1, 60000). A time exactly equal to an item's end
                // still counts as that item.
                if ((startTime + actDuration) >= pSystemLocalTime) {
                    LOG.debug("current act {} with server time {}", act.getActCode(), new Date(pSystemLocalTime).toGMTString());
                    current = new Pair<>(i, startTime);
                    // Voting is on only for items whose act code name starts with VOTE. In the
                    // after-end and before-start branches the flag keeps its previous value.
                    votingEnabled = act.getActCode() != null && act.getActCode().name().startsWith("VOTE");
                    return;
                } else {
                    // advance to the start of the next item
                    startTime += actDuration;
                }
            }
            // the given time is after the last item: the event is over
            if (mRunningOrderItems.size() > 1) {
                LOG.debug("Assume Event is over: Start {} - End {} - Now {}", new Date(mDate).toGMTString(), new Date(startTime).toGMTString(), new Date(pSystemLocalTime).toGMTString());
                // A second value of -1 marks the event as over, and getNextTimer passes it on as
                // -1.
                current = new Pair<>(getCount() - 1, -1L);
            } else {
                // Reached with a single item or with an empty list; both give (0, -1).
                current = new Pair<>(0, -1L);
            }
        } else {
            LOG.debug("before event");
            // the event has not started yet
            current = new Pair<>(0, startTime);
        }
    }

    public Pair<Integer, Long> getCurrent() {
        return current;
    }

    public Long getNextTimer() {
        Pair<Integer, Long> current = getCurrent();
        // Needs a non-null current. For an index inside the list, the result is the item's start
        // plus its duration, which is its end: (1, 60000) with a 120 s item gives 180000. An index
        // outside the list returns the stored time unchanged.
        if (current.second == -1) {
            return -1L;
        } else if (current.first < 0 || current.first >= mRunningOrderItems.size()) {
            return current.second;
        } else {
            long previousTime = current.second;
            long currentEventDurationInMillis = mRunningOrderItems.get(current.first).getDurationInSeconds() * 1000L;
            return previousTime + currentEventDurationInMillis;
        }
    }

    public int getCurrentPosition() {
        // Returns 0 until a current pair has been set.
        return getCurrent() == null ? 0 : getCurrent().first;
    }

    public Round getRound() {
        return mRound;
    }

    /**
     * The first item whose act code name ends in SF1, SF2 or FIN decides the round. If none
     * matches or there are no items yet, the round is PRE and semi keeps its previous value.
     */
    private void determineRound() {
        for (RunningOrderItem item : mRunningOrderItems == null ? new ArrayList<RunningOrderItem>(0) : mRunningOrderItems) {
            String actCodeString = item.getActCode() == null ? "" : item.getActCode().name();
            if (actCodeString.endsWith("SF1")) {
                mRound = Round.ROUND1;
                semi = true;
                return;
            } else if (actCodeString.endsWith("SF2")) {
                mRound = Round.ROUND2;
                semi = true;
                return;
            } else if (actCodeString.endsWith("FIN")) {
                mRound = Round.ROUND3;
                semi = false;
                return;
            }
        }
        mRound = Round.PRE;
    }

    /**
     * Passing null reruns determineRound on the current items, which may also change semi.
     */
    public void setRound(Round pRound) {
        mRound = pRound;
        if (mRound == null) {
            determineRound();
        }
    }

    public boolean isVoting() {
        return votingEnabled;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long mDate) {
        this.mDate = mDate;
    }

    public void setCurrent(Pair<Integer, Long> pCurrent) {
        this.current = pCurrent;
    }

    public boolean isVotingEnabled() {
        return votingEnabled;
    }

    public void setVotingEnabled(boolean pVotingEnabled) {
        this.votingEnabled = pVotingEnabled;
    }

    public boolean isSemi() {
        return semi;
    }
}
