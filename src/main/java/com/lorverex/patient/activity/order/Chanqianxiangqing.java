/*
 * Shows one appointment's details and lets the user pay for it. initView first fills the screen
 * from intent extras, and the pay button opens a popup with three choices: balance payment, or a
 * charge request for the "alipay" or "wx" channel that is handed to Ping++. A balance payment can
 * trigger getData, which reloads the appointment from the server into an OrderReModel and posts
 * message 1 to the handler, which then runs setData to redraw the fields and the cancel action.
 * The fields order_sn and moneyfee are assigned only in getData, and balancePay and getCharge send
 * them, so their values depend on whether a reload has already finished.
 */
package com.lorverex.patient.activity.order;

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
import android.view.View.OnClickListener;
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
import com.lorverex.patient.activity.personCenter.RechargeActivity;
import com.lorverex.patient.model.OrderReModel;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one appointment. It reads its starting values from the launching Intent and
 * later overwrites them with server data.
 */
public class Chanqianxiangqing extends MyActivity implements OnClickListener {


    /**
     * Registration fee from the "registFee" field in getData. It stays 0.0 until that call
     * succeeds, and getCharge sends it as text, so a fee of 50 goes out as "50.0".
     */
    private double moneyfee;
    /**
     * Last label chosen by getStatus. That method returns this field, so a status string it does
     * not recognise yields the previous label, or null on the first call.
     */
    private String status;
    /**
     * Milliseconds from the "shijian" extra. If the extra is absent the value is 0, so the start
     * date shows the epoch day in the device time zone.
     */
    private long time;
    private TextView statusTv;
    private TextView phoneTv;
    private TextView idCardTv;
    private TextView doctorName, department, hospital, yuyuehao, creatTime,
            orderSn, appointTime, appointCode, startTime, finishTime, address;
    private Button paied;
    /**
     * Read from getExtras(), so the launching Intent must carry an extras bundle with "appointId",
     * or onCreate throws.
     */
    private int appointId;
    /**
     * Null until getData parses a response, and setData dereferences it, so setData must only run
     * after this is assigned.
     */
    private OrderReModel model;
    /**
     * Each showProgress call replaces this reference, and every callback dismisses whichever
     * dialog the field holds when it runs.
     */
    private ProgressDialog progressDialog;

    private ImageView btnAlipay;

    private ImageView btnWx;
    private ImageView btnExtra;

    private View view;
    private PopupWindow pop;
    /**
     * Either "alipay" or "wx". It is set by the popup buttons just before getCharge reads it.
     */
    private String channel;
    private Button btnCancel;
    /**
     * Server order number, assigned only from "info.order_no" in getData and sent as "order_no" by
     * both payment calls.
     */
    private String order_sn;
    /**
     * Created with the activity on the main thread, so message 1 makes setData run there once
     * getData has filled the model.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                setData();
            }
        }

        ;
    };
    private String xuqiu;
    private String phone;
    private String tel;
    private String username;
    /**
     * Comes from the "danhao" extra and defaults to 0 when the extra is missing; initView shows it
     * in the appdetail_fee view.
     */
    private int dingdanhao;
    private String dizhi;
    /**
     * These five values are copied from the charge response in getCharge just before the payment
     * is started.
     */
    private String mPayMoney;
    private String mOrderType;
    private String mPayTime;
    private String mPayChannel;
    private String mOrderSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chanqianxiangqing);
        PushAgent.getInstance(this).onAppStart();
        // Reads the Intent extras before initView, because initView puts these values into the
        // views.
        appointId = getIntent().getExtras().getInt("appointId");

        setCaption(Chanqianxiangqing.this, "预约详情");
        tel = getIntent().getStringExtra("tel");
        username = getIntent().getStringExtra("username");
        dingdanhao = getIntent().getIntExtra("danhao", 0);
        xuqiu = getIntent().getStringExtra("xuqiu");
        phone = getIntent().getStringExtra("phone");
        time = getIntent().getLongExtra("shijian", 0);
        dizhi = getIntent().getStringExtra("dizhi");
        initView();
    }

    private void initView() {
        paied = (Button) findViewById(R.id.pay);
        statusTv = (TextView) findViewById(R.id.appdetail_status);
        yuyuehao = (TextView) findViewById(R.id.appdetail_fee);
        // Concatenating with "" turns the int into text, so a missing extra shows "0".
        yuyuehao.setText("" + dingdanhao);
        orderSn = (TextView) findViewById(R.id.appdetail_sn);
        creatTime = (TextView) findViewById(R.id.appdetail_creat_time);
        doctorName = (TextView) findViewById(R.id.appdetail_name);
        doctorName.setText("产前产后预约");
        department = (TextView) findViewById(R.id.appdetail_department);
        department.setText(xuqiu);
        hospital = (TextView) findViewById(R.id.appdetail_hospital);
        idCardTv = (TextView) findViewById(R.id.appdetail_idcard);
        phoneTv = (TextView) findViewById(R.id.appdetail_phone);
        phoneTv.setText(phone);
        appointTime = (TextView) findViewById(R.id.appdetail_appoint_time);
        startTime = (TextView) findViewById(R.id.appdetail_start_time);

        // When time is 0 this formats to the epoch date, for example 1970-01-01 in a UTC+0 zone.
        // setData may overwrite it later.
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd");
        String dateStr = format.format(date);
        startTime.setText(dateStr);

        finishTime = (TextView) findViewById(R.id.appdetail_finish_time);
        address = (TextView) findViewById(R.id.appdetail_address);
        address.setText(dizhi);
        appointCode = (TextView) findViewById(R.id.appdetail_code);
        // Every tap builds a new popup through initpop, so each open has freshly bound listeners.
        paied.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                initpop();

            }
        });

    }

    /**
     * 弹出支付方式Pop
     */
    private void initpop() {
        // A new view is inflated on each call, and the button fields below are rebound to this
        // latest popup.
        view = LayoutInflater.from(this).inflate(R.layout.menu_view, null);
        // The popup is created focusable, so it takes touches and key events while it is shown.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setAnimationStyle(R.style.MenuAnimationFade);
        pop.showAtLocation(paied, Gravity.BOTTOM, 0, 0);
        pop.setBackgroundDrawable(new BitmapDrawable());

        btnAlipay = (ImageView) view.findViewById(R.id.btnAlipay);
        btnWx = (ImageView) view.findViewById(R.id.btnWx);
        btnExtra = (ImageView) view.findViewById(R.id.btnExtra);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);

        // 点击余额支付
        btnExtra.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Balance payment leaves the popup open; balancePay shows its own progress dialog
                // from its onStart callback.
                balancePay();

            }
        });

        // 点击支付宝支付
        btnAlipay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // channel must be set before getCharge, which sends it as the payment channel.
                channel = "alipay";
                changePopupWindowState();
                showProgress();
                getCharge();
            }
        });
        // 点击微信支付
        btnWx.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same flow as the Alipay button, with "wx" as the channel.
                channel = "wx";
                changePopupWindowState();
                showProgress();
                getCharge();

            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                changePopupWindowState();
            }
        });

    }

    /**
     * 隐藏/显示pop
     */
    private void changePopupWindowState() {
        // Called only from popup buttons while the popup is showing, so in practice it dismisses
        // the popup.
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            pop.showAtLocation(paied, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 余额支付
     */
    private void balancePay() {
        @SuppressWarnings("unused")
        String localIpAddress = NetWork.getLocalIpAddress(Chanqianxiangqing.this);
        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();
        // Session credentials come from shared preferences and default to an empty string when
        // they have not been stored.
        String phoneNo = SpUtil.getString(Chanqianxiangqing.this, "phoneNo", "");
        String clientId = SpUtil.getString(Chanqianxiangqing.this, "clientId", "");
        String sessionKey = SpUtil.getString(Chanqianxiangqing.this, "sessionKey", "");
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);

        // 版本信息
        params.addBodyParameter("version", "5.0");
        //订单号
        params.addBodyParameter("order_no", order_sn);
        // Sent only with the balance request; getCharge does not include it.
        params.addBodyParameter("noPopups", "1");

        // Sets a 10-second cache expiry (1000 * 10 ms) on this HttpUtils instance only.
        httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://app.example/api/patient/balancePay.do", params,
                new RequestCallBack<Object>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog opened here is closed in onSuccess or onFailure.
                        showProgress();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> arg0) {
                        progressDialog.dismiss();
                        try {
                            JSONObject js = new JSONObject(
                                    arg0.result.toString());
                            int codesuc = js.getInt("code");
                            String msg = js.getString("msg");
                            // Routes on the response code. Code 3 shows the message and opens
                            // RechargeActivity; code 0 only shows the message; any other code, for
                            // example 1, shows the message and then reloads details through
                            // getData.
                            if (codesuc == 3) {
                                ToastUtils.showToast(Chanqianxiangqing.this, msg);
                                // 账户余额不足--、调用充值接口
                                Intent intent1 = new Intent(
                                        Chanqianxiangqing.this,
                                        RechargeActivity.class);
                                startActivity(intent1);

                            } else if (codesuc == 0) {
                                ToastUtils.showToast(Chanqianxiangqing.this, msg);
                            } else if (codesuc != 0) {
                                ToastUtils.showToast(Chanqianxiangqing.this, msg);
                                getData();
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged, and the progress dialog has
                            // already been dismissed above.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(Chanqianxiangqing.this, "请检查网络连接");

                    }
                });

    }

    /**
     * 第三方支付接口Charge
     */
    private void getCharge() {
        String localIpAddress = NetWork.getLocalIpAddress(Chanqianxiangqing.this);
        HttpUtils httpUtils = new HttpUtils();

        // The charset is given as UTF-8 so the Chinese subject and body text are encoded in that
        // charset.
        RequestParams params = new RequestParams("UTF-8");
        String phoneNo = SpUtil.getString(Chanqianxiangqing.this, "phoneNo", "");
        String clientId = SpUtil.getString(Chanqianxiangqing.this, "clientId", "");
        String sessionKey = SpUtil.getString(Chanqianxiangqing.this, "sessionKey", "");
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);

        // 版本信息
        params.addBodyParameter("version", "5.0");
        // 订单号
        params.addBodyParameter("order_no", order_sn);
        // 商品名称
        params.addBodyParameter("subject", "预约挂号");
        // 商品详情
        params.addBodyParameter("body", "挂号费");
        // ip地址
        params.addBodyParameter("client_ip", localIpAddress);
        // 支付总金额
        params.addBodyParameter("amount", moneyfee + "");
        // 支付渠道
        params.addBodyParameter("channel", channel);
        // 透传参数
        params.addBodyParameter("extra", "");

        httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://app.example/api/patient/charge.do", params,
                new RequestCallBack<Object>() {

                    @Override
                    public void onSuccess(ResponseInfo<Object> arg0) {

                        // The dialog shown by the button handler before getCharge is closed here,
                        // whatever the result.
                        progressDialog.dismiss();

                        String chargeStr = arg0.result.toString();
                        try {
                            // getString throws on a missing key, which skips the remaining
                            // assignments, and those fields keep their previous values.
                            JSONObject jao = new JSONObject(arg0.result.toString());
                            mOrderSn = jao.getString("order_no");
                            mOrderType = jao.getString("subject");
                            mPayTime = jao.getString("created");
                            mPayMoney = jao.getString("amount");
                            mPayChannel = jao.getString("channel");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 调用Ping++进行支付
                        Pingpp.createPayment(Chanqianxiangqing.this, chargeStr);

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(Chanqianxiangqing.this, "请检查网络连接");

                    }
                });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 获得网络数据
     */
    private void getData() {
        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();
        String phoneNo = SpUtil.getString(Chanqianxiangqing.this, "phoneNo", "");
        String clientId = SpUtil.getString(Chanqianxiangqing.this, "clientId", "");
        String sessionKey = SpUtil.getString(Chanqianxiangqing.this, "sessionKey", "");

        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);

        // 版本信息
        params.addBodyParameter("version", "5.0");

        // Identifies which appointment to load; it is the value taken from the extras in onCreate.
        params.addBodyParameter("appointId", "" + appointId);

        httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://app.example/api/patient/getAppointDetail.do", params,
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
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result.toString());

                            int codeno = jsonObject.getInt("code");
                            // Only a non-zero code fills the model. With code 0 the dialog is
                            // dismissed and the screen keeps its current values.
                            if (codeno != 0) {

                                JSONObject jao = jsonObject
                                        .getJSONObject("info");
                                model = new OrderReModel();
                                // Stored in a field rather than the model because balancePay and
                                // getCharge send it later.
                                order_sn = jao.getString("order_no");
                                model.setDoctorName(jao.getString("doctorName"));
                                model.setDepartment(jao
                                        .getString("department"));
                                model.setHospital(jao.getString("hospital"));
                                model.setAppointAddress(jao
                                        .getString("hospitalAddress"));
                                model.setInfoName(jao.getString("patientName"));
                                model.setSex(jao.getString("sex"));
                                model.setContactPhone(jao
                                        .getString("contactPhone"));
                                model.setAddress(jao.getString("address"));
                                model.setIdCard(jao.getString("idCard"));
                                model.setServiceTime(jao.getString("workTime"));
                                model.setCreatTime(jao.getString("createTime"));
                                model.setFinishTime(jao.getString("endTime"));
                                model.setServiceMoney(jao.getDouble("registFee"));
                                // Also kept in moneyfee so that getCharge can send it as the
                                // amount.
                                moneyfee = jao.getDouble("registFee");
                                model.setSecurityCode(jao
                                        .getString("securityCode"));
                                model.setOrderStatus(jao.getString("status"));
                                model.setOrderId(jao.getInt("appointId"));
                                // setData is reached through the handler only after every model
                                // field above parsed without a JSONException.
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
                        ToastUtils.showToast(Chanqianxiangqing.this, "请检查网络连接");

                    }

                });

    }

    /**
     * 初始化数据
     */
    private void setData() {
        // Finished and canceled appointments get no cancel action; every other status sets the
        // right-hand text and its click handler.
        if (model.getOrderStatus().equals("finished") || model.getOrderStatus().equals("canceled")) {

        } else {
            setRightText(Chanqianxiangqing.this, "取消预约");
            rightTv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Chanqianxiangqing.this,
                            CancelActivity.class);
                    // Launches CancelActivity with FLAG_ACTIVITY_NEW_TASK and passes the whole
                    // model as the "orderInfo" extra.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("orderInfo", model);
                    startActivity(intent);

                }
            });
        }
        appointCode.setText(model.getSecurityCode());
        address.setText(model.getAppointAddress());
        // getStatus also shows or hides the pay button, so this call controls whether payment is
        // offered.
        String status = getStatus(model.getOrderStatus());
        statusTv.setText(status);
        String orderIdStr = String.valueOf(model.getOrderId());
        // The order number view shows appointId from the server info, not order_sn.
        orderSn.setText(orderIdStr);
        idCardTv.setText(model.getIdCard());
        phoneTv.setText(model.getContactPhone());
        // createTime must be a numeric millisecond string; a non-numeric value such as "null"
        // makes parseLong throw here, with no null check like the fields below.
        Long creatTime1 = Long.parseLong(model.getCreatTime());
        creatTime.setText(getStringDate(creatTime1));
        doctorName.setText(model.getDoctorName());
        department.setText(model.getDepartment());
        hospital.setText(model.getHospital());

        // org.json returns the text "null" for a JSON null, so both null and "null" leave this
        // field blank instead of failing in parseLong.
        if (model.getServiceTime() == null
                || model.getServiceTime().equals("null")) {
            appointTime.setText("");
        } else {
            Long appointTime1 = Long.parseLong(model.getServiceTime());
            String appoint = getStringDate(appointTime1);
            appointTime.setText(appoint);
        }
        // A usable value here replaces the date that initView set from the "shijian" extra, and a
        // missing one clears it.
        if (model.getStratTime() == null
                || model.getStratTime().equals("null")) {
            startTime.setText("");
        } else {
            Long startTime1 = Long.parseLong(model.getStratTime());
            String start = getStringDate(startTime1);
            startTime.setText(start);
        }
        if (model.getFinishTime() == null
                || model.getFinishTime().equals("null")) {
            finishTime.setText("");
        } else {
            Long finishTime1 = Long.parseLong(model.getFinishTime());
            String finish = getStringDate(finishTime1);
            finishTime.setText(finish);
        }

    }

    private void showProgress() {

        // Creates a new dialog each call, and outside touches do not close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    /**
     * 根据status获得status文字
     */
    private String getStatus(String status) {
        // "create" and "unpaid" show the pay button; "canceled", "paid", "refunding", "received"
        // and "finished" hide it; any other value leaves both the visibility and this.status
        // unchanged.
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
            this.status = "未完成";
        } else if (status.equals("finished")) {
            paied.setVisibility(View.GONE);
            this.status = "已完成";
        } else if (status.equals("unpaid")) {
            paied.setVisibility(View.VISIBLE);
            this.status = "未支付";
        }
        return this.status;
    }

    /**
     * 将longtime转换成String
     */
    private String getStringDate(long cc_time) {

        // Formats in the device default time zone; for example 0 becomes "1970-01-01 00:00" in
        // UTC+0.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // The long is boxed to a Long, which DateFormat.format(Object) accepts as milliseconds
        // since the epoch.
        return formatter.format(cc_time);
    }

}
