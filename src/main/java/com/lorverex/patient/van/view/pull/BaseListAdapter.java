/*
 * Combines the subclass's data rows with one optional footer row. getItemCount adds one row while
 * the footer flag is set, getItemViewType gives the footer type to any position at or after
 * getDataCount(), and onCreateViewHolder builds the footer holder itself while passing every other
 * type to onCreateNormalViewHolder. PullRecycler sets and clears the flag through
 * onLoadMoreStateChanged.
 */
package com.lorverex.patient.van.view.pull;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of a PullRecycler: the data rows come from the subclass, and while more is loading a
 * footer row is shown after them.
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Subclasses must not return 100 from getDataViewType, or their rows would be built as the
     * footer.
     */
    private static final int VIEW_TYPE_LOAD_MORE_FOOTER = 100;
    private boolean isLoadMoreFooterShown;

    protected abstract BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType);

    protected abstract int getDataCount();

    protected abstract int getDataViewType(int position);

    public abstract boolean isSectionHeader(int position);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != VIEW_TYPE_LOAD_MORE_FOOTER) {
            return onCreateNormalViewHolder(parent, viewType);
        }
        // The footer is a centred row holding a small spinner and the text "Loading...", built in
        // code each time a footer holder is needed.
        LinearLayout footer = new LinearLayout(parent.getContext());
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 20, 0, 20);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.addView(new ProgressBar(parent.getContext(), null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(parent.getContext());
        text.setText("正在加载...");
        text.setPadding(20, 0, 0, 0);
        footer.addView(text);
        // The footer holder binds nothing and ignores clicks. It still gets a click listener from
        // the BaseViewHolder constructor, so a tap on it calls the empty onItemClick.
        return new BaseViewHolder(footer) {
            @Override
            public void onBindViewHolder(int position) {
            }

            @Override
            public void onItemClick(View view, int position) {
            }
        };
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBindViewHolder(position);
    }

    @Override
    public int getItemCount() {
        return getDataCount() + (isLoadMoreFooterShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 data rows and the footer shown, positions 0 to 9 go to the subclass and position
        // 10 is the footer.
        return position < getDataCount() ? getDataViewType(position) : VIEW_TYPE_LOAD_MORE_FOOTER;
    }

    public void onLoadMoreStateChanged(boolean isShown) {
        isLoadMoreFooterShown = isShown;
        // Only the row count changes here, and notifyDataSetChanged has every visible row bound
        // again so that the change is picked up.
        notifyDataSetChanged();
    }
}
