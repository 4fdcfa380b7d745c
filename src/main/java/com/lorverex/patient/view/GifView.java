package com.lorverex.patient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its drawable, e.g. an animated GIF set from the layout.
 */
public class GifView extends ImageView {

    /**
     * Only the inflation constructor exists, so it is created from layouts.
     */
    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
