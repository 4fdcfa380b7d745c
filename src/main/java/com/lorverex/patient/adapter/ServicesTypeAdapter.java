/*
 * Binds service types to recycled single-line rows that show each service's name and its price per
 * visit. The one TextView is found when a row is first inflated and kept in a ViewHolder tag, so
 * recycled rows only get new text.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.model.ServicesTypeModel;

import java.util.List;

/**
 * 服务类型列表Adapter
 */

public class ServicesTypeAdapter extends BaseAdapter {

    List<ServicesTypeModel> servicesTypeModelList;
    Context context;

    public ServicesTypeAdapter(List<ServicesTypeModel> servicesTypeModelList, Context context) {
        this.servicesTypeModelList = servicesTypeModelList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return servicesTypeModelList.size();
    }

    @Override
    public Object getItem(int i) {
        return servicesTypeModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle; otherwise the holder is read back
        // from the tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_servicestype, null);
            holder = new ViewHolder();

            holder.type_service = (TextView) convertView.findViewById(R.id.tv_service_type);
            // 将holder绑定到convertView
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ServicesTypeModel servicesTypeModel = servicesTypeModelList.get(position);
        // Builds name（money元/次） with full-width parentheses, e.g. a service named Consult whose
        // money prints as 20 shows Consult（20元/次）.
        holder.type_service.setText(servicesTypeModel.getService_name() + "（" + servicesTypeModel.getService_money() + "元/次）");
        return convertView;
    }

    static class ViewHolder {
        TextView type_service;
    }
}
