package com.lorverex.patient.van.view.pull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a PullRecycler list: binds itself by position, and a click on the row calls onItemClick.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public BaseViewHolder(View itemView) {
        super(itemView);
        // Every row, the load-more footer included, is clickable.
        itemView.setOnClickListener(this);
    }

    public abstract void onBindViewHolder(int position);

    public abstract void onItemClick(View view, int position);

    @Override
    public void onClick(View v) {
        // The layout position at click time, which can differ from the adapter position while
        // updates are pending.
        onItemClick(v, getLayoutPosition());
    }
}
