/*
 * Binds hospital evaluation entries into list rows built from the item_pingjia layout, and shows
 * at most three. getView reuses or creates a tag-stored ViewHolder. It then fills in the name (or
 * an anonymous label), the evaluation text or a placeholder, the date, and a star animation chosen
 * by the satisfaction value. No tag text is set here, and the holder has no biaoqian field.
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
import com.lorverex.patient.van.bean.Yydetail;
import com.lorverex.patient.van.util.DateUtils;

import java.util.List;

public class PingjiaForyyAdpater extends MyBaseAdpater<Yydetail.EinfoBean> {
    public PingjiaForyyAdpater(List<Yydetail.EinfoBean> list, Context context) {
        super(list, context);
    }

    @Override
    public int getCount() {
        // Limits the list to three rows, or none when the list is null.
        if(mList==null)return 0;
        if(mList.size()>3)return 3;
        return mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Yydetail.EinfoBean bean = mList.get(position);

        ViewHolder holder = null;
        View view = convertView;

        // A null convertView triggers inflation and a one-time lookup of four child views;
        // otherwise the holder is read back from the recycled row's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_pingjia,null);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.head=(ImageView) view.findViewById(R.id.star);
            holder.intro=(TextView)view.findViewById(R.id.intro);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An anonym of 0 shows the patient name; any other value shows the fixed anonymous-user
        // label.
        if (bean.getAnonym()==0){
            holder.name.setText(bean.getPatientName());
        }else {
            holder.name.setText("匿名用户");
        }

// A null evaluation, or any text containing the substring "null", shows a fixed no-evaluation
// message instead of the text; for example, "null" gives the placeholder.
if (bean.getEvaluation()==null||bean.getEvaluation().contains("null")){
    holder.intro.setText("该用户没有评价");
}else{
    holder.intro.setText(bean.getEvaluation());
}
        holder.time.setText(DateUtils.longtoData(bean.getCreateTime()));
        // Satisfaction values 0 to 5 map to gifstar1, 2, 4, 6, 8 and 10; other values load
        // nothing.
        if (bean.getSatisfaction()==0){
            Glide.with(context).load(R.drawable.gifstar1).asGif().into(holder.head);
        }else if (bean.getSatisfaction()==1){
            Glide.with(context).load(R.drawable.gifstar2).asGif().into(holder.head);
        }else if (bean.getSatisfaction()==2){
            Glide.with(context).load(R.drawable.gifstar4).asGif().into(holder.head);
        }else if (bean.getSatisfaction()==3){
            Glide.with(context).load(R.drawable.gifstar6).asGif().into(holder.head);
        }else if (bean.getSatisfaction()==4){
            Glide.with(context).load(R.drawable.gifstar8).asGif().into(holder.head);
        }else if (bean.getSatisfaction()==5){
            Glide.with(context).load(R.drawable.gifstar10).asGif().into(holder.head);
        }

        return view;
    }

    static final class ViewHolder {
        TextView name;
        TextView time;
        ImageView head;
        TextView intro;
    }


}
