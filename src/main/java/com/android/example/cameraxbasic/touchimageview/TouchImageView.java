/*
 * Drawing goes through imageMatrix with ImageView's MATRIX scale type. fitImage resets the matrix
 * to a centred fit whenever the drawable or the view size changes, and gestures then post-multiply
 * onto it. Each touch event reaches the scale detector first. Its listener scales about the pinch
 * focus, while zoom, reset to 1 by every fit, keeps the total scale in range. One-finger moves
 * translate by the change from lastX/lastY.
 */
package com.android.example.cameraxbasic.touchimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its image to the view, zooms it with a pinch (1x to MAX_ZOOM) and pans
 * it with a one-finger drag.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 5f;

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // The new total is clamped first, then the matrix scales only by the ratio
                        // allowed: at zoom 4 a pinch of 1.5 gives 6, clamped to 5, so factor is
                        // 1.25.
                        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                        float factor = newZoom / zoom;
                        zoom = newZoom;
                        // Scaling about the focus keeps the point between the fingers in place.
                        imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        setImageMatrix(imageMatrix);
                        return true;
                    }
                });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before layout the size is 0 and fitImage returns early, so this call makes the first
        // real fit.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays down drags from where it is.
                int remaining = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                        && event.getActionIndex() == 0 ? 1 : 0;
                // On ACTION_POINTER_UP the event still holds the lifting pointer, so when index 0
                // lifts, index 1 is the one left.
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                // Pinches and multi-finger moves don't pan, yet lastX/lastY still follow pointer 0
                // below, so a later drag starts without a jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(imageMatrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    /** Centres the image at the largest size that fits the view, and drops any zoom. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        zoom = 1f;
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // For example, a 4000x3000 image in a 1000x2000 view scales by 0.25 to 1000x750 and is
        // shifted down by 625.
        imageMatrix.setRectToRect(
                new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(imageMatrix);
    }
}
