/*
 * Binds wallet transactions to rows that show a sign, a type label, a time and an amount. Views
 * are cached in a `ViewHolder` stored as the row's tag and reused. The label and sign come from
 * substring matches on the operate type, and the time is formatted from the creation timestamp.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.model.WalletModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HongbaoListAdapter extends MyListBaseAdapter {
	private List<WalletModel> list;
	private Context context;
	public HongbaoListAdapter(List<WalletModel> list,Context context){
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
        // A new row is inflated only when no recycled view is given; a recycled one brings its
        // holder back through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_wallet, null);
            holder = new ViewHolder();
            holder.type = (TextView) convertView.findViewById(R.id.wallet_type);
            holder.operateTime = (TextView) convertView.findViewById(R.id.wallet_time);
            holder.moneyTv=(TextView) convertView.findViewById(R.id.wallet_moey);
            holder.walletSymbol=(TextView)convertView.findViewById(R.id.wallet_symbol);
            holder.moneyRight=(TextView)convertView.findViewById(R.id.wallet_moey_right);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WalletModel walletModel=list.get(position);

		Log.i("sssszhengfu",walletModel.getOperateType());
        // The checks run in order and the first substring that matches wins. For example, "click"
        // gives "+" and 收入, and "withdraw" gives "-" and 提现. A type that matches none keeps the
        // sign and label this recycled row last showed.
        if(walletModel.getOperateType().contains("click")){
			Log.i("sssszhengfu11",walletModel.getOperateType());
       holder.walletSymbol.setText("+");
			holder.type.setText("收入");
        }else if(walletModel.getOperateType().contains("luckDraw")){
			Log.i("sssszhengfu11",walletModel.getOperateType());
			holder.walletSymbol.setText("+");
			holder.type.setText("抽奖");
		}
        else if(walletModel.getOperateType().contains("withdraw")){
			Log.i("sssszhengfu22",walletModel.getOperateType());
         holder.walletSymbol.setText("-");
			holder.type.setText("提现");
        }else if(walletModel.getOperateType().contains("chargeOut")){
			holder.walletSymbol.setText("-");
			holder.type.setText("转出");
		}else if(walletModel.getOperateType().contains("share")){
			holder.walletSymbol.setText("+");
			holder.type.setText("分享奖金");

		}
    	  // `getCreateTime` is used as epoch milliseconds and shown to the minute in the device's
    	  // default time zone. A new formatter is built for each row.
    	  SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm");
    	 String sys=sdf.format(new Date(walletModel.getCreateTime()));
    	      holder.operateTime.setText(sys);
           // The amount is shown as its plain string form, with no sign; the sign lives in its own
           // view.
           holder.moneyRight.setText(walletModel.getMoney()+"");
		return convertView;
	}

	public class ViewHolder {
		TextView type;
		TextView operateTime;
		TextView moneyTv;
		TextView walletSymbol;
		TextView moneyRight;
	}


}
