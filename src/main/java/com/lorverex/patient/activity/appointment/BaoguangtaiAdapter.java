/*
 * Binds each Infobaoguang to a row showing the date, title, comment count, content and the first
 * image. The list is held by reference, so items Baoguangtai adds appear after it calls
 * notifyDataSetChanged. Reused rows get their views back through a ViewHolder stored as the row's
 * tag.
 */
package com.lorverex.patient.activity.appointment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.adapter.MyListBaseAdapter;
import com.lorverex.patient.van.util.GlideUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BaoguangtaiAdapter extends MyListBaseAdapter {
    private Context context;
    private List<Infobaoguang> list;
    String status;

    static class ViewHolder {
        TextView neirong;
        TextView pinglunshu;
        TextView shijian;
        TextView tou;
        ImageView zhutu;

        ViewHolder() {
        }
    }

    public BaoguangtaiAdapter(List<Infobaoguang> list, Context context) {
        this.context = context;
        this.list = list;
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return this.list.get(position);
    }

    /**
     * The id is the row's index in the list, and Baoguangtai uses it to read mDataList on a click.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up views only for a new row; a recycled row already carries its
        // holder as its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.baoguangsliebiao, parent, false);
            holder.shijian = (TextView) convertView.findViewById(R.id.shijian);
            holder.pinglunshu = (TextView) convertView.findViewById(R.id.pinglunshu);
            holder.zhutu = (ImageView) convertView.findViewById(R.id.fantu);
            holder.tou = (TextView) convertView.findViewById(R.id.tou);
            holder.neirong = (TextView) convertView.findViewById(R.id.cont);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Infobaoguang order = this.list.get(position);
        // INVISIBLE keeps the image slot's space. Both branches set visibility because a
        // recycled row may keep the previous state.
        if (order.getString() == null || order.getString().equals("")) {
            holder.zhutu.setVisibility(View.INVISIBLE);
        } else {
            holder.zhutu.setVisibility(View.VISIBLE);
            GlideUtil.GlideImage(order.getString(), holder.zhutu, R.drawable.spzw);
        }
        long createTime = order.getCreateTime();
        // createTime is in milliseconds and is formatted in the device's time zone; in UTC,
        // 86400000 shows as 1970-01-02.
        holder.shijian.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(createTime)));
        holder.tou.setText(order.getTitle());
        // Appending "" makes the count text; passing an int to setText would instead be read as a
        // string resource id.
        holder.pinglunshu.setText(order.getCommentNum() + "");
        holder.neirong.setText(order.getContent());
        return convertView;
    }
}
