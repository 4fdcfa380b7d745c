/*
 * Shows at most three evaluations, each with the user name or an anonymous label, a formatted
 * date, the text split at its first semicolon into intro and tag parts, and a star animation
 * chosen from the star level. Rows are inflated once and reused through the ViewHolder stored in
 * the view tag.
 */
package com.lorverex.patient.activity.newbanben;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorverex.patient.R;
import com.lorverex.patient.model.JingjirenpingjiaInfo;
import com.lorverex.patient.van.base.MyBaseAdpater;
import com.lorverex.patient.van.util.DateUtils;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 经纪人评价详情 适配器
 */
public class PingjiainfoAdapter extends MyBaseAdpater<JingjirenpingjiaInfo> {

    public PingjiainfoAdapter(List<JingjirenpingjiaInfo> mList, Context context) {
        super(mList, context);
    }

    /**
     * Caps the row count at three: 5 entries give 3 rows, and a null list gives 0.
     */
    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        } else if (mList.size() > 3) {
            return 3;
        } else {
            return mList.size();
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        JingjirenpingjiaInfo itemInfo = mList.get(i);

        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_pingjia, null);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.head = (ImageView) view.findViewById(R.id.star);
            holder.intro = (TextView) view.findViewById(R.id.intro);
            holder.biaoqian = (TextView) view.findViewById(R.id.biaoqian);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // anonym 0 shows the user's name; any other value shows the anonymous label.
        if (itemInfo.getAnonym() == 0) {
            holder.name.setText(itemInfo.getUserName());
        } else {
            holder.name.setText("匿名用户");
        }
        // Set to the full text here; the split below then replaces it with the first part.
        holder.intro.setText(itemInfo.getEvaluation());

        holder.time.setText(DateUtils.longtoData(itemInfo.getCreateTime())); // 时间处理

        // For "good;on time;kind" the intro becomes "good" and the tags ";on time;kind", since
        // replaceFirst removes only the first part, quoted so it is matched literally. Text
        // without a semicolon leaves the tags empty.
        String[] parts = itemInfo.getEvaluation().split(";");
        if (parts != null && parts.length > 0) {
            holder.intro.setText(parts[0]);
            holder.biaoqian.setText(itemInfo.getEvaluation().replaceFirst(Pattern.quote(parts[0] + ""), ""));
            holder.biaoqian.setVisibility(View.VISIBLE);
        } else {
            holder.biaoqian.setVisibility(View.GONE);
        }



        // Only exact levels 0.0 to 5.0 pick an animation, mapped to gifstar1, 2, 4, 6, 8 and 10;
        // other values load nothing here.
        if (itemInfo.getStarLevel() == 0.0) {
            Glide.with(context).load(R.drawable.gifstar1).asGif().into(holder.head);
        } else if (itemInfo.getStarLevel() == 1.0) {
            Glide.with(context).load(R.drawable.gifstar2).asGif().into(holder.head);
        } else if (itemInfo.getStarLevel() == 2.0) {
            Glide.with(context).load(R.drawable.gifstar4).asGif().into(holder.head);
        } else if (itemInfo.getStarLevel() == 3.0) {
            Glide.with(context).load(R.drawable.gifstar6).asGif().into(holder.head);
        } else if (itemInfo.getStarLevel() == 4.0) {
            Glide.with(context).load(R.drawable.gifstar8).asGif().into(holder.head);
        } else if (itemInfo.getStarLevel() == 5.0) {
            Glide.with(context).load(R.drawable.gifstar10).asGif().into(holder.head);
        }
        return view;
    }

    /**
     * head holds the star image view found under R.id.star.
     */
    static final class ViewHolder {
        TextView name, time, intro,biaoqian;
        ImageView head;
    }
}
