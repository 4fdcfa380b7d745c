/*
 * A base list adapter for rows that all use one layout. getView passes convertView and the layout
 * id to ViewHolder.get, then hands the holder, the item and its position to the subclass's
 * convert, which fills the row's views.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器: rows of one layout, bound through ViewHolder; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mItemLayoutId;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        // The list is kept by reference, so addData and any outside change to it alter what the
        // adapter shows. A null list fails at the first getCount.
        mDatas = datas;
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        // convert runs on every bind, including rebinds of recycled rows, so it must set every
        // view it uses.
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * 追加一页数据并刷新
     */
    public void addData(List<T> datas) {
        // Appends after the existing rows, e.g. 10 rows plus a page of 10 gives 20. A null page
        // makes addAll throw before the list is redrawn.
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public abstract void convert(ViewHolder holder, T item, int position);
}
