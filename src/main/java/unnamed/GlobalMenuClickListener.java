/*
 * Handles clicks in the home screen's GLOBAL news section: it records one HOME_GLOBAL event, then
 * hands the click to HomeFragment.forwardModelClick, so the per-menu tracking in onItemAction is
 * not run.
 */
package unnamed;

import de.mivoro.esc.model.pojos.interfaces.Pojo;
import de.mivoro.esc.util.ESCApplication;

import unnamed.AnalyticsTracker.TrackEvent;

final class GlobalMenuClickListener implements ItemListener {
	
	final HomeFragment fragment;
	
	GlobalMenuClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemAction(final int position, final Pojo model) {
		ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.HOME_GLOBAL);
		this.fragment.forwardModelClick(position, model);
	}
}
