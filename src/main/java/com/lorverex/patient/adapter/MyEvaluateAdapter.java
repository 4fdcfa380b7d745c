/*
 * Fills each listitem_evaluate row through CommonAdapter with the patient name, the rating bar
 * value, the comment text (with a fallback when there is none) and a formatted day.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RatingBar;

import com.lorverex.patient.R;
import com.lorverex.patient.model.EvaluateModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 医生评价列表: patient name, stars, comment and date (epoch milliseconds as text) of each
 * evaluation, in the rows of EvaluateAdapter.
 */
public class MyEvaluateAdapter extends CommonAdapter<EvaluateModel> {

    public MyEvaluateAdapter(List<EvaluateModel> list, Context context) {
        super(context, list, R.layout.listitem_evaluate);
    }

    @Override
    public void convert(ViewHolder holder, EvaluateModel model, int position) {
        holder.setText(R.id.evaluate_name, model.getPatient_name());
        ((RatingBar) holder.getView(R.id.evaluate_star)).setRating(model.getStar_evaluate());
        // TextUtils.isEmpty is true for both null and "", so either case shows the fixed fallback
        // text.
        holder.setText(R.id.evaluate_content,
                TextUtils.isEmpty(model.getEvaluate_content()) ? "该用户没有评论" : model.getEvaluate_content());
        // evaluate_date must be decimal milliseconds. For example, "86400000" formats as the day
        // one day after the epoch, in the device's time zone. A null or non-numeric value makes
        // Long.parseLong throw NumberFormatException and breaks the row.
        holder.setText(R.id.evaluate_date,
                new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(model.getEvaluate_date()))));
    }
}
