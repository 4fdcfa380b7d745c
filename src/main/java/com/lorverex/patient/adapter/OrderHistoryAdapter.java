/*
 * Shows the patient's finished orders, one row per OrderInfoModel, and keeps each ViewHolder in
 * the view tag for reuse. Each row shows the service time, the mapped status, the doctor's name
 * and phone, and the patient's address and payment. It also loads the doctor's head icon from the
 * server by phone number. Tapping a row opens OrderDetailActivity with the order and the extra
 * "int" set to 1.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;
import com.lorverex.patient.constant.DisplayEnglish;
import com.lorverex.patient.model.OrderInfoModel;
import com.lorverex.patient.ui.currentOrder.OrderDetailActivity;
import com.lorverex.patient.view.CircularImage;

import java.util.List;

public class OrderHistoryAdapter extends MyListBaseAdapter{
    // 数据源
    private List<OrderInfoModel> list;
    // 上下文
    private Context context;

    public OrderHistoryAdapter(List<OrderInfoModel> list, Context context) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up only when a row is first inflated. A recycled row takes its holder
        // from the tag, so the tag must be set here before the row is ever reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_finish_order, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.serviceTimeView = (TextView) convertView.findViewById(R.id.serviceTimeView);
            viewHolder.orderStatusView = (TextView) convertView.findViewById(R.id.orderStatusView);
            viewHolder.doctorNameView = (TextView) convertView.findViewById(R.id.doctorNameView);
            viewHolder.doctorPhoneNoView = (TextView) convertView.findViewById(R.id.doctorPhoneNoView);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.addressView);
            viewHolder.patientPayMoneyView = (TextView) convertView.findViewById(R.id.patientPayMoneyView);
            viewHolder.doctorHeadIconView = (CircularImage) convertView.findViewById(R.id.doctorHeadIconView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ButterKnife.bind(this,convertView);

        final OrderInfoModel order = list.get(position);
        //服务时间
        viewHolder.serviceTimeView.setText(order.getServiceTime().toLocaleString());
        //订单状态
        String orderStatus = DisplayEnglish.orderStatusMap.get(order.getStatus());
        // A status missing from DisplayEnglish.orderStatusMap yields null, which leaves the label
        // empty.
        viewHolder.orderStatusView.setText(orderStatus);
        viewHolder.doctorNameView.setText(order.getDoctorName());
        viewHolder.doctorPhoneNoView.setText(order.getDoctorPhone());
        // Each value is read without a null check, so a null patient info or pay money throws
        // NullPointerException while the row is being bound.
        viewHolder.addressView.setText(order.getPatientInfo().getAddress());
        viewHolder.patientPayMoneyView.setText(order.getPatientPayMoney().toString());
        // 头像
        String headIconPath = "http://203.0.113.10:8080/ylss/img/headIcon/" + order.getDoctorPhone() + ".jpg";
        // The URL follows the same scheme as CurrentOrderAdapter: a fixed server path with the
        // doctor's phone number naming the .jpg file.
        imageLoader.displayImage(headIconPath, viewHolder.doctorHeadIconView, options);

        //查看订单详细信息
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("order", order);
                intent.putExtra("int",1);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView serviceTimeView;
        TextView orderStatusView;
        TextView doctorNameView;
        TextView doctorPhoneNoView;
        TextView addressView;
        TextView patientPayMoneyView;
        CircularImage doctorHeadIconView;
    }
}
