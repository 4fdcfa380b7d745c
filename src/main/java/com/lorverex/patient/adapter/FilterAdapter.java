package com.lorverex.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.model.FilterModel;

import java.util.List;

/**
 * 筛选列表 (city, hospital or department names); clicks are handled by the activity.
 */
public class FilterAdapter extends MyListBaseAdapter {
    private List<FilterModel> list;
    private Context context;

    public FilterAdapter(List<FilterModel> list, Context context) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.filter_name_tv)).setText(list.get(position).getName());
        return convertView;
    }
}
