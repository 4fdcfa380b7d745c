/*
 * Lets a patient pick one of a doctor's online-consultation services, create an order for it, and
 * then either pay or go straight to chat. On start it reads the doctor's details from the
 * launching Intent and fetches the service list with sendhttp. When the list arrives, the handler
 * binds it to the ListView and asks the server, through initDataForIsBug, whether chat is already
 * allowed; that answer can retarget the order button to open the chat directly. Pressing the
 * button runs creatOrder, which stores the new order in ordermodel: a free order opens the chat,
 * and a priced one shows a popup offering balance payment or a Pingpp charge. Balance payment
 * reloads the order into model1 with getData, and setData then routes on its status, while a
 * charge returns through onActivityResult to the result screen. These steps share progressDialog,
 * the session values read through SpUtil, and ordermodel, so the payment methods need creatOrder
 * to have succeeded first.
 */
package com.lorverex.patient.activity.newbanben;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePopupWindow;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pingplusplus.android.Pingpp;
import com.squareup.okhttp.Request;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.chat.ChatActivity;
import com.lorverex.patient.activity.chat.ConversationActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.activity.order.OrderStatu;
import com.lorverex.patient.activity.order.PayResultActivity;
import com.lorverex.patient.activity.personCenter.RechargeActivity;
import com.lorverex.patient.adapter.ServicesTypeAdapter;
import com.lorverex.patient.model.OrderReModel;
import com.lorverex.patient.model.PatientAddressModel;
import com.lorverex.patient.model.ServicesTypeModel;
import com.lorverex.patient.util.ACache;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.MySharedPreferences;
import com.lorverex.patient.util.MyTextUtil;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.bean.IsJiedanInfo;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.van.util.GlideUtil;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity screen; the View.OnClickListener it implements is attached to orderBtn only by
 * getStatus, for unpaid orders.
 */
public class JingjirenOnline extends MyActivity implements
        View.OnClickListener {

    /**
     * Order detail last loaded by getData; setData reads it, so setData must only run after
     * getData has filled it.
     */
    private OrderReModel model1;
    private TimePopupWindow pwTime;
    int tag = 0;
    private Button orderBtn;
    private Button btnCancel;
    private ImageView btnAlipay;
    private ImageView btnWx;
    private ImageView btnExtra;
    private EditText description;
    public Date dateSelect;
    PopupWindow pop;
    private View view;
    private String doctorname;
    private String doctordepartment;
    private String doctorhospital;
    private int doctorID;
    private TextView doctorName;
    private TextView doctorDepart;
    private TextView doctorHospital;
    private ListView serviceType;
    private ServicesTypeAdapter serviceAdapter;
    /**
     * Order id copied from the latest getData response alongside model1.
     */
    private int orderids;
    /**
     * Order type from the Intent, 0 when the extra is absent, sent unchanged by creatOrder.
     */
    private int orderType;
    /**
     * Services returned by sendhttp, in server order; the adapter shows this same list, and
     * position 0 is the default when the user presses the button without picking one.
     */
    private List<ServicesTypeModel> list;
    private List<OrderReModel> orderlist;
    /**
     * Service the user last tapped, or the first service as fallback; creatOrder reads its id and
     * price, so it must be non-null by then.
     */
    ServicesTypeModel model;
    /**
     * Order created by creatOrder; balancePay, getData and getCharge read its serial number, id,
     * name or money.
     */
    OrderReModel ordermodel;
    ServicesTypeModel servicemodel;
    public ACache mCache;
    public ProgressDialog progressDialog;
    private String serviceName;
    private String illnessDesc;
    private PatientAddressModel addressData;
    /**
     * channel is the payment channel picked in the popup ("alipay" or "wx") and sent by getCharge;
     * status holds the last label produced by getStatus.
     */
    private String channel, status;
    /**
     * These four are filled from the charge response in getCharge and forwarded to the pay result
     * screen when the payment returns.
     */
    private String mOrderSn;
    private String mOrderType;
    private String mPayTime;
    private String mPayMoney;
    private String mPayChannel;
    private int addressid;
    private ImageView head;
    private String headpath;
    private String qualificationNo;
    private String doctorType;
    private String doctorphone;

    /**
     * Created as an activity field on the main thread, so the default constructor ties it to the
     * main looper and handleMessage runs there; network callbacks post what=1 after the service
     * list loads and what=4 after an order detail loads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A new adapter is built each time, wrapping the same list instance that
                    // sendhttp refills.
                    serviceAdapter = new ServicesTypeAdapter(list, JingjirenOnline.this);
                    serviceType.setAdapter(serviceAdapter);
                    // Single choice with row 0 checked matches the click handler's fallback to
                    // list.get(0), so the highlighted row is the service ordered when nothing was
                    // tapped.
                    serviceType.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    serviceType.setSelected(true);
                    serviceType.setSelection(0);
                    serviceType.setItemChecked(0, true);
                    serviceAdapter.notifyDataSetChanged();
                    // Chat permission is checked only after the services are shown, so its
                    // response may replace the order button's label and listener set in initView.
                    initDataForIsBug();
                    break;
                case 4:
                    setData();
                    break;

            }
        }
    };

    /**
     * 检查是否允许与该医生在线聊天
     */
    private void initDataForIsBug() {

        // Session values saved at login; each request in this class sends these three together
        // with version "5.0".
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");

        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("phoneNo", phoneNo + "");
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("clientId", clientId + "");
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("sessionKey", sessionKey + "");
        // 5.0 + "" concatenates to the text "5.0".
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("version", 5.0 + "");
        // String concatenation turns a null doctorphone into the text "null" rather than throwing.
        OkHttpClientManager.Param param5 = new OkHttpClientManager.Param("doctorPhone", doctorphone + "");
        OkHttpClientManager.Param param6 = new OkHttpClientManager.Param("patientPhone", phoneNo + "");


        OkHttpClientManager.postAsyn("https://api.clinic.example/app/patient/checkAllowChat.do",
                new OkHttpClientManager.Param[]{param1, param2, param3, param4, param5, param6}, new OkHttpClientManager.ResultCallback<IsJiedanInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {

                        Log.i("getdata99311", e.toString());

                    }

                    @Override
                    public void onResponse(IsJiedanInfo response) {
                        Log.i("getdata99311", response.toString());
                        // Code 4 greys out the button, labels it as waiting for the doctor to
                        // accept and makes it unclickable; any code other than 4 or 1 leaves the
                        // button as initView set it.
                        if (response.getCode() == 4) {
                            orderBtn.setText("等待医生接单");
                            orderBtn.setBackgroundResource(R.drawable.round_huise_bg);
                            orderBtn.setClickable(false);

                        } else if (response.getCode() == 1) {
                            orderBtn.setText("在线咨询");
                            orderBtn.setBackgroundResource(R.drawable.round_blue_bg);
                            orderBtn.setClickable(true);
                            orderBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(JingjirenOnline.this, ChatActivity.class);
                                    // The chat screen receives zero for end and did here, unlike
                                    // the 62 and doctor id passed after a free order in
                                    // creatOrder.
                                    intent.putExtra("chatType", 0);
                                    intent.putExtra("userId", doctorphone + "");
                                    intent.putExtra("end", 0);
                                    intent.putExtra("did", 0);
                                    startActivity(intent);
                                    // This screen is closed, so going back from the chat skips it.
                                    finish();

                                }
                            });

                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingjiren_online);
        Intent intent = getIntent();
        setCaption(this, "在线咨询");
        doctorname = intent.getStringExtra("doctorname");
        doctordepartment = intent.getStringExtra("doctordepartment");
        doctorhospital = intent.getStringExtra("doctorhospital");
        qualificationNo = intent.getStringExtra("qualificationNo");
        // getInt on the extras bundle yields 0 for a missing key.
        doctorID = intent.getExtras().getInt("doctorid");
        orderType = intent.getExtras().getInt("orderType");
        headpath = intent.getStringExtra("headpath");
        doctorType = intent.getStringExtra("doctorType");
        doctorphone = intent.getStringExtra("doctorphone");
        Log.i("ssston", doctorphone);
        Log.i("ssstid", doctorID + "");

        mCache = ACache.get(this);
        list = new ArrayList<ServicesTypeModel>();
        orderlist = new ArrayList<OrderReModel>();

        // Views must exist before sendhttp, because its callback dismisses the dialog and the
        // handler later fills serviceType.
        initView();
        // The dialog shown here is the one sendhttp's callbacks dismiss.
        showProgress();
        sendhttp();
    }

    /**
     * Runs on the handler after getData posts what=4 and routes on the refreshed order: a paid
     * order opens the pay result screen with balance ("ye") as the channel.
     */
    private void setData() {

        Log.i("zhifuzhuangtai", model1.getOrderStatus());
        Log.i("zhifuzhuangtai", model1.getOrderType() + "");

        // equals is called on the server status, so model1 must carry a non-null orderStatus.
        if (model1.getOrderStatus().equals("paid")) {
            Intent intent = new Intent(this, PayResultActivity.class);
            intent.putExtra("result", "success");
            intent.putExtra("mOrderSn", model1.getOrderSn());
            intent.putExtra("mOrderType", model1.getServiceName());
            intent.putExtra("mPayTime", model1.getCreatTime());
            intent.putExtra("mPayMoney", model1.getServiceMoney() + "");
            intent.putExtra("mPayChannel", "ye");
            intent.putExtra("id", model1.getOrderId());
            intent.putExtra("tag", "0");
            startActivity(intent);
            // finish() only schedules closing; the checks below still run.
            finish();
        }
        // createTime must be a numeric string, otherwise Long.parseLong throws
        // NumberFormatException here.
        Long creatTime = Long.parseLong(model1.getCreatTime());

        // For orders whose type is the home-visit label, getStatus updates orderBtn as a side
        // effect before its returned label is compared.
        if (!TextUtils.isEmpty(model1.getOrderType()) && model1.getOrderType().equals("上门服务")) {
            if (getStatus(model1.getOrderStatus()).equals("received")) {
                startActivity(new Intent(this, OrderStatu.class));
            }
        }
    }

    /**
     * Maps a server status code to the Chinese label shown to users, stores it in status, and
     * shows or hides orderBtn to match. Example: "unreceived" returns the not-accepted label and
     * leaves the button visible but unclickable on a white background. An unknown code matches no
     * branch, so the previous value of status is returned and the button is untouched.
     */
    private String getStatus(String orderStatus) {

        if (orderStatus.equals("unpaid")) {
            status = "未支付";
            orderBtn.setVisibility(View.VISIBLE);
            // Only the unpaid branch hands clicks to this activity's own onClick.
            orderBtn.setOnClickListener(this);
        } else if (orderStatus.equals("paid")) {
            status = "已支付";
            orderBtn.setText("等待医生接单");
            orderBtn.setBackground(getResources().getDrawable(R.drawable.round_white_bg));
            orderBtn.setVisibility(View.VISIBLE);
            orderBtn.setClickable(false);
        } else if (orderStatus.equals("canceled")) {
            status = "已取消";
            orderBtn.setVisibility(View.GONE);
        } else if (orderStatus.equals("unreceived")) {
            status = "未接单";
            orderBtn.setVisibility(View.VISIBLE);
            orderBtn.setClickable(false);
            orderBtn.setText("等待医生接单");
            orderBtn.setBackground(getResources().getDrawable(R.drawable.round_white_bg));

        } else if (orderStatus.equals("received")) {
            status = "已接单";
            orderBtn.setVisibility(View.GONE);
        } else if (orderStatus.equals("refunding")) {
            status = "退款中";
            orderBtn.setVisibility(View.GONE);
        } else if (orderStatus.equals("refund")) {
            status = "已退款";
            orderBtn.setVisibility(View.GONE);
        } else if (orderStatus.equals("finished")) {
            status = "未评论";
            orderBtn.setVisibility(View.GONE);
        } else if (orderStatus.equals("create")) {
            status = "未完成";
            orderBtn.setVisibility(View.GONE);
        } else if (orderStatus.equals("evaluated")) {
            status = "已评价";
            orderBtn.setVisibility(View.GONE);
        }
        return status;
    }

    /**
     * Binds the doctor header and the service list and installs the order button's first listener;
     * initDataForIsBug may later replace that listener.
     */
    private void initView() {

        head = (ImageView) this.findViewById(R.id.doctor_head_hs);

        // Without a head path, the ImageView keeps the image the layout gives it.
        if (!MyTextUtil.isEmpty(headpath)) {
            GlideUtil.GlideImageForYuan(headpath, head, R.mipmap.doctor_avatar, 90);
        }


        doctorName = (TextView) this.findViewById(R.id.doctor_name_hs);
        doctorName.setText(doctorname);
        doctorDepart = (TextView) this.findViewById(R.id.doctor_depart_hs);
        doctorDepart.setText(doctordepartment);
        doctorHospital = (TextView) this.findViewById(R.id.doctor_hospital_hs);
        doctorHospital.setText(doctorhospital);
        serviceType = (ListView) this.findViewById(R.id.service_type_list);
        // Tapping a row only records its service in model; nothing is sent until the button is
        // pressed.
        serviceType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                model = list.get(position);
            }
        });
        orderBtn = (Button) this.findViewById(R.id.order_btn);
        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the chosen service's name into serviceName, or empty text when nothing
                // was tapped.
                initData();

                // When no service was tapped, serviceName is empty and the || stops before model
                // is dereferenced. The first service then becomes the default, and an empty list
                // makes the tap do nothing.
                if (serviceName == null || serviceName.equals("") || TextUtils.isEmpty(model.getService_name())) {
                    if (list.isEmpty()) {
                        return;
                    }
                    model = list.get(0);
                } else {

                    // The login check runs only on this branch, where a service had been tapped; a
                    // logged-out user is sent to LoginActivity in a new task and no order is
                    // created.
                    if (!GetPreference.getAlreadyLogin(JingjirenOnline.this)) {
                        ToastUtils.showToast(JingjirenOnline.this, "请先登录");
                        JingjirenOnline.this.startActivity(new Intent(JingjirenOnline.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        return;
                    }
                }
                // The dialog is dismissed by creatOrder's success or failure callback.
                showProgress();
                creatOrder();
            }
        });

    }

    /**
     * Keeps serviceName in step with model so the click handler can tell whether a service was
     * chosen.
     */
    private void initData() {
        if (model != null) {
            serviceName = model.getService_name();
        } else {
            serviceName = "";
        }
    }

    /**
     * Handles two result sources: request code 1 returning an address parcelable, and the Pingpp
     * payment screen started by getCharge.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (data != null) {
                addressData = data.getExtras().getParcelable("data");
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);

            }
            Log.e("data", addressData.toString());
        }
        /** 支付页面返回处理 */
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if (!result.equals("cancel")) {
                    Intent intent = new Intent();
                    intent.setClass(this, PayResultActivity.class);
                    intent.putExtra("result", result);
                    // Serial, type, time and channel come from the charge response parsed in
                    // getCharge, while money and id come from ordermodel.
                    intent.putExtra("mOrderSn", mOrderSn);
                    intent.putExtra("mOrderType", mOrderType);
                    intent.putExtra("mPayTime", mPayTime);
                    intent.putExtra("mPayMoney", ordermodel.getServiceMoney() + "");
                    intent.putExtra("mPayChannel", mPayChannel);
                    intent.putExtra("id", ordermodel.getOrderId());
                    intent.putExtra("tag", 1);
                    startActivity(intent);

                    String errorMsg = data.getExtras().getString("error_msg");
                    String extraMsg = data.getExtras().getString("extra_msg");
                }

            }
        }
    }

    /**
     * Creates the order for the chosen service, so model must be set and the session values saved.
     * The response decides between opening chat for a free order and showing the payment popup for
     * a priced one.
     */
    private void creatOrder() {


        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();


        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");

        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", 5.0 + "");
        // The client id is sent both as clientId and as patientId.
        params.addBodyParameter("patientId", clientId);
        params.addBodyParameter("doctorType", doctorType);
        params.addBodyParameter("illnessDesc", " ");
        params.addBodyParameter("doctorId", doctorID + "");
        params.addBodyParameter("noPopups", 1 + "");
        params.addBodyParameter("orderType", orderType + "");
        // Price and id come from the selected service as sendhttp loaded it; the price is passed
        // as the server's own text.
        params.addBodyParameter("patientPayMoney", model.getService_money());
        params.addBodyParameter("serviceId", model.getService_id() + "");


        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.clinic.example/app/patient/orderService.do",
                params,
                new RequestCallBack<Object>() {


                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        // Dismissed first, so the dialog closes even if parsing throws below.
                        progressDialog.dismiss();

                        try {
                            Log.i("sssslist", responseInfo.result.toString());
                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());

                            // Same cache key that sendhttp uses, so this order response replaces
                            // the cached service list.
                            mCache.put("servicetypelist", responseInfo.result.toString(), 7200);

                            orderlist.clear();
                            int code = jsonObject.getInt("code");


                            // Any other code shows the server's msg. A missing field in orderInfo
                            // throws JSONException, which is only printed, and leaves the new
                            // ordermodel partly filled.
                            if (code == 1) {

                                JSONObject orderjsonObject = (JSONObject) jsonObject.get("orderInfo");
                                ordermodel = new OrderReModel();
                                ordermodel.setDoctorName(orderjsonObject.getString("doctorName"));
                                ordermodel.setDepartment(orderjsonObject.getString("department"));
                                ordermodel.setHospital(orderjsonObject.getString("hospital"));
                                ordermodel.setOrderSn(orderjsonObject.getString("orderSn"));
                                ordermodel.setOrderStatus(orderjsonObject.getString("orderStatus"));
                                ordermodel.setIllnessDesc(orderjsonObject.getString("illnessDesc"));
                                ordermodel.setServiceTime(orderjsonObject.getString("serviceTime"));
                                ordermodel.setServiceName(orderjsonObject.getString("serviceName"));
                                ordermodel.setServiceMoney(orderjsonObject.getDouble("serviceMoney"));
                                ordermodel.setInfoName(orderjsonObject.getString("patientName"));
                                ordermodel.setOrderId(orderjsonObject.getInt("orderId"));
                                ordermodel.setSex(orderjsonObject.getString("sex"));
                                ordermodel.setContactPhone(orderjsonObject.getString("contactPhone"));
                                ordermodel.setAddress(orderjsonObject.getString("address"));
                                ordermodel.setCheckResult(orderjsonObject.getString("checkResult"));
                                ordermodel.setPrescription(orderjsonObject.getString("prescription"));

                                Log.i("moneysss", model.getService_money());


                                // Remembers the doctor per order: for orderId 57 the keys are
                                // "57phone" and "57doctord", holding the doctor's phone and id as
                                // text.
                                MySharedPreferences.StorageBySharedPreference(JingjirenOnline.this, orderjsonObject.getInt("orderId") + "phone", doctorphone);
                                MySharedPreferences.StorageBySharedPreference(JingjirenOnline.this, orderjsonObject.getInt("orderId") + "doctord", doctorID + "");
                                // Zero or negative money skips payment: the chat opens at once
                                // when the Hyphenate client is connected.
                                if (orderjsonObject.getDouble("serviceMoney") <= 0) {
                                    // When not connected, loginHx logs in and, on success, opens
                                    // the conversation list rather than the chat with this doctor.
                                    if (!EMClient.getInstance().isConnected()) {
                                        Log.i("islogin", "false");
                                        ToastUtil.showToast("连接聊天服务器中，请稍后");
                                        loginHx();
                                    } else {

                                        Intent intent = new Intent(JingjirenOnline.this, ChatActivity.class);
                                        intent.putExtra("userId", doctorphone);
                                        intent.putExtra("end", 62);
                                        intent.putExtra("did", doctorID);
                                        startActivity(intent);
                                        JingjirenOnline.this.finish();

                                    }


                                } else {

                                    // A priced order shows the payment popup; ordermodel is now
                                    // set for the pay methods.
                                    initpop();
                                }


                            } else {
                                String msg = jsonObject.getString("msg");
                                ToastUtil.showToast("提交订单失败：" + msg);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A network failure leaves ordermodel as it was.
                        progressDialog.dismiss();
                        ToastUtils.showToast(JingjirenOnline.this, "请检查网络连接");
                    }
                });
    }

    /**
     * Builds the payment popup at the bottom of the window. Each button works with ordermodel, so
     * this must only run after creatOrder has filled it.
     */
    private void initpop() {

        //设置contentView
        view = LayoutInflater.from(this).inflate(R.layout.menu_view, null);
        // The true argument makes the popup focusable so it takes key and touch input.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setAnimationStyle(R.style.MenuAnimationFade);
        pop.showAtLocation(orderBtn, Gravity.BOTTOM, 0, 0);
        pop.setBackgroundDrawable(new BitmapDrawable());

        btnAlipay = (ImageView) view.findViewById(R.id.btnAlipay);
        btnWx = (ImageView) view.findViewById(R.id.btnWx);
        btnExtra = (ImageView) view.findViewById(R.id.btnExtra);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        // Balance payment leaves the popup open; balancePay shows its own dialog in onStart.
        btnExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                balancePay();
            }
        });
        btnAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The channel is stored before getCharge reads it, and the popup is hidden because
                // it is showing.
                channel = "alipay";
                changePopupWindowState();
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
     * Logs in to the Hyphenate chat server with credentials saved under "hxname1" and "hxPwd1";
     * when either is empty, nothing happens and no message is shown.
     */
    private void loginHx() {
        String hxname = SpUtil.getString(this, "hxname1", "");
        String hxPwd = SpUtil.getString(this, "hxPwd1", "");
        Log.d("main", "登录" + hxname);
        if (!TextUtils.isEmpty(hxname) && !TextUtils.isEmpty(hxPwd)) {

            EMClient.getInstance().login(hxname, hxPwd, new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    Log.d("main", "登录聊天服务器ok！");

                    // The login callback is not tied to the main thread, so the UI work is posted
                    // back to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Groups and conversations are loaded into memory before the
                            // conversation list opens, so it has data to show.
                            EMClient.getInstance().groupManager().loadAllGroups();
                            EMClient.getInstance().chatManager().loadAllConversations();

                            startActivity(new Intent(JingjirenOnline.this, ConversationActivity.class));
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
     * Fades an image in the first time its URI finishes loading and shows later loads without
     * animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so the record of shown URIs is shared by every instance for the
         * life of the process.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Example: the first completion for a URI animates for 500 ms and records it; a
                // later load of the same URI finds it and skips the fade.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Formats a date as year-month-day, a space, then 24-hour hours:minutes in the default time
     * zone; a fresh formatter per call avoids sharing a SimpleDateFormat across threads.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * Toggles the payment popup; pop must already have been built by initpop.
     */
    private void changePopupWindowState() {
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            pop.showAtLocation(orderBtn, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Pays the current order from the user's account balance using ordermodel's serial number.
     */
    private void balancePay() {
        String order_no = ordermodel.getOrderSn();
        String client_ip = NetWork.getLocalIpAddress(this);

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");

        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", 5.0 + "");
        params.addBodyParameter("order_no", order_no);
        params.addBodyParameter("noPopups", 1 + "");
        // The cache expiry is set on this HttpUtils instance only.
        httpUtils.configCurrentHttpCacheExpiry(10000);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.clinic.example/app/patient/balancePay.do",
                params,
                new RequestCallBack<Object>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart replaces progressDialog, which the callbacks below dismiss.
                        showProgress();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());

                            int code = jsonObject.getInt("code");
                            String string = jsonObject.getString("msg");

                            // Code 3 shows msg and opens the recharge screen, and code 0 only
                            // shows msg. Any other code shows msg and reloads the order with
                            // getData, whose result picks the next screen in setData.
                            if (code == 3) {

                                ToastUtils.showToast(JingjirenOnline.this, string);
                                startActivity(new Intent(JingjirenOnline.this, RechargeActivity.class));
                            } else if (code == 0) {
                                ToastUtils.showToast(JingjirenOnline.this, string);

                            } else {
                                ToastUtils.showToast(JingjirenOnline.this, string);
                                getData();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(JingjirenOnline.this, "请检查网络连接");
                    }
                });
    }

    /**
     * Fetches the current order's detail by ordermodel's id, fills model1 and hands it to setData
     * through the handler.
     */
    private void getData() {


        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");

        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", 5.0 + "");
        params.addBodyParameter("patientId", clientId);
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("orderId", ordermodel.getOrderId() + "");
        httpUtils.configCurrentHttpCacheExpiry(10000);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.clinic.example/app/patient/getOrderDetail.do",
                params,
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
                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                            Log.i("jsonjson", responseInfo.result.toString() + "");

                            int code = jsonObject.getInt("code");
                            String string = jsonObject.getString("msg");

                            if (code == 1) {
                                JSONObject info = jsonObject.getJSONObject("info");
                                model1 = new OrderReModel();
                                model1.setDoctorName(info.getString("doctorName"));
                                model1.setDepartment(info.getString("department"));
                                model1.setHospital(info.getString("hospital"));
                                model1.setOrderId(info.getInt("orderId"));
                                // orderids keeps the same id outside model1.
                                orderids = info.getInt("orderId");
                                model1.setOrderSn(info.getString("orderSn"));
                                model1.setOrderStatus(info.getString("orderStatus"));
                                model1.setIllnessDesc(info.getString("illnessDesc"));
                                model1.setServiceTime(info.getString("serviceTime"));
                                model1.setCreatTime(info.getString("createTime"));
                                model1.setStratTime(info.getString("statusTime"));
                                model1.setFinishTime(info.getString("finishTime"));
                                model1.setServiceName(info.getString("serviceName"));
                                model1.setServiceMoney(info.getDouble("serviceMoney"));
                                model1.setInfoName(info.getString("patientName"));
                                model1.setSex(info.getString("sex"));
                                model1.setContactPhone(info.getString("contactPhone"));
                                model1.setAddress(info.getString("address"));
                                model1.setCheckResult(info.getString("checkResult"));
                                model1.setPrescription(info.getString("prescription"));
                                // Posting what=4 makes setData run as a separate message on the
                                // handler's looper after this callback returns.
                                Message message = new Message();
                                message.what = 4;
                                handler.sendMessage(message);


                            } else {
                                ToastUtils.showToast(JingjirenOnline.this, string);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(JingjirenOnline.this, "请检查网络连接");
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Requests a payment charge for ordermodel through the chosen channel and launches the Pingpp
     * payment screen with the server's reply.
     */
    private void getCharge() {
        String order = ordermodel.getOrderSn();
        String client_ip = NetWork.getLocalIpAddress(this);

        HttpUtils httpUtils = new HttpUtils();
        // The UTF-8 charset covers the service name sent as subject and body, which may hold
        // non-ASCII text.
        RequestParams params = new RequestParams("UTF-8");
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");

        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", 5.0 + "");
        params.addBodyParameter("order_no", order);
        params.addBodyParameter("subject", ordermodel.getServiceName());
        params.addBodyParameter("body", ordermodel.getServiceName());
        params.addBodyParameter("client_ip", client_ip);
        // The amount is the order's double as text, so 20 becomes "20.0".
        params.addBodyParameter("amount", ordermodel.getServiceMoney() + "");
        params.addBodyParameter("channel", channel);
        params.addBodyParameter("extra", "");
        httpUtils.configCurrentHttpCacheExpiry(10000);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.clinic.example/app/patient/charge.do",
                params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        progressDialog.dismiss();
                        String charge = responseInfo.result.toString();
                        Log.i("ssssdata", charge);

                        // If any field is missing, the exception is only printed, those fields
                        // keep their previous values, and the payment screen still starts.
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

                        // The raw response is handed to Pingpp unchanged; its outcome comes back
                        // in onActivityResult under REQUEST_CODE_PAYMENT.
                        Pingpp.createPayment(JingjirenOnline.this, charge);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(JingjirenOnline.this, "请检查网络连接");
                    }
                });
    }

    /**
     * Loads the doctor's services for the list; on code 1 it refills list and posts what=1, so the
     * handler binds the adapter and checks chat permission.
     */
    private void sendhttp() {


        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");

        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", 5.0 + "");
        params.addBodyParameter("patientId", clientId);
        // doctorType is fixed to "freeOnline" here, while creatOrder sends the doctorType from the
        // Intent.
        params.addBodyParameter("doctorType", "freeOnline");
        params.addBodyParameter("doctorId", doctorID + "");

        httpUtils.configCurrentHttpCacheExpiry(10000);


        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.clinic.example/app/patient/getService.do",
                params,
                new RequestCallBack<Object>() {

                    @Override

                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                            Log.i("jsonObj", responseInfo.result.toString() + "");

                            mCache.put("servicetypelist", responseInfo.result.toString(), 7200);

                            // The list is cleared before the code is checked, so a code other than
                            // 1 leaves it empty.
                            list.clear();
                            int code = jsonObject.getInt("code");

                            if (code == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("info");


                                // Each entry needs serviceName, serviceId and serviceMoney; a
                                // missing key throws JSONException and stops the loop, keeping the
                                // entries added so far.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json = (JSONObject) jsonArray.get(i);
                                    servicemodel = new ServicesTypeModel();
                                    servicemodel.setService_name(json.getString("serviceName"));
                                    servicemodel.setService_id(json.getInt("serviceId"));
                                    servicemodel.setService_money(json.getString("serviceMoney"));

                                    list.add(servicemodel);
                                }
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);


                            } else if (code == 2) {//尚未登录


                                ToastUtils.showToast(JingjirenOnline.this, "请先登录");
                                startActivity(new Intent(JingjirenOnline.this, LoginActivity.class));

                            } else {
                                ToastUtils.showToast(JingjirenOnline.this, "请求失败");
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(JingjirenOnline.this, "请检查网络连接");
                    }
                });
    }

    /**
     * Each call creates and shows a new dialog and replaces progressDialog, so every show must be
     * matched by one dismiss before the next show, or the earlier dialog stays on screen.
     */
    private void showProgress() {

        progressDialog = new ProgressDialog(JingjirenOnline.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    /**
     * Back closes the time picker if it is open and is then still passed on, so the activity also
     * handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pwTime != null && pwTime.isShowing()) {
                pwTime.dismiss();
            }

        }
        return super.onKeyDown(keyCode, event);
    }
}
