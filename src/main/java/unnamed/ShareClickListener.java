/*
 * Handles the share button. It disables the controls and, when no selfie exists yet, takes a
 * picture whose callback stores and shares the image asynchronously. When a selfie already exists,
 * it composes it with the current overlay page, stores and shares it immediately, then re-enables
 * the controls.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import de.mivoro.esc.fragments.selfies.SelfieFragment;
import de.mivoro.esc.util.ESCApplication;

import java.io.FileNotFoundException;

public final class ShareClickListener implements View.OnClickListener {

    final SelfieFragment fragment;

    public ShareClickListener(final SelfieFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        ESCApplication.getAnalyticsTracker().trackEvent(AnalyticsTracker.TrackEvent.SELFIE_SUB_BUTTON_SHARE);

        SelfieFragment.enableControls(fragment, false);

        if (SelfieFragment.getSelfieBitmap(fragment) == null) {
            // Controls stay disabled after this returns; ShareCallback re-enables them once the
            // picture arrives.
            SelfieFragment.takePicture(fragment, SelfieFragment.getPreviewRect(fragment),
                    SelfieFragment.getLayoutRect(fragment), new ShareCallback(this));
        } else {
            try {
                // or apply and then proceed with current bitmap ..
                final Bitmap bitmap = SelfieFragment
                        .drawViewWithBackground(SelfieFragment.getSelfieBitmap(fragment),
                                SelfieFragment.getCurrentImageFragment(fragment).getView());

                // save the image ..
                final Uri path = SelfieFragment.storeBitmap(fragment, bitmap);
                // share it
                SelfieFragment.shareImage(fragment, path);
            } catch (FileNotFoundException e) {
                // A FileNotFoundException raised while composing, storing or sharing is logged
                // with an empty message, and the share is skipped.
                SelfieFragment.getLogger(fragment).error("", e);
            }
            // release clicklocks
            SelfieFragment.enableControls(fragment, true);
        }

    }

}
