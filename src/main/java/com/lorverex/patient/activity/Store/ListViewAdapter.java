/*
 * Shows the caller's StoreInfo list as rows with image, name, price and a struck-through old
 * price, recycling row views through a ViewHolder stored in each view's tag. Tapping a row opens
 * Shops with the item's commodity id under "ids". The list is read directly, so callers change it
 * and then call notifyDataSetChanged to refresh.
 */
package com.lorverex.patient.activity.Store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorverex.patient.R;

import java.util.List;

/**
 * 商品列表：图片、名称、现价和原价，点击打开商品详情
 */
public class ListViewAdapter extends BaseAdapter {
    private Context context;
    private List<StoreInfo> list;

    public ListViewAdapter(Context context, List<StoreInfo> list) {
        this.context = context;
        this.list = list;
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

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView image;
        TextView name;
        TextView price;
        TextView oldPrice;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_store, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.store_image);
            holder.name = (TextView) convertView.findViewById(R.id.store_name);
            holder.price = (TextView) convertView.findViewById(R.id.store_price);
            holder.oldPrice = (TextView) convertView.findViewById(R.id.store_old_price);
            // Set once when the row is created; recycled rows keep the strike-through because the
            // same TextView is reused.
            holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final StoreInfo info = list.get(position);
        // Every field is rebound on each call, because a recycled row still shows the previous
        // item.
        ImageLoader.getInstance().displayImage(info.getCommodityImage(), holder.image);
        holder.name.setText(info.getCommodityName());
        // Values are shown as the getters return them with a ¥ prefix and no number formatting.
        holder.price.setText("¥" + info.getPrice());
        holder.oldPrice.setText("¥" + info.getOldPrice());
        // Replaced on every bind so that a recycled row opens its current item, not the one it
        // first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Shops.class);
                intent.putExtra("ids", info.getCommodityId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
