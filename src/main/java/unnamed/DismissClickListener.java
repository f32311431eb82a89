package unnamed;

import android.view.View;

/**
 * Closes the dialog. Unlike ActionClickListener, it never calls onConfirm.
 */
final class DismissClickListener implements View.OnClickListener
{
    final ConfirmDialog dialog;

    DismissClickListener(ConfirmDialog confirmDialog)
    {
        dialog = confirmDialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
    }
}
