/*
 * Handles a dialog button by closing the dialog and then opening the market page from the main
 * activity; the pressed button's index is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import de.mivoro.esc.activities.MainActivity;

public final class MainActivityDismissListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    public MainActivityDismissListener(final MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i)
    {
        dialogInterface.dismiss();
        MainActivity.openMarketPage(this.activity);
    }

}
