/*
 * Shows appointment orders from Chanqiandingdan models in the same row layout as AppListAdapter,
 * recycling rows through a tagged ViewHolder. It fills the two extra label views with fixed
 * captions, the title view with a fixed appointment name and the code view with the order's pid.
 * It formats the creation and appointment times from epoch milliseconds in the device's default
 * time zone.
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
import com.lorverex.patient.model.Chanqiandingdan;

import java.text.SimpleDateFormat;
import java.util.List;

public class ChanqianAdapter extends MyListBaseAdapter {
	private Context context;
	private List<Chanqiandingdan> list;

	String status;

	public ChanqianAdapter(List<Chanqiandingdan> list, Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_appoint, parent, false);
			// Besides the views AppListAdapter uses, this lookup also fetches yueyueleixing and
			// yuyuehao for the fixed captions set below.
			holder.leixing = (TextView) convertView
					.findViewById(R.id.yueyueleixing);
			holder.yuyuehao = (TextView) convertView.findViewById(R.id.yuyuehao);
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
		Chanqiandingdan model = list.get(position);
		// Appending "" turns the getter's value into a string first, whatever its type, so a value
		// like 1500000000000 parses back to the same long before formatting.
		long l = Long.parseLong(model.getCreatetime()+"");
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String creatTime = day.format(l);
		Log.i("ssssday", creatTime);

		holder.leixing.setText("预约类型：");
		holder.yuyuehao.setText("预约号：");
		holder.creatTimeView.setText(creatTime);
		long l2 = Long.parseLong(model.getAppointtime()+"");
		day = new SimpleDateFormat("yyyy-MM-dd");
		String serviceTime = day.format(l2);
		holder.serviceTimeView.setText(serviceTime);
		// Four statuses are mapped. Unlike AppListAdapter, "create" shows 未完成 and "finished" shows
		// 已完成, and there is no "overdue" case.
		String statusStr = model.getStatus();
		if (statusStr.equals("canceled")) {
			status = "已取消";
		} else if (statusStr.equals("create")) {
			status = "未完成";
		} else if (statusStr.equals("finished")) {
			status = "已完成";
		} else if (statusStr.equals("paid")) {
			status = "已支付";
		}
		holder.orderStatusView.setText(status);
		holder.doctorNameView.setText("产前产后预约");
		// Appending "" makes the pid text, so setText never receives a number it would treat as a
		// string resource id.
		holder.codeView.setText(model.getPid()+"");
		return convertView;
	}

	static class ViewHolder {
		TextView serviceTimeView; // 服务时间
		TextView orderStatusView; // 预约状态
		TextView doctorNameView;
		TextView creatTimeView;
		TextView codeView;
		TextView leixing;
		TextView yuyuehao;

		LinearLayout orderList;

	}
}
