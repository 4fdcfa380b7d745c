/*
 * Renders wallet transaction records. Each WalletModel's operation code becomes a Chinese label, a
 * plus or minus sign is chosen from its status and type, and the formatted time and two amounts
 * are shown. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.model.WalletModel;

import java.text.SimpleDateFormat;
import java.util.List;

public class WalletListAdapter extends MyListBaseAdapter {
	private Context context;
	private List<WalletModel> list;
	
	public WalletListAdapter(List<WalletModel> list, Context context) {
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
		TextView type;
		TextView operateTime;
		TextView moneyTv;
		TextView walletSymbol;
		TextView moneyRight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_wallet, null);

			holder = new ViewHolder();
			holder.type = (TextView) convertView.findViewById(R.id.wallet_type);
			holder.operateTime = (TextView) convertView
					.findViewById(R.id.wallet_time);
			holder.moneyTv = (TextView) convertView.findViewById(R.id.wallet_moey);
			holder.walletSymbol = (TextView) convertView
					.findViewById(R.id.wallet_symbol);
			holder.moneyRight = (TextView) convertView
					.findViewById(R.id.wallet_moey_right);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WalletModel model = list.get(position);
		// The code is compared with equals, so a null operation type throws NullPointerException;
		// any code not listed falls through to the generic expense label 支出.
		String operateType = model.getOperateType();

		if (operateType.equals("withdraw")) {// 提现
			holder.type.setText("提现");
		} else if (operateType.equals("recharge")) {
			holder.type.setText("充值");
		} else if (operateType.equals("diagnosis")) {
			holder.type.setText("看医生");
		} else if (operateType.equals("buyMedicine")) {
			holder.type.setText("买药");
		} else if (operateType.equals("chargeInto")) {
			holder.type.setText("红包转入");
		}else if (operateType.equals("reward")) {
			holder.type.setText("打赏");
		} else {
			holder.type.setText("支出");
		}

		// A paid recharge or any refund gets "+", and everything else gets "-". For example, a
		// withdraw with status refund shows "+", while a recharge with status unpaid shows "-". A
		// null status throws NullPointerException here.
		if (model.getStatus().equals("paid") && operateType.equals("recharge")) {
			holder.walletSymbol.setText("+");
		} else if (model.getStatus().equals("refund")) {
			holder.walletSymbol.setText("+");
		} else {
			holder.walletSymbol.setText("-");
		}
		//红包转入 +
		if(operateType.equals("chargeInto")){
			holder.walletSymbol.setText("+");
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The creation time is read as epoch milliseconds and shown to the minute in the device's
		// default time zone.
		String createTime = sdf.format(Long.valueOf(model.getCreateTime()));
		holder.operateTime.setText(createTime);
		// moneyTv shows the account value and moneyRight the money value, both through
		// Double.toString, so 100 appears as "100.0".
		holder.moneyTv.setText(Double.toString(model.getAccount().doubleValue()));
		holder.moneyRight.setText(Double.toString(model.getMoney()));
		return convertView;
	}

}
