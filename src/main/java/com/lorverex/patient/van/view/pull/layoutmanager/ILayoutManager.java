package com.lorverex.patient.van.view.pull.layoutmanager;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A layout manager for PullRecycler, which asks it for the last visible row to start loading more.
 */
public interface ILayoutManager {

    RecyclerView.LayoutManager getLayoutManager();

    /**
     * Adapter position, footer included; compared with getItemCount() - 1.
     */
    int findLastVisiblePosition();
}
