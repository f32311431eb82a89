/*
 * Reloads the home menu's items for its menu code from the listener's config and rebuilds the menu
 * views with the listener's layout and params.
 */
package unnamed;

final class HomeMenuRefreshTask implements Runnable {
	
	final RoundChangeListener listener;
	
	HomeMenuRefreshTask(RoundChangeListener listener) {
		
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		
		// The menu data is reloaded for the current act code before the views are rebuilt, so
		// populateMenu shows the new items.
		listener.fragment.menuAdapter.setData(this.listener.model
				.getConfig().getMenu(true, this.listener.fragment.getMenuCode()));
		this.listener.fragment.populateMenu(listener.fragment.getActivity(), this.listener.layout, this.listener.params);
	}
}
