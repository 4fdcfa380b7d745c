/*
 * Lists the drugs of an order in the listitem_wm_detail row layout, binding each DrugModel's
 * medicine name, total price, quantity and image. Views are found once per inflated row and reused
 * through the ViewHolder kept in the view's tag. Images load with the imageLoader and options
 * inherited from MyListBaseAdapter.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.model.DrugModel;

import java.util.List;

public class WHListAdapter extends MyListBaseAdapter {
	private Context context;
	private List<DrugModel> list;

	public WHListAdapter(List<DrugModel> list, Context context) {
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

	public class ViewHolder {
		private TextView drugName;
		private TextView drugPrice;
		private TextView drugNum;
		private ImageView drugImage;
		private LinearLayout schelvesLl;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_wm_detail, parent, false);

			viewHolder.drugName = (TextView) convertView
					.findViewById(R.id.drug_name);
			viewHolder.drugNum = (TextView) convertView
					.findViewById(R.id.num_tv);
			viewHolder.drugPrice = (TextView) convertView
					.findViewById(R.id.drug_price);
			viewHolder.drugImage = (ImageView) convertView
					.findViewById(R.id.drug_image);
			viewHolder.schelvesLl = (LinearLayout) convertView
					.findViewById(R.id.schelves_ll);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// All three texts are rewritten and the image is requested again on every bind, so a
		// recycled row shows this position's drug.
		DrugModel model = list.get(position);

		viewHolder.drugName.setText(model.getMedicineName());
		// The price column shows the model's total price, printed by Double.toString, so 25
		// appears as "25.0".
		viewHolder.drugPrice.setText(Double.toString(model.getTotalPrice()));
		// The quantity is prefixed with X, so a buy count of 2 shows as "X2".
		viewHolder.drugNum.setText("X" + model.getBuyNum());
		String url = model.getImage();
		imageLoader.displayImage(url, viewHolder.drugImage, options);
		return convertView;
	}

}
