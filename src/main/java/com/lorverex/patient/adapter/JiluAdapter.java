/*
 * Binds records to rows with a title, a round avatar, a time and an amount, using `WalletModel` as
 * the row data. It reuses the model's operate type as the title text and its status as the
 * avatar's image path. Views are cached in a `ViewHolder` kept in the row's tag.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.model.WalletModel;
import com.lorverex.patient.van.util.GlideUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class JiluAdapter extends MyListBaseAdapter {
	private List<WalletModel> list;
	private Context context;
	public JiluAdapter(List<WalletModel> list,Context context){
		this.list=list;
		this.context=context;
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
		// A new row is inflated only when no recycled view is given; otherwise its holder comes
		// back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_record, null);
			holder = new ViewHolder();
			holder.type = (TextView) convertView.findViewById(R.id.wallet_type);
			holder.touxiang=(ImageView)convertView.findViewById(R.id.touxiang);
			holder.operateTime = (TextView) convertView.findViewById(R.id.wallet_time);
			holder.moneyRight=(TextView)convertView.findViewById(R.id.wallet_moey_right);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WalletModel walletModel=list.get(position);
		// The operate type is shown as is, as the row's title, with no mapping to labels.
		String  headname=walletModel.getOperateType();
		holder.type.setText(headname);
		// The status field is used as the avatar URL, with `head_portrait` as the placeholder.
		String path_head = walletModel.getStatus();

		GlideUtil.GlideImageForYuan(path_head, holder.touxiang,R.mipmap.head_portrait,90);
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm");
		// `format` is given the timestamp directly; it accepts a `Date` or a millisecond `Number`,
		// and the result is to the minute.
		String sys=sdf.format(walletModel.getCreateTime());
		holder.operateTime.setText(sys);
		// The amount is shown as its plain string form.
		holder.moneyRight.setText(walletModel.getMoney()+"");

		return convertView;
	}

	public class ViewHolder {
		TextView type;
		ImageView touxiang;
		TextView operateTime;
		TextView moneyTv;
		TextView walletSymbol;
		TextView moneyRight;
	}


}
