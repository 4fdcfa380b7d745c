package com.lorverex.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.activity.appointment.Infobaoguang;

import java.util.List;

/**
 * 常见问题列表: one title per row. The item id is the position, which the activity uses to index
 * its list.
 */
public class HelpAdapter extends MyListBaseAdapter {
    private List<Infobaoguang> list;
    private Context context;

    public HelpAdapter(List<Infobaoguang> list, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_help, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.help_title_tv)).setText(list.get(position).getTitle());
        return convertView;
    }
}
