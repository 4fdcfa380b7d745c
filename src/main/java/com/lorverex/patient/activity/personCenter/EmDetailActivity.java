/*
 * Shows the details of one consultation order, identified by the orderId string extra. onCreate
 * reads the extras, binds the views and then starts a POST for the order detail. A successful
 * response is parsed into the model field and handed over as message 1 to the handler, whose
 * setData call fills the views. Response code 2 sends the user to login instead. The evaluate
 * button appears unless the order status is "evaluated", and it opens EvaluateActivity and closes
 * this screen.
 */
package com.lorverex.patient.activity.personCenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.activity.order.EvaluateActivity;
import com.lorverex.patient.model.OrderReModel;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.GlideUtil;
import com.lorverex.patient.van.util.SpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EmDetailActivity extends MyActivity {

    /**
     * Evaluate button; it is hidden or wired up only when setData runs.
     */
    Button btn_pingjia;
    private ImageView headIconView;
    private TextView orderId;
    private TextView timeTv;
    private TextView nameTv;
    private TextView departmentTv;
    private TextView hospitalTv;
    private TextView resultTv;
    private TextView prescriptionTv;
    private TextView evaluateTv;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;


    /**
     * Null until a successful response; setData reads it without checks, so it must only run
     * through the handler after this field is set.
     */
    private OrderReModel model;
    /**
     * The order id as a string, read from the extras and sent as the orderId request parameter.
     */
    private String id;

    /**
     * Read from the type extra (0 when absent) and used only as the types extra for
     * EvaluateActivity.
     */
    private int type;
    private ProgressDialog progressDialog;

    /**
     * The handler is created while the activity is constructed on the main thread, so setData runs
     * there; messages other than what 1 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_em_detail);
        PushAgent.getInstance(EmDetailActivity.this).onAppStart();
        setCaption(this, "病例详情");
        // 初始化 ImageLoader
        imageLoader = ImageLoader.getInstance();
        // The launching intent must carry extras that include an orderId string.
        Bundle bundle = this.getIntent().getExtras();
        id = bundle.getString("orderId");

        type = getIntent().getIntExtra("type", 0);
        Log.i("idssssss", id + "");
        // initView has to run before getData so the view fields exist when setData fills them.
        initView();
        getData();
    }

    private void initView() {
        btn_pingjia = (Button) findViewById(R.id.btn_pingjia);
        headIconView = (ImageView) findViewById(R.id.doctorHeadIconView);
        orderId = (TextView) findViewById(R.id.em_detail_id);
        timeTv = (TextView) findViewById(R.id.em_detail_time);
        nameTv = (TextView) findViewById(R.id.em_detail_name);
        departmentTv = (TextView) findViewById(R.id.em_detail_department);
        hospitalTv = (TextView) findViewById(R.id.em_detail_hospital);
        resultTv = (TextView) findViewById(R.id.checkResultView);
        prescriptionTv = (TextView) findViewById(R.id.prescriptionView);
        evaluateTv = (TextView) findViewById(R.id.user_evaluate);
    }

    private void setData() {
        // Loads the doctor's head image through GlideUtil into headIconView, using the usericon
        // mipmap as the placeholder.
        GlideUtil.GlideImageForYuan(model.getHeadImage(),headIconView,R.mipmap.usericon,90);
        orderId.setText(Integer.toString(model.getOrderId()));
        // finishTime must be a decimal epoch-millisecond string; a non-numeric value throws here.
        // It is shown as yyyy-MM-dd in the device time zone.
        Long time = Long.parseLong(model.getFinishTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(new Date(time));
        timeTv.setText(dateStr);
        nameTv.setText(model.getDoctorName());
        departmentTv.setText(model.getDepartment());
        hospitalTv.setText(model.getHospital());
        resultTv.setText(model.getCheckResult());
        // JSONObject.getString turns a JSON null into the text "null", and this check filters that
        // out; otherwise the view keeps its layout default.
        if (model.getPrescription() != null && !model.getPrescription().equals("") && !model.getPrescription().contains("null")) {
            prescriptionTv.setText(model.getPrescription());
        }
        evaluateTv.setText(model.getEvaluation());
        // Only an exact "evaluated" status hides the button; any other value shows it and attaches
        // the listener.
        if (model.getOrderStatus().equals("evaluated")) {
            btn_pingjia.setVisibility(View.GONE);
        } else {
            btn_pingjia.setVisibility(View.VISIBLE);
            btn_pingjia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent();
                    it.setClass(EmDetailActivity.this, EvaluateActivity.class);
                    // 传递订单的id
                    it.putExtra("id", model.getOrderId());
                    it.putExtra("tag", 1);
                    it.putExtra("types", type);
                    it.putExtra("from", model.getDoctorName());
                    it.putExtra("to", model.getInfoName());
                    startActivity(it);
                    // Closing here means Back from EvaluateActivity does not return to this detail
                    // screen.
                    finish();
                }
            });
        }
    }

    private void getData() {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        String phoneNo = SpUtil.getString(EmDetailActivity.this, "phoneNo", "");
        String clientId = SpUtil.getString(EmDetailActivity.this, "clientId", "");
        String sessionKey = SpUtil.getString(EmDetailActivity.this, "sessionKey", "");
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("orderId", id);
        // Sets the HTTP cache expiry for this HttpUtils instance to 10000 ms (10 s).
        utils.configCurrentHttpCacheExpiry(10000);
        utils.send(HttpRequest.HttpMethod.POST, "https://service.example/api/patient/getOrderDetail.do", params, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog shown here is dismissed in both onSuccess and onFailure.
                showProgress();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // It is dismissed before parsing, so a JSON error cannot leave the dialog on
                // screen.
                progressDialog.dismiss();
                try {
                    Log.i("bingli", responseInfo.result.toString());
                    JSONObject js = new JSONObject(responseInfo.result.toString());
                    int result = js.getInt("code");
                    // Code 2 (the session has expired) leaves for login; another non-zero code
                    // means success here; on code 0 nothing is shown and the screen stays blank.
                    if (result == 2) {
                        ToastUtils.showToast(EmDetailActivity.this, "请先登录");
                        startActivity(new Intent(EmDetailActivity.this, LoginActivity.class));
                        finish();
                    } else if (result != 0) {
                        // Every listed key is required. A missing one throws JSONException, which
                        // is only logged; the partly filled model stays in the field, but no
                        // message is sent, so the views stay empty.
                        JSONObject info = js.getJSONObject("info");
                        model = new OrderReModel();
                        model.setIllnessDesc(info.getString("illnessDesc"));
                        model.setDoctorName(info.getString("doctorName"));
                        model.setOrderId(info.getInt("orderId"));
                        model.setOrderStatus(info.getString("orderStatus"));
                        model.setDepartment(info.getString("department"));
                        model.setHospital(info.getString("hospital"));
                        model.setFinishTime(info.getString("finishTime"));
                        model.setOrderSn(info.getString("orderSn"));
                        model.setIllnessDesc(info.getString("illnessDesc"));
                        model.setCheckResult(info.getString("checkResult"));
                        model.setPrescription(info.getString("prescription"));
                        model.setHeadImage(info.getString("headImage"));
                        model.setEvaluation(info.getString("evaluation"));
                        // Handing off through the handler makes setData run in a later main-loop
                        // pass, after this callback returns.
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On network failure the views keep their layout defaults and the evaluate button
                // is never wired.
                progressDialog.dismiss();
                ToastUtils.showToast(EmDetailActivity.this, "请检查网络连接");
            }
        });
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm in the device time zone; for example 0 gives
     * 1970-01-01 00:00 when that zone is UTC.
     */
    private String getStringDate(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = formatter.format(time);
        return dateString;
    }

    /**
     * Each call creates a new dialog that touches outside it do not cancel, and stores it in the
     * field that both request callbacks dismiss.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }
}
