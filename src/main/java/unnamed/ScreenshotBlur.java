package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.Window;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds a blurred, downscaled copy of what the window currently shows.
 */
public class ScreenshotBlur {

    private static final Logger LOG = LoggerFactory.getLogger(ScreenshotBlur.class);


    /**
     * blur the current screenshot of the visible window area
     *
     * @param activity the Activity
     * @param contentView view drawn when the drawing cache is unavailable
     * @return  {@link BitmapDrawable} blurred bitmap in a {@link BitmapDrawable}, or null on failure
     */
    public static BitmapDrawable blurScreenshot(Activity activity, View contentView) {
        try {
            Rect visibleRect = new Rect();
            // get the activity's window
            Window window = activity.getWindow();
            // get decor view
            View decorView = window.getDecorView();
            // The drawing cache must be enabled and built before getDrawingCache can return a
            // bitmap.
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache(true);
            decorView.getWindowVisibleDisplayFrame(visibleRect);
            Bitmap crop = decorView.getDrawingCache();
            decorView.destroyDrawingCache(); // directly after grabbing the reference
            if (crop != null) {
                crop = Bitmap.createBitmap(decorView.getDrawingCache(), visibleRect.left, visibleRect.top, visibleRect.width(), visibleRect.height());
            } else {
                // Fallback when no cache bitmap exists: the content view is drawn into a bitmap
                // that reaches to the visible frame's right and bottom edges, so the crop fits.
                final Bitmap bitmap = Bitmap.createBitmap(visibleRect.right, visibleRect.bottom, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                contentView.draw(canvas);
                // crop the region from the root view we need
                crop = Bitmap.createBitmap(bitmap, visibleRect.left, visibleRect.top, visibleRect.width(), visibleRect.height());

            }

            // reduce the bitmap and shrink down to 20% of the original size
            crop = Bitmap.createScaledBitmap(crop, Math.round(crop.getWidth() / 5), Math.round(crop.getHeight() / 5), false);
            // A separate bitmap of the same size backs the second allocation, so the passes
            // alternate between two buffers.
            final Bitmap blurBitmap = Bitmap.createBitmap( crop );

            RenderScript rs = RenderScript.create(activity);
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            final Allocation tmpIn = Allocation.createFromBitmap(rs, crop);
            final Allocation tmpFiltered = Allocation.createFromBitmap(rs, blurBitmap);

            // 25 is the largest radius ScriptIntrinsicBlur accepts.
            blurScript.setRadius(25f); // radius for a gauss filter
            blurScript.setInput(tmpIn);
            // Two passes, crop into the copy and then back, blur more strongly than one pass at
            // the maximum radius.
            blurScript.forEach(tmpFiltered);
            blurScript.setInput(tmpFiltered);
            blurScript.forEach(tmpIn);
            tmpIn.copyTo(blurBitmap);
            // The native buffers and the context are freed here, once per call.
            tmpIn.destroy();
            tmpFiltered.destroy();
            blurScript.destroy();
            rs.destroy();

            // set bitmap to drawable
            return new BitmapDrawable(activity.getResources(), blurBitmap);

        } catch (Throwable e) {
            // Throwable also covers OutOfMemoryError from the bitmap copies; any failure returns
            // null.
            LOG.error(" ", e);
        }
        return null;
    }

}
