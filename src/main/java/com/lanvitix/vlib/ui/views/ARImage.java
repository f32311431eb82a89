/*
 * An ImageView that keeps a width-to-height ratio the same way the frame variant does. The ratio
 * is parsed from the aspectRatio attribute or set in code, and onMeasure rewrites the incoming
 * specs through updateMeasureSpec before ImageView measures. It also reads an imageSize enum
 * attribute, which is only stored and returned by getImageSize. IntroView sets the ratio for each
 * intro page through setAspectRatio.
 */
package com.lanvitix.vlib.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvitix.vlib.R;

import java.util.regex.Pattern;

@SuppressLint("AppCompatCustomView")
public class ARImage extends ImageView {

    /**
     * These patterns must match the whole string because of ^ and $; the decimal form allows a
     * trailing dot with no fraction.
     */
    private final static Pattern pFloat = Pattern.compile("^[0-9]+\\.?[0-9]*$");
    private final static Pattern pSlash = Pattern.compile("^[0-9]+\\/{1}[0-9]+$");
    private final static Pattern pColon = Pattern.compile("^[0-9]+:[0-9]+$");

    /**
     * Holds the specs during a single onMeasure call and is kept as a field to avoid allocating on
     * each pass.
     */
    private final Spec mMeasureSpec = new Spec();

    /**
     * Possible imageSize values; when the attribute is absent, the value stays at IMAGE_SIZE_NONE.
     */
    public static final int IMAGE_SIZE_NONE = -1;
    public static final int IMAGE_SIZE_SMALL = 0;
    public static final int IMAGE_SIZE_MEDIUM = 1;
    public static final int IMAGE_SIZE_BIG = 2;
    public static final int IMAGE_SIZE_HUGE = 3;

    /**
     * Zero or below means the image measures as a plain ImageView.
     */
    private float mAspectRatio = 0.0f;
    private int mImageSize = IMAGE_SIZE_NONE;

    public ARImage(Context context) {
        super(context);
        init(context, null);
    }

    public ARImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ARImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ARImage);
            mAspectRatio = parseAspectRatio(a.getString(R.styleable.ARImage_aspectRatio));
            // getInt falls back to IMAGE_SIZE_NONE when the XML omits imageSize.
            mImageSize = a.getInt(R.styleable.ARImage_imageSize, IMAGE_SIZE_NONE);
            a.recycle();
        }

        requestLayout();
    }

    /**
     * Example: "3:2" splits into 3 and 2, giving 1.5. "2.35" parses directly. Anything the three
     * patterns reject, including negatives or spaces, stays 0, so the ratio is off.
     */
    private float parseAspectRatio(String value) {
        float aspect = 0.0f;

        if (!TextUtils.isEmpty(value)) {
            if (pFloat.matcher(value).find()) { // float
                aspect = Float.parseFloat(value);
            } else if (pColon.matcher(value).find()) { // digit:digit
                String arr[] = value.split(":");
                aspect = Float.parseFloat(arr[0]) / Float.parseFloat(arr[1]);
            } else if (pSlash.matcher(value).find()) { // digit/digit
                String arr[] = value.split("/");
                aspect = Float.parseFloat(arr[0]) / Float.parseFloat(arr[1]);
            }
        }

        return aspect;
    }

    public void setAspectRatio(float aspectRatio) {
        // Repeating the same ratio does not start a new layout pass.
        if (aspectRatio != mAspectRatio) {
            mAspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    public int getImageSize(){
        return mImageSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are copied so that updateMeasureSpec can change them before super.onMeasure
        // sees them.
        mMeasureSpec.width = widthMeasureSpec;
        mMeasureSpec.height = heightMeasureSpec;

        updateMeasureSpec(mMeasureSpec, mAspectRatio, getLayoutParams(),
                getPaddingLeft() + getPaddingRight(),
                getPaddingTop() + getPaddingBottom());

        super.onMeasure(mMeasureSpec.width, mMeasureSpec.height);
    }

    /**
     * The adjustable side is derived from the other side's spec size minus its padding. Example:
     * spec height 400, vertical padding 20, ratio 0.5 with wrap_content width gives (400 − 20) ×
     * 0.5 = 190 plus the horizontal padding. resolveSize keeps the result within the parent's
     * spec, and the side is then forced to EXACTLY.
     */
    public static void updateMeasureSpec(Spec spec, float aspectRatio, ViewGroup.LayoutParams lp, int horizontalPadding, int verticalPadding) {
        if (aspectRatio <= 0 || lp == null) {
            return;
        }

        if (shouldAdjust(lp.height)) {
            int height = (int) ((MeasureSpec.getSize(spec.width) - horizontalPadding) / aspectRatio + verticalPadding);
            spec.height = MeasureSpec.makeMeasureSpec(
                    View.resolveSize(height, spec.height),
                    MeasureSpec.EXACTLY);
        } else if (shouldAdjust(lp.width)) {
            int width = (int) ((MeasureSpec.getSize(spec.height) - verticalPadding) * aspectRatio + horizontalPadding);
            spec.width = MeasureSpec.makeMeasureSpec(
                    View.resolveSize(width, spec.width),
                    MeasureSpec.EXACTLY);
        }
    }

    /**
     * A layout size of 0 or wrap_content marks the side the ratio may set.
     */
    private static boolean shouldAdjust(int layoutDimen) {
        return (layoutDimen == 0 || layoutDimen == ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Public so other code calling updateMeasureSpec can pass its own specs.
     */
    public static class Spec {
        public int width;
        public int height;
    }
}
