/*
 * Builds the confirm dialog from values that newInstance sets. onCreateView puts them on the
 * message view and the two buttons, and gives each button its own click listener holding this
 * dialog.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * A dialog with a message, a cancel button and an action button. Both buttons close it; only the
 * action button then confirms through the callback.
 */
public class ConfirmDialog extends DialogFragment {

    /**
     * Told when the action button was clicked, after the dialog closed.
     */
    public interface DialogCallback {
        void onConfirm();
    }

    /**
     * Package-private, so the click listeners of this package can reach it.
     */
    DialogCallback listener;

    private String message, cancelText, actionText;

    /**
     * Like the app's fragments, the values go into fields, so a dialog the framework recreates
     * comes back empty and without a callback.
     */
    public static ConfirmDialog newInstance(final String message, final String cancelText, final String actionText,
                                            final DialogCallback listener) {
        // The default public no-argument constructor stays in place, so the framework can still
        // recreate the dialog.
        final ConfirmDialog dialog = new ConfirmDialog();
        dialog.message = message;
        dialog.cancelText = cancelText;
        dialog.actionText = actionText;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Null texts show as empty, because TextView and Button treat a null text as empty.
        final View view = inflater.inflate(R.layout.dialog_confirm, container, false);
        ((TextView) view.findViewById(R.id.confirm_dialog_message)).setText(message);

        final Button cancelButton = view.findViewById(R.id.confirm_dialog_cancel);
        cancelButton.setText(cancelText);
        // Both button listeners hold this dialog, so they can close it.
        cancelButton.setOnClickListener(new DismissClickListener(this));

        final Button actionButton = view.findViewById(R.id.confirm_dialog_action);
        actionButton.setText(actionText);
        actionButton.setOnClickListener(new ActionClickListener(this));
        return view;
    }
}
