package unnamed;

import android.hardware.Camera;

import de.mivoro.esc.fragments.selfies.squarecamera.SquareCameraPreview;

/**
 * NOP callback since there is no auto focus callback currently implemented
 */
public final class NoOpAutoFocusCallback implements Camera.AutoFocusCallback {

    final SquareCameraPreview preview;

    public NoOpAutoFocusCallback(final SquareCameraPreview preview) {
        this.preview = preview;
    }

    /**
     * Ignores the focus result, so nothing waits for autofocus to finish.
     */
    @Override
    public final void onAutoFocus(final boolean success, final Camera camera) { /* NO OP */ }

}
