/*
 * Binds prescription orders to recycled rows that show the creation date, name, a translated order
 * status, a form label and the purchase count. Views are looked up once for each new row and kept
 * in a ViewHolder tag, so recycled rows only get new text.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.model.PreDetailModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PreListAdapter extends MyListBaseAdapter {
	private List<PreDetailModel> list;
	private Context context;
	int action;
	private double downX;
	private String status;
	private String shape;
	private int bottomWidth;

	public PreListAdapter(List<PreDetailModel> list, Context context,int action) {
		super();
		this.list = list;
		this.context = context;
		this.action = action;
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
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// views looked up once; otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.prescription_list_item, null);
			holder = new ViewHolder();
			holder.prescriptionNameView = (TextView)convertView.findViewById(R.id.prescription__name);
			holder.prescriptionStatusView = (TextView)convertView.findViewById(R.id.prescription_status);
			holder.prescriptionShapeView = (TextView)convertView.findViewById(R.id.prescription_shape);
			holder.prescriptionNumView = (TextView)convertView.findViewById(R.id.prescription_num_text);
			holder.prescriptionTimeView = (TextView)convertView.findViewById(R.id.prescription_time);
			holder.medicinell = (LinearLayout)convertView.findViewById(R.id.medicine_ll);
			// 将holder绑定到convertView
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		model = list.get(position);
		// creatTime must be a decimal epoch-millisecond string, or Long.parseLong throws
		// NumberFormatException; the date is formatted in the device's default time zone, e.g. 0
		// shows 1970-01-01 under UTC.
		Long time = Long.parseLong(model.getCreatTime());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String creatTime = sdf.format(new Date(time));
		holder.prescriptionTimeView.setText(creatTime);
		holder.prescriptionNameView.setText(model.getMsName());
		// Maps server status codes to labels. Because status is a field, a code that matches none
		// of these keeps the label set by the previously bound row, or null if none has matched
		// yet.
		if(model.getOrderStatus().equals("submiting")){
			status = "等待划价";
		}else if(model.getOrderStatus().equals("accurately")){
			status = "已划价";
		}else if(model.getOrderStatus().equals("paid")){
			status = "已支付";
		}else if(model.getOrderStatus().equals("send")){
			status = "已发货";
		}else if(model.getOrderStatus().equals("evaluated")){
			status = "已评价";
		}else if(model.getOrderStatus().equals("canceled")){
			status = "已取消";
		}else if(model.getOrderStatus().equals("refunding")){
			status = "申请退款";
		}else if(model.getOrderStatus().equals("isrefunding")){
			status = "正在退款";
		}else if(model.getOrderStatus().equals("refund")){
			status = "退款完成";
		}else if(model.getOrderStatus().equals("cash")){
			status = "货到付款";
		}else if(model.getOrderStatus().equals("finished")){
			status = "未评价";
		}
		holder.prescriptionStatusView.setText(status);
		// Only "solid" maps to 饮片; every other shape shows 汤药.
		if(model.getShape().equals("solid")){
			shape = "饮片";
		}else {
			shape = "汤药";
		}
		holder.prescriptionShapeView.setText(shape);
		int buyNum = model.getBuyNum();
		// Converted to text because setText with an int would be read as a string resource id.
		String num = Integer.toString(buyNum);
		holder.prescriptionNumView.setText(num);
		return convertView;
	}
	static class ViewHolder {
		TextView prescriptionNameView;
		TextView prescriptionStatusView;
		TextView prescriptionShapeView;
		TextView prescriptionNumView;
		TextView prescriptionTimeView;
		Button btn_delete;
		LinearLayout medicinell;
		LinearLayout linearLayout;
	}
	/**
	 * Reused by each getView call for the row being bound.
	 */
	PreDetailModel model;
}
