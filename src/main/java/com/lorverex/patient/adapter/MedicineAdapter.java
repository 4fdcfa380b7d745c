/*
 * Lists MedicineModel entries as rows of listitem_mine showing hospital name, telephone, address,
 * distance and a star rating, with the views cached in a ViewHolder set as the row tag. The rating
 * comes from the model's evaluate_star, rounded to a whole number before it reaches the RatingBar.
 * Tapping a row starts MedicineDetailActivity with that row's hospital id under the msID extra.
 * getCount and getItem read the list directly, so it must not be null.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.activity.medicine.MedicineDetailActivity;
import com.lorverex.patient.model.MedicineModel;
import com.lorverex.patient.view.CircularImage;

import java.text.DecimalFormat;
import java.util.List;

public class MedicineAdapter extends MyListBaseAdapter {
	private Context context;
	private List<MedicineModel> MedicineModelList;

	public MedicineAdapter(List<MedicineModel> MedicineModelList,
			Context context) {
		this.MedicineModelList = MedicineModelList;
		this.context = context;

	}

	@Override
	public int getCount() {
		return MedicineModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return MedicineModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated with a null root, so the row gets no layout params from parent.
			convertView = LayoutInflater
					.from(parent.getContext())
					.inflate(R.layout.listitem_mine, null);
			holder = new ViewHolder();
			holder.medicine_rl = (RelativeLayout) convertView
					.findViewById(R.id.medicine_rl);
			holder.hospital_name = (TextView) convertView.findViewById(R.id.hospital_name);
			holder.hospital_tel = (TextView) convertView.findViewById(R.id.hospital_tel);
			holder.hospital_address = (TextView) convertView.findViewById(R.id.hospital_address);
			holder.evaluate_star = (RatingBar) convertView.findViewById(R.id.medicine_list_star);
			holder.hospital_distance = (TextView) convertView.findViewById(R.id.hospital_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click listener can capture it. The listener is replaced on each
		// bind, so a recycled row opens its current hospital.
		final MedicineModel model = MedicineModelList.get(position);
		holder.hospital_name.setText(model.getHospital_name());
		holder.hospital_tel.setText(model.getHospital_tel());
		holder.hospital_address.setText(model.getHospital_address());
		holder.hospital_distance.setText(model.getHospital_distance());

		// DecimalFormat with pattern "0" rounds half-even to a whole number: 3.5 becomes "4", 2.5
		// becomes "2" and 4.4 becomes "4". parseInt then gives the int that is set as the rating,
		// so only whole stars show.
		double juzhong = model.getEvaluate_star();
		DecimalFormat df=new DecimalFormat("0");
		int s = Integer.parseInt(df.format(juzhong));
        holder.evaluate_star.setRating(s);

		holder.medicine_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(context, MedicineDetailActivity.class);
				intent.putExtra("msID",model.getHospital_id());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {

		CircularImage head;
		TextView is_sign_shop;
		TextView hospital_name;
		LinearLayout medicine_ll;
		TextView hospital_tel;
		TextView hospital_address;
		TextView hospital_distance;
		RatingBar evaluate_star;
		RelativeLayout medicine_rl;
	}

}
