/*
 * Closes any open vote dialogs on the main activity's vote controller when a running-order update
 * reports that voting is not active.
 */
package unnamed;

import de.mivoro.esc.activities.MainActivity;
import de.mivoro.esc.model.pojos.liveupdates.RunningOrder;

public final class RunningOrderUpdateListener extends LiveUpdate.LiveUpdateAdapter
{
    final MainActivity activity;

    public RunningOrderUpdateListener(final MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onRunningOrderProgress(final RunningOrder runningOrder, final Integer total)
    {
        // Nothing happens while voting is active or when the activity has no vote controller.
        if (MainActivity.getVoteController(this.activity) != null && !runningOrder.isVoting())
        {
            final VoteController controller = MainActivity.getVoteController(this.activity);
            if (controller.mDialog != null && controller.mDialog.isShowing())
            {
                controller.mDialog.dismiss();
            }
            // Both dialog fields are cleared even when a dialog was not showing, so the controller
            // keeps no stale dialog.
            controller.mDialog = null;

            if (controller.limitDialog != null && controller.limitDialog.isShowing())
            {
                controller.limitDialog.dismiss();
            }
            controller.limitDialog = null;
        }
    }
}
