/*
 * Watches live round results for a result detail screen. On the UI thread, it swaps the shown
 * act's row for the fresh one and reloads the fragment.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;

import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.liveupdates.ActResult;
import de.mivoro.esc.model.pojos.liveupdates.Results;

import java.util.List;

/**
 * Keeps a result's detail (national, jury or audience votes) current: when results of the same
 * kind arrive (final rows for a final detail, semi-final or pre rows otherwise), the act's new row
 * replaces the one in the fragment's arguments and the fragment is reloaded.
 */
final class DetailResultsObserver extends LiveUpdate.LiveUpdateAdapter implements Runnable {

    final ResultsFragment fragment;
    final boolean inPreDecision;
    private Results latest;
    private Round latestRound;

    DetailResultsObserver(ResultsFragment fragment, boolean inPreDecision) {
        this.fragment = fragment;
        this.inPreDecision = inPreDecision;
    }

    @Override
    public final void onRoundResults(Round round, Results results, ActCode ac) {
        FragmentActivity activity = fragment.getActivity();
        ActResult shown = fragment.nationalResult;
        // For example, a screen opened with inPreDecision true accepts only PRE rounds. A shown
        // row with a final detail accepts only ROUND3, and a row without one accepts every other
        // round.
        if (activity != null && shown != null && inPreDecision == (round == Round.PRE)
                && (shown.getFinDetail() != null) == (round == Round.ROUND3)) {
            // The lock keeps results and round together as one pair, so run never mixes two
            // updates. Several updates arriving before run gets its turn leave only the last.
            synchronized (this) {
                latest = results;
                latestRound = round;
            }
            activity.runOnUiThread(this);
        }
    }

    @Override
    public final void run() {
        Results results;
        Round round;
        synchronized (this) {
            results = latest;
            round = latestRound;
        }
        // The fragment may have left its activity between the post and this run.
        if (results == null || !fragment.isAdded()) {
            return;
        }
        List<ActResult> rows = round == Round.ROUND3 ? results.getFinSummary(fragment.getSettings(), fragment.mEventCode)
                : results.getSummary(fragment.getSettings(), false, fragment.mEventCode);
        for (ActResult row : rows) {
            if (row.getActCode() == fragment.nationalResult.getActCode()) {
                // The fresh row replaces the argument the screen was built from, so the reload
                // below draws the new row.
                fragment.getArguments().putSerializable("KEY_ACT_RESULT", row);
                SummaryResultsObserver.reload(fragment);
                return;
            }
        }
    }
}
