package com.lorverex.patient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with a "loading more" footer row. Callers show footLoadingLayout while the next page
 * loads and hide it when it is in; the footer row stays in the list (it counts in getCount()) and
 * shrinks to nothing while hidden.
 */
public class LoadMoreListView extends ListView {

    public LinearLayout footLoadingLayout;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footLoadingLayout = new LinearLayout(context);
        footLoadingLayout.setGravity(Gravity.CENTER);
        // 10 dp in pixels; at density 3 that is 30 px.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        footLoadingLayout.setPadding(padding, padding, padding, padding);
        footLoadingLayout.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setPadding(padding, 0, 0, 0);
        footLoadingLayout.addView(text);
        // The wrapper stays in the list as the footer row, so hiding footLoadingLayout collapses
        // the row without removing it.
        FrameLayout footer = new FrameLayout(context);
        footer.addView(footLoadingLayout);
        // Not selectable, so the footer row is never reported as an item click.
        addFooterView(footer, null, false);
    }
}
