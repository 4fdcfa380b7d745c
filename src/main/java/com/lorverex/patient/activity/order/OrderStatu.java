/*
 * Shows the progress of one order by highlighting one stage of a four-stage tracker, chosen from
 * the status string in the launching intent. It then fetches the order's details from the server
 * and fills in the service name and the doctor's phone. onCreate reads the orderId and status
 * extras, binds the views in initview, and only then calls getData, because the response callback
 * writes into views that onCreate and initview look up. A progress dialog is created when the
 * request starts and is dismissed in both the success and the failure callback. The hardware back
 * key jumps to MainActivity, while the on-screen back icon just closes this screen.
 */
package com.lorverex.patient.activity.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.model.OrderReModel;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;


public class OrderStatu extends MyActivity{
    private ImageView btnback;


    /**
     * Order id from the orderId extra, sent as the orderId body parameter; id + "" turns a null
     * into the text "null".
     */
    private String id;
    /**
     * Raw status from the status extra; initview compares it against fixed strings to pick which
     * stage to highlight.
     */
    private String sttus;
    /**
     * Filled from the info object of a successful response; only its service name and doctor phone
     * reach the screen.
     */
    private OrderReModel model11;
    private ImageView dingdan;
private LinearLayout dingdans;
    private ImageView jiedan;
    private LinearLayout jiedans;
    private ImageView qiche;
    private LinearLayout qiches;
    private ImageView duihao;
    private LinearLayout duihaos;
    private ImageView btn;
    private TextView ser;
    private TextView phones;
    private String phone;
    /**
     * Created in showProgress when the request starts and dismissed by whichever request callback
     * runs.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_statu);
        // Reports the app start to the Umeng push agent, as PayOrderActivity and PayResultActivity
        // also do on creation.
        PushAgent.getInstance(this).onAppStart();
        setCaption(this, "订单状态");

        Intent intent=getIntent();

        id= intent.getStringExtra("orderId");
        sttus=intent.getStringExtra("status");

        Log.i("ssssstuts",sttus);
        // ser is looked up here rather than in initview, and it must be bound before getData so
        // the success callback can set its text.
        ser= (TextView) findViewById(R.id.sver);
        Log.i("nishishab",id);
        // initview runs before getData so that phones and the stage views exist before any
        // response can arrive.
        initview();
        getData();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onBack() {
        super.onBack();

    }

    /**
     * Posts the stored login credentials and the order id to the order-detail endpoint; the reply
     * is handled asynchronously in the callbacks below.
     */
    private void getData(){
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();

        // Each credential comes from shared preferences and falls back to an empty string when it
        // is not stored.
        String phone = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey=SpUtil.getString(this, "sessionKey", "");
        params.addBodyParameter("clientId",clientId);
        params.addBodyParameter("sessionKey",sessionKey);
        params.addBodyParameter("version", "5.0");
        // patientId reuses the stored clientId value.
        params.addBodyParameter("patientId", clientId);
        params.addBodyParameter("phoneNo",phone);
        params.addBodyParameter("orderId", id + "");
        // Sets a cache expiry of 10 * 1000 = 10000 ms (10 s) on this HttpUtils instance.
        httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/app/patient/getOrderDetail.do", params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shows the dialog that onSuccess and onFailure later dismiss, so both of
                        // them rely on this having run first.
                        showProgress();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        progressDialog.dismiss();
                        try {
                            // The response must be a JSON object with an int code and a msg
                            // string; code 1 means the info object holds the order.
                            JSONObject jsonObject=new JSONObject(responseInfo.result.toString());
                            Log.i("jsonjson",responseInfo.result.toString()+"");
                            int code=jsonObject.getInt("code");
                            String msg=jsonObject.getString("msg");
                            if(code==1) {
                                // Each getString, getInt or getDouble throws JSONException when
                                // its key is absent, which skips the rest of this block, so
                                // neither text view is updated.
                                JSONObject data = jsonObject.getJSONObject("info");
                    model11=new OrderReModel();
                                model11.setDoctorPhone(data.getString("doctorPhone"));
                                model11.setDoctorName(data.getString("doctorName"));
                                model11.setDepartment(data.getString("department"));
                                model11.setHospital(data.getString("hospital"));
                                model11.setOrderId(data.getInt("orderId"));
                                model11.setOrderSn(data.getString("orderSn"));
                                model11.setOrderStatus(data.getString("orderStatus"));
                                model11.setIllnessDesc(data.getString("illnessDesc"));
                                model11.setServiceTime(data.getString("serviceTime"));
                                model11.setCreatTime(data.getString("createTime"));
                                model11.setStratTime(data.getString("statusTime"));
                                model11.setFinishTime(data.getString("finishTime"));
                                model11.setServiceName(data.getString("serviceName"));
                                model11.setServiceMoney(data.getDouble("serviceMoney"));

                                model11.setInfoName(data.getString("patientName"));
                                model11.setSex(data.getString("sex"));
                                model11.setContactPhone(data.getString("contactPhone"));
                                model11.setAddress(data.getString("address"));
                                model11.setCheckResult(data.getString("checkResult"));
                                model11.setPrescription(data.getString("prescription"));

                               // Only these two values from the model are displayed.
                               ser.setText(model11.getServiceName());
                               phones.setText(model11.getDoctorPhone());
                            }else {

                                // Any code other than 1 shows the server's msg as a toast.
                                ToastUtils.showToast(OrderStatu.this, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();

                        // On a network failure a connection-check toast appears and the texts keep
                        // their layout defaults.
                        ToastUtils.showToast(OrderStatu.this,"请检查网络连接");

                        e.printStackTrace();


                    }
                });
    }
    /**
     * Builds a fresh dialog on each call; outside taps cannot dismiss it, but the back key still
     * can because setCancelable keeps its default.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        //点击外部不可取消
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }
    /**
     * Binds the back icon and the four icon/label pairs of the stage tracker, then marks the pair
     * for the current status as selected so their selected-state drawables show.
     */
    private void initview() {
        btn= (ImageView) findViewById(R.id.btnBack);
        phones= (TextView) findViewById(R.id.iphone);
        jiedan= (ImageView) findViewById(R.id.jiedan);
        jiedans= (LinearLayout) findViewById(R.id.jiedans);
        dingdan= (ImageView) findViewById(R.id.dingdan);
        dingdans= (LinearLayout) findViewById(R.id.dingdans);
        qiche= (ImageView) findViewById(R.id.qiche);
        qiches= (LinearLayout) findViewById(R.id.qiches);
        duihao= (ImageView) findViewById(R.id.duihao);
        duihaos= (LinearLayout) findViewById(R.id.duihaos);
        // The on-screen back icon only finishes this activity, so it returns to the previous
        // screen, unlike the hardware back key.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //根据订单状态高亮对应的进度节点
        if(sttus.equals("paid")||sttus.equals("")){

                dingdan.setSelected(true);
                dingdans.setSelected(true);
            qiche.setSelected(false);
            qiches.setSelected(false);
            duihao.setSelected(false);
            duihaos.setSelected(false);
        }else if(sttus.equals("received")){
            dingdan.setSelected(false);
            dingdans.setSelected(false);
            jiedan.setSelected(true);
            jiedans.setSelected(true);
            qiche.setSelected(false);
            qiches.setSelected(false);
            duihao.setSelected(false);
            duihaos.setSelected(false);
        }else if(sttus.contains("go")){
            dingdan.setSelected(false);
            dingdans.setSelected(false);
            jiedan.setSelected(false);
            jiedans.setSelected(false);
            qiche.setSelected(true);
            qiches.setSelected(true);
            duihao.setSelected(false);
            duihaos.setSelected(false);
        }else if(sttus.equals("finished")){
            dingdan.setSelected(false);
            dingdans.setSelected(false);
            qiche.setSelected(false);
            qiches.setSelected(false);
            duihao.setSelected(true);
            duihaos.setSelected(true);
        }

    }
}
