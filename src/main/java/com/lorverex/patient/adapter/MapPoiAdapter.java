/*
 * Shows the name of each MapPoi as one row of poi_item_list, caching the row's TextView in a
 * ViewHolder stored as the view tag so recycled rows skip findViewById. getCount and getItem read
 * the list directly, so the list must not be null.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.model.MapPoi;

import java.util.List;

public class MapPoiAdapter extends MyListBaseAdapter {
    private List<MapPoi> list;
    private Context context;

    public MapPoiAdapter(List<MapPoi> list, Context context) {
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

        ViewHolder holder = null;

        // A new row is inflated against parent without being attached, because the ListView adds
        // it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.poi_item_list, parent, false);
            holder.poiName = (TextView) convertView.findViewById(R.id.poi_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MapPoi poiInfo = list.get(position);

        holder.poiName.setText(poiInfo.getName());

        return convertView;
    }

    class ViewHolder {
        TextView poiName;
    }
}
