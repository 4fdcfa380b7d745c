/*
 * Shows a help-call order assembled on earlier screens and submits it to the server when the
 * button is pressed. initView finds the views, then initData fills them from the three Parcelable
 * extras and the "time" and "diseaseDescribe" strings. getData posts the order from the models and
 * the shown texts under a progress dialog. On code 1 it stores orderId and messages handler, which
 * opens OrderDetailActivity and closes this screen and three earlier screens of the flow.
 */
package com.lorverex.patient.activity.call;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.order.OrderDetailActivity;
import com.lorverex.patient.model.ChooseServicePersonModel;
import com.lorverex.patient.model.PatientAddressModel;
import com.lorverex.patient.model.ServicesTypeModel;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.view.CircularImage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  代叫上门 相关的订单详情界面
 */
public class HelpCallOrderDetailsActivity extends MyActivity{
    /**
     * Each tap sends a new order request; nothing blocks a repeat except the progress dialog shown
     * during a request.
     */
    public Button submit; // 提交按钮

    // 患者相关的信息显示
    private TextView patientName; // 患者姓名
    private TextView patientPhone; // 患者电话
    private TextView patientAddress; // 患者地址
    private TextView patientTime; // 上门时间
    private TextView patientDescription; // 患者描述

    private TextView serviceType; // 服务类型

    private TextView  doctorName; // 医生名字
    private TextView  doctorType; //  医生的类型
    private TextView  doctorGoodat; //  医生的擅长
    private CircularImage doctorHead; // 医生的头像


    /**
     * Filled by initData from the "servicesTypeModel" extra; getData reads its id and amount.
     */
    private ServicesTypeModel servicesTypeModel; // 选择中 选择类型的实体类

    /**
     * Filled from the "chooseServicePersonModel" extra; supplies the doctor fields and the
     * doctorId sent with the order.
     */
    private ChooseServicePersonModel chooseServicePersonModel; // 选择的服务人员的实体类

    /**
     * Filled from the "helpCallPatientModel" extra; its infoId is sent as patientInfoId.
     */
    private PatientAddressModel helpCallPatientModel; // 选择的 就诊地址的实体类

    private ProgressDialog progressDialog; // 进度条对话框

    /**
     * Written from the response before the handler message is sent, because the handler reads it
     * to open the order details.
     */
    private int orderId; // 生成的 订单的ID

    public ImageLoader imageLoader; // 图片加载器

    public DisplayImageOptions options; // 加载图片配置文件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_call_order_details);
        /**
         * 设置标题
         */
        setCaption(this, "订单详情");

        imageLoader = ImageLoader.getInstance();
        // The doctor avatar is used while loading, for an empty URI and on failure. RGB_565 uses 2
        // bytes per pixel instead of 4 for ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .showImageOnLoading(R.mipmap.doctor_avatar) // 设置图片加载中显示的图片
                .showImageForEmptyUri(R.mipmap.doctor_avatar)
                .showImageOnFail(R.mipmap.doctor_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(0)) // 圆角显示器，圆角半径为0
                .build();

        // initView must run first: initData writes into the views it looks up.
        initView();
        initData();
    }

    /**
     * 初始化 订单的相关详情
     */
    private void initData(){
        // 获取的 intent的数据
        Intent it = getIntent();
        // All three extras must be present; the getters below are called on them without a null
        // check.
        servicesTypeModel = it.getParcelableExtra("servicesTypeModel");

        chooseServicePersonModel = it.getParcelableExtra("chooseServicePersonModel");

        helpCallPatientModel = it.getParcelableExtra("helpCallPatientModel");
        // 显示上门患者的信息
        patientName.setText(helpCallPatientModel.getPatientName());
        patientPhone.setText(helpCallPatientModel.getContactPhone());
        patientAddress.setText(helpCallPatientModel.getDetailAddress());
        // Time and description are shown as passed; getData later sends these TextView texts, not
        // the extras.
        patientTime.setText(it.getStringExtra("time")); // 代表上门时间
        patientDescription.setText(it.getStringExtra("diseaseDescribe"));

        // 显示服务人员的信息
        doctorName.setText(chooseServicePersonModel.getDoctorName());
        doctorType.setText(chooseServicePersonModel.getDepartment());
        doctorGoodat.setText(chooseServicePersonModel.getSpecials());
        // The head image URL is loaded into the round image view with the options built in
        // onCreate.
        imageLoader.displayImage(chooseServicePersonModel.getHeadImage(), doctorHead, options);

        // 显示订单的类型
        serviceType.setText(servicesTypeModel.getService_name());

    }

    /**
     * 初始化view
     */
    private void initView(){
        patientName = (TextView) findViewById(R.id.service_patient_name);
        patientPhone = (TextView) findViewById(R.id.service_patient_phone);
        patientAddress = (TextView) findViewById(R.id.service_patient_address);
        patientTime = (TextView) findViewById(R.id.service_patient_time);
        patientDescription = (TextView) findViewById(R.id.service_patient_description);

        doctorHead = (CircularImage) findViewById(R.id.iv_doctor_head);
        doctorName = (TextView) findViewById(R.id.tv_doctor_name);
        doctorType = (TextView) findViewById(R.id.tv_doctor_type);
        doctorGoodat = (TextView) findViewById(R.id.tv_doctor_goodat);

        serviceType = (TextView) findViewById(R.id.service_type);

        submit = (Button) findViewById(R.id.submit_btn);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  getData(); //  提交按钮的功能实现
            }
        });
    }


    /**
     * 获取到相关的数据
     */
    private void getData(){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();

        String phoneNo = SpUtil.getString(HelpCallOrderDetailsActivity.this, "phoneNo", "");
        String clientId = SpUtil.getString(HelpCallOrderDetailsActivity.this, "clientId", "");
        String sessionKey = SpUtil.getString(HelpCallOrderDetailsActivity.this, "sessionKey", "");

        requestParams.addBodyParameter("clientId",clientId);
        requestParams.addBodyParameter("sessionKey",sessionKey);
        requestParams.addBodyParameter("version", "5.0");
        requestParams.addBodyParameter("patientId", clientId);
        requestParams.addBodyParameter("phoneNo", phoneNo);
        // String concatenation turns the numeric ids into request strings.
        requestParams.addBodyParameter("doctorId", "" + chooseServicePersonModel.getDoctorId());// 医生 ID
        // Description and service time are read back from the shown TextViews.
        requestParams.addBodyParameter("illnessDesc", ""+ patientDescription.getText());// 病情描述
        requestParams.addBodyParameter("patientInfoId", "" + helpCallPatientModel.getInfoId()); //  就诊人详细地址 ID
        requestParams.addBodyParameter("serviceTime", "" + patientTime.getText());// 服务时间
        requestParams.addBodyParameter("orderType", "3");// 订单类型
        requestParams.addBodyParameter("patientPayMoney", servicesTypeModel.getService_money());// 支付的金额
        requestParams.addBodyParameter("serviceId", "" + servicesTypeModel.getService_id());// 服务类型 ID

        httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://clinic.example/app/patient/orderService.do", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog opens when the request starts and is dismissed in both onSuccess and
                // onFailure.
                showProgress();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // Dismissed before parsing so it closes even when the JSON cannot be read.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");

                    if (code == 1) {
                        // 基本信息
                        JSONObject jo = jsonObject.getJSONObject("orderInfo");
                        // Stored before the message is sent so the handler sees the new id.
                        orderId = jo.getInt("orderId");
                        Message message = new Message();
                        message.what = 1; // 代表成功提交
                        handler.sendMessage(message);
                        ToastUtils.showToast(HelpCallOrderDetailsActivity.this, msg);
                    } else {
                        // Any code other than 1 shows the server's msg and leaves the user on this
                        // screen.
                        ToastUtils.showToast(HelpCallOrderDetailsActivity.this, msg);
                    }
                } catch (JSONException e) {
                    // On a parse error only the stack trace is printed; the dialog is already
                    // closed and the screen stays.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                ToastUtils.showToast(HelpCallOrderDetailsActivity.this, "请检查网络连接");
                e.printStackTrace();
            }
        });

    }

    /**
     * Created with the activity on the main thread, so the screen changes below run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 代表成功提交，跳转到  下一个页面
                    Intent it = new Intent(HelpCallOrderDetailsActivity.this, OrderDetailActivity.class);
                    it.putExtra("orderId", orderId);
                    startActivity(it);
                    // 关闭原有选中页面的相关信息  关闭掉 订单的任务
                    CallActivity.instance.finish();
                    ChooseDoctorActivity.instance.finish();
                    ServiceDetailActivity.instance.finish();
                    finish();
                    break;
            }
        }
    };

    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        // 点击外部 不可关闭进度对话框
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }
}
