/*
 * Binds treatment records to recycled rows that show the order id, finish date, doctor, diagnosis,
 * prescription and doctor avatar, and opens a detail screen when a row's order area is tapped. The
 * tapped record is passed to that screen both as an object extra and as its order id string.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.activity.personCenter.EmDetailActivity;
import com.lorverex.patient.model.OrderReModel;
import com.lorverex.patient.van.util.GlideUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 诊疗记录列表Adapter
 */
public class RecordListAdapter extends MyListBaseAdapter{
	private List<OrderReModel> list;
	private Context context;
	String status;
	public RecordListAdapter(List<OrderReModel> list, Context context) {
		super();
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
		// A null convertView means a new row, so the views are found once and stored in the tag;
		// otherwise the stored holder is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_record, null);
			holder = new ViewHolder();
			holder.doctorHeadIconView = (ImageView)convertView.findViewById(R.id.doctorheadicon);
			holder.orderIdTv = (TextView)convertView.findViewById(R.id.order_id);
			holder.serviceTimeTv = (TextView)convertView.findViewById(R.id.time_view);
			holder.doctorNameTv = (TextView)convertView.findViewById(R.id.service_name);
			holder.diagnosisResultTv = (TextView)convertView.findViewById(R.id.diagnosis_result);
			holder.handleResultTv = (TextView)convertView.findViewById(R.id.handle_result);
			holder.orderList = (LinearLayout)convertView.findViewById(R.id.order_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderReModel model = list.get(position);
		// Converted to text so that setText does not treat the int as a resource id.
		holder.orderIdTv.setText(Integer.toString(model.getOrderId()));
		// The literal "null" and the empty string both mean there is no finish time and show
		// blank; any other value must parse as epoch milliseconds, e.g. 86400000 shows 1970-01-02
		// under UTC.
		if(model.getFinishTime().equals("null")||model.getFinishTime().equals("")){
			holder.serviceTimeTv.setText("");
		}else{
			Long time = Long.parseLong(model.getFinishTime());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String nd = sdf.format(new Date(time));
			holder.serviceTimeTv.setText(nd);
		}
		holder.doctorNameTv.setText(model.getDoctorName());
		holder.diagnosisResultTv.setText(model.getCheckResult());
		// Clears the text for "null" or ""; otherwise shows the prescription.
		if(model.getPrescription().equals("null") || model.getPrescription().equals("")){
			holder.handleResultTv.setText("");
		}else{
			holder.handleResultTv.setText(model.getPrescription());
		}
		GlideUtil.GlideImageForYuan(model.getHeadImage(),holder.doctorHeadIconView,R.mipmap.tximg,90);
		// The listener is replaced on every bind, so a recycled row always opens the record at its
		// current position.
		holder.orderList.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
					Intent intent=new Intent(context,EmDetailActivity.class);
					// FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the context is not
					// an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					OrderReModel or =list.get(position);
					// Zeroes serviceMoney on the list's own record before sending it, so the
					// change remains in the adapter's data after the tap.
					or.setServiceMoney(0.0);
					intent.putExtra("orderInfo",or);
					intent.putExtra("orderId",or.getOrderId()+"");
					context.startActivity(intent);
			}
		});
		return convertView;
	}
	static class ViewHolder {
		ImageView doctorHeadIconView;
		TextView orderIdTv;
		TextView serviceTimeTv;
		TextView doctorNameTv;
		TextView diagnosisResultTv;
		TextView handleResultTv;
		LinearLayout orderList;
	}
}
