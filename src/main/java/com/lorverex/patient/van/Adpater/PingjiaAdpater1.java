/*
 * Binds medicine evaluation entries into list rows built from the item_pingjia layout, and shows
 * at most the first three. getView reuses or creates a tag-stored ViewHolder. It then fills in the
 * patient name, the date, the evaluation split into a leading part and a remainder, and a star
 * animation picked by star level. The patient name is shown for every entry, with no anonymity
 * check.
 */
package com.lorverex.patient.van.Adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorverex.patient.R;
import com.lorverex.patient.van.base.MyBaseAdpater;
import com.lorverex.patient.van.bean.NewMedInfo;
import com.lorverex.patient.van.util.DateUtils;

import java.util.List;

public class PingjiaAdpater1 extends MyBaseAdpater<NewMedInfo.EvalutInfoBean.EvalListBean> {
    public PingjiaAdpater1(List<NewMedInfo.EvalutInfoBean.EvalListBean> list, Context context) {
        super(list, context);
    }

    /**
     * Returns at most three, and zero for a null list, so only the first three entries are ever
     * bound.
     */
    @Override
    public int getCount() {
        if (mList == null) return 0;
        if (mList.size() > 3) return 3;
        return mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final NewMedInfo.EvalutInfoBean.EvalListBean bean = mList.get(position);

        ViewHolder holder = null;
        View view = convertView;

        // With no reusable row, a new one is inflated and its child views are cached in a holder
        // set as its tag; a recycled row supplies its existing holder instead.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_pingjia, null);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.head = (ImageView) view.findViewById(R.id.star);
            holder.intro = (TextView) view.findViewById(R.id.intro);
            holder.biaoqian = (TextView) view.findViewById(R.id.biaoqian);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(bean.getPatientName());


        holder.intro.setText(bean.getEvaluation());
        holder.time.setText(DateUtils.longtoData(bean.getCreateTime()));
        // The first semicolon-separated piece goes to intro, and taking the substring from that
        // piece's length gives biaoqian everything after it, separator included; for "Good;Kind",
        // str[0] is "Good" (length 4), so biaoqian shows ";Kind".
        String[] str = bean.getEvaluation().split(";");
        if (str != null && str.length > 0) {
            holder.intro.setText(str[0]);
            holder.biaoqian.setText(bean.getEvaluation().substring(str[0].length()));
            holder.biaoqian.setVisibility(View.VISIBLE);
        } else {
            holder.biaoqian.setVisibility(View.GONE);
        }
        // Star levels 0 to 5 select gifstar1, 2, 4, 6, 8 and 10, loaded as animated GIFs; other
        // levels load nothing.
        if (bean.getStarLevel() == 0) {
            Glide.with(context).load(R.drawable.gifstar1).asGif().into(holder.head);
        } else if (bean.getStarLevel() == 1) {
            Glide.with(context).load(R.drawable.gifstar2).asGif().into(holder.head);
        } else if (bean.getStarLevel() == 2) {
            Glide.with(context).load(R.drawable.gifstar4).asGif().into(holder.head);
        } else if (bean.getStarLevel() == 3) {
            Glide.with(context).load(R.drawable.gifstar6).asGif().into(holder.head);
        } else if (bean.getStarLevel() == 4) {
            Glide.with(context).load(R.drawable.gifstar8).asGif().into(holder.head);
        } else if (bean.getStarLevel() == 5) {
            Glide.with(context).load(R.drawable.gifstar10).asGif().into(holder.head);
        }

        return view;
    }

    /**
     * Holds the five child views looked up once per inflated row; head is the star image view.
     */
    static final class ViewHolder {
        TextView name;
        TextView time;
        ImageView head;
        TextView intro;
        TextView biaoqian;
    }


}
