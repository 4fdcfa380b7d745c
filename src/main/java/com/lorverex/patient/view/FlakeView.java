package com.lorverex.patient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Gold flakes falling over the view (the red-packet reward effect). They fall from the moment
 * the view is drawn until it is removed; a flake that leaves the bottom starts again at the top.
 */
public class FlakeView extends View {

    /**
     * Each entry is {x, y, speed, radius}, as addFlakes builds it.
     */
    private final List<float[]> flakes = new ArrayList<float[]>();
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long lastTime;

    public FlakeView(Context context) {
        super(context);
        paint.setColor(0xFFFFC107);
    }

    /**
     * Adds count flakes at random places in the view. Each is {x, y} as fractions of the view's
     * width and height, a speed in heights per second and a radius in dp.
     */
    public void addFlakes(int count) {
        for (int i = 0; i < count; i++) {
            // Speed is 0.5 to 1.0 view heights per second and radius 3 to 7 dp; at 0.75 a flake
            // crosses the view in about 1.3 s.
            flakes.add(new float[]{random.nextFloat(), random.nextFloat(),
                    0.5f + random.nextFloat() * 0.5f, 3 + random.nextInt(5)});
        }
        // UI thread only: onDraw iterates the list without locking.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = System.currentTimeMillis();
        // The first frame moves nothing, as there is no earlier frame time.
        float seconds = lastTime == 0 ? 0 : (now - lastTime) / 1000f;
        lastTime = now;
        float density = getResources().getDisplayMetrics().density;
        for (float[] f : flakes) {
            f[1] += f[2] * seconds;
            // The overshoot is dropped: the flake restarts at y 0 with a new x.
            if (f[1] > 1) {
                f[0] = random.nextFloat();
                f[1] = 0;
            }
            canvas.drawCircle(f[0] * getWidth(), f[1] * getHeight(), f[3] * density, paint);
        }
        // Schedules the next frame, so the flakes keep moving without outside calls.
        postInvalidateOnAnimation();
    }
}
