/*
 * A frame layout that, once setSize is called, holds a ViewPager of size image pages with a button
 * over its bottom centre. Pages cycle through three drawables. The button is visible only on the
 * last page and calls the listener's buttonClick.
 */
package com.lorverex.patient.van.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorverex.patient.R;

/**
 * Guide pages to swipe through; the last one shows a button that reports buttonClick.
 */
public class GuideView extends FrameLayout {

    /**
     * Pages reuse these in turn. With size 5, pages 3 and 4 show guide1 and guide2 again.
     */
    private static final int[] IMAGES = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3};

    public interface GuideViewInterface {
        void buttonClick();
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call adds another pager and button on top of any earlier ones.
     */
    public void setSize(final int size, final GuideViewInterface listener) {
        ViewPager pager = new ViewPager(getContext());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return size;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key is its own ImageView, as returned from instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageResource(IMAGES[position % IMAGES.length]);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Drops a page the pager no longer keeps, so only nearby pages stay in memory.
                container.removeView((View) object);
            }
        });
        addView(pager);
        final Button button = new Button(getContext());
        button.setText("立即体验");
        // The first page gets no onPageSelected call, so a single page, which is also the last,
        // must show the button from the start. With size 0 the button stays hidden.
        button.setVisibility(size == 1 ? VISIBLE : GONE);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener must not be null by the time the button is tapped.
                listener.buttonClick();
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 80 raw pixels, so the gap looks smaller on denser screens.
        lp.bottomMargin = 80;
        addView(button, lp);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Shows the button only on the last page. With size 3 that is position 2, and
                // swiping back hides it again.
                button.setVisibility(position == size - 1 ? VISIBLE : GONE);
            }
        });
    }
}
