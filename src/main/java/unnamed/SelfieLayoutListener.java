/*
 * Waits for the camera preview to be laid out, copies its measured size into the fragment's shared
 * image parameters, derives the output size from it, then unregisters itself so it runs only once.
 */
package unnamed;

import android.os.Build;
import android.view.ViewTreeObserver;

import de.mivoro.esc.fragments.selfies.SelfieFragment;
import de.mivoro.esc.fragments.selfies.squarecamera.ImageParameters;

public final class SelfieLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final SelfieFragment fragment;

    public SelfieLayoutListener(final SelfieFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        // The preview width goes into mPreviewWidth and its height into mPreviewHeight. The next
        // step reads them back from those fields.
        SelfieFragment.getImageParameters(fragment).mPreviewWidth = SelfieFragment
                .getCameraPreview(fragment).getWidth();
        SelfieFragment.getImageParameters(fragment).mPreviewHeight = SelfieFragment
                .getCameraPreview(fragment).getHeight();
        ImageParameters parameters = SelfieFragment.getImageParameters(fragment);
        // Both output fields get half the difference between the preview's sides. For example, a
        // 720 by 1280 preview gives |1280 - 720| / 2 = 280, and a square preview gives 0.
        parameters.mOutputHeight = parameters.mOutputWidth = Math.abs(
                parameters.mPreviewHeight - parameters.mPreviewWidth) / 2;
        // The listener-removal method with this name exists from API 16 on; older devices use the
        // earlier spelling of the same removal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            SelfieFragment.getCameraPreview(fragment).getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
        } else {
            SelfieFragment.getCameraPreview(fragment).getViewTreeObserver()
                    .removeGlobalOnLayoutListener(this);
        }
    }

}
