package unnamed;

import android.graphics.Bitmap;

import de.mivoro.esc.fragments.selfies.SelfieFragment;

/**
 * Shows the taken picture and releases the lock set by TriggerClickListener.
 */
final class TriggerCallback implements SelfieFragment.ImageCallback {

    final TriggerClickListener fragment;

    TriggerCallback(TriggerClickListener fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBitmapReady(final Bitmap bitmap) {
        SelfieFragment.applySelfieBitmap(fragment.fragment, bitmap);
        SelfieFragment.enableControls(fragment.fragment, true);
    }
}
