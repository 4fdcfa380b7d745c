/*
 * Shows one order's details fetched from the patient service and drives payment, chat, calls and
 * evaluation from them. onCreate reads the order id, builds the payment popup, starts an
 * allow-chat lookup and then a detail fetch. The fetch fills model and orderStatus and posts
 * message 1, so handler runs setData, which fills the text views and asks getStatus for the label.
 * getStatus also decides which of the pay, view and evaluate buttons show and which get this
 * activity as listener, so button state follows each status lookup. Payment goes through
 * balancePay, or through getCharge and Ping++, whose outcome returns in onActivityResult. num, set
 * by getAllowChat, picks chat over a phone call.
 */
package com.lorverex.patient.activity.order;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pingplusplus.android.Pingpp;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.chat.ChatActivity;
import com.lorverex.patient.activity.chat.ConversationActivity;
import com.lorverex.patient.activity.personCenter.RechargeActivity;
import com.lorverex.patient.model.OrderReModel;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.bean.AllowChatBean;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the page and popup buttons, and as key listener for the
 * popup's root view so that the menu key can close the popup.
 */
public class OrderDetailActivity extends MyActivity implements View.OnClickListener, View.OnKeyListener {
    /**
     * Detail text views filled by setData; orderSn is filled with the numeric order id there.
     */
    private TextView statusTv, money, orderSn, orderType, doctorName, department, hospital, creatTime, startTime,
            serviceTime, illness, finishTime;
    /**
     * Detail parsed from the last successful getData response; null until then, and most click and
     * payment paths read it.
     */
    private OrderReModel model;
    /**
     * The view button; getStatus decides its visibility, and in getData an accepted online
     * consultation relabels it for chat.
     */
    private Button chakan;
    Button evaluateBtn;
    /**
     * Taken from the launching intent's extras under orderId; getInt yields 0 when the key is
     * absent.
     */
    private int orderId;
    /**
     * Root of the inflated menu_view layout that the payment popup wraps; it must exist before
     * initpop runs.
     */
    private View view;
    PopupWindow pop;
    ImageView btnAlipay, btnWx, btnExtra;
    Button btnCancel, payBtn;
    /**
     * Anchor view used to show the popup at the bottom of the window.
     */
    private TextView popTv;
    private TextView temp1;
    /**
     * Last label written by getStatus or getType; getStatus returns it, so an unmatched status
     * code returns whatever label was set before, or null if none was.
     */
    private String status;
    /**
     * Raw status code from the latest fetch, which setData uses to decide whether cancellation is
     * offered.
     */
    private String orderStatus;
    /**
     * Points to the dialog most recently created by showProgress; each dismiss reaches only that
     * one.
     */
    private ProgressDialog progressDialog;
    /**
     * Number dialled through call when chat is not chosen.
     */
    String doctorPhone;
    /**
     * Chat flag written by getAllowChat on OkHttp's callback thread; 1 routes the
     * accepted-consultation dialog to chat, and any other value, including the default 0, routes
     * it to a phone call.
     */
    int num = 0;
    /**
     * Payment channel sent to charge.do, set by the Alipay or WeChat button just before getCharge
     * runs.
     */
    String channel;
    /**
     * Handshake flags between onKeyDown and onKey for the menu key; see onKey.
     */
    boolean isOut, isIn;
    /**
     * Created with the looper of the thread that constructs the activity; message 1 from getData's
     * success path runs setData there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setData();
                    break;

                default:
                    break;
            }

        }
    };
    /**
     * Charge details echoed back by charge.do and kept until onActivityResult forwards them to the
     * result page; a field missing from the response leaves its old value.
     */
    String mPayMoney;
    String mPayTime;
    String mPayChannel;
    String mOrderSn;
    String mOrderType;


    /**
     * The order matters: initView inflates the popup layout that initpop then wires, and both
     * finish before getData's response can reach setData and the buttons.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        PushAgent.getInstance(this).onAppStart();
        setCaption(this, "订单详情");
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so the launcher has to pass
        // orderId.
        orderId = extras.getInt("orderId");
        rightTv = findViewById(R.id.right_text);
        // The title's right-hand text opens the cancel page for this order; setData makes it
        // visible only for unpaid, create or paid orders.
        rightTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(OrderDetailActivity.this, CancelOrderActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("id", orderId);
                intent1.putExtra("isWm", false);
                OrderDetailActivity.this.startActivity(intent1);

            }
        });
        popTv = findViewById(R.id.poptv);
        initView();
        initpop();
        getAllowChat();
        getData();
    }

    /**
     * Registers this activity on the four popup controls and on the root view's key events, then
     * wraps view in a focusable, full-width, content-high popup with a fade animation and a
     * background drawable.
     */
    private void initpop() {
        btnAlipay = view.findViewById(R.id.btnAlipay);
        btnWx = view.findViewById(R.id.btnWx);
        btnExtra = view.findViewById(R.id.btnExtra);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnAlipay.setOnClickListener(this);
        btnWx.setOnClickListener(this);
        btnExtra.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Focusable in touch mode so the root view can take key events and pass them to onKey.
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(this);
        pop = new PopupWindow(view,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        pop.setAnimationStyle(R.style.MenuAnimationFade);
        pop.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Inflates the popup layout with no parent and looks up the page views; initpop looks up the
     * popup buttons again and sets their listeners.
     */
    private void initView() {
        view = LayoutInflater.from(this).inflate(R.layout.menu_view, null);
        btnAlipay = view.findViewById(R.id.btnAlipay);
        btnWx = view.findViewById(R.id.btnWx);
        btnExtra = view.findViewById(R.id.btnExtra);
        btnCancel = view.findViewById(R.id.btnCancel);

        chakan = findViewById(R.id.chakan);
        payBtn = findViewById(R.id.payorder_btn);
        evaluateBtn = findViewById(R.id.evaluate_btn);
        statusTv = findViewById(R.id.ordetail_status);
        money = findViewById(R.id.ordetail_money);
        orderSn = findViewById(R.id.ordetail_sn);
        orderType = findViewById(R.id.ordetail_type);
        creatTime = findViewById(R.id.ordetail_creat_time);
        doctorName = findViewById(R.id.ordetail_name);
        department = findViewById(R.id.ordetail_department);
        hospital = findViewById(R.id.ordetail_hospital);
        startTime = findViewById(R.id.ordetail_start_time);
        finishTime = findViewById(R.id.ordetail_finish_time);
        serviceTime = findViewById(R.id.ordetail_service_time);
        illness = findViewById(R.id.ordetail_illness);
        // temp1 and illness refer to the same view, so hiding temp1 in getStatus hides the illness
        // description.
        temp1 = findViewById(R.id.ordetail_illness);
    }

    /**
     * Posts the stored session fields and the order id to getOrderDetail.do; on code 1 it builds
     * model and schedules setData through handler. Any other code shows the server's msg. A
     * missing or mistyped key in info raises JSONException, which is only logged, so the page
     * keeps its previous content.
     */
    private void getData() {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();

        String phoneNo = SpUtil.getString(OrderDetailActivity.this, "phoneNo", "");
        String cid = SpUtil.getString(OrderDetailActivity.this, "clientId", "");
        String key = SpUtil.getString(OrderDetailActivity.this, "sessionKey", "");
        params.addBodyParameter("clientId", cid);
        params.addBodyParameter("sessionKey", key);
        params.addBodyParameter("version", "5.0");
        // patientId is sent with the stored clientId value.
        params.addBodyParameter("patientId", cid);
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("orderId", orderId + "");
        http.configCurrentHttpCacheExpiry(10 * 1000);
        String url = "https://service.example/app/patient/getOrderDetail.do";
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<Object>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // showProgress replaces progressDialog, which both result callbacks then
                        // dismiss.
                        showProgress();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> arg0) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsobj = new JSONObject(arg0.result.toString());
                            Log.i("jsonjson234", "" + arg0.result.toString());
                            int code = jsobj.getInt("code");
                            String msg = jsobj.getString("msg");
                            if (code == 1) {
                                JSONObject info = jsobj.getJSONObject("info");
                                model = new OrderReModel();
                                model.setDoctorName(info.getString("doctorName"));
                                model.setDepartment(info.getString("department"));
                                model.setHospital(info.getString("hospital"));
                                model.setOrderId(info.getInt("orderId"));
                                model.setOrderSn(info.getString("orderSn"));
                                model.setOrderStatus(info.getString("orderStatus"));
                                // Kept apart from model because setData compares it with unpaid,
                                // create and paid.
                                orderStatus = info.getString("orderStatus");
                                model.setIllnessDesc(info.getString("illnessDesc"));
                                model.setServiceTime(info.getString("serviceTime"));
                                model.setCreatTime(info.getString("createTime"));
                                // statusTime is stored as the start time and later shown in
                                // startTime.
                                model.setStratTime(info.getString("statusTime"));
                                model.setFinishTime(info.getString("finishTime"));
                                model.setServiceName(info.getString("serviceName"));
                                model.setServiceMoney(info.getDouble("serviceMoney"));
                                model.setInfoName(info.getString("patientName"));
                                model.setSex(info.getString("sex"));
                                model.setDoctorPhone(info.getString("doctorPhone"));
                                model.setContactPhone(info.getString("contactPhone"));
                                model.setAddress(info.getString("address"));
                                model.setCheckResult(info.getString("checkResult"));
                                model.setPrescription(info.getString("prescription"));

                                doctorPhone = info.getString("doctorPhone");

                                //判断订单类型
                                if (!TextUtils.isEmpty(model.getServiceName())&&model.getServiceName().equals("在线咨询")) {
                                    if (getStatus(model.getOrderStatus()).equals("已接单")) {
                                        chakan.setText("去聊天");
                                    } else {
                                        chakan.setVisibility(View.GONE);
                                    }
                                }
                                // setData runs later through handler, once model and orderStatus
                                // are both set.
                                Message msg1 = new Message();
                                msg1.what = 1;
                                handler.sendMessage(msg1);
                            } else {
                                ToastUtils.showToast(OrderDetailActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(OrderDetailActivity.this, "请检查网络连接");
                        arg0.printStackTrace();
                    }
                });
    }

    /**
     * Requires model and orderStatus from a successful fetch. Time fields hold epoch milliseconds
     * as strings; createTime is parsed in every case, while service, start and finish times are
     * skipped when null or the text null, leaving an empty string or -- instead.
     */
    private void setData() {
        // getStatus also resets the pay, view and evaluate buttons for this status.
        statusTv.setText(getStatus(model.getOrderStatus()));
        // The boxed amount prints in Double form, so a price of 30 shows as 30.0.
        money.setText(model.getServiceMoney().toString());
        String s = String.valueOf(model.getOrderId());
        orderSn.setText(s);
        // Cancellation is offered only while the order is unpaid, created or paid.
        if (orderStatus.equals("unpaid") || orderStatus.equals("create") || orderStatus.equals("paid")) {
            setRightText(OrderDetailActivity.this, "取消订单");
            rightTv.setVisibility(View.VISIBLE);
        }
        // A service name that is null, empty or the text null is shown as an outpatient
        // appointment.
        if (model.getServiceName() == null || model.getServiceName().equals("null") || model.getServiceName().equals("")) {
            orderType.setText("门诊预约");
        } else {
            orderType.setText(model.getServiceName());
        }
        // Example: createTime 86400000 formats as 1970-01-02 in a UTC time zone; the date follows
        // the device's default zone.
        long timecreate = Long.parseLong(model.getCreatTime());
        String stringDate = getStringDate(timecreate);
        creatTime.setText(stringDate);

        doctorName.setText(model.getDoctorName());
        department.setText(model.getDepartment());
        hospital.setText(model.getHospital());
        if (model.getServiceTime() != null && !model.getServiceTime().equals("null")) {
            long time = Long.parseLong(model.getServiceTime());
            String stringDate2 = getStringDate(time);
            serviceTime.setText(stringDate2);
        } else {
            serviceTime.setText("");
        }
        if (model.getStratTime() != null && !model.getStratTime().equals("null")) {
            long time2 = Long.parseLong(model.getStratTime());
            String stringDate3 = getStringDate(time2);
            startTime.setText(stringDate3);
        } else {
            startTime.setText("--");
        }
        if (model.getFinishTime() != null && !model.getFinishTime().equals("null")) {
            long time3 = Long.parseLong(model.getFinishTime());
            String stringDate4 = getStringDate(time3);
            finishTime.setText(stringDate4);
        } else {
            finishTime.setText("--");
        }
        illness.setText(model.getIllnessDesc());

        // An accepted online consultation prompts on every setData call, so each reload from
        // onRestart or after a balance payment can show this dialog again.
        if (!TextUtils.isEmpty(model.getServiceName())&&model.getServiceName().equals("在线咨询")) {
            if (getStatus(model.getOrderStatus()).equals("已接单")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("友情提示");
                builder.setMessage("你的医生已接单，立刻去咨询吗？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // num comes from getAllowChat; while its response has not arrived, or if
                        // it failed, num is 0 and the doctor is phoned instead.
                        if (num==1){
                            //开启环信聊天
                            if (!EMClient.getInstance().isConnected()) {
                                Log.i("islogin", "false");
                                ToastUtil.showToast("连接聊天服务器中，请稍后");
                                loginHx();
                            } else {
                                Log.i("islogin", "true");
                                Intent intent = new Intent(OrderDetailActivity.this, ChatActivity.class);
                                // Opens chat with the doctor's phone as the chat user id; onClick
                                // builds the same extras for chakan.
                                intent.putExtra("chatType", 2);
                                intent.putExtra("userId", model.getDoctorPhone());
                                intent.putExtra("end", 0);
                                intent.putExtra("did", 0);
                                startActivity(intent);
                            }
                        }
                        else {
                            call("tel:" + doctorPhone);
                        }
                    }
                });
                builder.show();
            }
        }
    }
    /**
     * Logs in to the Hyphenate chat server with credentials saved under hxname1 and hxPwd1;
     * nothing happens when either is empty, and a failed login is only logged.
     */
    private void loginHx(){
        final String huanxinName = SpUtil.getString(this, "hxname1", "");
        final String hxPwd=SpUtil.getString(this, "hxPwd1", "");
        Log.d("main", "登录" + huanxinName);
        if (!TextUtils.isEmpty(huanxinName) && !TextUtils.isEmpty(hxPwd)) {
            // 调用sdk登陆方法登陆聊天服务器
            EMClient.getInstance().login(huanxinName, hxPwd, new EMCallBack() {

                @Override
                public void onSuccess() {
                    Log.d("main", "登录聊天服务器ok！");
                    // The login callback moves onto the UI thread before loading groups and
                    // conversations and starting ConversationActivity.
                    runOnUiThread(new Runnable() {
                        public void run() {

                            EMClient.getInstance().groupManager().loadAllGroups();
                            EMClient.getInstance().chatManager().loadAllConversations();
                            // 进入会话列表
                            Intent intent = new Intent(OrderDetailActivity.this,
                                    ConversationActivity.class);
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    Log.d("main", "登录聊天服务器失败！");
                }
            });
        }


    }

    /**
     * Dispatches page and popup buttons by id. Each popup option calls changePopupWindowState
     * while the popup is showing, so the popup closes before the chosen action runs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payorder_btn:// 支付
                // payBtn gets this listener only in the unpaid branch of getStatus.
                pop.showAtLocation(popTv, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btnAlipay:
                //支付宝
                channel = "alipay";
                changePopupWindowState();
                // This is the only progress dialog for the charge request, since getCharge's
                // callback has no onStart.
                showProgress();
                getCharge();
                break;
            case R.id.btnWx:
                //微信
                channel = "wx";
                changePopupWindowState();
                showProgress();
                getCharge();
                break;
            case R.id.btnCancel:
                changePopupWindowState();
                break;
            case R.id.btnExtra:
                //使用余额
                changePopupWindowState();
                // In this dialog the positive slot carries the cancel label and the negative slot
                // runs balancePay.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("确定使用余额支付？");
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        balancePay();
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            case R.id.chakan:
                //判断跳转页面
                if (!TextUtils.isEmpty(model.getServiceName())&&model.getServiceName().equals("在线咨询")) {
                    if (getStatus(model.getOrderStatus()).equals("已接单")) {
                        Intent intent = new Intent(OrderDetailActivity.this, ChatActivity.class);
                        intent.putExtra("chatType", 2);
                        intent.putExtra("userId", model.getDoctorPhone());
                        intent.putExtra("end", 0);
                        intent.putExtra("did", 0);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(OrderDetailActivity.this, OrderStatu.class);
                        intent.putExtra("phone", model.getContactPhone());
                        intent.putExtra("orderId", model.getOrderId() + "");
                        intent.putExtra("status", model.getOrderStatus());
                        startActivity(intent);
                    }
                }else {
                    Intent intent = new Intent(OrderDetailActivity.this, OrderStatu.class);
                    intent.putExtra("phone", model.getContactPhone());
                    intent.putExtra("orderId", model.getOrderId() + "");
                    intent.putExtra("status", model.getOrderStatus());
                    startActivity(intent);
                }
                break;
            case R.id.evaluate_btn:
                // Reached only after getStatus set this listener for finished orders; passes the
                // order id, the doctor's name as from and the patient's name as to.
                Intent intent = new Intent();
                intent.setClass(this, EvaluateActivity.class);
                intent.putExtra("id", model.getOrderId());
                intent.putExtra("tag", 1);
                intent.putExtra("types", 2);
                intent.putExtra("type", model.getOrderType());

                intent.putExtra("from", model.getDoctorName());
                intent.putExtra("to", model.getInfoName());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Pays the order from the account balance through balancePay.do using the order number. Code 3
     * shows the message and opens RechargeActivity, code 0 only shows it, and any other code shows
     * it and reloads the detail through getData so the new status appears.
     */
    private void balancePay() {
        String orderNo = model.getOrderSn();
        NetWork.getLocalIpAddress(OrderDetailActivity.this);

        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String phoneNo = SpUtil.getString(OrderDetailActivity.this, "phoneNo", "");
        String cid = SpUtil.getString(OrderDetailActivity.this, "clientId", "");
        String key = SpUtil.getString(OrderDetailActivity.this, "sessionKey", "");
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", cid);
        params.addBodyParameter("sessionKey", key);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("order_no", orderNo);

        http.configCurrentHttpCacheExpiry(10 * 1000);
        String url = "https://service.example/app/patient/balancePay.do";
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<Object>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgress();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> arg0) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsobj = new JSONObject(arg0.result.toString());
                            int code = jsobj.getInt("code");
                            String msg = jsobj.getString("msg");
                            // A code 2 response, for example, falls to the last branch and reloads
                            // the page.
                            if (code == 3) {
                                ToastUtils.showToast(OrderDetailActivity.this,
                                        msg);
                                Intent intent = new Intent(OrderDetailActivity.this, RechargeActivity.class);
                                startActivity(intent);
                            }
                            else if(code==0){
                                ToastUtils.showToast(OrderDetailActivity.this, msg);
                            }
                            else {
                                ToastUtils.showToast(OrderDetailActivity.this, msg);
                                getData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(OrderDetailActivity.this,
                                "请检查网络连接");
                    }
                });
    }

    /**
     * Requests a payment charge from charge.do for the chosen channel, with the service name as
     * subject and body and the device IP. The raw response goes to Ping++, which starts the
     * channel's payment screen and reports back to onActivityResult; the fields copied out
     * beforehand serve only the result page.
     */
    private void getCharge() {
        String order = model.getOrderSn();
        String ip = NetWork.getLocalIpAddress(OrderDetailActivity.this);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams("UTF-8");
        String phoneNo = SpUtil.getString(OrderDetailActivity.this, "phoneNo", "");
        String cid = SpUtil.getString(OrderDetailActivity.this, "clientId", "");
        String key = SpUtil.getString(OrderDetailActivity.this, "sessionKey", "");
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", cid);
        params.addBodyParameter("sessionKey", key);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("order_no", order);
        params.addBodyParameter("subject", model.getServiceName());
        params.addBodyParameter("body", model.getServiceName());
        params.addBodyParameter("client_ip", ip);
        // String concatenation of the Double gives text such as 25.5 or 30.0.
        params.addBodyParameter("amount", model.getServiceMoney() + "");
        params.addBodyParameter("channel", channel);
        params.addBodyParameter("extra", "");

        http.configCurrentHttpCacheExpiry(10 * 1000);
        String url = "https://service.example/app/patient/charge.do";
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<Object>() {

                    @Override
                    public void onSuccess(ResponseInfo<Object> arg0) {
                        progressDialog.dismiss();
                        Log.i("ssshead", arg0.result.toString());
                        String juris = arg0.result.toString();
                        try {
                            // If a field is missing, fields read before it are already updated and
                            // the rest keep their old values; createPayment still runs with the
                            // raw response.
                            JSONObject jObject = new JSONObject(arg0.result.toString());
                            mOrderSn = jObject.getString("order_no");
                            mOrderType = jObject.getString("subject");
                            mPayTime = jObject.getString("created");
                            mPayMoney = jObject.getString("amount");
                            mPayChannel = jObject.getString("channel");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Pingpp.createPayment(OrderDetailActivity.this, juris);

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(OrderDetailActivity.this,
                                "请检查网络连接");
                    }
                });
    }

    /**
     * Handles only Ping++ payment results with RESULT_OK. A pay_result of cancel stays on this
     * page; any other result opens PayResultActivity with the saved charge fields, the order id
     * and tag 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                // 处理返回值，"cancel" 为取消支付
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息
                if (!result.equals("cancel")) {
                    Intent intent = new Intent();
                    intent.setClass(this, PayResultActivity.class);
                    intent.putExtra("result", result);
                    intent.putExtra("mOrderSn", mOrderSn);
                    intent.putExtra("mOrderType", mOrderType);
                    intent.putExtra("mPayTime", mPayTime);
                    intent.putExtra("mPayMoney", mPayMoney);
                    intent.putExtra("mPayChannel", mPayChannel);
                    intent.putExtra("id", model.getOrderId());
                    intent.putExtra("tag", 1);
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * Joins the title and each non-empty message with newlines and shows the text in an OK dialog;
     * for example, title Error, an empty msg1 and msg2 timeout give Error with timeout on the next
     * line.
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
     * Toggles the payment popup at the bottom of popTv's window; the popup buttons, the menu key
     * and onKey all go through here.
     */
    private void changePopupWindowState() {


        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            pop.showAtLocation(popTv, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * The menu key sets isOut and toggles the popup from the page; the event then still goes to
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            isOut = true;
            changePopupWindowState();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Gets key events on the popup's root view once the popup has focus. After onKeyDown opened
     * the popup, the first menu event here only moves the flag from isOut to isIn; the next one
     * clears isIn and toggles, closing the popup. Returning false lets other handlers still see
     * each event.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (isOut && !isIn) { //判断菜单被关闭
                isOut = false;
                isIn = true;
            } else if (isOut == false && isIn) {
                isIn = false;
                changePopupWindowState();
            }
        }
        return false;
    }

    /**
     * Maps type codes 1 to 4 to labels by writing status; the returned value is always the empty
     * string, and any other code leaves status unchanged.
     */
    private String getType(String type) {
        if (type.equals("1")) {
            status = "一键下单";
        } else if (type.equals("2")) {
            status = "在线下单";
        } else if (type.equals("3")) {
            status = "上门服务";
        } else if (type.equals("4")) {
            status = "在线咨询";
        }
        return "";
    }

    /**
     * Translates a raw status code into its display label and, as a side effect, sets the
     * visibility, text and listeners of payBtn, chakan and evaluateBtn. Several branches call
     * equals on model.getServiceName, so model and its service name must be set before those
     * statuses are looked up. An unknown code changes no view and returns the previous label.
     */
    private String getStatus(String status1) {
        if (status1.equals("unpaid")) {
            status = "未支付";
            // Only here does payBtn get the click listener that opens the payment popup.
            payBtn.setVisibility(View.VISIBLE);
            payBtn.setOnClickListener(this);
            evaluateBtn.setVisibility(View.GONE);
        } else if (status1.equals("paid")) {
            status = "已支付";
            if (model.getServiceName().equals("在线咨询")) {
                chakan.setVisibility(View.GONE);
            } else {
                chakan.setVisibility(View.VISIBLE);
            }
            chakan.setOnClickListener(this);
            payBtn.setText("等待服务者接单");
            payBtn.setBackground(getResources().getDrawable(R.drawable.round_white_bg));
            payBtn.setVisibility(View.VISIBLE);
            payBtn.setClickable(false);
            evaluateBtn.setVisibility(View.GONE);
        } else if (status1.equals("canceled")) {
            status = "已取消";

            if (model.getServiceName().equals("在线咨询")) {
                chakan.setVisibility(View.GONE);
            } else {
                chakan.setVisibility(View.VISIBLE);
            }

            // This later call wins, so a canceled order ends with chakan hidden whatever its
            // service.
            chakan.setVisibility(View.GONE);
            payBtn.setVisibility(View.GONE);

            evaluateBtn.setVisibility(View.GONE);
        } else if (status1.equals("unreceived")) {
            status = "未接单";

            if (model.getServiceName().equals("在线咨询")) {
                chakan.setVisibility(View.GONE);
            } else {
                chakan.setVisibility(View.VISIBLE);
            }

            // This call overrides the branch above, so unreceived orders of any service end with
            // chakan visible.
            chakan.setVisibility(View.VISIBLE);
            chakan.setOnClickListener(this);

            payBtn.setVisibility(View.VISIBLE);
            payBtn.setClickable(false);
            payBtn.setText("等待医生接单");
            payBtn.setBackground(getResources().getDrawable(R.drawable.round_white_bg));

            evaluateBtn.setVisibility(View.GONE);
        } else if (status1.equals("received")) {
            // temp1 is the illness view, so the illness description is hidden for received orders.
            temp1.setVisibility(View.GONE);
            status = "已接单";

            // The visibility of chakan and evaluateBtn is left as earlier calls set it.
            chakan.setOnClickListener(this);

            payBtn.setVisibility(View.GONE);

        } else if (status1.equals("refunding")) {
            temp1.setVisibility(View.GONE);
            status = "退款中";

            if (model.getServiceName().equals("在线咨询")) {
                chakan.setVisibility(View.GONE);
            } else {
                chakan.setVisibility(View.VISIBLE);
            }

            payBtn.setVisibility(View.GONE);

            evaluateBtn.setVisibility(View.GONE);
        } else if (status1.equals("refund")) {
            status = "已退款";
            payBtn.setVisibility(View.GONE);

            chakan.setVisibility(View.GONE);

            evaluateBtn.setVisibility(View.GONE);
        } else if (status1.equals("finished")) {
            temp1.setVisibility(View.GONE);

            // Finished orders are labelled as not yet reviewed, and this is the only status that
            // shows and wires evaluateBtn.
            status = "未评论";

            payBtn.setVisibility(View.GONE);

            if (model.getServiceName().equals("在线咨询")) {
                chakan.setVisibility(View.GONE);
            } else {
                chakan.setVisibility(View.VISIBLE);
            }

            chakan.setOnClickListener(this);

            evaluateBtn.setVisibility(View.VISIBLE);
            evaluateBtn.setOnClickListener(this);
        } else if (status1.equals("create")) {
            status = "未完成";

            payBtn.setVisibility(View.GONE);

            evaluateBtn.setVisibility(View.GONE);

            chakan.setVisibility(View.GONE);

        } else if (status1.equals("evaluated")) {

            temp1.setVisibility(View.GONE);

            status = "已评价";

            chakan.setVisibility(View.GONE);

            payBtn.setVisibility(View.GONE);

            evaluateBtn.setVisibility(View.GONE);
        }
        return status;
    }

    /**
     * Formats epoch milliseconds as year-month-day in the default time zone, with a new formatter
     * on each call.
     */
    private String getStringDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time);
        String format = sdf.format(date);
        return format;
    }

    /**
     * Creates a new dialog that outside touches cannot close and overwrites progressDialog, so the
     * earlier reference is lost.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(OrderDetailActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    /**
     * Reloads the detail whenever the user comes back to this page, for example after cancelling
     * or paying, so status and buttons match the server.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getData();
    }
    /**
     * Starts a direct call only when CALL_PHONE is already granted; otherwise checkReadPermission
     * asks for it with code 10111 and onRequestPermissionsResult retries.
     */
    public void call(String tel){
        if(checkReadPermission(Manifest.permission.CALL_PHONE,10111)){
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(tel));
            startActivity(intent);
        }
    }


    /**
     * Returns true only when the permission is already held; otherwise it starts a permission
     * request and returns false at once, without waiting for the answer.
     */
    public boolean checkReadPermission(String permission, int requestCode) {
        boolean result = false;
        //检查是否已经给了权限
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                permission);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {//已有权限
            result = true;
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    requestCode);

        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // For request 10111, a denial shows a toast; a grant, or an empty result array, calls call
        // again, which checks the permission again.
        if (requestCode == 10111) {
            if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {//没有给权限

                Toast.makeText(this, "请允许拨号权限，否则无法资询！", Toast.LENGTH_SHORT).show();
            } else {

                call("tel:" + doctorPhone);
            }
        }

    }
    /**
     * Fetches the chat flag with an OkHttp GET and stores info.allowChat in num when the reply
     * parses with code 1. Network failures, non-success replies, parse errors and other codes all
     * leave num unchanged. The callbacks run on OkHttp's worker thread.
     */
    public void getAllowChat() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.get();
        requestBuilder.url("https://service.example/app/user/getAllowChat.do");
        Request request = requestBuilder.build();
        Call mcall = mOkHttpClient.newCall(request);
        mcall.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // The body is closed on a non-success reply before returning, so the
                    // connection is released.
                    response.body().close();
                    return;
                }
                String json = response.body().string();
                Gson gson = new Gson();
                AllowChatBean allowChatBean;
                try {
                    allowChatBean = gson.fromJson(json, AllowChatBean.class);
                } catch (JsonParseException e) {
                    return;
                }
                if (allowChatBean != null && allowChatBean.getCode() == 1 && allowChatBean.getInfo() != null) {
                    Log.i("allowChat", allowChatBean.getCode() + "====*****==>");
                    int allowChat = allowChatBean.getInfo().getAllowChat();
                    Log.i("allowChat", allowChat + "======>");
                    num = allowChat;
                    Log.i("allowChat", num + "===%%%%%%%%%===>");
                }

            }
        });
    }
}
