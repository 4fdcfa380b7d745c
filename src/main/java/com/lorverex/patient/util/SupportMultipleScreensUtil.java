/*
 * Rescales layouts drawn for a 360 dp-wide screen to the current screen width. init computes one
 * shared static factor from the display metrics. scale then walks a view tree recursively and
 * multiplies fixed pixel sizes, margins, paddings and text sizes by that factor in place. Until
 * init runs, the factor is 1 and scale changes nothing.
 */
package com.lorverex.patient.util;

import android.app.Application;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Fits layouts drawn for a screen 360 dp wide to the screen's width.
 */
public class SupportMultipleScreensUtil {

    private static final float BASE_SCREEN_WIDTH_DP = 360f;

    private static float scale = 1f;

    public static void init(Application application) {
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        // Example: a 1080 px screen at density 3.0 is 360 dp wide, giving 1.0; 1440 px at density
        // 3.0 is 480 dp, giving about 1.33.
        scale = dm.widthPixels / dm.density / BASE_SCREEN_WIDTH_DP;
    }

    /**
     * Scales the fixed sizes, margins, paddings and text sizes of the view and all its children;
     * call once per view tree, after init.
     */
    public static void scale(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // Only positive sizes scale; MATCH_PARENT (-1) and WRAP_CONTENT (-2) stay as they are.
            if (lp.width > 0) {
                // The cast truncates, e.g. 100 px at a factor of 1.334 becomes 133.
                lp.width = (int) (lp.width * scale);
            }
            if (lp.height > 0) {
                lp.height = (int) (lp.height * scale);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
                mp.setMargins((int) (mp.leftMargin * scale), (int) (mp.topMargin * scale),
                        (int) (mp.rightMargin * scale), (int) (mp.bottomMargin * scale));
            }
        }
        view.setPadding((int) (view.getPaddingLeft() * scale), (int) (view.getPaddingTop() * scale),
                (int) (view.getPaddingRight() * scale), (int) (view.getPaddingBottom() * scale));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // getTextSize returns pixels, so the new size is set in px to avoid a second density
            // conversion.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scale);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scale(group.getChildAt(i));
            }
        }
    }
}
