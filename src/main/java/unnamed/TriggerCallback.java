/*
 * Receives the photo taken by the shutter button, shows it as the current selfie, and re-enables
 * the controls that TriggerClickListener disabled before the capture.
 */
package unnamed;

import android.graphics.Bitmap;

import de.mivoro.esc.fragments.selfies.SelfieFragment;

final class TriggerCallback implements SelfieFragment.ImageCallback {

    final TriggerClickListener listener;

    TriggerCallback(TriggerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onBitmapReady(final Bitmap bitmap) {
        SelfieFragment.applySelfieBitmap(listener.fragment, bitmap);
        SelfieFragment.enableControls(listener.fragment, true);
    }
}
