/*
 * Advances the main and pre running orders to the clock's current time on each run. When an order
 * is voting, the task refreshes the app info, then tells the owner's listeners that voting opened
 * or that the order moved on. It queues one follow-up task on owner.updateTimer at the earlier of
 * the two orders' next-act times. All state lives in the LiveUpdateManager, which every run reads:
 * its orders, listeners, clock and timer.
 */
package unnamed;

import java.util.Date;
import java.util.TimerTask;

/**
 * One-shot step of the running-order schedule. While a timer is set, each run queues the next run
 * at the time of the next act.
 */
final class RunningOrderTimerTask extends TimerTask {

	/**
	 * The manager whose orders, listeners, clock and timer each run reads; apart from sync, the
	 * task keeps no state of its own.
	 */
	final LiveUpdateManager owner;
	final boolean sync;

	RunningOrderTimerTask(LiveUpdateManager owner, boolean sync) {
		this.owner = owner;
		this.sync = sync;
	}

	@Override
	public final void run() {
		// Everything is caught, because an uncaught exception would end the java.util.Timer thread
		// and all later schedules.
		try {
			// The earlier next act of the two orders. One follow-up task serves both.
			Date nextRun = null;
			// get the current time
			if (owner.mainRunningOrder != null) {
				// Each order reads the clock by itself, so the pre order's time is taken a moment
				// after the main order's.
				final long now = owner.clock.getTime();
				owner.mainRunningOrder.setCurrentTime(now);
				try {
					// If the running order is already in Voting state, force an app info refresh
					if (owner.mainRunningOrder.isVoting()) {
						// Fast mode only fetches when the loader reports a refresh is needed.
						owner.updateAppInfo(true);
					}
				} catch (LiveUpdateException e) {
					// A failed refresh is only logged; the run still goes on to getNextTimer and
					// the listeners.
					owner.LOG.error("", e);
				}
				long timeUntilNextAct = owner.mainRunningOrder.getNextTimer();
				// At -1 no follow-up task is queued. The chain stops until a new task is
				// scheduled.
				if (timeUntilNextAct == -1) {
					// Voting is open
					for (LiveUpdate.LiveUpdateAdapter listener : owner.listeners) {
						try {
							listener.onOpened();
						} catch (Exception e) {
							// A failing listener is logged, and the remaining listeners still get
							// the call.
							owner.LOG.error("", e);
						}
					}
				} else {
					if (sync) {
						for (LiveUpdate.LiveUpdateAdapter listener : owner.listeners) {
						}
					}
					// The value from adjustTime is used as an absolute time in milliseconds for
					// the Date.
					nextRun = new Date(owner.clock.adjustTime(timeUntilNextAct));
					//notify listeners
					for (LiveUpdate.LiveUpdateAdapter listener : owner.listeners) {
						try {
							// Listeners receive the order together with the position that
							// setCurrentTime just moved it to.
							listener.onRunningOrderProgress(owner.mainRunningOrder, owner.mainRunningOrder.getCurrentPosition());
						} catch (Exception e) {
							owner.LOG.error("", e);
						}
					}
				}
			}
			// The pre order is handled in the same run; its next act counts for the one follow-up
			// task when it comes first.
			if (owner.preRunningOrder != null) {
				final long now = owner.clock.getTime();
				owner.preRunningOrder.setCurrentTime(now);

				try {
					// If the running order is already in Voting state, force an app info refresh
					if (owner.preRunningOrder.isVoting()) {
						owner.updateAppInfo(true);
					}
				} catch (LiveUpdateException e) {
					owner.LOG.error("", e);
				}
				long timeUntilNextAct = owner.preRunningOrder.getNextTimer();
				if (timeUntilNextAct == -1) {
					// Voting is open
					for (LiveUpdate.LiveUpdateAdapter listener : owner.listeners) {
						try {
							listener.onOpened();
						} catch (Exception e) {
							owner.LOG.error("", e);
						}
					}
				} else {
					if (sync) {
						for (LiveUpdate.LiveUpdateAdapter listener : owner.listeners) {
						}
					}
					Date adjustDate = new Date(owner.clock.adjustTime(timeUntilNextAct));
					// Keeps the earlier of the two times. For example, main due in 300 s and pre
					// due in 120 s: the follow-up runs at the 120 s mark, and that run computes
					// the main order's time again.
					if (nextRun == null || adjustDate.before(nextRun)) {
						nextRun = adjustDate;
					}
					//notify listeners
					for (LiveUpdate.LiveUpdateAdapter listener : owner.listeners) {
						try {
							listener.onRunningOrderProgress(owner.preRunningOrder, owner.preRunningOrder.getCurrentPosition());
						} catch (Exception e) {
							owner.LOG.error("", e);
						}
					}
				}
			}
			// nextRun stays null when both orders are null or both return -1, so nothing is
			// queued. A null updateTimer also ends the chain. The follow-up is built with sync
			// false, so only the first task of a chain can run with sync true.
			if (nextRun != null && owner.updateTimer != null) {
				owner.updateTimer.schedule(owner.createUpdateTask(false), nextRun);
			}
		} catch (Throwable t) {
			owner.LOG.error("Fatal", t);
		}
	}
}
