/*
 * Receives round results on whatever thread the live update delivers them. It keeps only those of
 * the round the summary shows and posts itself to the UI thread, where run calls reload.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.liveupdates.Results;

/**
 * Reloads a results summary when results of its round arrive (all pre-decision results arrive as
 * PRE): the fragment is detached and attached again on the UI thread, so it reads the new results
 * as on its first resume.
 */
final class SummaryResultsObserver extends LiveUpdate.LiveUpdateAdapter implements Runnable {

    final ResultsFragment fragment;
    final boolean inPreDecision;

    SummaryResultsObserver(ResultsFragment fragment, boolean inPreDecision) {
        this.fragment = fragment;
        this.inPreDecision = inPreDecision;
    }

    @Override
    public final void onRoundResults(Round round, Results results, ActCode ac) {
        FragmentActivity activity = fragment.getActivity();
        // In pre-decision the summary waits for PRE, otherwise for the fragment's own round. A
        // fragment with no activity is skipped.
        if (activity != null && round == (inPreDecision ? Round.PRE : fragment.mRound)) {
            activity.runOnUiThread(this);
        }
    }

    @Override
    public final void run() {
        reload(fragment);
    }

    /**
     * Rebuilds the fragment's view from its arguments and the stored results.
     */
    static void reload(ResultsFragment fragment) {
        FragmentManager manager = fragment.getFragmentManager();
        // Checked again on the UI thread, since the fragment may be removed between the post and
        // the run. commitAllowingStateLoss lets the reload go through even after the activity
        // saved its state, where commit would throw.
        if (manager != null && fragment.isAdded()) {
            manager.beginTransaction().detach(fragment).attach(fragment).commitAllowingStateLoss();
        }
    }
}
