/*
 * Turns the bytes of a captured picture into the selfie bitmap. It decodes them, mirrors shots
 * from the front camera, rotates them in portrait, scales the result to the preview width, crops
 * it to the given rectangle and hands it to the callback.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;

import de.mivoro.esc.fragments.selfies.SelfieFragment;

public final class SelfiePictureCallback implements Camera.PictureCallback {

    final SelfieFragment fragment;
    final Rect previewRect, cropRect;
    final SelfieFragment.ImageCallback callback;

    public SelfiePictureCallback(final SelfieFragment fragment, final Rect previewRect, final Rect cropRect,
                                 final SelfieFragment.ImageCallback callback) {
        this.fragment = fragment;
        this.previewRect = previewRect;
        this.cropRect = cropRect;
        this.callback = callback;
    }

    @Override
    public final void onPictureTaken(final byte[] data, final Camera camera) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;
        options.inPreferQualityOverSpeed = true;

        // The options favour dithering and quality over decoding speed, and they also report the
        // decoded size that is logged next.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

        SelfieFragment.getLogger(fragment).warn("Bitmap w {} / h {}", options.outWidth, options.outHeight);

        final boolean portrait = fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        final Matrix matrix = new Matrix();

        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(SelfieFragment.getCameraId(fragment), info);

        // mirror the front camera image
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.setScale(-1.0f, 1.0f);
        }

        // After the mirror, x runs from -width to 0, and this shift moves it back to 0 through
        // width. A back camera image is simply shifted.
        matrix.postTranslate(bitmap.getWidth(), 0f);

        if (portrait) {
            // In portrait the image is turned by 90 degrees so that it stands upright on screen.
            matrix.postRotate(90);
        }

        bitmap = Bitmap
                .createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        final int w = previewRect.width();
        // The height is raised to the crop's bottom edge so the crop fits inside the scaled image.
        // For example, a 720 by 1280 preview with a crop from 280 to 1000 scales to 720 by 1280
        // and crops rows 280 to 1000.
        final int h = Math.max(previewRect.height(), cropRect.bottom);
        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);

        // The crop starts at x 0, and its width is capped at the preview width so it stays within
        // the scaled bitmap.
        bitmap = Bitmap.createBitmap(bitmap,
                0, cropRect.top,
                Math.min(cropRect.width(), previewRect.width()), cropRect.height());

        callback.onBitmapReady(bitmap);
    }

}
