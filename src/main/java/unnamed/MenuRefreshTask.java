/*
 * Runnable posted to the UI thread by MenuStateListener. It rebuilds the menu with the layout
 * params, app context and translations that the listener captured in onResume.
 */
package unnamed;

final class MenuRefreshTask implements Runnable {
    final MenuStateListener stateListener;

    MenuRefreshTask(MenuStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public final void run() {
        // Skips the rebuild when the container is missing or not shown.
        if (stateListener.fragment.menuContainer == null || !stateListener.fragment.menuContainer.isShown()) return;

        stateListener.fragment.populateMenu(stateListener.fragment.menuContainer, stateListener.params, stateListener.appState, stateListener.translations);
    }
}
