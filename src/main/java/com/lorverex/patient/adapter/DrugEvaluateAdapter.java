/*
 * Shows a drug's detail header followed by its user reviews in one list. Position 0 is a header
 * built from the InfoModel, with image, description, old and new price and name. Every later
 * position p shows review p-1 from the list. Two view types keep the list view from handing a
 * header view to a review row or the reverse. The header loads its image through the inherited
 * imageLoader with options built in getView, and review stars are GIFs loaded with Glide.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorverex.patient.R;
import com.lorverex.patient.model.EvaluateModel;
import com.lorverex.patient.model.InfoModel;

import java.util.List;

/**
 * 用户评价适配器
 */

public class DrugEvaluateAdapter extends MyListBaseAdapter {
    Context context;
    /**
     * View type ids returned by getItemViewType. They must run from 0 to getViewTypeCount()-1,
     * here 0 for the header and 1 for reviews.
     */
    int TYPE_1 = 0;
    int TYPE_2 = 1;
    List<EvaluateModel> adeptsickModelList;
    InfoModel infoModel;

    public DrugEvaluateAdapter(InfoModel infoModel, List<EvaluateModel> adeptsickModelList, Context context) {
        this.adeptsickModelList = adeptsickModelList;
        this.context = context;
        this.infoModel = infoModel;
    }

    @Override
    public int getCount() {

        // One extra row for the header. With 3 reviews the count is 4, and with an empty list only
        // the header shows.
        return adeptsickModelList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // 第0行是头部，其余行对应评价列表
        if (position == 0) {
            return infoModel;
        }
        // Shifts past the header: position 2 returns review index 1.
        return adeptsickModelList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns, or the list view's
        // recycler can hand out views of the wrong type.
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
        // The list view only recycles a view of the same type, so a non-null convertView was
        // inflated for this type and the tag casts below hold.
        if (convertView == null) {
            // 按当前所需的样式，确定new的布局
            if (type == 0) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.drug_head_view, null);
                holder1 = new HeadHolder();
                holder1.drugImage = (ImageView) convertView.findViewById(R.id.drug_image);
                holder1.drugDescribe = (TextView) convertView.findViewById(R.id.drug_describe);
                holder1.drugName = (TextView) convertView.findViewById(R.id.drug_name);
                holder1.drugPrice = (TextView) convertView.findViewById(R.id.drug_price);
                holder1.drug_yuanjia = (TextView) convertView.findViewById(R.id.drug_yuanjia);
                convertView.setTag(holder1);
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medicine_evaluate,
                        null);
                holder = new ViewHolder();
                holder.evaluate_date = (TextView) convertView.findViewById(R.id.medicine_evaluate_time);
                holder.evaluate_content = (TextView) convertView.findViewById(R.id.medicine_evaluate_body);
                holder.evaluate_name = (TextView) convertView.findViewById(R.id.medicine_evaluate_name);
                holder.evaluate_star = (ImageView) convertView.findViewById(R.id.star);
                convertView.setTag(holder);
            }
        } else {
            if (type == 0) {
                holder1 = (HeadHolder) convertView.getTag();
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        }
        if (type == 0) {
            // Reassigns the inherited options field, so this and any later image loads through it
            // use this configuration: the zhanweibanner placeholder for loading, empty uri and
            // failure, memory and disk caching, RGB_565 and no corner rounding.
            options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.zhanweibanner)
                    // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageForEmptyUri(R.drawable.zhanweibanner).showImageOnFail(R.drawable.zhanweibanner)
                    // 是否緩存都內存中
                    .cacheInMemory(true)
                    // 是否緩存都sd卡中
                    .cacheOnDisk(true).considerExifParams(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    // 设置显示格式565与8888
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(0)).build();
            String uri = infoModel.getImage();
            imageLoader.displayImage(uri, holder1.drugImage, options);

            // Both a null description and the literal string "null" count as missing and show
            // "暂无描述" (no description).
            if (infoModel.getDescribe() == null || infoModel.getDescribe().equals("null")) {
                holder1.drugDescribe.setText("暂无描述");
            } else {
                holder1.drugDescribe.setText("" + infoModel.getDescribe());
            }
            holder1.drug_yuanjia.setText("￥" + infoModel.getOldPrice());
            // The old price, prefixed with "￥", is drawn struck through.
            holder1.drug_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间划线
            holder1.drugName.setText(infoModel.getName());
            // Double.toString gives the price with at least one decimal, for example 12.0 shows as
            // "12.0" and 12.5 as "12.5".
            holder1.drugPrice.setText(Double.toString(infoModel.getPrice()));

        } else {
            EvaluateModel adeptSickModel = adeptsickModelList.get(position - 1);
            // Maps star values to GIFs: 0 to gifstar1, 1 to gifstar2, 2 to gifstar4, 3 to
            // gifstar6, 4 to gifstar8 and 5 to gifstar10. Any other value loads nothing.
            if (adeptSickModel.getStar_evaluate() == 0) {
                Glide.with(context)
                        .load(R.drawable.gifstar1)
                        .asGif()
                        .into(holder.evaluate_star);
            } else if (adeptSickModel.getStar_evaluate() == 1) {
                Glide.with(context)
                        .load(R.drawable.gifstar2)
                        .asGif()
                        .into(holder.evaluate_star);
            } else if (adeptSickModel.getStar_evaluate() == 2) {
                Glide.with(context)
                        .load(R.drawable.gifstar4)
                        .asGif()
                        .into(holder.evaluate_star);
            } else if (adeptSickModel.getStar_evaluate() == 3) {
                Glide.with(context)
                        .load(R.drawable.gifstar6)
                        .asGif()
                        .into(holder.evaluate_star);
            } else if (adeptSickModel.getStar_evaluate() == 4) {
                Glide.with(context)
                        .load(R.drawable.gifstar8)
                        .asGif()
                        .into(holder.evaluate_star);
            } else if (adeptSickModel.getStar_evaluate() == 5) {
                Glide.with(context)
                        .load(R.drawable.gifstar10)
                        .asGif()
                        .into(holder.evaluate_star);
            }
            holder.evaluate_name.setText(adeptSickModel.getPatient_name());
            // A null, empty or literal "null" comment shows "该用户没有评论" (the user left no comment).
            if (adeptSickModel.getEvaluate_content() == null || adeptSickModel.getEvaluate_content().equals("") || adeptSickModel.getEvaluate_content().equals("null")) {
                holder.evaluate_content.setText("该用户没有评论");
            } else {
                holder.evaluate_content.setText(adeptSickModel.getEvaluate_content());
            }
            holder.evaluate_date.setText(adeptSickModel.getEvaluate_date());
            return convertView;
        }
        return convertView;

    }

    /**
     * Views of one review row, found once at inflation and reused through the tag.
     */
    static class ViewHolder {
        TextView evaluate_content, evaluate_date, evaluate_name;
        ImageView evaluate_star;
    }

    /**
     * 定义类型的类，ListView中头部是一种类型，中部是一种类型*/
    public class HeadHolder {
        private TextView drugPrice;
        //产品名称
        private TextView drugName;
        private ImageView carImage;
        private TextView carPrice;
        private TextView drugDescribe;

        private ImageView drugImage;

        private TextView drug_yuanjia;

    }
}
