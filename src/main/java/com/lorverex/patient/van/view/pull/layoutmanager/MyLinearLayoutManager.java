/*
 * Adapts LinearLayoutManager, which is vertical with this constructor, to ILayoutManager. It
 * returns itself as the RecyclerView's layout manager and reports the last visible position for
 * PullRecycler's load-more test.
 */
package com.lorverex.patient.van.view.pull.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list.
 */
public class MyLinearLayoutManager extends LinearLayoutManager implements ILayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return this;
    }

    @Override
    public int findLastVisiblePosition() {
        // A row that is only partly visible still counts as visible. With no rows,
        // RecyclerView.NO_POSITION (-1) is returned.
        return findLastVisibleItemPosition();
    }
}
