/*
 * On click, dismisses the holder's dialog and sets the slot to null; it expects the holder's
 * mDialog to be set when clicked.
 */
package unnamed;

import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {

    final DialogHolder holder;

    public DismissDialogClickListener(final DialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(final View v) {
        holder.mDialog.dismiss();
        holder.mDialog = null;
    }
}
