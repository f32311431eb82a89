/*
 * Handles a click on a result row of the final by pushing the act's vote detail screen onto
 * MainActivity's stack for the fragment's event code.
 */
package unnamed;

import de.mivoro.esc.activities.MainActivity;
import de.mivoro.esc.model.pojos.interfaces.Pojo;
import de.mivoro.esc.model.pojos.liveupdates.ActResult;

/**
 * A row of the final's results: opens the act's jury and audience votes, when it has them.
 */
final class FinalClickListener implements ItemListener {

    final ResultsFragment fragment;

    FinalClickListener(ResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemAction(int mode, Pojo pojo) {
        // The cast assumes the list gives this listener only ActResult items. A row whose result
        // has no detail votes does nothing on click.
        ActResult result = (ActResult) pojo;
        if (result.hasFinDetailVotes()) {
            fragment.getMainActivity().showFragment(ResultDetailMenu.create(result, fragment.mEventCode),
                    MainActivity.TransitionMode.STACK_PUSH, "RESULT_DETAIL");
        }
    }
}
