/*
 * Shows the detail of one medicine order, picked by the moId extra, and offers the actions its
 * status allows. getData posts the saved session values with moId, fills a PreDetailModel plus the
 * express fields and image array, then sends message 1 to the handler, whose setData renders the
 * fields and wires the buttons per status. Paying goes through a bottom popup: a channel choice
 * runs getCharge, hands the server's charge to Ping++, and onActivityResult opens the result
 * screen. Balance payment, cash on delivery and receipt confirmation post their own requests and
 * reload through getData, which also runs in onResume and onRestart.
 */
package com.lorverex.patient.activity.medicine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pingplusplus.android.Pingpp;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.order.CancelMedicineActivity;
import com.lorverex.patient.activity.order.EvaluateActivity;
import com.lorverex.patient.activity.order.PayResultActivity;
import com.lorverex.patient.activity.personCenter.RechargeActivity;
import com.lorverex.patient.model.PreDetailModel;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for the popup buttons and thumbnails, and as key listener for the popup
 * content so the menu key can close it.
 */
public class PreDetailActivity extends MyActivity implements android.view.View.OnClickListener, View.OnKeyListener {
    /**
     * Order number, subject, creation time, amount and channel echoed by the charge response in
     * getCharge; onActivityResult forwards all of them but mPayMoney to the payment result screen.
     */
    String mOrderSn;
    String mOrderType;
    String mPayTime;
    String mPayMoney;
    String mPayChannel;
    private Button evaluateBtn, detailBtn;
    private TextView tv_fuwumoney, tv_yaofeimoney, preDetailId, preDetailTime, preDetailStatus, preDetailShape, preDetailName, preDetailSex, preDetailAddress, preDetailPhone, moneyTv, buyNum;
    private ImageButton ib1, ib2, ib3, ib4;
    private ImageView btn;
    private ProgressDialog progressDialog;
    /**
     * Payment channel sent with the charge request; onClick sets it to "alipay" or "wx" just
     * before calling getCharge, so it holds the last chosen channel.
     */
    String channel;
    /**
     * Order amount copied from the model in setData; getCharge sends it as the amount and
     * onActivityResult passes it as mPayMoney. It is null until the first render.
     */
    Double money;
    /**
     * Menu-key handshake between onKeyDown, which sets isOut when it toggles the popup, and the
     * popup view's onKey, which uses both flags to decide when a later menu event closes it.
     */
    boolean isOut, isIn;
    String shape;
    /**
     * Bottom payment popup, built once in initpop and shown or hidden through
     * changePopupWindowState or directly by the pay button.
     */
    PopupWindow pop;
    Button payBtn;
    /**
     * Popup content inflated in initView; it holds the payment choices and receives key events
     * while the popup has focus.
     */
    private View view;
    private TextView popTv;
    ImageView btnAlipay, btnWx, btnExtra, btnCashOnDelivery;
    Button btnCancel, btnConfirm;
    private LinearLayout cashOnDelivery;
    /**
     * Order id read from the launching intent; getData, confirmSubmit and submitDelivery each send
     * it as "moId" text.
     */
    private int moId;
    private ImageLoader imageLoader;
    /**
     * One map per order image, rebuilt in setData with keys "position" (the index as text) and
     * "image" (the URL); the thumbnails and their clicks read it by index.
     */
    private ArrayList<Map<String, String>> imagelist;
    /**
     * Raw image array from the last detail response, kept so setData can build imagelist from it.
     */
    private JSONArray image;
    /**
     * Status code of the rendered order; the "evaluated" branch of setData replaces it with its
     * display label.
     */
    private String status;

    /**
     * Null until the first detail response is parsed; onKeyDown checks for null, while setData,
     * the payment calls and the click handlers assume it is set.
     */
    private PreDetailModel model;
    /**
     * Shipping carrier name, tracking number and carrier code from the detail response, passed on
     * to ExpressActivity by the logistics listeners in setData.
     */
    private String expressNo;
    private String expressName;
    private String kuaidiCode;


    /**
     * Reads moId from the intent extras; getInt returns 0 when the key is absent. initView must
     * run before initpop, because initpop registers listeners on and wraps the views that initView
     * looks up; reversed, those fields are still null. Loading the data is left to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_detail);
        setCaption(this, "订单详情");
        PushAgent.getInstance(this).onAppStart();
        Bundle bundle = getIntent().getExtras();
        moId = bundle.getInt("moId");
        popTv = (TextView) findViewById(R.id.poptv);
        imageLoader = ImageLoader.getInstance();
        btn = (ImageView) findViewById(R.id.btnBack);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
        initpop();
    }

    /**
     * Reloads the detail every time the screen comes to the front, so a cancel, recharge,
     * evaluation or payment done in another screen shows up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onBack() {
        super.onBack();
    }

    /**
     * Routes the channel and cancel buttons to onClick, while the cash-on-delivery row closes the
     * popup and submits directly. Making the content focusable in touch mode lets it take the menu
     * key through onKey once the popup has focus.
     */
    private void initpop() {
        btnAlipay.setOnClickListener(this);
        btnWx.setOnClickListener(this);
        btnExtra.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        cashOnDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePopupWindowState();
                submitDelivery();
            }
        });
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(this);
        // Full-width, content-height sheet; the last argument makes the window focusable, which is
        // what lets its content receive key events.
        pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        pop.setAnimationStyle(R.style.MenuAnimationFade);
        // The empty BitmapDrawable gives the window a background, which PopupWindow needs on older
        // platform versions to close on outside touches and the back key.
        pop.setBackgroundDrawable(new BitmapDrawable());
    }

    private void initView() {
        // Inflated with a null parent, so the root's own layout params are not applied; the
        // PopupWindow constructor supplies the size instead.
        view = LayoutInflater.from(this).inflate(R.layout.menu_view, null);
        btnAlipay = (ImageView) view.findViewById(R.id.btnAlipay);
        btnWx = (ImageView) view.findViewById(R.id.btnWx);
        btnExtra = (ImageView) view.findViewById(R.id.btnExtra);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        cashOnDelivery = (LinearLayout) view.findViewById(R.id.ll_cash_on_delivery);
        // The cash-on-delivery row is forced visible here whatever the layout default is.
        cashOnDelivery.setVisibility(View.VISIBLE);
        btnCashOnDelivery = (ImageView) view.findViewById(R.id.btn_cash_on_delivery);
        // From here on the views come from the activity layout, not from the popup content.
        btnConfirm = (Button) findViewById(R.id.confirm_btn);
        tv_yaofeimoney = (TextView) findViewById(R.id.yao_money);
        tv_fuwumoney = (TextView) findViewById(R.id.fuwu_money);

        preDetailId = (TextView) findViewById(R.id.pre_id);
        preDetailTime = (TextView) findViewById(R.id.pre_time);
        detailBtn = (Button) findViewById(R.id.predetail_btn);
        preDetailStatus = (TextView) findViewById(R.id.pre_status);
        evaluateBtn = (Button) findViewById(R.id.evaluate_btn);
        preDetailShape = (TextView) findViewById(R.id.pre_shape);
        preDetailName = (TextView) findViewById(R.id.pre_name);
        preDetailSex = (TextView) findViewById(R.id.pre_sex);
        preDetailAddress = (TextView) findViewById(R.id.pre_address);
        preDetailPhone = (TextView) findViewById(R.id.pre_phone);
        moneyTv = (TextView) findViewById(R.id.pre_money);
        buyNum = (TextView) findViewById(R.id.pre_buynum);
        ib1 = (ImageButton) findViewById(R.id.predetail_ib1);
        ib2 = (ImageButton) findViewById(R.id.predetail_ib2);
        ib3 = (ImageButton) findViewById(R.id.predetail_ib3);
        ib4 = (ImageButton) findViewById(R.id.predetail_ib4);

        // All four thumbnails route to onClick, which opens the full image for that index.
        ib1.setOnClickListener(this);
        ib2.setOnClickListener(this);
        ib3.setOnClickListener(this);
        ib4.setOnClickListener(this);
    }

    /**
     * Builds a fresh dialog on each call that touches outside do not close; the failure callbacks
     * of getData and balancePay dismiss whichever dialog is stored here and skip it when none
     * exists.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    /**
     * Single toggle used by the popup actions: a showing popup is dismissed, otherwise it is shown
     * along the bottom edge of the window holding popTv, with no offset.
     */
    private void changePopupWindowState() {
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            pop.showAtLocation(popTv, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * The menu key toggles the popup only when it is already showing or the order is "accurately",
     * the state in which setData turns the main button into the pay button. Setting isOut marks
     * that the activity handled this press so onKey can tell the next one apart; the event still
     * goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && (pop.isShowing()
                || (model != null && "accurately".equals(model.getOrderStatus())))) {
            isOut = true;
            changePopupWindowState();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs for menu events delivered to the focused popup content, treating every key action the
     * same. The first event after onKeyDown set isOut only shifts the state; the next one clears
     * it and toggles the popup shut. Example: isOut true, isIn false becomes false, true with the
     * popup left open; the next event makes both false and toggles. Returns false, so the event is
     * never consumed.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (isOut && !isIn) {
                isOut = false;
                isIn = true;
            } else if (!isOut && isIn) {
                isIn = false;
                changePopupWindowState();
            }
        }
        return false;
    }

    /**
     * Posts the session values from SpUtil (empty strings when unset), version "5.0" and moId as
     * text to the order-detail endpoint, with responses cached for 10 * 1000 ms, ten seconds.
     * Rendering waits for the handler message sent from the success callback.
     */
    private void getData() {
        HttpUtils client = new HttpUtils();
        RequestParams params = new RequestParams();
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("moId", moId + "");
        client.configCurrentHttpCacheExpiry(10 * 1000);
        client.send(HttpRequest.HttpMethod.POST, "https://api.example/app/patient/getMedOrderDetail.do", params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> arg0) {
                        // Only a nonzero code is treated as a detail response; code 0 leaves the
                        // screen unchanged. Each getter throws JSONException on a missing or
                        // mistyped field, which is caught and printed; since model is replaced
                        // first, a failure halfway leaves a partly filled model and sends no
                        // render message.
                        try {
                            Log.i("zhongyao", arg0.result.toString()
                            );
                            JSONObject o = new JSONObject(arg0.result.toString());
                            int code = o.getInt("code");
                            if (code != 0) {
                                model = new PreDetailModel();
                                model.setSex(o.getString("sex"));
                                model.setRemark(o.getString("remark"));
                                model.setBuyNum(o.getInt("buyNum"));
                                model.setCreatTime(o.getString("creatTime"));
                                model.setShape(o.getString("shape"));
                                model.setOrderSn(o.getString("orderSn"));
                                model.setOrderStatus(o.getString("orderStatus"));
                                model.setMsName(o.getString("medStoreName"));
                                model.setContactPhone(o
                                        .getString("contactPhone"));
                                model.setMoId(o.getInt("moId"));
                                model.setPatientName(o.getString("patientName"));
                                model.setAddress(o.getString("address"));
                                model.setMsStars(o.getDouble("stars"));
                                model.setMsId(o.getInt("msId"));
                                model.setAmount(o.getDouble("amount"));
                                expressName = o.getString("expressName");
                                kuaidiCode = o.getString("kuaidiCode");
                                expressNo = o.getString("experssNo");
                                // images must be a JSON array; its string form goes into the model
                                // while the array itself stays in the image field for setData.
                                image = o.getJSONArray("images");
                                model.setImage(image.toString());
                                // The two fee values are written straight to their views here,
                                // before setData runs, as plain double text such as 12.0.
                                tv_fuwumoney.setText(o.getDouble("serveFee") + "");//设置服务费
                                tv_yaofeimoney.setText(o.getDouble("medicineFee") + "");//设置药费

                                // Rendering is posted as message 1 rather than run inline, so
                                // setData runs later as its own message on the handler's looper.
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // Dismisses a progress dialog if one was ever created and shows a network
                        // toast; the previous render stays on screen.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.showToast(PreDetailActivity.this, "请检查网络连接");
                    }
                });
    }

    /**
     * Created while the activity object is constructed, so it is bound to that thread's looper,
     * the main one for an activity; only what == 1 does anything, and it calls setData.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setData();
            }

        }
    };

    /**
     * Renders the model into the views and chooses the buttons from the order status. Each status
     * branch sets only some views, so a view a branch leaves alone keeps what the layout or an
     * earlier render gave it when the status changes on reload. Requires model and image to have
     * been set by getData.
     */
    private void setData() {
        money = model.getAmount();
        moneyTv.setText(Double.toString(money));
        status = model.getOrderStatus();
        // The cancel-order label shows only for "submiting" and "accurately"; every other status
        // hides it. The listener below is attached in every case, but an invisible view gets no
        // clicks.
        if (status.equals("canceled")) {
            setRightText(this, "");
            rightTv.setVisibility(View.INVISIBLE);
        } else if (status.equals("submiting") || status.equals("accurately")) {
            setRightText(this, "取消订单");
            rightTv.setVisibility(View.VISIBLE);

        } else {
            setRightText(this, "");
            rightTv.setVisibility(View.INVISIBLE);
        }
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cancel screen for this order id with isWm false.
                Intent intent = new Intent(PreDetailActivity.this, CancelMedicineActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", model.getMoId());
                intent.putExtra("isWm", false);
                startActivity(intent);
            }
        });
        try {
            // Rebuilds imagelist on each render. Example: ["a","b"] gives [{position "0", image
            // "a"}, {position "1", image "b"}]; a parse error leaves the list with whatever
            // entries came before it.
            imagelist = new ArrayList<Map<String, String>>();
            for (int i = 0; i < image.length(); i++) {
                String url = image.getString(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("position", i + "");
                map.put("image", url);
                imagelist.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        preDetailId
                .setText(Integer.toString(model.getMoId()));
        // creatTime must be numeric text, since parseLong throws NumberFormatException otherwise
        // and nothing here catches it. The value is taken as epoch milliseconds and shown as
        // yyyy-MM-dd in the device's default time zone.
        Long unixTime = Long.parseLong(model.getCreatTime());

        // 格式化为yyyy-MM-dd格式

        String creaTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(unixTime));
        preDetailTime.setText(creaTime);
        Log.i("ssstu", model.getOrderStatus());
        // Awaiting pricing: both the status and the button show the waiting label, and the button
        // gets a listener that does nothing.
        if (model.getOrderStatus().equals("submiting")) {
            preDetailStatus.setText("等待划价");
            preDetailStatus.setVisibility(View.VISIBLE);
            evaluateBtn.setVisibility(View.GONE);
            detailBtn.setVisibility(View.VISIBLE);
            detailBtn.setText("等待划价");
            detailBtn.setBackground(getResources().getDrawable(
                    R.drawable.round_white_bg));
            detailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if (model.getOrderStatus().equals("accurately")) {
            // Priced: the main button becomes the pay button and opens the payment popup; receipt
            // confirmation stays hidden.
            preDetailStatus.setText("已划价");
            preDetailStatus.setVisibility(View.VISIBLE);
            detailBtn.setText("立即支付");
            detailBtn.setVisibility(View.VISIBLE);
            evaluateBtn.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.GONE);
            detailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.showAtLocation(popTv, Gravity.BOTTOM, 0, 0);
                }
            });
        } else if (model.getOrderStatus().equals("paid")) {
            // Paid: the listener is cleared, so the waiting-for-shipment label does nothing when
            // tapped.
            evaluateBtn.setVisibility(View.GONE);
            preDetailStatus.setText("已支付");
            preDetailStatus.setVisibility(View.VISIBLE);
            detailBtn.setText("等待发货");
            btnConfirm.setVisibility(View.GONE);
            detailBtn.setVisibility(View.VISIBLE);
            detailBtn.setOnClickListener(null);
            detailBtn.setBackground(getResources().getDrawable(
                    R.drawable.round_white_bg));
        } else if (model.getOrderStatus().equals("cash")) {
            // Cash on delivery: btnConfirm shows a waiting label on the white background and
            // detailBtn is hidden, though it is given a listener that would open ExpressActivity
            // with the order id and express fields.
            preDetailStatus.setVisibility(View.VISIBLE);
            evaluateBtn.setVisibility(View.GONE);
            preDetailStatus.setText("货到付款");
            detailBtn.setText("查看物流");
            btnConfirm.setVisibility(View.VISIBLE);
            btnConfirm.setBackgroundResource(R.drawable.round_white_bg);
            btnConfirm.setText("等待发货");
            detailBtn.setVisibility(View.GONE);
            detailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(PreDetailActivity.this, ExpressActivity.class);
                    intent.putExtra("orderId", model.getMoId());
                    intent.putExtra("expressName", expressName);
                    intent.putExtra("expressNo", expressNo);
                    intent.putExtra("kuaidiCode", kuaidiCode);
                    startActivity(intent);
                }
            });

        } else if (model.getOrderStatus().equals("send")) {
            // Shipped: btnConfirm is enabled, turned blue and runs confirmSubmit to confirm
            // receipt; the detail and evaluate buttons are hidden.
            btnConfirm.setVisibility(View.VISIBLE);
            btnConfirm.setEnabled(true);
            preDetailStatus.setVisibility(View.VISIBLE);
            evaluateBtn.setText("确认收货");
            evaluateBtn.setVisibility(View.GONE);
            preDetailStatus.setText("货到付款");
            detailBtn.setText("查看物流");
            detailBtn.setVisibility(View.GONE);
            btnConfirm.setText("确认收货");
            btnConfirm.setBackgroundResource(R.drawable.round_blue_bg);

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmSubmit();
                }
            });
            detailBtn.setVisibility(View.GONE);
            detailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(PreDetailActivity.this, ExpressActivity.class);
                    intent.putExtra("orderId", model.getMoId());
                    intent.putExtra("expressName", expressName);
                    intent.putExtra("expressNo", expressNo);
                    intent.putExtra("kuaidiCode", kuaidiCode);
                    startActivity(intent);
                }
            });

        } else if (model.getOrderStatus().equals("finished")) {
            // Finished: the evaluate button opens EvaluateActivity with tag 3, types 2, type
            // "zhongyao" and the displayed patient name and address as from and to, then this
            // screen finishes so it is not returned to.
            detailBtn.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.GONE);
            evaluateBtn.setVisibility(View.VISIBLE);
            evaluateBtn.setText("去评价");
            preDetailStatus.setText("未评价");
            evaluateBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Intent intent = new Intent();

                    intent.setClass(PreDetailActivity.this,
                            EvaluateActivity.class);

                    intent.putExtra("id", model.getMoId());
                    intent.putExtra("tag", 3);
                    intent.putExtra("types", 2);
                    intent.putExtra("type", "zhongyao");
                    intent.putExtra("from",
                            preDetailName.getText().toString());
                    intent.putExtra("to",
                            preDetailAddress.getText().toString());
                    startActivity(intent);
                    finish();

                }
            });

        } else if (model.getOrderStatus().equals("refunding")) {
            // The refund states change only the status text and the label and background of
            // detailBtn; its visibility and listener keep their earlier values.
            evaluateBtn.setVisibility(View.GONE);
            preDetailStatus.setText("申请退款");
            detailBtn.setText("等待后台审核");
            detailBtn.setBackground(getResources().getDrawable(R.drawable.round_white_bg));
            // 审核通过，退款中
        } else if (model.getOrderStatus().equals("isrefunding")) {
            evaluateBtn.setVisibility(View.GONE);
            preDetailStatus.setText("正在退款");
            detailBtn.setText("审核通过，交易中");
            detailBtn.setBackground(getResources().getDrawable(R.drawable.round_white_bg));
            //确认退款完成
        } else if (model.getOrderStatus().equals("refund")) {
            // Refunded, cancelled and evaluated orders hide both the detail and evaluate buttons.
            evaluateBtn.setVisibility(View.GONE);
            preDetailStatus.setText("退款完成");

            detailBtn.setVisibility(View.GONE);

        } else if (model.getOrderStatus().equals("canceled")) {

            preDetailStatus.setText("已取消");
            evaluateBtn.setVisibility(View.GONE);

            detailBtn.setVisibility(View.GONE);

        } else if (model.getOrderStatus().equals("evaluated")) {
            // The status field is overwritten with the display label rather than keeping the code.
            status = "已评价";
            preDetailStatus.setText("已评价");
            evaluateBtn.setVisibility(View.GONE);
            detailBtn.setVisibility(View.GONE);

        }


        buyNum.setText(Integer.toString(model.getBuyNum()));
        // Any shape other than "solid" shows the second label, and any sex other than "man" shows
        // the female label, so unexpected values fall into the else branches.
        if (model.getShape().equals("solid")) {
            shape = "饮片";
        } else {
            shape = "汤药";
        }
        preDetailShape.setText(shape);
        preDetailName.setText(model.getPatientName());
        if (model.getSex().equals("man")) {
            preDetailSex.setText("男");
        } else {
            preDetailSex.setText("女");
        }

        preDetailAddress.setText(model.getAddress());

        preDetailPhone.setText(model.getContactPhone());


        // Uses one placeholder for loading, empty URIs and failures, caches in memory and on disk,
        // honours EXIF orientation, downsamples by an integer factor and decodes as RGB_565, two
        // bytes per pixel instead of four; a radius of 0 keeps square corners.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnLoading(R.mipmap.ylssyi)
                .showImageForEmptyUri(R.mipmap.ylssyi)
                .showImageOnFail(R.mipmap.ylssyi)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
        // Fills up to four thumbnails; each index shows its button and hides the ones after it.
        // Example: two images make i=0 hide ib2 to ib4 and load ib1, then i=1 show and load ib2,
        // leaving ib3 and ib4 hidden. Entries past index 3 are ignored, and an empty list changes
        // nothing.
        for (int i = 0; i < imagelist.size(); i++) {
            String image = imagelist.get(i).get("image");
            if (i == 0) {
                ib2.setVisibility(View.INVISIBLE);
                ib3.setVisibility(View.INVISIBLE);
                ib4.setVisibility(View.INVISIBLE);
                imageLoader.displayImage(image, ib1, options); // 加载图片
            } else if (i == 1) {
                ib2.setVisibility(View.VISIBLE);
                ib3.setVisibility(View.INVISIBLE);
                ib4.setVisibility(View.INVISIBLE);
                imageLoader.displayImage(image, ib2, options); // 加载图片
            } else if (i == 2) {
                ib3.setVisibility(View.VISIBLE);
                ib4.setVisibility(View.INVISIBLE);
                imageLoader.displayImage(image, ib3, options); // 加载图片
            } else if (i == 3) {
                ib4.setVisibility(View.VISIBLE);
                imageLoader.displayImage(image, ib4, options); // 加载图片
            }

        }
    }


    //利用余额支付
    private void balancePay() {

        // Pays the order from the account balance, sending the session values, "noPopups" "1" and
        // the order number. Code 3 opens RechargeActivity and shows the server message; code 0
        // leaves the screen as it is. Needs model to be set.
        String orderSn = model.getOrderSn();
        NetWork.getLocalIpAddress(this);
        HttpUtils client = new HttpUtils();
        RequestParams params = new RequestParams();
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("noPopups", "1");
        params.addBodyParameter("order_no", orderSn);

        client.configCurrentHttpCacheExpiry(10 * 1000);
        client.send(HttpRequest.HttpMethod.POST, "https://api.example/app/patient/balancePay.do", params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> arg0) {
                        try {
                            JSONObject o = new JSONObject(arg0.result.toString());
                            Log.i("ssssstyrp", arg0.result.toString());
                            int code = o.getInt("code");

                            // Any other nonzero code shows the server message and reloads the
                            // detail so a changed status appears.
                            if (code != 0 && code != 3) {
                                ToastUtils.showToast(PreDetailActivity.this,
                                        o.getString("msg"));
                                getData();

                            } else if (code == 3) {
                                Intent intent = new Intent(PreDetailActivity.this,
                                        RechargeActivity.class);
                                startActivity(intent);
                                ToastUtils.showToast(PreDetailActivity.this,
                                        o.getString("msg"));

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.showToast(PreDetailActivity.this,
                                "请检查网络连接");
                    }
                });
    }

    /**
     * Asks the server for a charge on the chosen channel, sending the order number, fixed subject
     * and body text, the device IP from NetWork, money as text (25.5 becomes "25.5") and channel,
     * with an empty extra.
     */
    private void getCharge() {
        String orderSn = model.getOrderSn();
        String local = NetWork.getLocalIpAddress(this);
        HttpUtils client = new HttpUtils();
        RequestParams params = new RequestParams();
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("order_no", orderSn);
        params.addBodyParameter("subject", "送药订单");
        params.addBodyParameter("body", "送药订单");
        params.addBodyParameter("client_ip", local);
        params.addBodyParameter("amount", money + "");
        params.addBodyParameter("channel", channel);
        params.addBodyParameter("extra", "");
        client.configCurrentHttpCacheExpiry(10 * 1000);
        client.send(HttpRequest.HttpMethod.POST, "https://api.example/app/patient/charge.do", params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> arg0) {
                        // The response fields are copied for the result screen, but the raw text
                        // is passed to Pingpp.createPayment even when parsing fails, so payment
                        // still starts; the outcome comes back through onActivityResult with
                        // REQUEST_CODE_PAYMENT.
                        String data = arg0.result.toString();
                        try {
                            JSONObject o = new JSONObject(arg0.result.toString());
                            mOrderSn = o.getString("order_no");
                            mOrderType = o.getString("subject");
                            mPayTime = o.getString("created");
                            mPayMoney = o.getString("amount");
                            mPayChannel = o.getString("channel");
                            Log.i("getchage", data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Pingpp.createPayment(PreDetailActivity.this, data);
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.showToast(PreDetailActivity.this,
                                "请检查网络连接");
                    }
                });
    }

    /**
     * Also reloads on restart; onResume follows a restart, so it reloads as well.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if (!result.equals("cancel")) {
                    Intent intent = new Intent();
                    intent.setClass(PreDetailActivity.this,
                            PayResultActivity.class);
                    intent.putExtra("result", result);
                    intent.putExtra("mOrderSn", mOrderSn);
                    intent.putExtra("mOrderType", mOrderType);
                    intent.putExtra("mPayTime", mPayTime);
                    intent.putExtra("mPayMoney", money + "");
                    intent.putExtra("mPayChannel", mPayChannel);
                    intent.putExtra("id", model.getMoId());
                    intent.putExtra("tag", 0);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each popup choice closes the popup before starting its request, so the popup is not left
        // over the result.
        switch (v.getId()) {
            case R.id.btnAlipay: // 支付宝付款
                // channel must be set before getCharge reads it.
                channel = "alipay";
                changePopupWindowState();

                getCharge();
                break;
            case R.id.btnWx: // 微信付款
                channel = "wx";
                changePopupWindowState();
                getCharge();
                break;
            // Balance payment sends no channel; the server decides from the order number alone.
            case R.id.btnExtra:
                changePopupWindowState();
                balancePay();

                break;

            case R.id.btnCancel: // 取消付款
                changePopupWindowState();
                break;
            case R.id.btn_cash_on_delivery: //货到付款
                changePopupWindowState();
                submitDelivery();
                break;
            case R.id.predetail_btn:
                pop.showAtLocation(popTv, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.evaluate_btn://去评价
                // Passes tag 0 with the store name and patient name, which differs from the
                // listener setData attaches for the finished state.
                Intent intent = new Intent();
                intent.setClass(this, EvaluateActivity.class);
                intent.putExtra("type", "zhongyao");
                intent.putExtra("id", model.getMoId());
                intent.putExtra("tag", 0);
                intent.putExtra("from", model.getMsName());
                intent.putExtra("to", model.getPatientName());
                startActivity(intent);
                break;
            case R.id.confirm_btn://确认收货
                confirmSubmit();
                break;
            // Only the first thumbnail checks the list; the others index it directly and depend on
            // setData making them visible only when the list has that many entries, since a hidden
            // button gets no clicks.
            case R.id.predetail_ib1:
                if (imagelist != null && imagelist.size() > 0) {
                    Intent intent1 = new Intent();
                    intent1.setClass(this, ShowBigImageActivity.class);
                    intent1.putExtra("path", imagelist.get(0).get("image"));
                    startActivity(intent1);
                }

                break;
            case R.id.predetail_ib2:
                Intent intent2 = new Intent();
                intent2.setClass(this, ShowBigImageActivity.class);
                intent2.putExtra("path", imagelist.get(1).get("image"));
                startActivity(intent2);
                break;
            case R.id.predetail_ib3:
                Intent intent3 = new Intent();
                intent3.setClass(this, ShowBigImageActivity.class);
                intent3.putExtra("path", imagelist.get(2).get("image"));
                startActivity(intent3);
                break;
            case R.id.predetail_ib4:
                Intent intent4 = new Intent();
                intent4.setClass(this, ShowBigImageActivity.class);
                intent4.putExtra("path", imagelist.get(3).get("image"));
                startActivity(intent4);
                break;
        }
    }

    /***
     * 确认收货
     */
    private void confirmSubmit() {
        // Confirms receipt for moId. Only code 1 counts as success, showing the message and
        // reloading the detail; any other code just shows the server message. This endpoint and
        // submitDelivery treat 1 as success while getData accepts any nonzero code.
        HttpUtils client = new HttpUtils();
        RequestParams params = new RequestParams();
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("noPopups", "1");
        params.addBodyParameter("moId", moId + "");
        client.configCurrentHttpCacheExpiry(10 * 1000);
        client.send(HttpRequest.HttpMethod.POST, "https://api.example/app/patient/confirmGetGoods.do", params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> arg0) {
                        try {
                            JSONObject object = new JSONObject(arg0.result.toString());
                            Log.i("nidejson", arg0.result.toString());
                            int code = object.getInt("code");
                            if (code == 1) {
                                ToastUtils.showToast(PreDetailActivity.this, object.getString("msg"));
                                getData();
                            } else {
                                ToastUtils.showToast(PreDetailActivity.this, object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.showToast(PreDetailActivity.this, "请检查网络连接");
                    }
                });
    }

    /***
     * 提交货到付款申请
     */
    private void submitDelivery() {
        // Requests cash on delivery for moId. On code 1 the message is shown and the detail
        // reloaded; the message is then shown once more for every code, including 1.
        HttpUtils client = new HttpUtils();
        RequestParams params = new RequestParams();
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("moId", moId + "");
        params.addBodyParameter("noPopups", "1");
        client.configCurrentHttpCacheExpiry(10 * 1000);
        client.send(HttpRequest.HttpMethod.POST, "https://api.example/app/patient/cashOndelivery.do", params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> arg0) {
                        try {
                            JSONObject object = new JSONObject(arg0.result.toString());
                            int code = object.getInt("code");
                            String msg = object.getString("msg");
                            if (code == 1) {
                                ToastUtils.showToast(PreDetailActivity.this, msg);
                                getData();
                            }
                            ToastUtils.showToast(PreDetailActivity.this, msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.showToast(PreDetailActivity.this, "请检查网络连接");
                    }
                });
    }

    /**
     * Joins the title with each non-empty message on its own line: ("T", "", "b") gives "T\nb",
     * and a null message is skipped like an empty one. The dialog has a fixed title and an OK
     * button that only closes it.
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

}
