/*
 * Binds doctor schedule slots to recycled rows, each showing the slot's time text and registration
 * fee. Views are found once per new row and kept in a ViewHolder tag, and every bind also writes
 * the time and fee to the info log.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.model.SchedulsModel;

import java.util.List;

/**
 * 医生排班时段
 */

public class SchedulListAdapter extends BaseAdapter {
	List<SchedulsModel> list;
	Context context;

	public SchedulListAdapter(List<SchedulsModel> list, Context context) {
		super();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and finds views only for new rows; recycled rows reuse the holder stored in
		// their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_schedul, null);
			holder = new ViewHolder();
			holder.timeTv = (TextView)convertView.findViewById(R.id.schedu_time);
			holder.moneyTv = (TextView)convertView.findViewById(R.id.schedul_money);
			holder.schedulLl = (LinearLayout)convertView.findViewById(R.id.schedul_ll);
			// 将holder绑定到convertView
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SchedulsModel scheduls = list.get(position);
		// Logs each bound slot as time//fee, on every bind including rebinds while scrolling.
		Log.i("sssslai",scheduls.getWordTime()+"//"+Double.toString(scheduls.getRegistFee()));
		holder.timeTv.setText(scheduls.getWordTime());
		// Double.toString always prints a decimal part, e.g. a fee of 15 shows 15.0.
		holder.moneyTv.setText(Double.toString(scheduls.getRegistFee()));

		return convertView;
	}
	static class ViewHolder {
		TextView timeTv;
		TextView moneyTv;
		LinearLayout schedulLl;
	}
}
