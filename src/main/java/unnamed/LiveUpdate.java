/*
 * Defines access to live event data: app info refresh, round results and votes, and the running
 * order and winner for each event code. Subscribers register LiveUpdateAdapter instances as
 * callbacks. The adapter's methods are empty, so a subscriber overrides only the events it needs.
 */
package unnamed;

import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.liveupdates.AppInfo;
import de.mivoro.esc.model.pojos.liveupdates.Results;
import de.mivoro.esc.model.pojos.liveupdates.RunningOrder;
import de.mivoro.esc.model.pojos.liveupdates.RunningOrderItem;
import de.mivoro.esc.model.pojos.liveupdates.Vote;

import java.util.List;

public interface LiveUpdate {
    boolean updateAppInfo(boolean skipFetch) throws LiveUpdateException;
    Results fetchResults(Round round, MessageParser.MessageType type) throws LiveUpdateException;
    List<Vote> fetchVotes(RunningOrderItem item, Round round, String eventCode) throws LiveUpdateException;
    void addCallback(LiveUpdate.LiveUpdateAdapter cb);

    void removeCallback(LiveUpdate.LiveUpdateAdapter cb);

    RunningOrder getRunningOrder(String eventCode);

    boolean isRoundAvailable(Round round) throws LiveUpdateException;

    String getAndroidVersion();

    ActCode getWinner(String eventCode);

    AppInfo getAppInfo();

    /**
     * Empty default handlers for round results, running order updates and progress, open and
     * close, winner changes and reset.
     */
    abstract class LiveUpdateAdapter {
        public void onRoundResults(Round round, Results results, ActCode ac) {}
        public void onRunningOrderUpdate(RunningOrder order) {}
        public void onRunningOrderProgress(RunningOrder order, Integer activeIndex) {}
        public void onOpened() {}
        public void onClosed() {}
        public void onWinnerUpdate(String eventCode, ActCode winner) {}
        public void onReset() {}
    }

}
