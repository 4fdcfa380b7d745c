/*
 * Feeds a ListView with one header row built from an InfoModel, followed by one row per
 * EvaluateModel evaluation. Positions are shifted by one: getCount adds the header, and getItem
 * and getView read evaluation position − 1, so position 1 shows the first evaluation.
 * getViewTypeCount and getItemViewType report two row layouts, so the ListView only hands back a
 * recycled view of the same type, and getView can cast its tag to HeadHolder or ViewHolder. The
 * header image goes through the inherited imageLoader, while star ratings are GIFs loaded with
 * Glide.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MeEvaluateAdapter extends MyListBaseAdapter {
    Context context;
    List<EvaluateModel> adeptsickModelList;
    InfoModel infoModel;

    public MeEvaluateAdapter(InfoModel infoModel, List<EvaluateModel> adeptsickModelList, Context context) {
        this.adeptsickModelList = adeptsickModelList;
        this.context = context;
        this.infoModel = infoModel;
    }

    @Override
    public int getCount() {
        // Even an empty evaluation list yields one row, the header, so the list must be non-null
        // but may be empty.
        return adeptsickModelList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // position 0 is the header, the rest are the evaluations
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
        return 2;
    }

    /**
     * TYPE_1 marks the header and TYPE_2 an evaluation row. Both must stay within 0 to
     * getViewTypeCount() − 1 for the ListView's recycler.
     */
    int TYPE_1 = 0;
    int TYPE_2 = 1;

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_1;
        } else {
            return TYPE_2;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        HeadHolder holderHead = null;
        // The type is computed first so that both the inflation branch and the tag cast choose the
        // matching holder class.
        int type = getItemViewType(position);
        if (convertView == null) {
            if (type == TYPE_1) {
                // Inflated with a null root, so the row gets no layout params from parent.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.medicine_head_view, null);
                holderHead = new HeadHolder();
                holderHead.head = (ImageView) convertView.findViewById(R.id.medicine_head);
                holderHead.introduction = (TextView) convertView.findViewById(R.id.medicine_ins);
                holderHead.name = (TextView) convertView.findViewById(R.id.medicine_name);
                holderHead.address = (TextView) convertView.findViewById(R.id.medicine_address);
                holderHead.phone = (TextView) convertView.findViewById(R.id.medicine_phone);
                convertView.setTag(holderHead);
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medicine_evaluate, null);
                holder = new ViewHolder();
                holder.evaluate_date = (TextView) convertView.findViewById(R.id.medicine_evaluate_time);
                holder.evaluate_content = (TextView) convertView.findViewById(R.id.medicine_evaluate_body);
                holder.evaluate_name = (TextView) convertView.findViewById(R.id.medicine_evaluate_name);
                holder.evaluate_star = (ImageView) convertView.findViewById(R.id.star);
                convertView.setTag(holder);
            }
        } else if(type == TYPE_1){
            holderHead = (HeadHolder) convertView.getTag();
        } else{
            holder = (ViewHolder) convertView.getTag();
        }


        if (type == TYPE_1) {
            // The options are rebuilt on each header bind. They cache in memory and on disk, and
            // show zhanweibanner while loading, for an empty URI and on failure. RGB_565 uses 2
            // bytes per pixel instead of ARGB_8888's 4, and a RoundedBitmapDisplayer radius of 0
            // leaves the corners square.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.zhanweibanner)
                    .showImageForEmptyUri(R.drawable.zhanweibanner).showImageOnFail(R.drawable.zhanweibanner).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(0)).build();
            String image = infoModel.getImage();
            imageLoader.displayImage(image, holderHead.head, options);
            holderHead.introduction.setText(infoModel.getDescribe());
            holderHead.name.setText(infoModel.getName());
            holderHead.address.setText(infoModel.getAddress());
            holderHead.phone.setText(infoModel.getPhone());
        } else {
            EvaluateModel model = adeptsickModelList.get(position - 1);
            // Ratings 0 to 5 map in order to gifstar1, gifstar2, gifstar4, gifstar6, gifstar8 and
            // gifstar10; for example, a rating of 3 loads gifstar6. Other values match no branch
            // and start no load.
            if (model.getStar_evaluate() == 0) {
                Glide.with(context)
                        .load(R.drawable.gifstar1)
                        .asGif()
                        .into(holder.evaluate_star);
            } else if (model.getStar_evaluate() == 1) {
                Glide.with(context)
                        .load(R.drawable.gifstar2)
                        .asGif()
                        .into(holder.evaluate_star);
            } else if (model.getStar_evaluate() == 2) {
                Glide.with(context)
                        .load(R.drawable.gifstar4)
                        .asGif()
                        .into(holder.evaluate_star);
            } else if (model.getStar_evaluate() == 3) {
                Glide.with(context)
                        .load(R.drawable.gifstar6)
                        .asGif()
                        .into(holder.evaluate_star);
            } else if (model.getStar_evaluate() == 4) {
                Glide.with(context)
                        .load(R.drawable.gifstar8)
                        .asGif()
                        .into(holder.evaluate_star);
            } else if (model.getStar_evaluate() == 5) {
                Glide.with(context)
                        .load(R.drawable.gifstar10)
                        .asGif()
                        .into(holder.evaluate_star);
            }
            holder.evaluate_name.setText(model.getPatient_name());
            // Null, empty and the literal text "null" all count as no comment and show the
            // fallback text.
            if (model.getEvaluate_content()==null||model.getEvaluate_content().equals("")||model.getEvaluate_content().equals("null")){
                holder.evaluate_content.setText("该用户没有评论");
            }else{
                holder.evaluate_content.setText(model.getEvaluate_content());
            }
            // evaluate_date must be a decimal millisecond timestamp, because parseLong throws
            // NumberFormatException on anything else. The result is formatted in the device's
            // default time zone down to the minute.
            Long time = Long.parseLong(model.getEvaluate_date());

            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
            holder.evaluate_date.setText(date);

        }



        return convertView;
    }

    static class ViewHolder {
        TextView evaluate_date;
        TextView evaluate_name;
        TextView evaluate_content;
        ImageView evaluate_star;
    }

    /**
     * Holds the header row's views so a recycled header skips findViewById.
     */
    public class HeadHolder {
        private ImageView head;
        private TextView introduction;
        private TextView name;
        private TextView address;
        private TextView phone;
    }
}
