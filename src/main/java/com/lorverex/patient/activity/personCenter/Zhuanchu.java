/*
 * Moves an amount out of the balance passed in "money" by posting it to the server. onCreate shows
 * the balance, restricts the amount field with EditInputFilter and wires two buttons: one copies
 * the whole balance into the field, and the other checks the amount and calls chargeOut. chargeOut
 * sends the session fields with the amount, disables the button until a reply arrives, and closes
 * the screen only on code 1.
 */
package com.lorverex.patient.activity.personCenter;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.util.EditInputFilter;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包转出：把红包余额（"money"）转入钱包余额
 */
public class Zhuanchu extends MyActivity {
    /**
     * Balance as a string from the intent; it is parsed as a double for the limit check, so the
     * intent must carry a number.
     */
    private String money;
    private EditText zhuanchuMoney;
    private Button zhuanchuBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuanchu);
        setCaption(this, "红包转出");
        money = getIntent().getStringExtra("money");
        ((TextView) findViewById(R.id.keti)).setText(money);
        zhuanchuMoney = (EditText) findViewById(R.id.zhuanchu_money);
        zhuanchuMoney.setFilters(new InputFilter[]{new EditInputFilter()});
        findViewById(R.id.quanti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhuanchuMoney.setText(money);
            }
        });
        zhuanchuBtn = (Button) findViewById(R.id.zhuanchu_btn);
        zhuanchuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = zhuanchuMoney.getText().toString();
                // The checks stop at the first failure: empty text, then a value of 0 or less,
                // then a value above the balance.
                if (TextUtils.isEmpty(amount)) {
                    ToastUtils.showToast(Zhuanchu.this, "请输入转出金额");
                } else if (Double.parseDouble(amount) <= 0) {
                    ToastUtils.showToast(Zhuanchu.this, "转出金额必须大于0");
                } else if (Double.parseDouble(amount) > Double.parseDouble(money)) {
                    ToastUtils.showToast(Zhuanchu.this, "红包余额不足");
                } else {
                    // The amount goes to the server exactly as typed, not as the parsed double.
                    chargeOut(amount);
                }
            }
        });
    }

    private void chargeOut(String amount) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneNo", SpUtil.getString(this, "phoneNo", ""));
        params.addBodyParameter("clientId", SpUtil.getString(this, "clientId", ""));
        params.addBodyParameter("sessionKey", SpUtil.getString(this, "sessionKey", ""));
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("money", amount);
        // Disabled before sending so a second tap cannot post a duplicate transfer; both callbacks
        // enable it again.
        zhuanchuBtn.setEnabled(false);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://api.homecare.example/api/patient/chargeOut.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                zhuanchuBtn.setEnabled(true);
                try {
                    JSONObject jobj = new JSONObject(responseInfo.result);
                    ToastUtils.showToast(Zhuanchu.this, jobj.getString("msg"));
                    // Other codes keep the screen open after the msg toast so the user can change
                    // the amount.
                    if (jobj.getInt("code") == 1) {
                        finish();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged; the button was already enabled again above,
                    // so the user can retry.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                zhuanchuBtn.setEnabled(true);
                ToastUtils.showToast(Zhuanchu.this, "请检查网络连接");
            }
        });
    }
}
