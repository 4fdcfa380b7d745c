/*
 * Lists wallet account operations, showing for each one the formatted creation time, a label for
 * the operation type, and the amount prefixed by a sign. getView inflates a fresh row on every
 * call rather than reusing convertView. The two lookup methods turn the raw operateType string
 * into the label and the sign.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.model.AccountOperateModel;
import com.lorverex.patient.util.FormatDate;

import java.util.Date;
import java.util.List;

public class MyWalletAdapter extends MyListBaseAdapter {

    private List<AccountOperateModel> list;
    private Context context;

    public MyWalletAdapter(List<AccountOperateModel> list, Context context){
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

        ViewHolder holder = new ViewHolder();

        // convertView is ignored, so each call inflates the layout and finds its views again, and
        // the tag set below is never read in this adapter.
        View view = LayoutInflater.from(context).inflate(R.layout.list_account_operate,parent,false);
        holder.moneyView= (TextView) view.findViewById(R.id.money);
        holder.dateView = (TextView) view.findViewById(R.id.date);
        holder.operateTypeView = (TextView) view.findViewById(R.id.operateType);

        view.setTag(holder);


        Date createTime = list.get(position).getCreateTime();
        String createTimeStr = FormatDate.getDisPlayDateTime(createTime);
        holder.dateView.setText(createTimeStr);
        String operateTypeStr = list.get(position).getOperateType();
        String operateChinese = getOperateTypeChinese(operateTypeStr);
        String addOrSub = getAddOrSub(operateTypeStr);
        // For example, a "recharge" entry with money 50 shows "+50", a "withdrawPaid" entry shows
        // "-50", and a "withdrawVerifying" entry shows just "50" with no sign.
        holder.moneyView.setText(addOrSub+list.get(position).getMoney());
        holder.operateTypeView.setText(operateChinese);

        return view;
    }


    /**
     * Maps an operation type to its display label and falls back to a default label for any type
     * not listed. A null type makes the String switch throw NullPointerException.
     */
    public  String getOperateTypeChinese(String operateType) {
        String operateTypeChinese = "未定义的充值类型";
        switch (operateType) {
            case "recharge":
                operateTypeChinese = "充值";
                break;
            case "withdrawUnpassed":
                operateTypeChinese = "提现审核未通过";
                break;
            case "withdrawPaid":
                operateTypeChinese = "提现成功";
                break;
            case "withdrawVerifying":
                operateTypeChinese = "提现认证中";
                break;
            case "treat":
                operateTypeChinese = "已完成订单";
                break;
            case "callDoctor":
                operateTypeChinese = "叫医生";
                break;
        }
        return operateTypeChinese;
    }

    /**
     * Gives the sign shown before the amount: plus for recharge and treat, minus for withdrawPaid
     * and callDoctor, and empty for withdrawUnpassed and withdrawVerifying. An unknown type
     * returns the same default text as getOperateTypeChinese, and that text then appears in front
     * of the amount.
     */
    public  String getAddOrSub(String operateType) {
        String operateTypeChinese = "未定义的充值类型";
        switch (operateType) {
            case "recharge":
                operateTypeChinese = "+";
                break;
            case "withdrawUnpassed":
                operateTypeChinese = "";
                break;
            case "withdrawPaid":
                operateTypeChinese = "-";
                break;
            case "withdrawVerifying":
                operateTypeChinese = "";
                break;
            case "treat":
                operateTypeChinese = "+";
                break;
            case "callDoctor":
                operateTypeChinese = "-";
                break;
        }
        return operateTypeChinese;
    }

    class ViewHolder{
        private TextView dateView;
        private TextView moneyView;
        private TextView operateTypeView;
    }

}
