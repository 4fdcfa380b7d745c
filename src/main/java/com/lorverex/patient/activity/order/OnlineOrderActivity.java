/*
 * Lets a patient order an online consultation with one doctor and pay for it. onCreate reads the
 * doctor from the Intent and sendhttp loads that doctor's service types. The handler then shows
 * them and asks checkAllowChat whether a chat already exists, which may disable the order button
 * or turn it into a way into chat. Pressing the button posts an order through creatOrder: a free
 * order goes straight to chat, and a paid one opens a popup offering balance, alipay or wx
 * payment. Balance payment refreshes the order through getData and setData, while channel payments
 * fetch a charge in getCharge, hand it to Pingpp and finish in onActivityResult. The asynchronous
 * callbacks share their results through fields: list, model, ordermodel, model1 and the single
 * progressDialog.
 */
package com.lorverex.patient.activity.order;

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
import com.lorverex.patient.activity.personCenter.RechargeActivity;
import com.lorverex.patient.adapter.ServicesTypeAdapter;
import com.lorverex.patient.model.OrderReModel;
import com.lorverex.patient.model.PatientAddressModel;
import com.lorverex.patient.model.ServicesTypeModel;
import com.lorverex.patient.util.ACache;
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
 * All network work runs in callbacks that write into the fields below, so which fields are set
 * depends on how far the flow has gone. list is set after sendhttp, ordermodel after creatOrder,
 * the m-prefixed charge fields after getCharge, and model1 after getData.
 */
public class OnlineOrderActivity extends MyActivity implements View.OnClickListener {
    private String doctorname;
    private String doctordepartment;
    private String doctorhospital;
    private ImageView head;

    /**
     * Read once from the Intent's extras in onCreate and sent unchanged as the orderType parameter
     * in creatOrder; getInt yields 0 when the extra is absent.
     */
    private int orderType;
    private TextView doctorName;
    private TextView doctorDepart,doctorHospital;
    /**
     * Used as the chat partner id for ChatActivity and as doctorPhone in the checkAllowChat
     * request, and stored per order id after creatOrder succeeds.
     */
    private String doctorphone;
    /**
     * Doctor id from the Intent. It is sent to getService.do and orderService.do, stored per order
     * in SharedPreferences, and passed to ChatActivity as did for free orders.
     */
    private int  doctorID;
    private ListView serviceType;
    private ServicesTypeAdapter serviceAdapter;
    private Button orderBtn;
    private TimePopupWindow pwTime;
    /**
     * Replaced by every showProgress call, so each dismiss in a callback closes whichever dialog
     * was shown last, not necessarily the one shown for that request.
     */
    public ProgressDialog progressDialog;
    private int addressid;
    private PatientAddressModel addressData;
    private EditText description;
    private String headpath;
    private String illnessDesc; //病情描述
    private String serviceName; //服务类型名称
    private String qualificationNo;
    /**
     * Service types for this doctor, refilled by sendhttp and wrapped by the adapter built in the
     * handler; the row click listener and the order button both index into it.
     */
    private   List<ServicesTypeModel> list;
    private   List<OrderReModel> orderlist;
    public ACache mCache;
    private String doctorType;
    public Date dateSelect;
    private ImageView btnAlipay;
    private ImageView btnWx;
    private ImageView btnExtra;
    private Button btnCancel;
    private View view;
    /**
     * Created anew by each initpop call; changePopupWindowState toggles whatever instance this
     * field points to at the time.
     */
    PopupWindow pop;
    /**
     * Payment channel, "alipay" or "wx", set by the popup buttons just before getCharge sends it.
     */
    private String channel;
    /**
     * These fields hold the charge response parsed in getCharge. mPayChannel, mPayTime, mOrderType
     * and mOrderSn are read back in onActivityResult when the payment screen returns.
     */
    private String mPayChannel;
    private String mPayTime;
    private String mOrderType;
    private String mOrderSn;
    private String mPayMoney;
    /**
     * Order detail filled by getData and read by setData after the handler receives message 4.
     */
    private OrderReModel model1;
    private int orderids;
    /**
     * Service type the user tapped. It stays null until a row is clicked, even though the handler
     * shows the first row as checked.
     */
    ServicesTypeModel model;
    /**
     * Order created by creatOrder. balancePay, getCharge, getData and onActivityResult all read
     * its order number, id or amount, so they depend on a successful creatOrder having run first.
     */
    OrderReModel ordermodel;
    ServicesTypeModel servicemodel;
    /**
     * Last label produced by getStatus; a status string that matches no branch leaves the previous
     * label in place.
     */
    private String status;

    int tag = 0;

    /**
     *
     *获取网络数据处理
     */
    private Handler handler = new Handler() {
        // Runs on the main thread, so views can be changed here. Message 1 comes from sendhttp
        // once list is filled, and message 4 comes from getData once model1 is filled.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A new adapter is built on each message 1, wrapping the same list object that
                    // sendhttp fills.
                    serviceAdapter = new ServicesTypeAdapter(list, OnlineOrderActivity.this);
                    serviceType.setAdapter(serviceAdapter);
                    // Single choice mode plus setItemChecked(0) marks the first row as checked on
                    // screen. The model field stays unset until a row is tapped, which is why the
                    // order button falls back to list.get(0).
                    serviceType.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    serviceType.setSelected(true);
                    serviceType.setSelection(0);
                    serviceType.setItemChecked(0,true);
                    serviceAdapter.notifyDataSetChanged();
                    // The chat check starts only after the service list has loaded, so any button
                    // state it sets overrides the ordering listener installed by initView.
                    initDataForIsBug();
                    break;
                case 4:
                    setData();
                    break;
            }
        }
    };

    /**
     * Asks checkAllowChat.do whether this patient may already chat with the doctor and reshapes
     * orderBtn from the answer. Code 4 disables the button and code 1 turns it into a shortcut
     * into chat. Any other code, or an error, leaves the ordering listener from initView in place.
     * The patient phone is sent twice, as phoneNo and as patientPhone.
     */
    private void initDataForIsBug() {
        String   number  = SpUtil.getString(this, "phoneNo", "");
        String   clientId  = SpUtil.getString(this, "clientId", "");
        // The + "" on each value turns a null string into the text "null" instead of passing null
        // into the parameter.
        OkHttpClientManager.postAsyn("https://api.example/bjylss/patient/checkAllowChat.do", new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("phoneNo", number + ""),
                new OkHttpClientManager.Param("clientId", clientId + ""),
                new OkHttpClientManager.Param("sessionKey", SpUtil.getString(this, "sessionKey", "") + ""),
                new OkHttpClientManager.Param("version", "5.0"),
                new OkHttpClientManager.Param("doctorPhone", doctorphone + ""),
                new OkHttpClientManager.Param("patientPhone", number + "")
        }, new OkHttpClientManager.ResultCallback<IsJiedanInfo>() {

            @Override
            public void onError(Request request, Exception e) {
                // Failures are only logged, and the button keeps whatever state it had.
                Log.i("getdata99311",e.toString());

            }

            @Override
            public void onResponse(IsJiedanInfo response) {
                Log.i("getdata99311",response.toString());
                // setClickable(false) only holds if no setOnClickListener follows it, because
                // setting a listener makes a view clickable again; none follows on this branch, so
                // the button stays inert.
                if (response.getCode()==4){
                    orderBtn.setText("等待医生接单");
                    orderBtn.setBackgroundResource(R.drawable.round_huise_bg);
                    orderBtn.setClickable(false);
                }else if (response.getCode()==1){
                    orderBtn.setText("在线咨询");
                    orderBtn.setBackgroundResource(R.drawable.round_blue_bg);
                    orderBtn.setClickable(true);
                    // This listener replaces the one installed in initView, so from now on the
                    // button opens chat instead of creating an order.
                    orderBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OnlineOrderActivity.this, ChatActivity.class);
                            intent.putExtra("chatType", 0);
                            intent.putExtra("userId", doctorphone+"");//对方环信id
                            // end and did are both 0 on this path, while the free-order path in
                            // creatOrder passes 62 and doctorID instead.
                            intent.putExtra("end", 0);
                            intent.putExtra("did", 0);
                            startActivity(intent);
                            // finish removes this screen, so going back from the chat does not
                            // return here.
                            finish();
                        }
                    });
                }

            }
        });
    }

    /**
     * Reads the doctor's details from the Intent, builds the views and then loads the service
     * list. showProgress runs before sendhttp so the dialog exists by the time either of its
     * callbacks dismisses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_order);
        Intent intent = getIntent();
        setCaption(OnlineOrderActivity.this, "在线咨询");

        doctorname = intent.getStringExtra("doctorname");
        doctordepartment = intent.getStringExtra("doctordepartment");
        doctorhospital = intent.getStringExtra("doctorhospital");
        qualificationNo = intent.getStringExtra("qualificationNo");
        // getExtras() is used directly, so the launching Intent must carry extras; missing int
        // keys read as 0.
        doctorID = intent.getExtras().getInt("doctorid");
        orderType = intent.getExtras().getInt("orderType");
        headpath = intent.getStringExtra("headpath");
        doctorType = intent.getStringExtra("doctorType");
        doctorphone = intent.getStringExtra("doctorphone");
        Log.i("ssston",doctorphone);
        Log.i("ssstid",doctorID+"");
        // mCache and both lists must exist before sendhttp, whose callback writes into them.
        mCache = ACache.get(this);
        list = new ArrayList<ServicesTypeModel>();
        orderlist = new ArrayList<OrderReModel>();
        initView();
        showProgress();
        sendhttp();

    }
    /**
     *
     * 处理获取的数据
     */
    private void setData() {
        // Called from the handler after getData has filled model1. A paid order jumps to
        // PayResultActivity with the channel "ye" and closes this screen. The statements after
        // that block still run, because finish does not return from the method.
        Log.i("zhifuzhuangtai",model1.getOrderStatus());
        Log.i("zhifuzhuangtai",model1.getOrderType()+"");
        if(model1.getOrderStatus().equals("paid")){
            Intent intent = new Intent(OnlineOrderActivity.this, PayResultActivity.class);
            intent.putExtra("result", "success" );
            intent.putExtra("mOrderSn", model1.getOrderSn() );
            intent.putExtra("mOrderType", model1.getServiceName());
            intent.putExtra("mPayTime", model1.getCreatTime() );
            intent.putExtra("mPayMoney", ""+model1.getServiceMoney()  );
            intent.putExtra("mPayChannel", "ye");
            intent.putExtra("id",model1.getOrderId());
            // tag goes out as the String "0" here, while onActivityResult puts the int 1 under the
            // same key, so a reader of tag sees a different type on each path.
            intent.putExtra("tag","0");
            startActivity(intent);
            finish();
        }
        Long.parseLong(model1.getCreatTime());
        // Only orders whose type equals the literal in this condition reach getStatus. getStatus
        // also changes orderBtn's visibility and clickability as a side effect.
        if (!TextUtils.isEmpty(model1.getOrderType()) && model1.getOrderType().equals("上门服务")){
            if(getStatus(model1.getOrderStatus()).equals("received")){
                Intent intent=new Intent(this,OrderStatu.class);
                startActivity(intent);
            }
        }


    }


    /**
     * Maps a server status code to a display label and, as a side effect, sets up orderBtn for
     * that state. unpaid shows the button, paid and unreceived show it greyed and unclickable, and
     * the remaining known states hide it. The label is stored in status and returned; for example,
     * "canceled" returns its label and sets the button to GONE. The input must be non-null, since
     * equals is called on it.
     */
    private String getStatus(String string) {

        if (string.equals("unpaid")) {
            status = "未支付";
            orderBtn.setVisibility(View.VISIBLE);
            orderBtn.setOnClickListener(this);
        } else if (string.equals("paid")) {
            status = "已支付";
            orderBtn.setText("等待医生接单");
            orderBtn.setBackground(getResources().getDrawable(R.drawable.round_white_bg));
            orderBtn.setVisibility(View.VISIBLE);
            orderBtn.setClickable(false);


        } else if (string.equals("canceled")) {
            status = "已取消";
            orderBtn.setVisibility(View.GONE);

        } else if (string.equals("unreceived")) {
            // unreceived gets the same greyed, unclickable button as paid, only with its steps in
            // a different order.
            status = "未接单";
            orderBtn.setVisibility(View.VISIBLE);
            orderBtn.setClickable(false);
            orderBtn.setText("等待医生接单");
            orderBtn.setBackground(getResources().getDrawable(R.drawable.round_white_bg));

        } else if (string.equals("received")) {
            status = "已接单";
            orderBtn.setVisibility(View.GONE);
        } else if (string.equals("refunding")) {
            status = "退款中";
            orderBtn.setVisibility(View.GONE);
        } else if (string.equals("refund")) {
            status = "已退款";
            orderBtn.setVisibility(View.GONE);
        } else if (string.equals("finished")) {
            status = "未评论";
            orderBtn.setVisibility(View.GONE);
        } else if (string.equals("create")) {
            status = "未完成";
            orderBtn.setVisibility(View.GONE);
        } else if (string.equals("evaluated")) {
            status = "已评价";
            orderBtn.setVisibility(View.GONE);
        }


        return status;
    }



    /**
     * Binds the doctor header and the service list, then installs the ordering listener on
     * orderBtn; initDataForIsBug may later replace that listener.
     */
    private void initView(){

        head = (ImageView) findViewById(R.id.doctor_head_hs);
        // The avatar is only requested when a path was passed; otherwise the image from the layout
        // stays.
        if (!MyTextUtil.isEmpty(headpath))
            GlideUtil.GlideImageForYuan(headpath, head, R.mipmap.doctor_avatar,90);
        doctorName = (TextView) findViewById(R.id.doctor_name_hs);
        doctorName.setText(doctorname);
        doctorDepart = (TextView) findViewById(R.id.doctor_depart_hs);
        doctorDepart.setText(doctordepartment);
        doctorHospital = (TextView) findViewById(R.id.doctor_hospital_hs);
        doctorHospital.setText(doctorhospital);
        serviceType = (ListView) findViewById(R.id.service_type_list);

        serviceType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Only a tap sets model; the check made by setItemChecked in the handler does not
                // call this listener.
                model = list.get(position);
            }
        });
        orderBtn  = (Button) findViewById(R.id.order_btn);
        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initData copies the chosen service name into serviceName, or sets it to an empty
                // string when nothing was tapped, so the test below sees one of those two values.
                initData();
                // The right-hand test only runs when serviceName is non-empty, which means model
                // is non-null at that point, so model.getService_name is never reached with a null
                // model.
                if ((serviceName==null)||(serviceName.equals(""))||TextUtils.isEmpty(model.getService_name())){
                    // With no explicit choice, the first service type is ordered. Nothing is
                    // ordered while the list is empty.
                    if (list.isEmpty()) {
                        return;
                    }
                    model = list.get(0);
                }
                // The dialog shown here is dismissed by creatOrder's success or failure callback.
                showProgress();
                creatOrder();
            }
        });

    }
    /**
     * Derives serviceName from model: the model's name when a row was tapped, otherwise "".
     */
    private void initData() {
        if (model!=null){
            serviceName = model.getService_name();
        }else {
            serviceName="";
        }


    }
    /**
     * Activity-level click handler; getStatus assigns it to orderBtn for unpaid orders.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Handles two request codes. Code 1 returns an address chosen in another screen, and
     * Pingpp.REQUEST_CODE_PAYMENT returns the outcome of a channel payment started in getCharge.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (data != null) {
                addressData = data.getExtras().getParcelable("data");
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }
            Log.e("data", addressData.toString());
        }

        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Only RESULT_OK is handled; the payment outcome itself is carried in the pay_result
            // extra.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                // Every result except "cancel" opens PayResultActivity and passes the raw result
                // string along. A cancelled payment leaves the user on this screen, and the popup
                // was already dismissed before getCharge ran.
                if (!result.equals("cancel")){
                    Intent intent1 = new Intent();
                    intent1.setClass(OnlineOrderActivity.this, PayResultActivity.class);
                    intent1.putExtra("result", result );
                    intent1.putExtra("mOrderSn", mOrderSn );
                    intent1.putExtra("mOrderType", mOrderType);
                    intent1.putExtra("mPayTime", mPayTime );
                    // The amount and id come from ordermodel, which creatOrder fills for this
                    // order. The other extras come from the charge response saved in getCharge.
                    intent1.putExtra("mPayMoney", ""+ordermodel.getServiceMoney() );
                    intent1.putExtra("mPayChannel", mPayChannel);
                    intent1.putExtra("id",ordermodel.getOrderId());
                    intent1.putExtra("tag",1);
                    startActivity(intent1);
                    data.getExtras().getString("error_msg");
                    data.getExtras().getString("extra_msg");

                }


            }
        }
    }
    /**
     * Posts the order for the chosen service to orderService.do. It reads model, so the button
     * handler must have set model first. On code 1 the response's orderInfo becomes ordermodel,
     * and the amount decides the next step: zero or less goes straight to chat, and anything above
     * zero opens the payment popup.
     */
    private void creatOrder() {

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionkey = SpUtil.getString(this, "sessionKey", "");

        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionkey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("patientId",""+clientId);
        params.addBodyParameter("doctorType",doctorType);
        // illnessDesc is sent as a single space; the illnessDesc field is not consulted.
        params.addBodyParameter("illnessDesc", " ");
        params.addBodyParameter("doctorId", ""+doctorID);
        params.addBodyParameter("noPopups", "1");
        params.addBodyParameter("orderType",""+orderType);
        // Price and id come from the chosen service type, so the server receives the price string
        // exactly as getService.do returned it.
        params.addBodyParameter("patientPayMoney",model.getService_money());
        params.addBodyParameter("serviceId", ""+model.getService_id());

        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/bjylss/patient/orderService.do",
                params,

                new RequestCallBack<Object>() {

                    @Override
                    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                        // Dismissed first, so a JSONException below still leaves no dialog on
                        // screen.
                        progressDialog.dismiss();
                        try {
                            Log.i("sssslist", objectResponseInfo.result.toString());

                            JSONObject object = new JSONObject(objectResponseInfo.result.toString());
                            mCache.put("servicetypelist", objectResponseInfo.result.toString(), 7200);
                            orderlist.clear();

                            int code = object.getInt("code");
                            if (code==1){
                                // Every key read below must be present in orderInfo. A missing key
                                // throws JSONException, which is caught and only printed, leaving
                                // ordermodel partly filled with neither popup nor chat opened.
                                JSONObject jsonObject = (JSONObject) object.get("orderInfo");
                                ordermodel = new OrderReModel();

                                ordermodel.setDoctorName(jsonObject.getString("doctorName"));

                                ordermodel.setDepartment(jsonObject.getString("department"));

                                ordermodel.setHospital(jsonObject.getString("hospital"));
                                ordermodel.setOrderSn(jsonObject.getString("orderSn"));

                                ordermodel.setOrderStatus(jsonObject.getString("orderStatus"));
                                ordermodel.setIllnessDesc(jsonObject.getString("illnessDesc"));

                                ordermodel.setServiceTime(jsonObject.getString("serviceTime"));
                                ordermodel.setServiceName(jsonObject.getString("serviceName"));
                                ordermodel.setServiceMoney(jsonObject.getDouble("serviceMoney"));
                                ordermodel.setInfoName(jsonObject.getString("patientName"));
                                ordermodel.setOrderId(jsonObject.getInt("orderId"));
                                ordermodel.setSex(jsonObject.getString("sex"));
                                ordermodel.setContactPhone(jsonObject.getString("contactPhone"));
                                ordermodel.setAddress(jsonObject.getString("address"));
                                ordermodel.setCheckResult(jsonObject.getString("checkResult"));
                                ordermodel.setPrescription(jsonObject.getString("prescription"));
                                Log.i("moneysss", model.getService_money());
                                //按订单id存储医生电话和医生id进 SharedPreferences
                                MySharedPreferences.StorageBySharedPreference(OnlineOrderActivity.this, jsonObject.getInt("orderId") + "phone", doctorphone);
                                // Example: order id 57 stores the phone under "57phone" and the
                                // doctor id under "57doctord".
                                MySharedPreferences.StorageBySharedPreference(OnlineOrderActivity.this, jsonObject.getInt("orderId") + "doctord", doctorID+"");
                                // Free services skip payment entirely. For example, a serviceMoney
                                // of 0.0 goes to chat, while 0.01 opens the popup.
                                if (jsonObject.getDouble("serviceMoney")<=0) {
                                    // 未连接时先登录环信服务器
                                    boolean isConnected = EMClient.getInstance().isConnected();
                                    if (!isConnected) {
                                        Log.i("islogin","false");
                                        ToastUtil.showToast("连接聊天服务器中，请稍后");
                                        // Once login succeeds, loginHx opens the conversation list
                                        // rather than this doctor's chat, and this screen is not
                                        // finished on that path.
                                        loginHx();
                                    } else {
                                        Intent    intent = new Intent(OnlineOrderActivity.this, ChatActivity.class);
                                        intent.putExtra("userId", doctorphone);
                                        intent.putExtra("end",62);
                                        intent.putExtra("did",doctorID);
                                        startActivity(intent);
                                        finish();
                                    }
                                }else {
                                    // Paid orders continue in the popup. ordermodel is already
                                    // set, so the payment methods can read its order number and
                                    // amount.
                                    initpop();
                                }
                            }else {
                                // Any code other than 1 shows the server's msg; the dialog is
                                // already gone and ordermodel keeps its previous value.
                                ToastUtil.showToast("提交订单失败："+object.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        // A network failure leaves ordermodel untouched, and pressing the button
                        // again sends a new order request.
                        ToastUtils.showToast(OnlineOrderActivity.this, "请检查网络连接");

                    }
                });
    }
    /**
     * Builds and shows the payment popup, anchored at the bottom of orderBtn's window. Each call
     * makes a new PopupWindow and assigns it to pop, so the buttons and changePopupWindowState act
     * on the latest instance.
     */
    private void initpop() {
        //获取PopupWindow实例

        view = LayoutInflater.from(OnlineOrderActivity.this).inflate(R.layout.menu_view, null);
        // The final true makes the popup focusable, so it receives key events while shown.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setAnimationStyle(R.style.MenuAnimationFade);
        pop.showAtLocation(orderBtn, Gravity.BOTTOM, 0, 0);
        pop.setBackgroundDrawable( new BitmapDrawable() );
        btnAlipay = (ImageView) view.findViewById(R.id.btnAlipay);
        btnWx = (ImageView) view.findViewById(R.id.btnWx);
        btnExtra = (ImageView)view.findViewById(R.id.btnExtra);
        btnCancel = (Button)view.findViewById(R.id.btnCancel);
        //点击余额支付
        btnExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Balance payment leaves the popup open; its progress dialog comes from the
                // request's onStart instead.
                balancePay();

            }
        });
        btnAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // channel must be set before getCharge sends it. changePopupWindowState dismisses
                // the popup here because the popup is showing at this point.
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
        // Cancel only hides the popup; nothing is sent to the server.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePopupWindowState();
            }
        });

    }
    /**
     * Logs into the chat server with the credentials cached under hxname1 and hxPwd1. When either
     * one is empty, nothing happens at all, not even a message, and login errors are only logged.
     */
    private void loginHx() {

        String   hxname  = SpUtil.getString(this, "hxname1", "");
        final   String  hxPwd  = SpUtil.getString(this, "hxPwd1", "");

        Log.d("main", "登录" + hxname);

        if (!TextUtils.isEmpty(hxname) && !TextUtils.isEmpty(hxPwd)){
            EMClient.getInstance().login(hxname, hxPwd, new EMCallBack() {
                @Override
                public void onSuccess() {
                    Log.d("main", "登录聊天服务器ok！");
                    // The follow-up work is posted with runOnUiThread, so the activity starts on
                    // the main thread whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Groups and conversations are loaded before ConversationActivity
                            // starts.
                            EMClient.getInstance().groupManager().loadAllGroups();
                            EMClient.getInstance().chatManager().loadAllConversations();
                            startActivity(new Intent(OnlineOrderActivity.this,
                                    ConversationActivity.class));

                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, final String message) {
                    Log.d("main", "登录聊天服务器失败！");
                }
            });
        }

    }
    /**
     * Formats to minute precision in the device's default time zone and locale. A new
     * SimpleDateFormat is made per call, so no formatter is shared between threads. A null date
     * throws.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = format.format(date);
        return time;
    }
    /**
     * Toggles pop: dismisses it when showing, otherwise shows it again at the same bottom anchor.
     * pop must already exist, so this only works after initpop has run.
     */
    private void changePopupWindowState() {
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            pop.showAtLocation(orderBtn, Gravity.BOTTOM, 0, 0);
        }
    }
    //使用余额支付
    private void balancePay() {
        // Pays the current order from the account balance. Code 3 sends the user to
        // RechargeActivity, any other nonzero code refreshes the order through getData, and code 0
        // only shows the server's message. The popup stays open throughout.
        String orderNo = ordermodel.getOrderSn();
        NetWork.getLocalIpAddress(this);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionkey = SpUtil.getString(this, "sessionKey", "");

        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionkey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("order_no", orderNo);
        params.addBodyParameter("noPopups", 1+"");
        //设置缓存时间10秒
        httpUtils.configCurrentHttpCacheExpiry(10000);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/bjylss/patient/balancePay.do",
                params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // showProgress in onStart replaces progressDialog, so the dismiss in
                        // onSuccess or onFailure closes this dialog.
                        showProgress();
                    }
                    @Override
                    public void onSuccess(final ResponseInfo<Object> objectResponseInfo) {
                        progressDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(objectResponseInfo.result.toString());
                            int code = object.getInt("code");
                            String msg = object.getString("msg");
                            // Example: code 3 shows the server's message and opens recharge, and
                            // no order refresh follows.
                            if (code == 3){
                                ToastUtils.showToast(OnlineOrderActivity.this,msg);
                                Intent  intent = new Intent(OnlineOrderActivity.this,RechargeActivity.class);
                                startActivity(intent);
                            }else if (code != 0){
                                ToastUtils.showToast(OnlineOrderActivity.this,msg);
                                // getData reloads the order so setData can react to its new
                                // status, for instance moving to PayResultActivity once the status
                                // reads paid.
                                getData();

                            }else {
                                ToastUtils.showToast(OnlineOrderActivity.this,msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(OnlineOrderActivity.this, "请检查网络连接");

                    }
                });

    }
    /**
     * Fetches the full detail of ordermodel's order from getOrderDetail.do into model1, then posts
     * message 4 so setData runs on the handler. It needs ordermodel from creatOrder.
     */
    private void getData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        final   String number  = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionkey = SpUtil.getString(this, "sessionKey", "");

        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionkey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("patientId", ""+clientId);
        params.addBodyParameter("phoneNo", ""+number);
        params.addBodyParameter("orderId", ordermodel.getOrderId()+"");

        //设置缓存时间10秒
        httpUtils.configCurrentHttpCacheExpiry(10000);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/bjylss/patient/getOrderDetail.do",
                params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgress();
                    }
                    @Override
                    public void onSuccess(final ResponseInfo<Object> objectResponseInfo) {
                        progressDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(objectResponseInfo.result.toString());
                            Log.i("jsonjson",objectResponseInfo.result.toString()+"");
                            int code = object.getInt("code");
                            String  msg = object.getString("msg");
                            // Any code other than 1 only shows msg; model1 is then left as before
                            // and setData does not run.
                            if (code == 1){
                                JSONObject info =  object.getJSONObject("info");
                                model1 = new OrderReModel();
                                model1.setDoctorName(info.getString("doctorName"));
                                model1.setDepartment(info.getString("department"));
                                model1.setHospital(info.getString("hospital"));
                                model1.setOrderId(info.getInt("orderId"));
                                orderids= info.getInt("orderId");
                                model1.setOrderSn(info.getString("orderSn"));
                                model1.setOrderStatus(info.getString("orderStatus"));
                                model1.setIllnessDesc(info.getString("illnessDesc"));
                                model1.setServiceTime(info.getString("serviceTime"));

                                // createTime, statusTime and finishTime must all be present in
                                // info; creatOrder reads none of these three from orderInfo.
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
                                // Posting to the handler makes setData run after this callback
                                // returns, on the handler's thread.
                                Message msg1 = new Message();
                                msg1.what = 4;
                                handler.sendMessage(msg1);
                            } else{
                                ToastUtils.showToast(OnlineOrderActivity.this,msg);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(OnlineOrderActivity.this, "请检查网络连接");
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Requests a payment charge for ordermodel's order on the chosen channel. It hands the
     * server's response to Pingpp.createPayment, whose outcome arrives in onActivityResult under
     * Pingpp.REQUEST_CODE_PAYMENT.
     */
    private void getCharge() {
        String orderNo = ordermodel.getOrderSn();
        // The device's local IP address is sent as client_ip.
        final String ipAddress = NetWork.getLocalIpAddress(this);
        HttpUtils httpUtils = new HttpUtils();
        // UTF-8 is set explicitly, so the service name in subject and body is encoded as UTF-8.
        RequestParams params = new RequestParams("UTF-8");
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionkey = SpUtil.getString(this, "sessionKey", "");

        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionkey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("order_no", orderNo);
        params.addBodyParameter("subject", ordermodel.getServiceName());
        params.addBodyParameter("body", ordermodel.getServiceName());
        params.addBodyParameter("client_ip", ipAddress);
        // The amount is the double from orderInfo turned into text; for example, 30.0 becomes
        // "30.0".
        params.addBodyParameter("amount", ordermodel.getServiceMoney() + "");
        params.addBodyParameter("channel", channel);
        params.addBodyParameter("extra", "");
        //设置缓存时间10秒
        httpUtils.configCurrentHttpCacheExpiry(10000);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/bjylss/patient/charge.do",
                params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(final ResponseInfo<Object> objectResponseInfo) {

                        progressDialog.dismiss();
                        // The raw response text is kept separately because Pingpp receives the
                        // full charge JSON, not just the fields copied below.
                        final String pingppPayResult = objectResponseInfo.result.toString();
                        Log.i("ssssdata", objectResponseInfo.result.toString());
                        try {
                            JSONObject object = new JSONObject(objectResponseInfo.result.toString());

                            // These fields are saved for onActivityResult. If a key is missing,
                            // the fields after it stay unset, but the payment still starts,
                            // because createPayment sits outside the try.
                            mOrderSn = object.getString("order_no");
                            mOrderType = object.getString("subject");
                            mPayTime = object.getString("created");
                            mPayMoney = object.getString("amount");
                            mPayChannel = object.getString("channel");


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Pingpp.createPayment(OnlineOrderActivity.this, pingppPayResult);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(OnlineOrderActivity.this, "请检查网络连接");

                    }
                });

    }


    /**
     * Loads the service types offered by doctorID from getService.do, always with doctorType
     * "freeOnline" regardless of the doctorType extra. It then fills list and signals the handler
     * with message 1.
     */
    private void sendhttp() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionkey = SpUtil.getString(this, "sessionKey", "");

        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionkey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("patientId",""+clientId);
        params.addBodyParameter("doctorType", "freeOnline");
        params.addBodyParameter("doctorId", ""+doctorID);
        //设置缓存时间10秒
        httpUtils.configCurrentHttpCacheExpiry(10000);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/bjylss/patient/getService.do",
                params,
                new RequestCallBack<Object>() {

                    @Override
                    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                        progressDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(objectResponseInfo.result.toString());
                            Log.i("jsonObj",objectResponseInfo.result.toString()+"");
                            // The raw response is also cached under servicetypelist, with 7200 as
                            // the lifetime argument.
                            mCache.put("servicetypelist", objectResponseInfo.result.toString(), 7200);
                            // list is cleared before the code check, so a response with any code
                            // other than 1 leaves it empty and the handler is not signalled.
                            list.clear();
                            int code = object.getInt("code");
                            if (code==1) {
                                JSONArray array = object.getJSONArray("info");
                                for (int i = 0;i<array.length();i++){
                                    // Each entry must carry serviceName, serviceId and
                                    // serviceMoney. The price stays a string and is later sent as
                                    // patientPayMoney.
                                    JSONObject jsonObject = (JSONObject) array.get(i);
                                    servicemodel = new ServicesTypeModel();
                                    servicemodel.setService_name(jsonObject.getString("serviceName"));
                                    servicemodel.setService_id(jsonObject.getInt("serviceId"));
                                    servicemodel.setService_money(jsonObject.getString("serviceMoney"));
                                    list.add(servicemodel);
                                }
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);}else if (code == 2){
                                // Code 2 opens LoginActivity without finishing this screen.
                                ToastUtils.showToast(OnlineOrderActivity.this,"请先登录");
                                Intent intent = new Intent(OnlineOrderActivity.this, LoginActivity.class);
                                startActivity(intent);

                            }else {
                                ToastUtils.showToast(OnlineOrderActivity.this,"请求失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(OnlineOrderActivity.this, "请检查网络连接");
                    }
                });
    }
    /**
     * Creates a new dialog each time and stores it in progressDialog. Only touches outside the
     * dialog are blocked, so the back key can still cancel it.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }
    /**
     * Back first closes the time picker if it is showing, and the key is still passed on to the
     * default handling afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pwTime != null && pwTime.isShowing()){
                pwTime.dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Image-loader listener that fades a bitmap in over 500 ms the first time its URI is shown,
     * and shows it directly on later loads.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so the list of already-faded URIs is shared by all instances
         * and can be updated from loader threads; this class never removes entries from it.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is skipped and its URI not recorded, so a later successful load of
            // that URI still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
