/*
 * Shows a summary of an order before payment and starts the payment for it. onCreate copies the
 * doctor, patient, time, service and price details from the launching intent into fields and
 * configures image loading for the doctor's photo, and initView then writes these values into the
 * layout. Tapping the pay button shows a progress dialog, and getCharge posts the order number and
 * amount to the server. The reply goes to the Ping++ SDK, which runs the payment screen and
 * returns its outcome through onActivityResult, where showMsg displays it in an alert. The
 * caption's right-hand text opens CancelActivity.
 */
package com.lorverex.patient.activity.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pingplusplus.android.Pingpp;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.util.ACache;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.view.CircularImage;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/***
 *   订单支付界面
 *
 */

public class PayOrderActivity extends MyActivity {
    public ImageLoadingListener animateFirstListener;
    /**
     * Display settings used for the doctor's photo, built once in onCreate.
     */
    public DisplayImageOptions options;
    private ACache mCache;
    private TextView doctorDepart_tv, doctorHospital_tv, timePop_tv, userAddress_tv, serviceType_tv,
            description_et, userName_tv, userSex_tv, userPhone_tv;
    private String orderSn, doctordepartment, doctorhospital, time, userName, userSex, userPhone, userAddress,
            serviceName, description, doctorname, doctorType, qualificationNo, headpath;
    private int serviceId;
    private ImageLoader imageLoader;
    private TextView doctorName_tv;
    private Button payBtn;
    private int doctorID;
    /**
     * Price parsed from the servicemoney string extra and sent as the amount parameter when
     * charging.
     */
    private Double serviceMoney;
    private CircularImage head;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        PushAgent.getInstance(this).onAppStart();
        setCaption(this, "订单详情");
        setRightText(this, "取消订单");
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cancel screen without passing the order number or any other extra.
                startActivity(new Intent(PayOrderActivity.this, CancelActivity.class));
            }
        });
        Intent intent = getIntent();
        mCache = ACache.get(this);
        doctorname = intent.getStringExtra("doctorname");
        doctordepartment = intent.getStringExtra("doctordepartment");
        doctorhospital = intent.getStringExtra("doctorhospital");
        // Bundle.getInt returns 0 when the key is absent, and the same holds for serviceid below.
        doctorID = intent.getExtras().getInt("doctoriD");
        headpath = intent.getStringExtra("headpath");
        time = intent.getStringExtra("time");
        userName = intent.getStringExtra("username");
        userSex = intent.getStringExtra("usersex");
        userPhone = intent.getStringExtra("userphone");
        userAddress = intent.getStringExtra("useraddress");
        serviceName = intent.getStringExtra("servicename");
        serviceId = intent.getExtras().getInt("serviceid");
        // servicemoney arrives as a string, so "120" becomes 120.0, and a non-numeric value makes
        // parseDouble throw NumberFormatException.
        serviceMoney = Double.parseDouble(intent.getExtras().getString("servicemoney"));
        description = intent.getStringExtra("description");
        orderSn = intent.getStringExtra("orderSn");
        imageLoader = ImageLoader.getInstance();
        animateFirstListener = new AnimateFirstDisplayListener();
        // One placeholder covers loading, an empty URI and failure; images are cached in memory
        // and on disk, subsampled by an integer factor and decoded as RGB_565 at 2 bytes per pixel
        // instead of the 4 of ARGB_8888, and the rounded displayer gets radius 0.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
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
        initView();
    }

    //显示控件
    private void initView() {
        //医生头像
        head = (CircularImage) findViewById(R.id.doctor_head_po);
        // An empty photo path skips loading, so the view keeps its layout image.
        if (!headpath.equals("")) {
            imageLoader.displayImage(headpath, head, options);
        }
        //医生姓名
        doctorName_tv = (TextView) findViewById(R.id.doctor_name_po);
        doctorName_tv.setText(doctorname);
        //医生科室
        doctorDepart_tv = (TextView) findViewById(R.id.doctor_depart_po);
        doctorDepart_tv.setText(doctordepartment);
        //医院
        doctorHospital_tv = (TextView) findViewById(R.id.doctor_hospital_po);
        doctorHospital_tv.setText(doctorhospital);
        //时间
        timePop_tv = (TextView) findViewById(R.id.choose_date_po);
        timePop_tv.setText(time);
        //用户名
        userName_tv = (TextView) findViewById(R.id.user_name_po);
        userName_tv.setText(userName);
        //地址
        userAddress_tv = (TextView) findViewById(R.id.user_address_po);
        userAddress_tv.setText(userAddress);
        //性別
        userSex_tv = (TextView) findViewById(R.id.user_sex_po);
        userSex_tv.setText(userSex);
        //电话
        userPhone_tv = (TextView) findViewById(R.id.user_phone_po);
        userPhone_tv.setText(userPhone);
        //服务类型
        serviceType_tv = (TextView) findViewById(R.id.service_type_po);
        serviceType_tv.setText(serviceName);
        //病情;
        description_et = (TextView) findViewById(R.id.description_po);
        description_et.setText(description);
        //确认支付
        payBtn = (Button) findViewById(R.id.pay_btn);
        // The dialog is shown before getCharge so progress is visible while the charge request
        // runs; both request callbacks dismiss it.
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showProgress();
                getCharge();

            }
        });
    }


    /**
     * Requests a payment charge for this order by posting the credentials, orderSn as order_no,
     * the device IP, the price as amount and a fixed channel; the response text becomes the charge
     * given to Ping++.
     */
    private void getCharge() {
        //获取本机ip
        String localIpAddress = NetWork.getLocalIpAddress(this);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String phone = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");
        params.addBodyParameter("phoneNo", phone);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("order_no", orderSn);
        params.addBodyParameter("subject", "胜多负少");
        params.addBodyParameter("body", "sadas100");
        params.addBodyParameter("client_ip", localIpAddress);
        // String concatenation uses Double's toString, so a price of 120 is sent as "120.0".
        params.addBodyParameter("amount", "" + serviceMoney);
        // The channel is fixed, so every charge requested from this screen is for Alipay.
        params.addBodyParameter("channel", "alipay");
        params.addBodyParameter("extra", "");
        // Cache expiry of 10 * 1000 ms = 10 s on this HttpUtils instance.
        httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/app/patient/charge.do", params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        progressDialog.dismiss();

                        String result = responseInfo.result.toString();
                        // The whole response text is passed on as the charge; Ping++ opens its
                        // payment activity and reports back through onActivityResult with
                        // REQUEST_CODE_PAYMENT.
                        Pingpp.createPayment(PayOrderActivity.this, result);

                    }


                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException e, String s) {
                        progressDialog.dismiss();
                        // On failure the dialog closes, a connection-check toast appears and no
                        // payment starts.
                        ToastUtils.showToast(PayOrderActivity.this, "请检查网络连接");


                    }
                });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Result codes other than RESULT_OK are ignored here.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 其他信息
                showMsg(result, errorMsg, extraMsg);
            }
        }
    }

    /**
     * @param result   支付结果
     * @param errorMsg 错误信息
     * @param extraMsg 其他信息
     */
    public void showMsg(String result, String errorMsg, String extraMsg) {
        // Non-empty error and extra messages are appended on their own lines, so result fail with
        // errorMsg timeout and an empty extraMsg gives fail\ntimeout.
        String msg = result;
        if (errorMsg != null && errorMsg.length() != 0) {
            msg += "\n" + errorMsg;
        }
        if (extraMsg != null && extraMsg.length() != 0) {
            msg += "\n" + extraMsg;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle("提示");
        // OK has no listener, so pressing it just closes the dialog.
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    private void showProgress() {
        // Each call replaces progressDialog with a new instance, and the callbacks of the request
        // that is running dismiss it.
        progressDialog = new ProgressDialog(this);
        //点击外部不可取消
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    /**
     * Fades a loaded image in over 500 ms the first time its URI loads; later loads of the same
     * URI appear without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so the record of shown URIs is shared by every instance, lasts as long as the
         * class stays loaded and is never cleared here.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            // A null bitmap means there is nothing to show, so it gets no animation and no record.
            if (loadedBitmap != null) {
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
