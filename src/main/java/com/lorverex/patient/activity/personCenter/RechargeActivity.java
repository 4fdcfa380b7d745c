/*
 * Lets the user top up an account balance. The user picks one of five preset amounts or types a
 * custom one, and chooses the Alipay or WeChat channel. initView wires the listeners. The pay
 * button runs initData, which settles and validates finalMoney, then getCharge, which posts a
 * charge request. Its success callback stores the order details and passes the raw reply to
 * Pingpp.createPayment. onActivityResult then opens PayResultActivity using finalMoney and
 * channel. The fields money, otherMoney, finalMoney and channel are shared state, written by the
 * click handlers and read later in that chain.
 */
package com.lorverex.patient.activity.personCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pingplusplus.android.Pingpp;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.order.PayResultActivity;
import com.lorverex.patient.util.EditInputFilter;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends MyActivity implements View.OnClickListener {

    /**
     * Preset amount buttons; onClick highlights the tapped one in blue and resets the other four
     * to white.
     */
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private Button btn5;
    /**
     * 是否选择支付宝
     */
    private RadioButton alipayRg;
    /**
     * 选择微信支付
     */
    private RadioButton wxRg;
    private RadioGroup payRg;
    private EditText otherEt;
    private Button payBtn;
    /**
     * Text of otherEt, read only when the pay button is pressed.
     */
    private String otherMoney = "";
    /**
     * Preset amount set by btn_1..btn_5 and cleared to "" when the custom field is tapped; an
     * empty string means no preset is chosen.
     */
    private String money = "";
    /**
     * Either "alipay" or "wx"; it is sent as the channel parameter and passed to the result
     * screen. The two rows and payRg each write it, so whichever listener fires last decides the
     * value.
     */
    private String channel = "alipay";
    /**
     * Amount settled by initData and read again in getCharge and onActivityResult.
     */
    private String finalMoney;
    /**
     * Created in the request's onStart and dismissed in onSuccess or onFailure.
     */
    private ProgressDialog progressDialog;
    /**
     * Check marks for the Alipay row (xuanze) and the WeChat row (xuanze2).
     */
    private ImageView xuanze;
    private ImageView xuanze2;
    private LinearLayout zhifubao;
    private LinearLayout weixin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        setCaption(this, "充值");
        PushAgent.getInstance(this).onAppStart();
        initView();
    }

    private void initView() {
        ImageView back= (ImageView) findViewById(R.id.btnBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        xuanze= (ImageView) findViewById(R.id.xuanze);
        weixin= (LinearLayout) findViewById(R.id.weixin);
        // Starts on alipay so the state matches the check images set just below and the selected
        // zhifubao row.
        channel = "alipay";
        xuanze2= (ImageView) findViewById(R.id.xuanze1);
        xuanze.setImageResource(R.drawable.check_select);
        xuanze2.setImageResource(R.drawable.check);
        zhifubao= (LinearLayout) findViewById(R.id.zhifubao);
        otherEt = (EditText) findViewById(R.id.recharge_other);
        // Typed input passes through EditInputFilter before it reaches otherEt.
        otherEt.setFilters(new InputFilter[]{new EditInputFilter()});

        zhifubao.setSelected(true);

        // Tapping the custom field goes through onClick's recharge_other case, which drops any
        // preset choice.
        otherEt.setOnClickListener(this);
        payBtn = (Button) findViewById(R.id.pay_btn);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Only validation runs here; no request is sent unless initData accepts the
                    // amount.
                    initData();
            }
        });
        btn1 = (Button) findViewById(R.id.btn_1);
        btn2 = (Button) findViewById(R.id.btn_2);
        btn3 = (Button) findViewById(R.id.btn_3);
        btn4 = (Button) findViewById(R.id.btn_4);
        btn5 = (Button) findViewById(R.id.btn_5);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        payRg = (RadioGroup) findViewById(R.id.pay_rg);

        // Picking the WeChat row swaps the check marks and sets channel to "wx"; the zhifubao
        // handler below does the reverse.
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xuanze.setImageResource(R.drawable.check);
                xuanze2.setImageResource(R.drawable.check_select);
                channel="wx";
            }
        });
        zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xuanze.setImageResource(R.drawable.check_select);
                xuanze2.setImageResource(R.drawable.check);
                channel="alipay";
            }
        });
        // The radio group sets channel as well, from alipay_rb or wx_rb.
        payRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.alipay_rb){
                    channel="alipay";
                }else if (checkedId==R.id.wx_rb){
                    channel = "wx";
                }
            }
        });
    }

    private void initData() {
        otherMoney = otherEt.getText().toString();
        if (money.equals("")&&otherMoney.equals("")){
            ToastUtils.showToast(this, "清选择或输入充值金额");
            return;
        }
        if(!money.equals("")&&otherMoney.equals("")){
            finalMoney=money;
        }
        if(money.equals("")&&!otherMoney.equals("")){
            finalMoney=otherMoney;
        }
        if(!money.equals("")&&!otherMoney.equals("")){
            finalMoney=otherMoney;
        }
        // Rejects a lone ".", which Double.parseDouble below would throw on.
        if(finalMoney.contains(".")&&finalMoney.length()<=1){
            ToastUtil.showToast("充值金额有错误");
            return;
        }
        // Amounts of 1e8 (100000000) or more are refused with the same toast.
        if(Double.parseDouble(finalMoney)>=1e8){
            ToastUtil.showToast("充值金额有错误");
            return;
        }
        // Zero or negative amounts stop here; for example "0.00" parses to 0.0 and is rejected.
        if(Double.parseDouble(finalMoney)<=0){
            ToastUtil.showToast("充值金额有错误");
            return;
        }
        getCharge();
    }

    /**
     * Builds the charge request. The session values come from SpUtil and default to "". The body
     * also carries a fixed version, subject and body, the amount, the device IP and the channel.
     */
    private void getCharge() {
        //获取本手机的IP地址
        String ip= NetWork.getLocalIpAddress(this);

        HttpUtils utils =new HttpUtils();
        //取出本地缓存
        RequestParams params=new RequestParams();

        String phoneNo= SpUtil.getString(this, "phoneNo", "");
        String clientId=SpUtil.getString(this, "clientId", "");
        String sessionKey=SpUtil.getString(this, "sessionKey", "");
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        // The amount is normalized through parseDouble, so "250" is sent as "250.0" and "1000" as
        // "1000.0".
        params.addBodyParameter("amount", ""+Double.parseDouble(finalMoney));
        params.addBodyParameter("subject","余额充值");
        params.addBodyParameter("body","充值");
        params.addBodyParameter("client_ip",ip);
        params.addBodyParameter("channel", channel);

        // Sets this HttpUtils instance's cache expiry to 10000 ms before sending.
        utils.configCurrentHttpCacheExpiry(10000);
            utils.send(HttpRequest.HttpMethod.POST, "https://api.example/patient/recharge.do", params, new RequestCallBack<Object>() {

                @Override
                public void onStart() {
                    super.onStart();
                    // The progress dialog is created here, so both callbacks below can dismiss it.
                    showProgress();
                }

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    progressDialog.dismiss();
                    // The whole reply string is kept as the charge for the payment call, apart
                    // from the fields parsed out of it.
                    String charge = responseInfo.result.toString();
                    Log.i("sssdata", charge);
                    JSONObject object = null;
                    try {
                        // Copies order details into the m* fields. If a key is missing, the
                        // JSONException is caught. Fields read before that key keep their new
                        // values and later ones keep their earlier values.
                        object = new JSONObject(responseInfo.result.toString());
                        mOrderSn = object.getString("order_no");
                        mOrderType = object.getString("subject");
                        mPayTime = object.getString("created");
                        mPayMoney = object.getString("amount");
                        mPayChannel=object.getString("channel");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Payment starts even if parsing failed; its outcome returns through
                    // onActivityResult under Pingpp.REQUEST_CODE_PAYMENT.
                    Pingpp.createPayment(RechargeActivity.this, charge);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    progressDialog.dismiss();
                    // Any HTTP failure just closes the dialog and asks the user to check the
                    // network connection.
                    ToastUtils.showToast(RechargeActivity.this, "请检查网络连接");
                }
            });
    }

    /**
     * Only acts on the Pingpp request code with RESULT_OK. It reads the pay_result extra:
     * "invalid" asks the user to install the client app, "cancel" leaves the user on this screen,
     * and any other value opens the result screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if (result.equals("invalid")) {
                    ToastUtil.showToast("请先安装客户端");
                    return;
                }else if(result.equals("cancel")){

                }else {
                    // The amount passed on is rebuilt from finalMoney rather than from the
                    // server's amount field, in the same "x.0" form that was sent.
                    double parseDouble = Double.parseDouble(finalMoney);
                    Intent intent=new Intent();
                    intent.setClass(this,PayResultActivity.class);
                    intent.putExtra("result", result);
                    intent.putExtra("mOrderSn", mOrderSn);
                    intent.putExtra("mOrderType", mOrderType);
                    intent.putExtra("mPayTime", mPayTime);
                    intent.putExtra("mPayMoney", ""+parseDouble);
                    // The channel extra comes from the local channel field chosen on this screen.
                    intent.putExtra("mPayChannel", channel);
                    // The order number is sent twice, as mOrderSn and as id, and tag is fixed at
                    // 1.
                    intent.putExtra("id", mOrderSn);
                    intent.putExtra("tag",1);
                    startActivity(intent);
                    // Finishing means Back from the result screen skips this page.
                    finish();
                }
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
            }
        }
    }

    /**
     * Joins the title with msg1 and msg2 on separate lines, skipping either one when it is null or
     * empty. The result is shown in an alert whose OK button only closes it.
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (null != msg1 && msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (null != msg2 && msg2.length() != 0) {
            str += "\n" + msg2;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    /**
     * Builds a new dialog on every call, which a touch outside cannot dismiss.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    /**
     * Order details filled in onSuccess from the charge reply; mOrderSn, mOrderType and mPayTime
     * are forwarded to PayResultActivity.
     */
    String mOrderSn;
    String mOrderType;
    String mPayTime;
    String mPayMoney;
	String mPayChannel;

    /**
     * Shared handler for the custom amount field and the five preset buttons. It keeps money and
     * the highlight in step, so at most one preset looks selected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping the custom field clears the preset and turns all five buttons back to white
            // with black text.
            case R.id.recharge_other:
                money = "";
                btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                btn1.setTextColor(getResources().getColor(R.color.black));
                btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                btn2.setTextColor(getResources().getColor(R.color.black));
                btn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                btn3.setTextColor(getResources().getColor(R.color.black));
                btn4.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                btn4.setTextColor(getResources().getColor(R.color.black));
                btn5.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                btn5.setTextColor(getResources().getColor(R.color.black));
                break;
            // Each preset case follows the same pattern. It sets money, hides the keyboard, clears
            // otherEt and highlights its own button. Clearing otherEt matters because initData
            // prefers typed text over a preset.
            case R.id.btn_1:
                money="1000";
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                // Without this, leftover typed text would override the 1000 preset.
                otherEt.setText("");
                btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_blue_bg));
                btn1.setTextColor(getResources().getColor(R.color.white));
                btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                btn2.setTextColor(getResources().getColor(R.color.black));
                btn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                btn3.setTextColor(getResources().getColor(R.color.black));
                btn4.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                btn4.setTextColor(getResources().getColor(R.color.black));
                btn5.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                btn5.setTextColor(getResources().getColor(R.color.black));
                break;
            // Same pattern with 3000; here the keyboard is hidden before money is set, which makes
            // no difference.
            case R.id.btn_2:
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                money="3000";
                otherEt.setText("");
                btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_blue_bg));
                btn2.setTextColor(getResources().getColor(R.color.white));
                btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                btn1.setTextColor(getResources().getColor(R.color.black));
                btn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                btn3.setTextColor(getResources().getColor(R.color.black));
                btn4.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                btn4.setTextColor(getResources().getColor(R.color.black));
                btn5.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                btn5.setTextColor(getResources().getColor(R.color.black));
                break;
            // Same pattern with 5000.
            case R.id.btn_3:
                money="5000";
                InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                otherEt.setText("");
                btn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_blue_bg));
                btn3.setTextColor(getResources().getColor(R.color.white));
                btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                btn2.setTextColor(getResources().getColor(R.color.black));
                btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                btn1.setTextColor(getResources().getColor(R.color.black));
                btn4.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                btn4.setTextColor(getResources().getColor(R.color.black));
                btn5.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                btn5.setTextColor(getResources().getColor(R.color.black));
                break;
            // Same pattern with 10000.
            case R.id.btn_4:
                money="10000";
                InputMethodManager imm3 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm3.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘

                otherEt.setText("");
                btn4.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_blue_bg));
                btn4.setTextColor(getResources().getColor(R.color.white));
                btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                btn2.setTextColor(getResources().getColor(R.color.black));
                btn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                btn3.setTextColor(getResources().getColor(R.color.black));
                btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                btn1.setTextColor(getResources().getColor(R.color.black));
                btn5.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                btn5.setTextColor(getResources().getColor(R.color.black));
                break;
            // Same pattern with 20000, the largest preset and well under the 1e8 limit in
            // initData.
            case R.id.btn_5:
                money="20000";
                InputMethodManager imm4 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm4.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                otherEt.setText("");
                btn5.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_blue_bg));
                btn5.setTextColor(getResources().getColor(R.color.white));
                btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                btn2.setTextColor(getResources().getColor(R.color.black));
                btn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                btn3.setTextColor(getResources().getColor(R.color.black));
                btn4.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                btn4.setTextColor(getResources().getColor(R.color.black));
                btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
                btn1.setTextColor(getResources().getColor(R.color.black));
                break;
        }

    }
}
