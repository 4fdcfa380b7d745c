/*
 * Shows a grid of text cells, one per string passed in. The constructor wraps each string in an
 * AdeptsickModel, and getView writes that model's text into a recycled cell.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.model.AdeptsickModel;

import java.util.ArrayList;
import java.util.List;

public class AdeptsickAdapter extends BaseAdapter{
	String dataString[];
	Context context;
	List<AdeptsickModel> AdeptsickModelList;
	public AdeptsickAdapter(String[] dataString, Context context) {
		super();
		this.dataString = dataString;
		this.context = context;
		AdeptsickModelList=new ArrayList<AdeptsickModel>();
		// Order is kept, so position i shows dataString[i]; an empty array gives an empty grid.
		for (int i = 0; i < dataString.length; i++) {
			AdeptsickModelList.add(new AdeptsickModel(dataString[i]));
		}
	}
	@Override
	public int getCount() {
		return AdeptsickModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return AdeptsickModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new cell is inflated only when no recycled view is offered; otherwise the holder saved
		// in its tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.griditem_adeptsick, null);
			viewHolder = new ViewHolder();
			viewHolder.type_adeptsick = (TextView) convertView
					.findViewById(R.id.type_adeptsick);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AdeptsickModel adeptsickModel=AdeptsickModelList.get(position);
		viewHolder.type_adeptsick.setText(adeptsickModel.getType_adeptsick());
		return convertView;
	}

	/**
	 * Cached per cell with setTag, so findViewById runs once per inflated view.
	 */
	static class ViewHolder {
		TextView type_adeptsick;
	}
}
