/*
 * Turns a list of visit records into ListView rows that show the service date, the illness
 * description and the prescription. getView takes the record at the position and inflates the
 * list_sick_history layout. It fills a ViewHolder with that row's three text views and stores the
 * holder as the row's tag.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.model.SickHistoryModel;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Class SickHistoryAdapter
 * 就诊记录列表的Adapter，加载ListView的view的进行适配
 */
public class SickHistoryAdapter extends MyListBaseAdapter {


    /**
     * Holds the caller's list by reference, so later changes to that list are seen by the next
     * getCount or getView call.
     */
    private List<SickHistoryModel> list;//定义一个List集合存放数据
    private Context context;

    public SickHistoryAdapter(List<SickHistoryModel> list, Context context) {//构造方法
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();//返回集合的大小
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);//重写方法，返回集合中对应下标的存放的值
    }

    @Override
    public long getItemId(int position) {
        return position;//重写方法，返回对应的position值作为item的id值
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();

        // position must be from 0 to getCount()-1, or List.get throws.
        SickHistoryModel sickHistory = list.get(position);

        // Passing parent with attachToRoot false applies the parent's layout parameters and leaves
        // attaching the row to the ListView.
        View view = LayoutInflater.from(context).inflate(R.layout.list_sick_history, parent, false);
        holder.serviceTimeView = (TextView) view.findViewById(R.id.serviceTimeView);
        holder.illnessDescView = (TextView) view.findViewById(R.id.illnessDescView);
        holder.prescriptionView = (TextView) view.findViewById(R.id.prescriptionView);

        // The pattern prints the year, month and day as digits joined by hyphens and drops the
        // time of day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String serviceTimeStr = format.format(sickHistory.getServiceTime());
        holder.serviceTimeView.setText(serviceTimeStr);
        holder.prescriptionView.setText(sickHistory.getPrescription());
        holder.illnessDescView.setText(sickHistory.getIllDesc());
        view.setTag(holder);
        return view;
    }

    class ViewHolder {
        //创建三个TextView标签，存放数据
        private TextView serviceTimeView;
        private TextView illnessDescView;
        private TextView prescriptionView;
    }

}
