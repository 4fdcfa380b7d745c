/*
 * Lists product detail paragraphs with one TextView per string, rendering each string's HTML
 * markup as styled text.
 */
package com.lorverex.patient.activity.Store;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 商品详情列表：每行显示一段商品详情（可含简单的HTML）
 */
public class ShangpinAdapter extends BaseAdapter {
    private List<String> list;
    private Context context;

    public ShangpinAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are the TextViews created below, so the cast holds; the padding is in raw
        // pixels and is set only when a row is first created.
        TextView detail = (TextView) convertView;
        if (detail == null) {
            detail = new TextView(context);
            detail.setPadding(30, 20, 30, 20);
        }
        // Parsed on every bind, so long HTML is processed again each time the row scrolls into
        // view.
        detail.setText(Html.fromHtml(list.get(position)));
        return detail;
    }
}
