/*
 * Adapts a list of HanjianbingInfo to list rows, each showing one image loaded from the entry's
 * image URL, and reuses rows through a ViewHolder kept in the view tag. The list is kept by
 * reference, so changes the owner makes to it appear after notifyDataSetChanged.
 */
package com.lorverex.patient.activity.medicine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;
import com.lorverex.patient.activity.appointment.HanjianbingInfo;
import com.lorverex.patient.adapter.MyListBaseAdapter;
import com.lorverex.patient.van.util.GlideUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class HanjianbingAdapter extends MyListBaseAdapter {
    String status;
    private Context context;
    private List<HanjianbingInfo> list;
    public HanjianbingAdapter(List<HanjianbingInfo> list, Context context) {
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
        // The id is the row's index in the list, so click handlers can index the backing list with
        // it directly.
        return position;
    }
    static class ViewHolder {
        ImageView zhutu;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null; // 减少findviewByid的次数
        // The image view is looked up only when a row is inflated; recycled rows take the holder
        // from their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // 根据自定义的Item布局加载布局
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.hanjian, parent, false);
            holder.zhutu = convertView
                    .findViewById(R.id.tus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ButterKnife.bind(this, convertView);
        // GlideUtil receives the image string for this position, the holder's view and the spzw
        // drawable.
        GlideUtil.GlideImage(list.get(position).getImage(),holder.zhutu,R.drawable.spzw);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        return convertView;
    }




}
