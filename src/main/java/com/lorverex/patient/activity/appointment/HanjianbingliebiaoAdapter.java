/*
 * Renders each loaded rare-disease entry as a list row with an image, a title and a creation date.
 * It keeps the list reference passed in by the screen, so rows appended there appear after
 * notifyDataSetChanged. Row views are reused through a holder stored in each view's tag.
 */
package com.lorverex.patient.activity.appointment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;
import com.lorverex.patient.adapter.MyListBaseAdapter;
import com.lorverex.patient.van.util.GlideUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HanjianbingliebiaoAdapter extends MyListBaseAdapter {
    private List<Infobaoguang> list;
    private Context context;

    public HanjianbingliebiaoAdapter(List<Infobaoguang> list, Context context) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, and the screen uses it to index its list when a row is
        // tapped.
        return i;
    }

    String status;

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Child views are looked up once per inflated row; a recycled row takes its holder from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.hanjianliebiao, viewGroup, false);
            holder.shijian = (TextView) convertView.findViewById(R.id.shijian);
            holder.pinglunshu = (TextView) convertView.findViewById(R.id.pinglunshu);
            holder.zhutu = (ImageView) convertView.findViewById(R.id.fantu);
            holder.tou = (TextView) convertView.findViewById(R.id.tou);
            holder.neirong = (TextView) convertView.findViewById(R.id.cont);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ButterKnife.bind(this, convertView);
        Infobaoguang orderBean = list.get(i);
        GlideUtil.GlideImage(orderBean.getString(), holder.zhutu, R.drawable.spzw);

        // Formats epoch milliseconds as year-month-day in the device's default time zone; for
        // example 86400000 ms is 1970-01-02 in UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long l = orderBean.getCreateTime();
        String str = format.format(new Date(l));
        holder.shijian.setText(str);
        holder.tou.setText(orderBean.getTitle());

        return convertView;
    }

    static class ViewHolder {
        ImageView zhutu;
        TextView tou;
        TextView neirong;
        TextView pinglunshu;
        TextView shijian;
    }
}
