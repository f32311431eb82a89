/*
 * Handles a button that switches between cameras while no selfie is held, and saves the composed
 * image once one exists. Without a selfie it advances the camera index and resets the camera. With
 * a selfie it draws the current overlay page over it, stores the result and shows a translucent
 * confirmation dialog, falling back to a toast. Controls are disabled at the start and enabled
 * again at the end.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import de.mivoro.esc.R;

import de.mivoro.esc.fragments.selfies.SelfieFragment;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.util.ESCApplication;

import java.io.FileNotFoundException;

public final class CameraSwitchClickListener implements View.OnClickListener {

    final SelfieFragment fragment;

    public CameraSwitchClickListener(final SelfieFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        // @TODO ? should disable / enable listening ..
        SelfieFragment.enableControls(fragment, false);

        try {
            // Whether the fragment already holds a selfie bitmap decides which of the two roles
            // the button plays.
            if (SelfieFragment.getSelfieBitmap(fragment) == null) {
                // The analytics event is tracked only on the switch path. The camera index then
                // wraps modulo the device's camera count: with two cameras, index 1 becomes (1 +
                // 1) % 2 = 0.
                ESCApplication.getAnalyticsTracker().trackEvent(AnalyticsTracker.TrackEvent.SELFIE_SUB_BUTTON_SWITCH_CAMERA);

                // switch cameras + restart
                fragment.cameraId = (fragment.cameraId + 1) % Camera.getNumberOfCameras();
                fragment.resetCamera();
            } else {
                // or apply and then proceed with current bitmap ..
                final Bitmap bitmap = SelfieFragment
                        .drawViewWithBackground(SelfieFragment.getSelfieBitmap(fragment),
                                SelfieFragment.getCurrentImageFragment(fragment).getView());

                // save the image ..
                SelfieFragment.storeBitmap(fragment, bitmap);

                // A new holder is built on each click from the fragment's activity and settings.
                // It supplies the activity and the string provider used to build the dialog.
                final DialogHolder dialog = new DialogHolder(fragment.getActivity(), SelfieFragment.settingsOf(fragment));
                // The dialog is built and shown only when the holder has none yet. Otherwise
                // nothing is displayed, although the image has already been stored.
                if (dialog.mDialog == null) {
                    dialog.mDialog = new Dialog(dialog.mActivity, android.R.style.Theme_Translucent_NoTitleBar);
                    final Translations translations = dialog.stringsProvider.getTranslations();
                    final View content = LayoutInflater.from(dialog.mActivity).inflate(R.layout.dialog_selfie_saved, null);
                    ((TextView) content.findViewById(R.id.selfie_saved_text))
                            .setText(translations.get(Translations.KEYS.selfie_saved));
                    ((TextView) content.findViewById(R.id.selfie_saved_ok)).setText("OK");
                    // The OK button is handled by DismissDialogClickListener.
                    content.findViewById(R.id.selfie_saved_ok).setOnClickListener(new DismissDialogClickListener(dialog));
                    dialog.mDialog.setContentView(content);
                    try {
                        dialog.mDialog.show();
                    } catch (Exception e) {
                        // fall back to a toast if the dialog cannot be shown
                        Toast.makeText(dialog.mActivity, translations.get(Translations.KEYS.selfie_saved), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // A FileNotFoundException raised in the try block is logged with an empty message, and
            // no dialog or toast appears.
            SelfieFragment.getLogger(fragment).error("", e);
        }

        // This is reached after either branch and after a logged FileNotFoundException, so the
        // controls disabled above are restored in each of those cases.
        SelfieFragment.enableControls(fragment, true);
    }
}
