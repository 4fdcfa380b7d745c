/*
 * Binds doctor evaluation entries into list rows built from the item_pingjia layout, and shows at
 * most the first three entries. For each row, getView takes the entry at that position and reuses
 * or creates a ViewHolder. It then fills in the name, the date, the evaluation text split into two
 * parts, and a star animation chosen by star level. The ViewHolder is stored as the row view's
 * tag, so recycled rows skip the child-view lookups.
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
import com.lorverex.patient.van.bean.DoctorDetailInfo;
import com.lorverex.patient.van.util.DateUtils;

import java.util.List;

public class PingjiaAdpater extends MyBaseAdpater<DoctorDetailInfo.InfoBean.EvalListBean> {
    public PingjiaAdpater(List<DoctorDetailInfo.InfoBean.EvalListBean> list, Context context) {
        super(list, context);
    }

    /**
     * Caps the row count at three whatever the list size, so a list of five entries shows only
     * positions 0 to 2; a null list yields no rows.
     */
    @Override
    public int getCount() {
        if(mList==null)return 0;
        if(mList.size()>3)return 3;
        return mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final DoctorDetailInfo.InfoBean.EvalListBean bean = mList.get(position);

        ViewHolder holder = null;
        View view = convertView;

        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // child views are looked up once and cached in the tag-stored holder; otherwise the
        // recycled row's holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_pingjia,null);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.head=(ImageView) view.findViewById(R.id.star);
            holder.intro=(TextView)view.findViewById(R.id.intro);
            holder.biaoqian=(TextView)view.findViewById(R.id.biaoqian);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An anonym value of 0 shows the patient name; any other value shows a fixed
        // anonymous-user label.
        if (bean.getAnonym()==0){
            holder.name.setText(bean.getPatientName());
        }else {
            holder.name.setText("匿名用户");
        }


        holder.intro.setText(bean.getEvaluation());
        holder.time.setText(DateUtils.longtoData(bean.getCreateTime()));
        // The evaluation is split at semicolons: the first piece goes to intro and the rest,
        // leading separator included, goes to biaoqian; for "Good;Kind;Fast", intro shows "Good"
        // and biaoqian shows ";Kind;Fast".
        String[] str=bean.getEvaluation().split(";");
        if (str!=null&&str.length>0){
            holder.intro.setText(str[0]);
            // str[0] is quoted so replaceFirst removes exactly the first piece, even when it holds
            // regex characters.
            holder.biaoqian.setText(bean.getEvaluation().replaceFirst(java.util.regex.Pattern.quote(""+str[0]),""));
            holder.biaoqian.setVisibility(View.VISIBLE);
        }else {
            holder.biaoqian.setVisibility(View.GONE);
        }
        // Star levels 0 to 5 map to the animated GIFs gifstar1, 2, 4, 6, 8 and 10; any other level
        // loads nothing into the star view.
        if (bean.getStarLevel()==0){
            Glide.with(context).load(R.drawable.gifstar1).asGif().into(holder.head);
        }else if (bean.getStarLevel()==1){
            Glide.with(context).load(R.drawable.gifstar2).asGif().into(holder.head);
        }else if (bean.getStarLevel()==2){
            Glide.with(context).load(R.drawable.gifstar4).asGif().into(holder.head);
        }else if (bean.getStarLevel()==3){
            Glide.with(context).load(R.drawable.gifstar6).asGif().into(holder.head);
        }else if (bean.getStarLevel()==4){
            Glide.with(context).load(R.drawable.gifstar8).asGif().into(holder.head);
        }else if (bean.getStarLevel()==5){
            Glide.with(context).load(R.drawable.gifstar10).asGif().into(holder.head);
        }

        return view;
    }

    /**
     * Caches a row's child views so binding avoids repeated lookups; head holds the star image
     * found by R.id.star.
     */
    static final class ViewHolder {
        TextView name;
        TextView time;
        ImageView head;
        TextView intro;
        TextView biaoqian;
    }


}
