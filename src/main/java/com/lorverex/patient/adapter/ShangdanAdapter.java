/*
 * Shows one purchased commodity per row, taking each CInfo from the list and filling in the name,
 * unit price, quantity and image of a listitem_wm_detail row. Rows are recycled through a
 * ViewHolder kept in the view's tag. The image is loaded with the imageLoader and options
 * inherited from MyListBaseAdapter.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.util.CInfo;

import java.util.List;

public class ShangdanAdapter extends MyListBaseAdapter {
    private Context context;
    private List<CInfo> list;

    public ShangdanAdapter(List<CInfo> list, Context context) {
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

    public class ViewHolder {
        private TextView drugName;
        private TextView drugPrice;
        private TextView drugNum;
        private ImageView drugImage;
        private LinearLayout schelvesLl;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            // The row is inflated against the parent but not attached (false), so the list view
            // adds it itself while its layout parameters still come from the parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_wm_detail, parent, false);

            viewHolder.drugName = (TextView) convertView.findViewById(R.id.drug_name);
            viewHolder.drugNum = (TextView) convertView.findViewById(R.id.num_tv);
            viewHolder.drugPrice = (TextView) convertView.findViewById(R.id.drug_price);
            viewHolder.drugImage = (ImageView) convertView.findViewById(R.id.drug_image);
            viewHolder.schelvesLl = (LinearLayout) convertView.findViewById(R.id.schelves_ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CInfo model = list.get(position);

        viewHolder.drugName.setText(model.getCommodityName());
        // Double.toString prints the raw value with no currency formatting, so 12 shows as "12.0"
        // and 9.5 as "9.5".
        viewHolder.drugPrice.setText(Double.toString(model.getCommodPrice()));
        // The quantity is prefixed with X, so a buy count of 3 shows as "X3".
        viewHolder.drugNum.setText("X" + model.getBuyNum());
        String url = model.getCommodityImage();
        imageLoader.displayImage(url, viewHolder.drugImage, options);
        return convertView;
    }

}
