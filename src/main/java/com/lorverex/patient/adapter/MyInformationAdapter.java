/*
 * Lists NewsModel items in item_information rows. Each row's image goes through the inherited
 * shared imageLoader with the base class's default options, and its title and creation time are
 * set as text. A row is inflated only when no recycled view is passed in.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.model.NewsModel;

import java.util.List;

/**
 * 今日资讯列表: image, title and time of each news item.
 */
public class MyInformationAdapter extends MyListBaseAdapter {
    private List<NewsModel> list;
    private Context context;

    public MyInformationAdapter(List<NewsModel> list, Context context) {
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
        // Ids are positions, like the list indexes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already holds item_information, so only a null one is inflated.
        // Views are looked up again on each call because no holder is cached.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_information, parent, false);
        }
        NewsModel model = list.get(position);
        // The image is requested on every bind, so a recycled row's ImageView is pointed at the
        // current item's image.
        imageLoader.displayImage(model.getImage(), (ImageView) convertView.findViewById(R.id.information_image), options);
        ((TextView) convertView.findViewById(R.id.information_title)).setText(model.getTitle());
        ((TextView) convertView.findViewById(R.id.information_time)).setText(model.getCreateTime());
        return convertView;
    }
}
