/*
 * Withdraws money from the balance shown in "money" to a bound account. onResume calls intdata,
 * which asks the server for the bound account and stores its card number and withdrawId. withdraw
 * checks the typed amount against those values and the balance, then posts it to one of two
 * endpoints chosen by "type". cardType is sent only when it is non-null, which lets
 * WithdrawalsActivity reuse this flow by clearing it and overriding bind.
 */
package com.lorverex.patient.activity.personCenter;

import android.content.Intent;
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
 * 提现到支付宝：显示余额（"money"）和已绑定的账户，未绑定时去绑定；"type"含"1"走withdraw.do，
 * 含"2"走incomeWithdraw.do
 */
public class Tixianszhifubao extends MyActivity {
    // 绑定账户的类型，为null时是银行卡
    protected String cardType = "alipay";
    /**
     * Balance from the intent, shown as is and parsed as a double for the limit check; the all
     * button copies it into the amount field.
     */
    private String money;
    /**
     * Checked with contains, so any value holding "1" picks the first endpoint, "12" as well;
     * everything else, including "2", picks the second. The intent must carry it, since contains
     * is called on it directly.
     */
    private String type;
    /**
     * Empty until intdata finds a bound account, and withdraw refuses to run while it is empty.
     */
    private String bankCard;
    /**
     * Account id from the server, sent with each withdrawal; optInt gives 0 when info lacks it.
     */
    private int withdrawId;
    private TextView zhanghu;
    private EditText tixianjine;
    private Button tixian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixianszhifubao);
        setCaption(this, "支付宝提现");
        money = getIntent().getStringExtra("money");
        type = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.keti)).setText(money);
        zhanghu = (TextView) findViewById(R.id.zhanghu);
        tixianjine = (EditText) findViewById(R.id.withdrawals_money);
        tixianjine.setFilters(new InputFilter[]{new EditInputFilter()});
        zhanghu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
        findViewById(R.id.quanti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tixianjine.setText(money);
            }
        });
        tixian = (Button) findViewById(R.id.tixian);
        tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdraw();
            }
        });
    }

    /**
     * 点击账户时打开绑定账户的页面，回来时onResume重新读取绑定
     */
    protected void bind() {
        Intent intent = new Intent(this, Bangding.class);
        intent.putExtra("type", "zhifubao");
        startActivity(intent);
    }

    /**
     * This also runs on first show, since onResume follows onCreate, so intdata needs no separate
     * call there.
     */
    @Override
    public void onResume() {
        super.onResume();
        intdata();
    }

    /**
     * Builds the session fields shared by both requests: phone number, client id and session key
     * from SpUtil, each defaulting to an empty string, plus a fixed version.
     */
    private RequestParams sessionParams() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneNo", SpUtil.getString(this, "phoneNo", ""));
        params.addBodyParameter("clientId", SpUtil.getString(this, "clientId", ""));
        params.addBodyParameter("sessionKey", SpUtil.getString(this, "sessionKey", ""));
        params.addBodyParameter("version", "5.0");
        return params;
    }

    private void intdata() {
        RequestParams params = sessionParams();
        if (cardType != null) {
            params.addBodyParameter("cardType", cardType);
        }
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://api.clinic.example/app/patient/getBankCard.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jobj = new JSONObject(responseInfo.result);
                    // Any non-zero code is read as success; with code 0, the previous account text
                    // and fields stay unchanged.
                    if (jobj.getInt("code") != 0) {
                        // 没有绑定时info为空对象
                        JSONObject info = jobj.getJSONObject("info");
                        // optString returns an empty string for a missing key, so an unbound
                        // account shows the bind prompt and keeps withdraw blocked.
                        bankCard = info.optString("bankCard");
                        withdrawId = info.optInt("withdrawId");
                        zhanghu.setText(TextUtils.isEmpty(bankCard) ? "去绑定" : bankCard);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(Tixianszhifubao.this, "请检查网络连接");
            }
        });
    }

    private void withdraw() {
        String amount = tixianjine.getText().toString();
        // The checks run in order and stop at the first failure: bound account, non-empty amount,
        // amount above 0, and amount not above the balance.
        if (TextUtils.isEmpty(bankCard)) {
            ToastUtils.showToast(this, "请先绑定提现账户");
        } else if (TextUtils.isEmpty(amount)) {
            ToastUtils.showToast(this, "请输入您要提现的金额");
        } else if (Double.parseDouble(amount) <= 0) {
            ToastUtils.showToast(this, "提现金额必须大于0");
        } else if (Double.parseDouble(amount) > Double.parseDouble(money)) {
            ToastUtils.showToast(this, "余额不足");
        } else {
            String url = type.contains("1") ? "https://api.example/app/patient/withdraw.do"
                    : "https://api.example/app/patient/incomeWithdraw.do";
            RequestParams params = sessionParams();
            params.addBodyParameter("money", amount);
            params.addBodyParameter("withdrawId", withdrawId + "");
            // Disabled before sending so a double tap cannot submit two withdrawals; both
            // callbacks enable it again.
            tixian.setEnabled(false);
            new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    tixian.setEnabled(true);
                    try {
                        JSONObject jobj = new JSONObject(responseInfo.result);
                        ToastUtils.showToast(Tixianszhifubao.this, jobj.getString("msg"));
                        // A non-zero code closes the screen after the server's msg is shown; code
                        // 0 keeps it open for another try.
                        if (jobj.getInt("code") != 0) {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    tixian.setEnabled(true);
                    ToastUtils.showToast(Tixianszhifubao.this, "请检查网络连接");
                }
            });
        }
    }
}
