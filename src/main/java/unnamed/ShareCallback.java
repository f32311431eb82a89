package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import de.mivoro.esc.fragments.selfies.SelfieFragment;

import java.io.FileNotFoundException;

/**
 * Finishes a share started by ShareClickListener once the picture is ready.
 */
final class ShareCallback implements SelfieFragment.ImageCallback {

    final ShareClickListener fragment;

    ShareCallback(ShareClickListener fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBitmapReady(final Bitmap bitmap) {
        // The new picture is applied first because the capture reads it back through
        // getSelfieBitmap.
        try {
            // set the newly taken bitmap to current display
            SelfieFragment.applySelfieBitmap(fragment.fragment, bitmap);

            // grab the view
            final Bitmap bitmap2 = SelfieFragment.drawViewWithBackground(SelfieFragment.getSelfieBitmap(fragment.fragment),
                    SelfieFragment.getCurrentImageFragment(fragment.fragment).getView());

            // save the image ..
            final Uri path = SelfieFragment.storeBitmap(fragment.fragment, bitmap2);
            // share it
            SelfieFragment.shareImage(fragment.fragment, path);
        } catch (FileNotFoundException e) {
            SelfieFragment.getLogger(fragment.fragment).error("", e);
        }
        // Runs whether the save failed or not, releasing the lock set by ShareClickListener.
        SelfieFragment.enableControls(fragment.fragment, true);
    }
}
