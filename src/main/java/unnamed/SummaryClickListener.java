/*
 * Handles a tap on a summary row by pushing a detail ResultsFragment for the tapped act, with the
 * summary's event code, onto the back stack under the tag RESULT_DETAIL.
 */
package unnamed;

import de.mivoro.esc.activities.MainActivity;
import de.mivoro.esc.model.pojos.interfaces.Pojo;
import de.mivoro.esc.model.pojos.liveupdates.ActResult;

/**
 * A row of a results summary: opens the act's national votes, when it has them.
 */
final class SummaryClickListener implements ItemListener {

    final ResultsFragment fragment;

    SummaryClickListener(ResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemAction(int mode, Pojo pojo) {
        ActResult result = (ActResult) pojo;
        // Rows without national votes do nothing; the mode argument is never read.
        if (result.hasNationalVotes()) {
            fragment.getMainActivity().showFragment(ResultsFragment.newInstanceForResult(result, fragment.mEventCode),
                    MainActivity.TransitionMode.STACK_PUSH, "RESULT_DETAIL");
        }
    }
}
