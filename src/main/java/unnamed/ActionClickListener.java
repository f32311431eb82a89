package unnamed;

import android.view.View;

/**
 * Dismisses first, then calls onConfirm. With a null listener it only closes the dialog.
 */
final class ActionClickListener implements View.OnClickListener
{
    final ConfirmDialog dialog;

    ActionClickListener(ConfirmDialog confirmDialog)
    {
        dialog = confirmDialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();

        if (dialog.listener != null)
        {
            dialog.listener.onConfirm();
        }
    }
}
