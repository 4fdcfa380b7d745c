/*
 * Binds each order record from a list of ShangchengInfo to a row inflated from the
 * shangchengdingdan layout. The row's text and image views are cached in a ViewHolder stored as
 * the view's tag, so recycled rows skip the lookups. For each row, getView maps the raw status
 * code to display text, formats the creation time, and then walks the order's CInfo entries to
 * fill the item summary, name and head image. Images load through the imageLoader and options
 * inherited from MyListBaseAdapter. getItemId returns the position itself, so ids follow list
 * order.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.model.KVModel;
import com.lorverex.patient.util.CInfo;
import com.lorverex.patient.util.ShangchengInfo;
import com.lorverex.patient.util.StatusUtil;
import com.lorverex.patient.view.CircularImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ShangchengAdapter extends MyListBaseAdapter {
	private List<ShangchengInfo> list;
	private String status;
	private int bottomWidth;
	private double downX;
	private String shape;
	private Context context;
	private List<KVModel> gvList;
	int action;
	private List<CInfo> info;
	private List<CInfo> cInfoList;
	ShangchengInfo model;

	public ShangchengAdapter(List<ShangchengInfo> list, Context context) {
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

	static class ViewHolder {
		TextView orderId;
		TextView orderTime;
		TextView infoTv;
		TextView statusTv;
		TextView doctorname;
		TextView payOrder;
		GridView imageGv;
		ImageView imageLl;
		LinearLayout wmLL;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Only a fresh row is inflated and searched; a recycled convertView already carries the
		// holder that is set as its tag below.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.shangchengdingdan, parent, false);

			viewHolder.doctorname = (TextView) convertView.findViewById(R.id.doctorNameView);
			viewHolder.statusTv = (TextView) convertView
					.findViewById(R.id.order_status_view);
			viewHolder.orderTime = (TextView) convertView
					.findViewById(R.id.service_time_view);
			viewHolder.infoTv = (TextView) convertView
					.findViewById(R.id.order_specials);

			// The head icon is cast to CircularImage and kept in an ImageView field, so the view
			// at that id must be a CircularImage or the cast throws ClassCastException.
			viewHolder.imageLl = (CircularImage) convertView
					.findViewById(R.id.doctorHeadIconView);
			viewHolder.payOrder = (TextView) convertView
					.findViewById(R.id.service_order_sn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		gvList = new ArrayList<KVModel>();
		Log.i("ssssds1", "1222");
		ShangchengInfo model = list.get(position);
		Log.i("ssssds2", "1222");
		model.getCorderId();
		Log.i("ssssds3", "1222");
		// Starts from StatusUtil's text for the raw code. The chain below replaces it for each
		// known code except "send", and an unknown code also keeps the StatusUtil text. A null
		// status throws NullPointerException at the first equals.
		String status = StatusUtil.getStatus(model.getStatus());
		Log.i("ssssds4", "1222");

		// The order number is set on every bind and only the "finished" branch replaces it with
		// the evaluation prompt, so a recycled row never keeps that prompt for an order in another
		// state.
		viewHolder.payOrder.setText(model.getOrderNo());
		Log.i("ssssds5", "1222");
		if (model.getStatus().equals("unpaid")) {
			status = "未支付";
		} else if (model.getStatus().equals("paid")) {
			status = "已支付";
		} else if (model.getStatus().equals("send")) {
			// keeps the status text from StatusUtil
		} else if (model.getStatus().equals("finished")) {
			viewHolder.payOrder.setText("去评价");
			status = "未评价";
		} else if (model.getStatus().equals("evaluated")) {
			status = "已评价";
		} else if (model.getStatus().equals("canceled")) {
			status = "已取消";
		} else if (model.getStatus().equals("refund")) {
			status = "已退款";
		} else if (model.getStatus().equals("cash")) {
			status = "货到付款";
		}

		Log.i("ssssds6", "1222");
		viewHolder.statusTv.setText(status);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The creation time is read as epoch milliseconds and shown to the minute in the device's
		// default time zone; a new formatter is built on each bind.
		String createTime = sdf.format(Long.valueOf(model.getCreateTime()));
		Log.i("ssssds7", "1222");
		viewHolder.orderTime.setText(createTime);
		cInfoList = model.getCInfo();
		Log.i("ssssds8", cInfoList.size() + " ");
		// Each entry overwrites the same summary, name and head image, so the row ends up with the
		// last entry's buy count, name and image, while the paid total always comes from the
		// order. With an empty list, none of these three views is touched, and a recycled row
		// keeps the values of the order it showed before.
		for (int i = 0; i < cInfoList.size(); i++) {
			Log.i("ssssds9", "1222");
			CInfo cInfo = cInfoList.get(i);
			Log.i(
					"sssssjson",
					cInfo.getCommodityName() + "/" + cInfo.getCommodityImage()
							+ "/" + cInfo.getCommodPrice());

			KVModel kvModel = new KVModel();
			viewHolder.infoTv.setText("共" + cInfo.getBuyNum() + "件药品"
					+ "  实付款：￥" + Double.toString(model.getTotalPrice()));
			viewHolder.doctorname.setText(cInfo.getCommodityName());

			kvModel.setIcon(cInfo.getCommodityImage());
			kvModel.setId(i);
			// gvList is rebuilt on every bind, so after the loop it holds only the icons of the
			// row bound most recently, with ids 0 up to size minus one.
			gvList.add(kvModel);
			ImageView image = new ImageView(context);
			image.setPadding(8, 8, 8, 8);
			String url = null;

			url = cInfo.getCommodityImage();
			imageLoader.displayImage(url, viewHolder.imageLl, options);
			image.setLayoutParams(new Gallery.LayoutParams(80, 80));
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setMinimumHeight(80);
			image.setMinimumWidth(80);
		}

		return convertView;
	}
}
