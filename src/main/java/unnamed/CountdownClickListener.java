/*
 * Turns a click on a countdown into an analytics event plus navigation through the home fragment's
 * main activity. The click type picks the screen: congratulate opens a winner screen as an
 * overlay, results pushes a results screen for the countdown's round, and live updates replaces
 * the stack root with a live-updates screen. HomeFragment makes one instance in onResume,
 * registers it on every countdown it shows and unregisters that same instance in onPause.
 */
package unnamed;

import de.mivoro.esc.activities.MainActivity;
import de.mivoro.esc.activities.MainActivity.TransitionMode;
import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.config.CountDownEventListener;
import de.mivoro.esc.model.pojos.config.Countdown;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.util.ESCApplication;

import unnamed.AnalyticsTracker.TrackEvent;

final class CountdownClickListener implements CountDownEventListener {
	
	final HomeFragment fragment;
	
	CountdownClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onEvent(final Countdown countdown, final CLICK_TYPE clickType) {
		// A click with no countdown or no click type is dropped with no tracking or navigation.
		if (countdown == null || clickType == null) {
			return;
		}
		
		AnalyticsTracker tracker = ESCApplication.getAnalyticsTracker();
		
		ResultsFragment resultsFragment;
		Round resultRound;
		
		switch(clickType) {
		case CONGRATULATE:
			tracker.trackEvent(TrackEvent.BUTTON_CONGRATULATE);
			fragment.getMainActivity().showFragment(
					WinnerFragment.newInstance(true, countdown.getEventCode()),
					TransitionMode.STACK_OVERLAY, "COUNTDOWN_CONGRAT");
			break;
		case RESULTS:
			// Starts as null so that a round outside the four cases below pushes no screen at all.
			resultsFragment = null;
			// The round is kept for the back-stack tag, e.g. ROUND2 gives
			// "COUNTDOWN_RESULT_ROUND2".
			resultRound = countdown.mRound;
			switch (countdown.mRound) {
			case ROUND1:
				tracker.trackEvent(TrackEvent.BUTTON_SET_RESULT_SF1);
				resultsFragment = ResultsFragment.newInstanceForRound(countdown.mRound, true, ActCode.RESULTSF1, countdown.getEventCode());
				break;
			case ROUND2:
				tracker.trackEvent(TrackEvent.BUTTON_SET_RESULT_SF2);
				resultsFragment = ResultsFragment.newInstanceForRound(countdown.mRound, true, ActCode.RESULTSF2, countdown.getEventCode());
				break; 
			case ROUND3:
				tracker.trackEvent(TrackEvent.BUTTON_SET_RESULT_GF);
				resultsFragment = ResultsFragment.newInstanceForRound(countdown.mRound, true, ActCode.RESULTFIN, countdown.getEventCode());
				break;
			// The pre-event round opens its results screen without tracking any event.
			case PRE:
				resultsFragment = ResultsFragment.newInstanceForRound(countdown.mRound, true, ActCode.RESULTSHOW3, countdown.getEventCode());
				break;
			default:
				break;
			}
			if (resultsFragment != null) {
				fragment.getMainActivity().showFragment(
						resultsFragment,
						TransitionMode.STACK_PUSH, "COUNTDOWN_RESULT_" + resultRound);
			}
			break;
			
		case LIVE_UPDATES:
			// The pre-event round opens live updates with the flag true under the tag "NATIONAL".
			// Every other round passes false under "GLOBAL". Both replace the stack root.
			if (countdown.mRound == Round.PRE) {
				fragment.getMainActivity().showFragment(
						LiveUpdatesFragment.newInstance(countdown.getEventCode(),
								true), TransitionMode.STACK_ROOT,
								"NATIONAL");
			} else {
				fragment.getMainActivity().showFragment(
						LiveUpdatesFragment.newInstance(countdown.getEventCode(),
								false), TransitionMode.STACK_ROOT,
						"GLOBAL");
			}
			break;
		default:
			break;
		}
	}
}
