/*
 * Drives an ImageView's matrix from touch. mBaseMatrix fits the drawable centred in the view.
 * mSuppMatrix collects pinch scaling and drags. Their product is what gets drawn. Each touch event
 * goes to both a scale detector and a gesture detector, and every change ends in applyMatrix,
 * which re-centres or clamps the image before showing it. A resize, or a call to update, rebuilds
 * the fit and drops the zoom. Single taps inside the shown image go to an optional listener.
 */
package com.lorverex.patient.van.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Adds pinch zoom (up to 3 times) and dragging of the zoomed image to an ImageView. The image is
 * fitted to the view's centre; call update() when the image changes.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * This limit applies to mSuppMatrix alone, so it means 3 times the fitted size, not 3 times
     * the drawable's own pixels.
     */
    private static final float MAX_SCALE = 3f;

    private ImageView mImageView;
    private Matrix mBaseMatrix = new Matrix();
    private Matrix mSuppMatrix = new Matrix();
    /**
     * Reused by getDrawMatrix, which overwrites it on every call; a holder of the returned matrix
     * sees it change.
     */
    private Matrix mDrawMatrix = new Matrix();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private OnPhotoTapListener mPhotoTapListener;

    public interface OnPhotoTapListener {
        /**
         * x and y are the tap's place on the image, as fractions (0 to 1) of its shown width and height.
         */
        void onPhotoTap(View view, float x, float y);
    }

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        Context context = imageView.getContext();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the step so the total stays between 1 and 3. At scale 2, a detector
                // factor of 2 is cut to 3/2 = 1.5, which reaches 3. At scale 1.2, a factor of 0.5
                // is raised to 1/1.2 ≈ 0.83, which lands back at 1.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                // Scaling about the pinch focus keeps the point under the fingers in place before
                // applyMatrix clamps the edges.
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // onScroll distances are the old position minus the new one, so negating them
                // moves the image with the finger. applyMatrix then pulls it back if it would
                // leave a gap.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    // Maps the tap to fractions of the shown image. With rect.left 100 and width
                    // 400, a tap at x 300 gives (300 - 100) / 400 = 0.5.
                    mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                    return true;
                }
                // No listener, no drawable, or a tap outside the image leaves the tap unhandled.
                return false;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    /**
     * Fits the current image to the view again and drops the zoom.
     */
    public void update() {
        Drawable d = mImageView.getDrawable();
        mBaseMatrix.reset();
        // Before layout the view reports 0 width or height, so the base stays identity.
        // onLayoutChange calls update again once the view has a size.
        if (d != null && mImageView.getWidth() > 0 && mImageView.getHeight() > 0) {
            // CENTER keeps the aspect ratio. A 1000×500 image in a 500×500 view is scaled by 0.5
            // to 500×250 and moved down 125 to centre it.
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight()), Matrix.ScaleToFit.CENTER);
        }
        // Any zoom or drag made on the old image or size is dropped.
        mSuppMatrix.reset();
        applyMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While zoomed or pinching, a parent such as a ViewPager must not take the drag.
        v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
        // Both detectors see every event, so a pinch and a drag can update the matrix in the same
        // gesture.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Returning true consumes each event, so the ImageView's own click handling never runs;
        // taps arrive only through the tap listener.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change of size refits the image. A move with the same width and height keeps the
        // current zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        // Only the x scale is read. That is enough because every postScale here is uniform and
        // nothing rotates the matrix.
        return values[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        // The drawable's own bounds are mapped through base times supp to give its place in view
        // coordinates.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /**
     * Keeps the image on screen: centred where it is smaller than the view, else without gaps at
     * the edges. Then shows it.
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            // Shifts mSuppMatrix so the mapped rect obeys offset on each axis, then draws with the
            // corrected product.
            mSuppMatrix.postTranslate(offset(rect.left, rect.right, mImageView.getWidth()),
                    offset(rect.top, rect.bottom, mImageView.getHeight()));
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * Gives the shift for one axis of content spanning start to end in a view of the given size.
     */
    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            // Content that fits is centred. Start 10, end 210, size 400 gives (400 - 200) / 2 - 10
            // = 90, so the content then starts at 100.
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            // Larger content with a gap before it moves back to start at 0.
            return -start;
        }
        // Larger content ending short of the edge moves forward by the gap. Start -300, end 350,
        // size 400 gives 50; otherwise no shift.
        return end < size ? size - end : 0;
    }
}
