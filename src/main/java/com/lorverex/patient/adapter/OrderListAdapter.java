/*
 * Renders OrderReModel entries as rows of list_order showing creation date, order id, a status
 * label, doctor name, department, hospital, service name, specialties and the doctor's head image.
 * Each inflated row's views are found once and cached in a ViewHolder tag. The raw order status
 * text becomes a display label through ordered substring checks, and the label is held in the
 * status field before it is set on the row. The head image is shown with the inherited imageLoader
 * and options.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;
import com.lorverex.patient.model.OrderReModel;
import com.lorverex.patient.view.CircularImage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderListAdapter extends MyListBaseAdapter {
	private List<OrderReModel> list;
	private Context context;
	String status;


	public OrderListAdapter(List<OrderReModel> list, Context context) {
		this.context = context;
		this.list = list;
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

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_order, parent, false);
			holder.serviceTimeView = (TextView) convertView
					.findViewById(R.id.service_time_view);
			holder.orderStatusView = (TextView) convertView
					.findViewById(R.id.order_status_view);
			holder.doctorNameView = (TextView) convertView
					.findViewById(R.id.doctorNameView);
			holder.doctorHeadIconView = (CircularImage) convertView
					.findViewById(R.id.doctorHeadIconView);
			holder.doctorDepartmentView = (TextView) convertView.findViewById(R.id.order_department);
			holder.doctorHospitalView = (TextView) convertView.findViewById(R.id.order_hospital);
			holder.content=(TextView)convertView.findViewById(R.id.content);
			holder.specials=(TextView)convertView.findViewById(R.id.order_specials);
			holder.orderSn = (TextView)convertView.findViewById(R.id.service_order_sn);
			holder.orderList=(RelativeLayout)convertView.findViewById(R.id.order_list_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ButterKnife.bind(this, convertView);

		OrderReModel model = list.get(position);
		// creatTime must be a decimal millisecond timestamp, because parseLong throws
		// NumberFormatException otherwise. Only the day is shown, in the device's default time
		// zone.
		long orderTime = Long.parseLong(model.getCreatTime());
		String tile = new SimpleDateFormat("yyyy-MM-dd").format(new Date(
				orderTime));
		holder.serviceTimeView.setText(tile);

		// The int order id is turned into text so that setText takes it as a string, not a
		// resource id.
		holder.orderSn.setText(Integer.toString(model.getOrderId()));
		String orderStatus = model.getOrderStatus();
		// The first match wins. Because "unpaid" contains "paid", "unreceived" contains "received"
		// and "refunding" contains "refund", each longer key is tested before its shorter one; for
		// example, "unpaid" stops at this first branch instead of reading as paid. getOrderStatus
		// must be non-null, since contains is called on it.
		if(orderStatus.contains("unpaid")){
			status = "未支付";
		}else if(orderStatus.contains("paid")){
			status = "已支付";
		}else if(orderStatus.contains("canceled")){
			status = "已取消";
		}else if(orderStatus.contains("unreceived")){
			status = "未接单";
		}else if(orderStatus.contains("received")){
			status = "已接单";
		}else if(orderStatus.contains("finished")){
			status = "未评价";
		}else if(orderStatus.contains("refunding")){
			status = "退款中";
		}else if(orderStatus.contains("refund")){
			status = "已退款";
		}else if(orderStatus.contains("evaluated")){
			status = "已评价";
		}else if(orderStatus.contains("cash")){
			status = "货到付款";
		}
		Log.i("aaa",status);
		holder.orderStatusView.setText(status);
		holder.doctorNameView.setText(model.getDoctorName());
		holder.doctorDepartmentView.setText(model.getDepartment());
		holder.doctorHospitalView.setText(model.getHospital());
		holder.content.setText(model.getServiceName());
		// The specialties text is prefixed with a fixed label on every bind.
		holder.specials.setText("擅长："+model.getSpecials());
		String headIconUrl = model.getHeadImage();
		imageLoader.displayImage(headIconUrl,holder.doctorHeadIconView,options );

		return convertView;
	}

	static class ViewHolder {
		TextView serviceTimeView;
		TextView orderStatusView;
		TextView doctorNameView;
		CircularImage doctorHeadIconView;
		TextView doctorDepartmentView;
		TextView doctorHospitalView;
		TextView content;
		TextView specials;
		TextView orderSn;
		RelativeLayout orderList;
	}
}
