/*
 * Timer task run every second by CountdownManager. It recomputes every round's state, compares it
 * with the manager's stored roundStates and calls the manager's listeners. Storing a changed state
 * before notifying means each change is reported only once.
 */
package unnamed;

import de.mivoro.esc.model.pojos.Round;

import java.util.Map;
import java.util.TimerTask;

final class StatePollTask extends TimerTask {

    final CountdownManager manager;

    StatePollTask(CountdownManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        Map<Round, CountdownManager.RoundState> newStates = manager.computeStates();
        CountdownManager.RoundState oldState;
        CountdownManager.RoundState newState;
        // Walks every Round constant; a round without a countdown has a null new state and is
        // skipped.
        for (Round r : Round.values()) {
            oldState = manager.roundStates.get(r);
            newState = newStates.get(r);
            // BEFORE calls onRoundBefore on every tick and is never stored, so roundStates keeps
            // its previous value for that round.
            if (newState == CountdownManager.RoundState.BEFORE) {
                for (CountdownManager.RoundListener l : manager.listeners) {
                    try {
                        l.onRoundBefore(r);
                    } catch (Exception e) {
                        manager.LOG.error("", e);
                    }
                }
            } else if ((newState != null && newState != oldState) || newState == CountdownManager.RoundState.WINNER) {
                manager.roundStates.put(r, newState);
                for (CountdownManager.RoundListener l : manager.listeners) {
                    try {
                        l.onRoundChanged(r, oldState, newState);
                    } catch (Exception e) {
                        manager.LOG.error("", e);
                    }
                }
            }
        }
    }
}
