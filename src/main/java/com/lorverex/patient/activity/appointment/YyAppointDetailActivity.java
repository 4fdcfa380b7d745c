/*
 * Shows the details of one hospital appointment and lets the patient pay its fee. onCreate reads
 * the session values and the appointment id, then getData posts to the detail endpoint. On a
 * usable reply it fills the model, order number and fee, and hands off to the handler, which runs
 * setData to fill the views. The pay button opens a popup: the balance choice calls balancePay,
 * while Alipay or WeChat calls getCharge and passes the charge JSON to Ping++. onActivityResult
 * then forwards any result other than a cancel to PayResultActivity and closes this screen.
 */
package com.lorverex.patient.activity.appointment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.lorverex.patient.activity.personCenter.RechargeActivity;
import com.lorverex.patient.model.OrderReModel;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约详情，可付款
 */
public class YyAppointDetailActivity extends MyActivity implements View.OnClickListener {
    private PopupWindow pop;
    // Read in onCreate, once the activity has its base context.
    String phone;
    /**
     * clientId and sessionKey are sent with phone in every request body as the session
     * credentials.
     */
    String clientId;
    String sessionKey;
    /**
     * Kept in step with model's status by getData; the views read model instead.
     */
    private String orderStatus;
    /**
     * Holds the last label chosen by getStatus; an unknown status keeps the earlier value.
     */
    private String status;
    private OrderReModel model;
    private TextView department, orderSn, creatTime, doctorName, hospital, idCardTv, phoneTv, appointTime, startTime, finishTime, address, appointCode;
    private Button paied;
    private TextView guahaofei;
    private int appointId;
    /**
     * A local of the same name in onClick shadows this field.
     */
    private String id;
    private ProgressDialog progressDialog;
    private String channel;
    /**
     * fee and moneyfee both hold appointFee from the detail reply: fee goes to the result page,
     * moneyfee goes out as the charge amount.
     */
    private double fee;
    private View view;
    private ImageView btnAlipay, btnWx, btnExtra;
    private Button btnCancel;
    private TextView statusTv;
    /**
     * Order number from the detail reply; balancePay and getCharge both send it as order_no, so it
     * is null until getData has succeeded.
     */
    private String order_sn;
    private String mPayChannel;
    /**
     * mOrderSn, mOrderType, mPayTime, mPayMoney and mPayChannel are filled from the charge reply
     * in getCharge; only mOrderSn and mPayTime reach the result page.
     */
    private String mPayTime;
    private String mPayMoney;
    private String mOrderType;
    private String mOrderSn;
    private double moneyfee;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * setData runs there and not on the network callback thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled, which getData sends once the model is filled; any other
            // message is ignored.
            switch (msg.what) {
                case 1:
                    setData();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These reads go before setContentView so that every request sent later carries the stored
        // session values. Each value falls back to an empty string.
        phone = SpUtil.getString(this, "phoneNo", "");
        clientId = SpUtil.getString(this, "clientId", "");
        sessionKey = SpUtil.getString(this, "sessionKey", "");
        setContentView(R.layout.activity_yy_appoint_detail);
        PushAgent.getInstance(this).onAppStart();
        // The launching Intent must carry extras, or getExtras() is null and this line throws.
        appointId = (int) getIntent().getExtras().getInt("appointId");
        setCaption(this, "预约详情");

        initView();
        // getData is started only after initView, because its reply writes into the views found
        // there.
        getData();
    }

    private void initView() {
        // rightTv is declared outside this class, in MyActivity or one of its parents.
        rightTv = (TextView) findViewById(R.id.right_text);
        guahaofei = (TextView) findViewById(R.id.appdetail_fee);
        paied = (Button) findViewById(R.id.pay);
        statusTv = (TextView) findViewById(R.id.appdetail_status);
        orderSn = (TextView) findViewById(R.id.appdetail_sn);
        creatTime = (TextView) findViewById(R.id.appdetail_creat_time);
        doctorName = (TextView) findViewById(R.id.appdetail_name);
        department = (TextView) findViewById(R.id.appdetail_department);
        hospital = (TextView) findViewById(R.id.appdetail_hospital);
        idCardTv = (TextView) findViewById(R.id.appdetail_idcard);
        phoneTv = (TextView) findViewById(R.id.appdetail_phone);
        appointTime = (TextView) findViewById(R.id.appdetail_appoint_time);
        startTime = (TextView) findViewById(R.id.appdetail_start_time);
        finishTime = (TextView) findViewById(R.id.appdetail_finish_time);
        address = (TextView) findViewById(R.id.appdetail_address);
        appointCode = (TextView) findViewById(R.id.appdetail_code);
        // Each tap builds a fresh popup with initpop and replaces the old pop reference.
        paied.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initpop();
            }
        });

    }

    /**
     * Inflates the payment menu and shows it at the bottom of the pay button's window. Then it
     * wires the four choices: balance, Alipay, WeChat and cancel.
     */
    private void initpop() {
        view = LayoutInflater.from(this).inflate(R.layout.menu_view, null);
        // The last argument makes the popup focusable, so it takes key and touch focus while it
        // shows.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setAnimationStyle(R.style.MenuAnimationFade);
        pop.showAtLocation(paied, Gravity.BOTTOM, 0, 0);
        // The background is set after the popup is shown; the later toggles in
        // changePopupWindowState use this background.
        pop.setBackgroundDrawable(new BitmapDrawable());
        btnAlipay = (ImageView) view.findViewById(R.id.btnAlipay);
        btnWx = (ImageView) view.findViewById(R.id.btnWx);
        btnExtra = (ImageView) view.findViewById(R.id.btnExtra);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        // The balance choice leaves the popup open. The Alipay, WeChat and cancel choices close it
        // through changePopupWindowState.
        btnExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                balancePay();
            }
        });
        btnAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The channel must be set before getCharge because the request sends it.
                // onActivityResult also passes it on to the result page.
                channel = "alipay";
                // The popup is showing at this point, so the toggle dismisses it.
                changePopupWindowState();
                // getCharge's callback has no onStart, so the dialog shown here is the one its
                // onSuccess and onFailure dismiss.
                showProgress();
                getCharge();
            }
        });
        btnWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channel = "wx";
                changePopupWindowState();
                showProgress();
                getCharge();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePopupWindowState();
            }
        });
    }

    /**
     * 用于改变显示和隐藏两种状态,类似于开关
     */
    private void changePopupWindowState() {
        // The toggle always re-shows at the bottom of the pay button, the same spot initpop used.
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            pop.showAtLocation(paied, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 余额支付；余额不足时返回代码3，跳转到充值中心
     */
    private void balancePay() {
        String clientIP = NetWork.getLocalIpAddress(this);
        //创建client
        HttpUtils httpUtils = new HttpUtils();
        //填充数据
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneNo", phone);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        // The version and noPopups values are sent as fixed strings in this request.
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("order_no", order_sn);
        params.addBodyParameter("noPopups", "1");
        //设置请求数据有效期
        httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        //执行请求
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://ylss.example/bjylss/patient/balancePay.do", params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // showProgress replaces the progressDialog field, so the callbacks below
                        // dismiss the dialog created here.
                        showProgress();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            // code 3 means the balance is too low, and it opens the recharge
                            // screen. Any other non-zero code reloads the details so status and
                            // button reflect the server state. Code 0 only shows the server
                            // message.
                            if (code == 3) {
                                ToastUtils.showToast(YyAppointDetailActivity.this, msg);
                                //跳转到充值中心
                                startActivity(new Intent(YyAppointDetailActivity.this, RechargeActivity.class));
                            } else if (code != 0) {
                                ToastUtils.showToast(YyAppointDetailActivity.this, msg);
                                getData();
                            } else {
                                ToastUtils.showToast(YyAppointDetailActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(YyAppointDetailActivity.this, "请检查网络连接");
                    }
                });
    }

    /**
     * 创建charge
     */
    private void getCharge() {
        String clientIP = NetWork.getLocalIpAddress(this);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("phoneNo", phone);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("order_no", order_sn);
        params.addBodyParameter("subject", "预约挂号");
        params.addBodyParameter("body", "挂号费");
        params.addBodyParameter("client_ip", clientIP);
        // The double is sent as Java's string form, so a fee of 25 goes out as "25.0".
        params.addBodyParameter("amount", moneyfee + "");
        params.addBodyParameter("channel", channel);
        params.addBodyParameter("extra", "");
        //设置请求数据有效期
        httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        //执行请求
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://ylss.example/bjylss/patient/charge.do", params,
                new RequestCallBack<Object>() {
                    // The whole reply is passed to Ping++ even when one of the fields below is
                    // missing. A JSONException stops the field reads at the first missing key, and
                    // the fields after it keep their old values.
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        progressDialog.dismiss();
                        String data = responseInfo.result.toString();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                            mOrderSn = jsonObject.getString("order_no");
                            mOrderType = jsonObject.getString("subject");
                            mPayTime = jsonObject.getString("created");
                            mPayMoney = jsonObject.getString("amount");
                            mPayChannel = jsonObject.getString("channel");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // createPayment starts the payment flow; its outcome returns through
                        // onActivityResult with Pingpp.REQUEST_CODE_PAYMENT.
                        Pingpp.createPayment(YyAppointDetailActivity.this, data);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(YyAppointDetailActivity.this, "请检查网络连接");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

    /**
     * Loads the appointment by appointId, sent as haId. If the reply's code field is non-zero, the
     * info object is copied into a new model, order_sn, fee and moneyfee, and message 1 is sent to
     * the handler. With code 0 the views are left unchanged. balancePay calls this again after a
     * failed payment.
     */
    private void getData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneNo", phone);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("haId", appointId + "");
        //设置请求数据有效期
        httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        //执行请求
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://ylss.example/bjylss/patient/hospAppointDetail.do", params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgress();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        progressDialog.dismiss();
                        try {
                            Log.i("sssssshuju", responseInfo.result.toString());
                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                            int code = jsonObject.getInt("code");
                            if (code != 0) {
                                // getString and getDouble throw on a missing key. The catch below
                                // then drops the whole update, and the handler is never told.
                                JSONObject info = jsonObject.getJSONObject("info");
                                model = new OrderReModel();
                                order_sn = info.getString("orderNo");
                                model.setDepartment(info.getString("keShi"));
                                model.setHospital(info.getString("hospital"));
                                model.setInfoName(info.getString("patientName"));
                                model.setContactPhone(info.getString("contactPhone"));
                                model.setAddress(info.getString("address"));
                                model.setIdCard(info.getString("idCard"));
                                model.setServiceTime(info.getString("appointTime"));
                                model.setCreatTime(info.getString("createTime"));
                                model.setServiceMoney(info.getDouble("appointFee"));
                                // For an appointFee of 30, fee and moneyfee become 30.0; the
                                // charge sends "30.0" and the result page shows "30.0".
                                fee = info.getDouble("appointFee");//用于支付结果页
                                moneyfee = fee;
                                orderStatus = info.getString("status");
                                model.setOrderStatus(info.getString("status"));
                                model.setOrderId(info.getInt("haId"));
                                // The handler carries the update back to the thread it was built
                                // on before any view is touched.
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(YyAppointDetailActivity.this, "请检查网络连接");
                    }
                });

    }

    /**
     * Fills every view from model; it expects getData to have built model. createTime must be a
     * numeric millisecond string, or Long.parseLong throws.
     */
    private void setData() {
        appointCode.setText(model.getSecurityCode());
        address.setText(model.getAddress());
        // getStatus also shows or hides the pay button as a side effect.
        status = getStatus(model.getOrderStatus());
        statusTv.setText(status);
        guahaofei.setText(model.getServiceMoney() + "");
        orderSn.setText(order_sn);
        idCardTv.setText(model.getIdCard());
        phoneTv.setText(model.getContactPhone());
        long creatTime1 = Long.parseLong(model.getCreatTime());
        String s = getStringDate(creatTime1);
        creatTime.setText(s);
        department.setText(model.getDepartment());
        hospital.setText(model.getHospital());
        // org.json returns the text "null" for a JSON null, so both Java null and that text leave
        // the field blank instead of failing in parseLong.
        if (model.getServiceTime() == null || model.getServiceTime().equals("null")) {
            appointTime.setText("");
        } else {
            long svTime = Long.parseLong(model.getServiceTime());
            String time = getStringDate(svTime);
            appointTime.setText(time);
        }
        if (model.getStratTime() == null || model.getStratTime().equals("null")) {
            startTime.setText("");
        } else {
            long startTime1 = Long.parseLong(model.getStratTime());
            String startTim2 = getStringDate(startTime1);
            startTime.setText(startTim2);
        }
        if (model.getFinishTime() == null || model.getFinishTime().equals("null")) {
            finishTime.setText("");
        } else {
            long finishTime1 = Long.parseLong(model.getFinishTime());
            String finishTime2 = getStringDate(finishTime1);
            finishTime.setText(finishTime2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Ping++ payment request is handled, and only with RESULT_OK; other results leave
        // the screen open.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
                // result is read from the pay_result extra and must be present, or equals throws;
                // a cancel keeps the user here so they can choose again.
                if (!result.equals("cancel")) {//用户不是取消支付才跳转
                    Intent intent = new Intent();
                    //跳转到支付结果页面
                    intent.setClass(this, PayResultActivity.class);
                    intent.putExtra("result", result);
                    intent.putExtra("mOrderSn", mOrderSn);
                    // The order type sent is a fixed label, not the subject from the charge reply.
                    // The channel and amount come from this screen's fields, not from the reply.
                    intent.putExtra("mOrderType", "医院预约");
                    intent.putExtra("mPayTime", mPayTime);
                    intent.putExtra("mPayMoney", fee + "");
                    intent.putExtra("mPayChannel", channel);
                    intent.putExtra("id", appointId);
                    intent.putExtra("tag", 1);
                    startActivity(intent);
                    // finish closes the details screen so Back from the result page does not
                    // return to a paid order.
                    finish();
                }
            }
        }
    }

    private void showProgress() {
        // A new dialog is built on every call, and the field points at the newest one; an earlier
        // dialog that is still showing cannot be dismissed through it.
        progressDialog = new ProgressDialog(YyAppointDetailActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    /**
     * Maps a server status to its display label, stores the label in the status field and returns
     * it. The pay button shows only for "create" and "unpaid" and is hidden for the other six
     * known values. An unknown value keeps the button's visibility and the earlier label, and a
     * null argument throws.
     */
    private String getStatus(String status) {
        if (status.equals("canceled")) {
            paied.setVisibility(View.GONE);
            this.status = "已取消";
        } else if (status.equals("paid")) {
            paied.setVisibility(View.GONE);
            this.status = "已支付";
        } else if (status.equals("refunding")) {
            paied.setVisibility(View.GONE);
            this.status = "申请退款";
        } else if (status.equals("received")) {
            paied.setVisibility(View.GONE);
            this.status = "已接单";
        } else if (status.equals("create")) {
            paied.setVisibility(View.VISIBLE);
            this.status = "待支付";
        } else if (status.equals("finished")) {
            paied.setVisibility(View.GONE);
            this.status = "已赴约";
        } else if (status.equals("unpaid")) {
            paied.setVisibility(View.VISIBLE);
            this.status = "未支付";
        } else if (status.equals("overdue")) {
            this.status = "未赴约";
            paied.setVisibility(View.GONE);
        }

        return this.status;
    }

    /**
     * The long is boxed and passed to DateFormat.format as milliseconds since the epoch, using the
     * device time zone; 0 gives "1970-01-01" under UTC. The time of day is dropped.
     */
    private String getStringDate(long time) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        String date;
        date = sd.format(time);
        return date;

    }


}
