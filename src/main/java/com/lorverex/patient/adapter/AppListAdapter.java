/*
 * Shows appointment orders: each row gets the creation time, service date, a status label and the
 * hospital from an OrderReModel. Rows are recycled through a tagged ViewHolder. Both times arrive
 * as strings of epoch milliseconds and are formatted in the device's default time zone.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;
import com.lorverex.patient.model.OrderReModel;

import java.text.SimpleDateFormat;
import java.util.List;

public class AppListAdapter extends MyListBaseAdapter {

	private Context context;
	private List<OrderReModel> list;

	String status;

	public AppListAdapter(List<OrderReModel> list, Context context) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {

		// An empty list yields no rows.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and cached in the tag; a recycled row reuses
		// them and only its text changes.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_appoint, parent, false);
			holder.serviceTimeView = (TextView) convertView
					.findViewById(R.id.appoint_time);
			holder.orderStatusView = (TextView) convertView
					.findViewById(R.id.appoint_status_view);
			holder.doctorNameView = (TextView) convertView
					.findViewById(R.id.appoint_doctor_name);
			holder.creatTimeView = (TextView) convertView
					.findViewById(R.id.appoint_creat_time);

			holder.codeView = (TextView) convertView
					.findViewById(R.id.appoint_code);

			holder.orderList = (LinearLayout) convertView
					.findViewById(R.id.order_list_ll);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ButterKnife.bind(this, convertView);

		OrderReModel model = list.get(position);

		// Parsing needs a plain millisecond number: "0" formats as 1970-01-01 00:00 in UTC, and a
		// non-numeric string throws NumberFormatException.
		long l = Long.parseLong(model.getCreatTime());
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String creatTime = day.format(l);
		Log.i("ssssday", creatTime);

		holder.creatTimeView.setText(creatTime);

		long l2 = Long.parseLong(model.getServiceTime());
		// The service time uses a date-only pattern, so a value of 86400000 shows as 1970-01-02 in
		// UTC.
		day = new SimpleDateFormat("yyyy-MM-dd");
		String serviceTime = day.format(l2);
		holder.serviceTimeView.setText(serviceTime);

		// Maps the five server statuses to labels; for example "paid" becomes 已支付 and "overdue"
		// becomes 未赴约.
		String statusStr = model.getOrderStatus();
		if (statusStr.equals("canceled")) {
			status = "已取消";
		} else if (statusStr.equals("create")) {
			status = "未支付";
		} else if (statusStr.equals("finished")) {
			status = "已赴约";
		} else if (statusStr.equals("paid")) {
			status = "已支付";
		} else if (statusStr.equals("overdue")) {
			status = "未赴约";
		}
		holder.orderStatusView.setText(status);
		holder.doctorNameView.setText(model.getHospital());

		return convertView;
	}

	static class ViewHolder {
		TextView serviceTimeView; // 服务时间
		TextView orderStatusView; // 预约状态
		TextView doctorNameView;
		TextView creatTimeView;
		TextView codeView;

		LinearLayout orderList;

	}

}
