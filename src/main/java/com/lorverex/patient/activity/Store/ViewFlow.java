/*
 * ViewPager that advances one page every timeSpan milliseconds once startAutoFlowTimer is called.
 * It keeps a CircleFlowIndicator in step on every page change and stops the timer when it is
 * detached from its window.
 */
package com.lorverex.patient.activity.Store;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 自动滚动的轮播图，高度未指定时取宽度的一半
 */
public class ViewFlow extends ViewPager {
    private int timeSpan = 3000;
    private CircleFlowIndicator indicator;
    private final Runnable autoFlow = new Runnable() {
        @Override
        public void run() {
            // Moves one page forward and reschedules itself, so the loop runs until its callbacks
            // are removed.
            setCurrentItem(getCurrentItem() + 1);
            postDelayed(this, timeSpan);
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
            }
        });
    }

    public void setmSideBuffer(int sideBuffer) {
        setOffscreenPageLimit(Math.max(1, sideBuffer));
    }

    public void setFlowIndicator(CircleFlowIndicator flowIndicator) {
        indicator = flowIndicator;
        showIndicator();
    }

    public void setTimeSpan(int timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void setSelection(int position) {
        setCurrentItem(position, false);
        showIndicator();
    }

    public void startAutoFlowTimer() {
        // Removing first keeps repeated calls from stacking timers that would advance several
        // pages per period.
        removeCallbacks(autoFlow);
        postDelayed(autoFlow, timeSpan);
    }

    private void showIndicator() {
        if (indicator != null && getAdapter() instanceof ImagePagerAdapter) {
            int size = ((ImagePagerAdapter) getAdapter()).getSize();
            // Maps the pager position back to a dot: 4 images at item 10 light dot 2, and with no
            // images the indicator gets count 0 and position 0.
            indicator.setPosition(size, size == 0 ? 0 : getCurrentItem() % size);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // A width of 720 with an unfixed height gives a height of 360; an exact height is kept
            // as it is.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) / 2, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoFlow);
        super.onDetachedFromWindow();
    }
}
