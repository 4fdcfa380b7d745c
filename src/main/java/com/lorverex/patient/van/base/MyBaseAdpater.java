package com.lorverex.patient.van.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over mList, which may be null (no rows); subclasses build the rows in getView.
 */
public abstract class MyBaseAdpater<T> extends BaseAdapter {

    protected List<T> mList;
    protected Context context;

    public MyBaseAdpater(List<T> list, Context context) {
        this.mList = list;
        this.context = context;
    }

    /**
     * Shows the given list instead of the current one.
     */
    public void newList(List<T> list) {
        // The list is kept by reference, not copied; later changes to it show only after
        // notifyDataSetChanged.
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // position must be from 0 to getCount() - 1.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids do not stay with items across newList.
        return position;
    }
}
