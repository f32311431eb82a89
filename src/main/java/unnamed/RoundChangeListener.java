/*
 * Keeps the home fragment, settings, menu container and row params together so that a
 * HomeMenuRefreshTask built from this listener can rebuild the home menu. The countdown manager
 * reports round transitions here. A refresh is posted to the activity's UI thread, and
 * onRoundBefore does nothing.
 */
package unnamed;

import android.widget.LinearLayout;

import de.mivoro.esc.model.pojos.Round;

import unnamed.CountdownManager.RoundState;

final class RoundChangeListener implements CountdownManager.RoundListener {
	
	final HomeFragment fragment;
	final AppContext model;
	final LinearLayout layout;
	final LinearLayout.LayoutParams params;
	
	RoundChangeListener(HomeFragment fragment, AppContext model, LinearLayout layout, LinearLayout.LayoutParams params) {
		this.fragment = fragment;
		this.model = model;
		this.layout = layout;
		this.params = params;
	}

	@Override
	public final void onRoundBefore(final Round round) {
	}

	@Override
	public final void onRoundChanged(final Round round, final RoundState state, final RoundState toState) {

		// A refresh runs when a round leaves BEFORE or enters AFTER. For example, a move from any
		// state to WINNER that does not start at BEFORE is ignored.
		if (state == RoundState.BEFORE || toState == RoundState.AFTER) {
			fragment.getActivity().runOnUiThread(new HomeMenuRefreshTask(this));
		}
	}
}
