/*
 * Shows a list of appointment orders (OrderReModel) as rows inflated from the yyliebiao layout.
 * getView binds each order's formatted creation and service times, a Chinese label for its status
 * code, its hospital and its security code. Each row's subviews are looked up once and cached in a
 * ViewHolder stored as the view's tag, so recycled rows skip the findViewById calls.
 */
package com.lorverex.patient.activity.appointment;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;
import com.lorverex.patient.adapter.MyListBaseAdapter;
import com.lorverex.patient.model.OrderReModel;

import java.text.SimpleDateFormat;
import java.util.List;

/**预约的adapter
 *
 */
public class YyListAdapter extends MyListBaseAdapter {
    private List<OrderReModel> list;
    String status;

    private Context context;
    public YyListAdapter(List<OrderReModel> yylist, Context context) {
        this.context = context;
        this.list = yylist;
    }
    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, since every count and lookup reads
        // it directly.
        return list.size();
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means no recycled row is available, so one is inflated and its holder
        // built; otherwise the cached holder is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.yyliebiao, parent, false);
            viewHolder.serviceTimeView =  (TextView) convertView.findViewById(R.id.appoint_time);
            viewHolder.orderStatusView =  (TextView) convertView.findViewById(R.id.appoint_status_view);
            viewHolder.doctorNameView =  (TextView) convertView.findViewById(R.id.appoint_doctor_name);
            viewHolder.creatTimeView =  (TextView) convertView.findViewById(R.id.appoint_creat_time);
            viewHolder.codeView =  (TextView) convertView.findViewById(R.id.appoint_code);
            viewHolder.orderList = (LinearLayout) convertView.findViewById(R.id.order_list_ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ButterKnife.bind(this, convertView);// 注入控件
        // 设置后台返回数据
        OrderReModel orderReModel = list.get(position);
        /**订单生成时间*/
        long t=Long.parseLong(orderReModel.getCreatTime());
        // Both time strings must hold epoch milliseconds, or parseLong throws
        // NumberFormatException; formatting uses the device's default time zone, so for example 0
        // shows as 1970-01-01 00:00 only under UTC.
        String paramsCreat = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(t);
        Log.i("ssssday",paramsCreat+"");
        viewHolder.creatTimeView.setText(paramsCreat);
        /**服务时间*/
        t=Long.parseLong(orderReModel.getServiceTime());
        String paramsServie = new SimpleDateFormat("yyyy-MM-dd").format(t);
        viewHolder.serviceTimeView.setText(paramsServie);
        /**订单状态*/
        String oS=orderReModel.getOrderStatus();
        // Calling equals on oS throws if the order status is null.
        if (oS.equals("canceled")){
            status="已取消";
        }else if (oS.equals("create")){
            status="未支付";
        }else if (oS.equals("finished")){
            status="已赴约";
        }else if (oS.equals("paid")){
            status="已支付";
        }else if (oS.equals("overdue")){
            status="未赴约";
        }
        viewHolder.orderStatusView.setText(status);
        /*获取预约信息*/
        viewHolder.doctorNameView.setText(orderReModel.getHospital());
        /*预约安全码*/
        viewHolder.codeView.setText(orderReModel.getSecurityCode());
        return convertView;
    }

    /**
     * Holds the row's subviews found when the row is first inflated.
     */
    static class ViewHolder {
        TextView serviceTimeView;

        TextView orderStatusView;

        TextView doctorNameView;

        TextView creatTimeView;

        TextView codeView;

        LinearLayout orderList;
    }

}
