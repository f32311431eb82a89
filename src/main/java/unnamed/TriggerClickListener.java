package unnamed;

import android.view.View;

import de.mivoro.esc.fragments.selfies.SelfieFragment;
import de.mivoro.esc.util.ESCApplication;

/**
 * Shutter button. It takes a picture when none is shown. Otherwise it discards the shown picture
 * and returns to the live camera.
 */
public final class TriggerClickListener implements View.OnClickListener {

    final SelfieFragment fragment;

    public TriggerClickListener(final SelfieFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        // disable button until the photo has been generated, during restart after result
        // has been displayed (!) or while some other button is clicked as well:
        // sum of "clicks" should only have a max of 1 working slot
        SelfieFragment.enableControls(fragment, false);

        // The controls stay disabled until TriggerCallback has applied the picture.
        if (SelfieFragment.getSelfieBitmap(fragment) == null) {
            ESCApplication.getAnalyticsTracker().trackEvent(AnalyticsTracker.TrackEvent.SELFIE_SUB_BUTTON_TRIGGER);

            SelfieFragment.takePicture(fragment, SelfieFragment.getPreviewRect(fragment),
                    SelfieFragment.getLayoutRect(fragment), new TriggerCallback(this));

        } else {
            // restart the camera
            SelfieFragment.restartCamera(fragment);
            // destroy the applied image (and return to camera)
            SelfieFragment.applySelfieBitmap(fragment, null);
            // release the disable
            SelfieFragment.enableControls(fragment, true);
        }
    }
}
