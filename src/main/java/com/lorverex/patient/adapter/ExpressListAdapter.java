/*
 * Shows delivery tracking entries as a list, one ExpressModel per row, with body text and time.
 * Rows are recycled through a ViewHolder kept in the view's tag. The row at position 0 is
 * highlighted with a blue marker and black text, and every other row is gray. Count and items come
 * straight from the list given to the constructor.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.model.ExpressModel;

import java.util.List;

public class ExpressListAdapter extends MyListBaseAdapter {

    private List<ExpressModel> list;
    private Context context;

    public ExpressListAdapter(List<ExpressModel> list, Context context) {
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
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_express, null);
            holder = new ViewHolder();
            holder.expressBody = (TextView) view.findViewById(R.id.express_body);
            holder.expressTime = (TextView) view.findViewById(R.id.express_time);
            holder.expressImage = (ImageView) view.findViewById(R.id.express_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ExpressModel model = list.get(position);
        // Both branches set all three colors, so a recycled view that once showed the first row is
        // repainted gray when reused lower down. Only position 0 decides the highlight, not
        // anything in the model.
        if (position == 0) {
            holder.expressImage.setBackgroundColor(context.getResources().getColor(R.color.blue));
            holder.expressBody.setTextColor(context.getResources().getColor(R.color.black));
            holder.expressTime.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            holder.expressImage.setBackgroundColor(context.getResources().getColor(R.color.gray));
            holder.expressBody.setTextColor(context.getResources().getColor(R.color.gray));
            holder.expressTime.setTextColor(context.getResources().getColor(R.color.gray));
        }
        // Body and time are set after the colors on every bind, recycled or not, so no row shows
        // another row's text.
        holder.expressBody.setText(model.getBody());
        holder.expressTime.setText(model.getTime());
        return view;
    }

    /**
     * Views of one row, found once at inflation and reused through the tag.
     */
    static class ViewHolder {
        TextView expressBody;
        TextView expressTime;
        ImageView expressImage;
    }
}
