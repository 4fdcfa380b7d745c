/*
 * Clips the drawing to a circle whose radius is half the shorter side, centred in the view, and
 * then lets ImageView draw the picture into it. The background is drawn before onDraw, so the
 * circle does not clip it.
 */
package com.lorverex.patient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to the largest circle centred in the view (avatars).
 */
public class CircularImage extends ImageView {

    private final Path path = new Path();

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore limit the clip to the picture drawn by super.onDraw. E.g. a 200 by 100
        // view gets a circle of radius 50 centred at (100, 50).
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
