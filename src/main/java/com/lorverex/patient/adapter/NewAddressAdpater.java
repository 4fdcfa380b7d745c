/*
 * Binds AddressInfo.InfoBean entries to van_item_address rows, filling in name, contact phone and
 * address. The list and context reach MyBaseAdpater through super and are read here as mList and
 * context. This class defines only getView, and caches each row's views in a ViewHolder set as the
 * tag.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.van.base.MyBaseAdpater;
import com.lorverex.patient.van.bean.AddressInfo;

import java.util.List;

public class NewAddressAdpater extends MyBaseAdpater<AddressInfo.InfoBean> {

    public NewAddressAdpater(List<AddressInfo.InfoBean> mList, Context context) {
        super(mList, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read before the row is prepared, so position must lie within mList.
        AddressInfo.InfoBean infoBean = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null root, so the row gets no layout params from parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.van_item_address,null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.sc = (TextView) convertView.findViewById(R.id.sc);
            holder.bj = (TextView) convertView.findViewById(R.id.bj);
            convertView.setTag(holder);
        } else {
            // Recycled rows come from this adapter, so their tag is always this ViewHolder.
            holder = (NewAddressAdpater.ViewHolder)convertView.getTag();
        }
        holder.name.setText(infoBean.getPatientName());
        holder.address.setText(infoBean.getAddress());
        holder.phone.setText(infoBean.getContactPhone());
        return convertView;
    }

    static final class ViewHolder {
        TextView name;
        TextView phone;
        TextView address;
        TextView sc, bj;
    }
}
