/*
 * Round listener that MenuDialogFragment registers while resumed. On certain round-state changes
 * it posts a MenuRefreshTask, so the menu entries, which populateMenu loads from the config for
 * the current act code, are rebuilt.
 */
package unnamed;

import android.widget.LinearLayout;

import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.Translations;

final class MenuStateListener implements CountdownManager.RoundListener {
    final MenuDialogFragment fragment;
    final LinearLayout.LayoutParams params;
    final AppContext appState;
    final Translations translations;

    MenuStateListener(MenuDialogFragment fragment, LinearLayout.LayoutParams params, AppContext appState, Translations translations) {
        this.fragment = fragment;
        this.params = params;
        this.appState = appState;
        this.translations = translations;
    }

    @Override
    public final void onRoundBefore(final Round round) {
        // currently no use for this hook
    }

    @Override
    public final void onRoundChanged(final Round round, final CountdownManager.RoundState oldState, final CountdownManager.RoundState newState) {
        fragment.LOG.error("onStateChanged {} -> {}", oldState, newState);
        // Refreshes when the round leaves BEFORE or enters AFTER; a change between any two other
        // states leaves the menu alone.
        if ((oldState == CountdownManager.RoundState.BEFORE) || (newState == CountdownManager.RoundState.AFTER)) {
            fragment.LOG.error("trigger");
            // populateMenu touches views, so the rebuild is posted to the UI thread.
            fragment.getActivity().runOnUiThread(new MenuRefreshTask(this));
        }
    }
}
