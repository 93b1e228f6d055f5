/*
 * The scale callback keeps zoom as the running product of clamped factors. On the first pinch it
 * copies the laid-out image matrix and switches to MATRIX scale type, so later postScale and
 * postTranslate calls act on that copy. onTouchEvent feeds every event to the detector first, then
 * handles dragging and the parent's interception.
 */
package com.talvazo.rosetta.volley;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView the user zooms with two fingers (1x to 4x) and drags while zoomed. Back at 1x it
 * shows the image as laid out again and leaves swipes to the pager around it.
 */
public class TouchImageViewJava extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private ScaleType fitType;
    private float zoom = 1f, lastX, lastY;

    public TouchImageViewJava(Context context) { this(context, null); }

    public TouchImageViewJava(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so zoom stays within 1 to 4: at zoom 3 a factor of 1.5 becomes
                // 4/3 and zoom lands on 4; at zoom 1 a factor of 0.8 becomes 1.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                if (getScaleType() != ScaleType.MATRIX) {
                    // Remembers the laid-out scale type so it can be restored at 1x.
                    fitType = getScaleType();
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                zoom *= factor;
                // Within 1% of 1x the view snaps back to its saved scale type; zoomMatrix keeps
                // stale values but is copied afresh from getImageMatrix on the next pinch.
                if (zoom <= 1.01f) {
                    zoom = 1f;
                    setScaleType(fitType);
                } else {
                    zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    setImageMatrix(zoomMatrix);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Moves the image by the finger's travel since the previous event; lastX and lastY update
        // on every event, down included, so the first move does not jump.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && zoom > 1f && !scaleDetector.isInProgress()) {
            zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(zoomMatrix);
        }
        lastX = event.getX();
        lastY = event.getY();
        // While zoomed or touched by several fingers, the parent, such as the zoom dialog's pager,
        // is asked not to intercept, so drags pan the image instead of turning the page.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(zoom > 1f || event.getPointerCount() > 1);
        // Consuming every event keeps the rest of each gesture coming to this view.
        return true;
    }
}
