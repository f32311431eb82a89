/*
 * Finishes a share that had to take a picture first. It sets the new photo as the selfie, draws
 * the current overlay page over it, stores the composed image and shares it, then re-enables the
 * controls that the share click disabled.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import de.mivoro.esc.fragments.selfies.SelfieFragment;

import java.io.FileNotFoundException;

final class ShareCallback implements SelfieFragment.ImageCallback {

    final ShareClickListener listener;

    ShareCallback(ShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onBitmapReady(final Bitmap bitmap) {
        try {
            // set the newly taken bitmap to current display
            SelfieFragment.applySelfieBitmap(listener.fragment, bitmap);

            // grab the view
            final Bitmap composed = SelfieFragment.drawViewWithBackground(SelfieFragment.getSelfieBitmap(listener.fragment),
                    SelfieFragment.getCurrentImageFragment(listener.fragment).getView());

            // save the image ..
            final Uri path = SelfieFragment.storeBitmap(listener.fragment, composed);
            // share it
            SelfieFragment.shareImage(listener.fragment, path);
        } catch (FileNotFoundException e) {
            // A FileNotFoundException raised in the try block is logged with an empty message, and
            // nothing is shared.
            SelfieFragment.getLogger(listener.fragment).error("", e);
        }
        // Sits outside the try block, so the controls come back even when storing fails.
        SelfieFragment.enableControls(listener.fragment, true);
    }
}
