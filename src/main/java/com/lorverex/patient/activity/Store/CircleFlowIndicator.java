/*
 * Draws one dot per banner page in a centered row, with the current page's dot in the highlight
 * color. ViewFlow supplies the count and current position through setPosition, which triggers a
 * redraw.
 */
package com.lorverex.patient.activity.Store;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下方的圆点指示器，当前页的圆点高亮
 */
public class CircleFlowIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int count;
    private int current;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp converted to pixels: at density 2 the radius is 8px, the measured height is 32px and
        // the dot spacing is 24px.
        radius = 4 * getResources().getDisplayMetrics().density;
    }

    void setPosition(int count, int current) {
        this.count = count;
        this.current = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (radius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = radius * 3;
        // Left-most center that keeps the row centered: a width of 300 with gap 24 and three dots
        // puts the centers at 126, 150 and 174; a count of zero draws nothing.
        float x = (getWidth() - gap * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xFF1976D2 : 0xFFCCCCCC);
            canvas.drawCircle(x + i * gap, getHeight() / 2f, radius, paint);
        }
    }
}
