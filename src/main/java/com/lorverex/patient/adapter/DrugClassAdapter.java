/*
 * Shows drug classes as a list, one KVModel per row: its body as the label and its icon loaded
 * into the image through the inherited imageLoader and options. Rows are recycled through a
 * ViewHolder kept in the view's tag. Count and items come straight from the list given to the
 * constructor.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.model.KVModel;

import java.util.List;

public class DrugClassAdapter extends MyListBaseAdapter {

    /**
     * Held by reference, not copied, so later changes to it appear once the list view asks again.
     * It must not be null.
     */
    private List<KVModel> list;
    private Context context;

    public DrugClassAdapter(List<KVModel> list, Context context) {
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // Inflating against parent with attachToRoot false keeps the row layout's own layout
            // params without adding the row to parent.
            view = LayoutInflater.from(context).inflate(R.layout.listitem_class_drug, parent, false);
            holder = new ViewHolder();
            holder.item = (TextView) view.findViewById(R.id.class_name);
            holder.image = (ImageView) view.findViewById(R.id.class_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        KVModel model = list.get(position);
        holder.item.setText(model.getBody());

        String uri = model.getIcon();
        // An empty or null icon uri is passed on too: the loader cancels the recycled row's
        // pending load and shows the empty-uri placeholder instead of the previous row's image.
        imageLoader.displayImage(uri, holder.image, options);
        return view;
    }

    static class ViewHolder {
        TextView item;
        ImageView image;
    }
}
