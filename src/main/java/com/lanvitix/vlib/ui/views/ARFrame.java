/*
 * A FrameLayout that keeps a width-to-height ratio. The ratio comes from the aspectRatio2 XML
 * attribute (a decimal, "w:h" or "w/h") or from setAspectRatio. onMeasure copies the incoming
 * measure specs into a reused Spec, lets updateMeasureSpec rewrite one side from the other, and
 * then hands the result to FrameLayout. A ratio of zero or less leaves measuring unchanged.
 */
package com.lanvitix.vlib.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvitix.vlib.R;

import java.util.regex.Pattern;

@SuppressLint("AppCompatCustomView")
public class ARFrame extends FrameLayout {

    /**
     * Accepts digits with an optional dot and fraction, such as "16", "1.5" or "2."; the other two
     * patterns need two integer parts.
     */
    private final static Pattern pFloat = Pattern.compile("^[0-9]+\\.?[0-9]*$");
    private final static Pattern pSlash = Pattern.compile("^[0-9]+\\/{1}[0-9]+$");
    private final static Pattern pColon = Pattern.compile("^[0-9]+:[0-9]+$");

    /**
     * Reused on every measure pass so that no object is allocated during layout.
     */
    private final Spec mMeasureSpec = new Spec();

    /**
     * Width divided by height; 0 switches the adjustment off.
     */
    private float mAspectRatio = 0.0f;

    public ARFrame(Context context) {
        super(context);
        init(context, null);
    }

    public ARFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ARFrame);
            mAspectRatio = parseAspectRatio(a.getString(R.styleable.ARFrame_aspectRatio2));
            a.recycle();
        }

        requestLayout();
    }

    /**
     * The anchored patterns are tried as decimal, then colon, then slash. Examples: "16:9" gives
     * 16/9 ≈ 1.778, "4/3" gives ≈ 1.333, "1.5" gives 1.5. A null, empty or unmatched value such as
     * "4x3" or "-2" gives 0, which disables the ratio.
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

    /**
     * Aspect ratio to be used to adjust width, height, or both.
     * Set aspect to 0 disables ratio
     */
    public void setAspectRatio(float aspectRatio) {
        // Layout is requested only when the value really changes, which avoids extra measure
        // passes.
        if (aspectRatio != mAspectRatio) {
            mAspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMeasureSpec.width = widthMeasureSpec;
        mMeasureSpec.height = heightMeasureSpec;

        updateMeasureSpec(mMeasureSpec, mAspectRatio, getLayoutParams(),
                getPaddingLeft() + getPaddingRight(),
                getPaddingTop() + getPaddingBottom());

        super.onMeasure(mMeasureSpec.width, mMeasureSpec.height);
    }

    /**
     * When the layout height is 0 or wrap_content, height = (width − horizontal padding) / ratio +
     * vertical padding. Otherwise, if the width is adjustable, width = (height − vertical padding)
     * × ratio + horizontal padding. Example: width 1000, no padding, ratio 16/9 gives 562.5,
     * truncated to 562. resolveSize then applies the parent's limit (AT_MOST takes the smaller
     * value, EXACTLY keeps the parent size), and the result becomes EXACTLY. Height takes priority
     * when both sides are adjustable.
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
     * True for a 0 size (as with 0dp) or for wrap_content; match_parent and fixed sizes are never
     * changed.
     */
    private static boolean shouldAdjust(int layoutDimen) {
        return (layoutDimen == 0 || layoutDimen == ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A mutable pair of measure specs that updateMeasureSpec rewrites in place.
     */
    public static class Spec {
        public int width;
        public int height;
    }
}
