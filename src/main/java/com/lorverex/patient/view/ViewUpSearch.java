package com.lorverex.patient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The search bar row of a list screen; its children come from the layout.
 */
public class ViewUpSearch extends LinearLayout {

    /**
     * Only the inflation constructor exists, so it is created from layouts.
     */
    public ViewUpSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
