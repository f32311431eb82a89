/*
 * Shows a camera preview sized to a 4:3 frame, with a pinch that steps the camera zoom and a tap
 * that autofocuses on the touched spot. setCamera must hand over a camera before any touch or
 * pinch reaches the view, since the touch and scale paths call mCamera directly. onTouchEvent
 * passes every event to a ScaleGestureDetector whose listener changes the zoom. It also keeps the
 * first touch point across events and, on release, has handleFocus turn it into the single focus
 * area shared through mFocusAreas.
 */
package de.mivoro.esc.fragments.selfies.squarecamera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import unnamed.NoOpAutoFocusCallback;

public class SquareCameraPreview extends SurfaceView {

    public static final String TAG = SquareCameraPreview.class.getSimpleName();
    private Camera mCamera;

    private ScaleGestureDetector mScaleDetector;
    private int mActivePointerId = -1;

    private boolean mTouching;
    private float mTouchX;
    private float mTouchY;

    private Camera.Area mFocusArea;
    private ArrayList<Camera.Area> mFocusAreas;
    private boolean mTapToFocusEnabled;

    private boolean mZoomSupported;
    private int mMaxZoom;
    /**
     * Integer part of the last pinch scale factor, which onScale uses to pick the zoom direction.
     */
    private int mPinchScale = 1;

    public SquareCameraPreview(Context context) {
        super(context);
        init(context);
    }

    public SquareCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SquareCameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        // One Area with the top weight of 1000 is reused; handleFocus edits its rect in place, so
        // mFocusAreas always holds that same object.
        mFocusArea = new Camera.Area(new Rect(), 1000);
        mFocusAreas = new ArrayList<>();
        mFocusAreas.add(mFocusArea);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the preview at 4:3, long side along the screen's long axis, by shrinking whichever
        // side is too long. In portrait, 1080 wide by 1920 high gives 1080 > 1440 false, so the
        // height becomes 1080 / 0.75 = 1440.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            if (width > height * 0.75) {
                width = (int) (height * 0.75 + 0.5);
            } else {
                height = (int) (width / 0.75 + 0.5);
            }
        } else {
            if (height > width * 0.75) {
                height = (int) (width * 0.75 + 0.5);
            } else {
                width = (int) (height / 0.75 + 0.5);
            }
        }
        setMeasuredDimension(width, height);
    }

    final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The cast truncates the factor: spreading fingers (1.05) gives 1 and zooms in one
            // level, pinching (0.95) gives 0 and zooms out one level, and a factor of 2 or more
            // leaves the zoom unchanged.
            mPinchScale = (int) (detector.getScaleFactor());
            Camera.Parameters params = mCamera.getParameters();
            int currentZoomLevel = params.getZoom();

            if (mPinchScale == 1) {
                // Each call steps one level, kept within 0..mMaxZoom.
                if (currentZoomLevel < mMaxZoom) {
                    currentZoomLevel++;
                }
            } else if (mPinchScale == 0) {
                if (currentZoomLevel > 0) {
                    currentZoomLevel--;
                }
            }

            params.setZoom(currentZoomLevel);
            mCamera.setParameters(params);
            return true;
        }
    }

    public final void setCamera(Camera camera) {
        mCamera = camera;
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            // Zoom support and its range are read once when the camera is set; mMaxZoom is only
            // updated when zoom is supported.
            mZoomSupported = params.isZoomSupported();
            if (mZoomSupported)
                mMaxZoom = params.getMaxZoom();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scale detector sees every event first, so pinches are tracked whatever the switch
        // below does.
        mScaleDetector.onTouchEvent(ev);

        Camera.Parameters params;
        final int action = ev.getAction();
        // Masking drops the pointer-index bits, so a second finger matches ACTION_POINTER_DOWN
        // whichever index it has.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                mTouching = true;
                mTouchX = ev.getX();
                mTouchY = ev.getY();
                mActivePointerId = ev.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // A second finger means a pinch, so any running autofocus is cancelled and the
                // lift is not taken as a tap.
                mCamera.cancelAutoFocus();
                mTouching = false;
                break;
            }

            case MotionEvent.ACTION_UP: {
                // Only a single-finger touch that was never joined by a second finger focuses, at
                // the point where it went down.
                if (mTouching && mTapToFocusEnabled) {
                    params = mCamera.getParameters();
                    boolean successful = handleFocus(params, mTouchX, mTouchY);
                    if (successful) {
                        List<String> supportedFocusModes = params.getSupportedFocusModes();
                        // The focus areas are applied only together with FOCUS_MODE_AUTO, and only
                        // when the camera lists that mode; otherwise nothing changes.
                        if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                            Log.d(TAG, mFocusAreas.size() + "");
                            params.setFocusAreas(mFocusAreas);
                            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                            mCamera.setParameters(params);
                            mCamera.autoFocus(new NoOpAutoFocusCallback(this));

                        }
                    }
                }
                mActivePointerId = -1;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = -1;
                break;
            }
        }
        // Consuming every event keeps the rest of the gesture stream coming to this view.
        return true;
    }

    // Sets the focus area around the touch point if it fits into the camera area range
    private boolean handleFocus(Camera.Parameters params, float x, float y) {
        // Maps the touch point from view pixels to the camera's -1000..1000 area space, then
        // builds a 100x100 square centred on it. On a 1000x1000 view, touch (600, 650) gives
        // (200, 300) and the square (150, 250, 250, 350). A square past an edge fails.
        x = x * 2000 / getWidth() - 1000;
        y = y * 2000 / getHeight() - 1000;
        float halfArea = 50;

        final Rect touchRect = new Rect(
                (int) (x - halfArea),
                (int) (y - halfArea),
                (int) (x + halfArea),
                (int) (y + halfArea));

        // Every edge must lie in -1000..1000, so a touch within 50 area units of a border fails; x
        // = -980 gives left = -1030 and no focus.
        if (
                -1000 <= touchRect.left && touchRect.left <= 1000
                        && -1000 <= touchRect.right && touchRect.right <= 1000
                        && -1000 <= touchRect.top && touchRect.top <= 1000
                        && -1000 <= touchRect.bottom && touchRect.bottom <= 1000) {
            mFocusArea.rect.set(touchRect);
            return true;
        } else {
            return false;
        }
    }
}
