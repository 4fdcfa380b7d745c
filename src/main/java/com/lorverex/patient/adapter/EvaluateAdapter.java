/*
 * Shows a service provider's profile header followed by user reviews in one list. Position 0 is
 * built from the InfoModel: head image, a grid of skills parsed from its JSON array, service time,
 * work age, distance, introduction and a certification label. Every later position p shows review
 * p-1 with a rating bar, its comment and a formatted date. Two view types keep header and review
 * views from being recycled into each other. setVisible111 sets a flag that getView reads when it
 * binds the header.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.model.EvaluateModel;
import com.lorverex.patient.model.InfoModel;
import com.lorverex.patient.van.util.GlideUtil;
import com.lorverex.patient.van.view.NoScrollGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用户评价适配器
 */

public class EvaluateAdapter extends MyListBaseAdapter {
    Context context;
    int TYPE_1 = 0;
    int TYPE_2 = 1;
    List<EvaluateModel> adeptsickModelList;
    private InfoModel infoModel;// 服务商信息
    /**
     * Read only when the header is bound, so a change through setVisible111 shows the next time
     * row 0 is bound. It starts true, showing the label.
     */
    private boolean IsVisible =true;

    public  void setVisible111(boolean isVisible) {
        IsVisible = isVisible;
    }

    private JSONArray skillist;
    /**
     * Rebuilt from skillist on every header bind, so the grid always reflects the InfoModel's
     * current array.
     */
    private List<Map<String, String>> skillList;

    public EvaluateAdapter(InfoModel infoModel, List<EvaluateModel> adeptsickModelList, Context context) {
        this.adeptsickModelList = adeptsickModelList;
        this.context = context;
        this.infoModel = infoModel;
    }

    @Override
    public int getCount() {

        // One extra row for the header. 2 reviews give a count of 3, and position 1 maps to review
        // index 0.
        return adeptsickModelList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // 第0行是头部，其余行对应评价列表
        if (position == 0) {
            return infoModel;
        }
        return adeptsickModelList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, 0 and 1, or recycling
        // can hand out the wrong layout.
        return 2;// 返回view类型的总革数
    }

    @Override
    public int getItemViewType(int pos) {
        if (pos == 0)

            return TYPE_1;

        else
            return TYPE_2;// 这里需要说明的是，布局type的值必须从0开始

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        HeadHolder holder1 = null;
        int type = getItemViewType(position);// 先得到每个item的type值
        if (convertView == null) {
            // 按当前所需的样式，确定new的布局
            if (type == 0) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inject_head_view, null);
                holder1 = new HeadHolder();
                holder1.serviceTimeTv = (TextView) convertView.findViewById(R.id.servicetime);
                holder1.workAgeTv = (TextView) convertView.findViewById(R.id.workage);
                holder1.distanceTv = (TextView) convertView.findViewById(R.id.distance);
                holder1.jianjie = (TextView) convertView.findViewById(R.id.jianjie);
                holder1.doctorHead = (ImageView) convertView.findViewById(R.id.detail_head);
                holder1.gv = (NoScrollGridView) convertView.findViewById(R.id.skill_gv);
                holder1.rz = (TextView) convertView.findViewById(R.id.renzheng);


                convertView.setTag(holder1);
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_evaluate,
                        null);
                holder = new ViewHolder();
                holder.evaluate_date = (TextView) convertView.findViewById(R.id.evaluate_date);
                holder.evaluate_content = (TextView) convertView.findViewById(R.id.evaluate_content);
                holder.evaluate_star = (RatingBar) convertView.findViewById(R.id.evaluate_star);
                convertView.setTag(holder);
            }
        } else {
            // A recycled view has the same type as this position, so it carries the matching
            // holder as its tag.
            if (type == 0) {
                holder1 = (HeadHolder) convertView.getTag();
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        }
        if (type == 0) {
            try {
                skillList = new ArrayList<>();
                skillist = infoModel.getSkillist();
                // Each skill becomes a map of "position", its index as text, and "text", the
                // skill. For ["A","B"] that gives {position=0,text=A} and {position=1,text=B}.
                for(int pos = 0; pos < skillist.length(); pos++) {
                    String skill = skillist.getString(pos);

                    Map<String,String> map = new HashMap<String,String>();

                    map.put("position",pos+"");
                    map.put("text", skill);
                    skillList.add(map);
                }
            } catch (JSONException e) {
                // A JSONException stops the loop, and the grid then shows only the skills read
                // before it.
                e.printStackTrace();
            }

            Log.e("jsonjson","size" + skillList.size());

            String[] from ={"position","text"};
            if(IsVisible){
                holder1.rz.setVisibility(View.VISIBLE);
            }else{
                holder1.rz.setVisibility(View.GONE);
            }
            // SimpleAdapter copies map key "position" into R.id.text2 and "text" into R.id.text in
            // each R.layout.item cell.
            SimpleAdapter adapter = new SimpleAdapter(context,

                    skillList,R.layout.item,from,new int[] {R.id.text2,R.id.text});
            holder1.gv.setAdapter(adapter);
            GlideUtil.GlideImageForYuan(infoModel.getImage(), holder1.doctorHead, R.mipmap.doctor_avatar, 90);

            holder1.serviceTimeTv.setText(infoModel.getServiceTime());
            holder1.workAgeTv.setText(infoModel.getWorkAge());
            holder1.distanceTv.setText(infoModel.getDistance());
            // The introduction is set only if it is non-null, non-empty and not the literal
            // "null". Otherwise jianjie keeps what it already shows.
            if (infoModel.getIntroduction() != null && infoModel.getIntroduction().length() > 0 && !infoModel.getIntroduction().equals("null"))
                holder1.jianjie.setText("" + infoModel.getIntroduction());

        } else {
            EvaluateModel adeptSickModel = adeptsickModelList.get(position - 1);
            // setRating takes the star value as given, and the rating bar limits it to its own
            // star count.
            holder.evaluate_star.setRating(adeptSickModel.getStar_evaluate());
            if (TextUtils.isEmpty(adeptSickModel.getEvaluate_content())) {
                holder.evaluate_content.setText("该用户没有评论");
            } else {
                holder.evaluate_content.setText(adeptSickModel.getEvaluate_content());
            }
            // The date must be a decimal string of milliseconds since the epoch, or parseLong
            // throws. It is printed as year-month-day in the device's default time zone.
            Long vidtime = Long.parseLong(adeptSickModel.getEvaluate_date());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = formatter.format(new Date(vidtime));
            holder.evaluate_date.setText(dateString);
            return convertView;
        }
        return convertView;

    }

    static class ViewHolder {
        TextView evaluate_content, evaluate_date;
        RatingBar evaluate_star;
    }

    /**
     * 定义类型的类，ListView中头部是一种类型，中部是一种类型*/
    public class HeadHolder {


        // 图片
        private ImageView doctorHead;


        // 治疗项目 gridView
        private NoScrollGridView gv;


        // 从医时长
        private TextView workAgeTv;

        // 服务时长
        private TextView serviceTimeTv;

        private TextView jianjie;


        private TextView rz;

        // 距离
        private TextView distanceTv;

    }
}
