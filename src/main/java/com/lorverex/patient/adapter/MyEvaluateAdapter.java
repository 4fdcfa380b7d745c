package com.lorverex.patient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.model.EvaluateModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 医生评价列表: patient name, stars, comment and date (epoch milliseconds as text) of each
 * evaluation, in the rows of EvaluateAdapter.
 */
public class MyEvaluateAdapter extends MyListBaseAdapter {
    private List<EvaluateModel> list;
    private Context context;

    public MyEvaluateAdapter(List<EvaluateModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_evaluate, parent, false);
        }
        EvaluateModel model = list.get(position);
        ((TextView) convertView.findViewById(R.id.evaluate_name)).setText(model.getPatient_name());
        ((RatingBar) convertView.findViewById(R.id.evaluate_star)).setRating(model.getStar_evaluate());
        ((TextView) convertView.findViewById(R.id.evaluate_content)).setText(
                TextUtils.isEmpty(model.getEvaluate_content()) ? "该用户没有评论" : model.getEvaluate_content());
        ((TextView) convertView.findViewById(R.id.evaluate_date)).setText(
                new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(model.getEvaluate_date()))));
        return convertView;
    }
}
