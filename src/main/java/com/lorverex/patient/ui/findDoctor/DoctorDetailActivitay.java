/*
 * Shows one doctor's or nurse's profile and reviews, and runs a phone-order flow. onCreate reads
 * the DoctorInfoModel passed in the intent, binds the views, fills them from that model and a
 * locally stored head icon, loads the cached patient list from a private file, wires the buttons
 * and requests the reviews; onStart then refreshes the patient list from the server. Two results
 * are routed through mhandler: message 1 shows the parsed reviews in listEval, message 2 starts
 * PayOrder. Ordering is a chain: the call button's dialog runs CreateOrder, which stores orderId
 * and on code 1 posts message 2, so PayOrder pays that order and opens MainActivity on success.
 */
package com.lorverex.patient.ui.findDoctor;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.adapter.MyEvaluateAdapter;
import com.lorverex.patient.constant.DisplayEnglish;
import com.lorverex.patient.constant.UriPath;
import com.lorverex.patient.model.DoctorInfoModel;
import com.lorverex.patient.model.EvaluateModel;
import com.lorverex.patient.model.GetCreateOrderModel;
import com.lorverex.patient.model.PatientInfoModel;
import com.lorverex.patient.model.ResultModel;
import com.lorverex.patient.ui.personalCenter.AddPatientInfoActivity;
import com.lorverex.patient.view.CircularImage;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.SetActionBar;
import com.lorverex.patient.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorDetailActivitay extends AppCompatActivity {

    @Bind(R.id.doctorNameView) TextView doctorNameView;
    @Bind(R.id.doctorNoView) TextView doctorNoView;
    @Bind(R.id.doctor) TextView doctor;
    @Bind(R.id.certification) TextView certification;

    @Bind(R.id.doctorSexView) TextView doctorSexView;
    @Bind(R.id.departmentView) TextView departmentView;
    @Bind(R.id.hospitalView) TextView hospitalView;
    @Bind(R.id.qualificationNoView) TextView qualificationNoView;
    @Bind(R.id.qualificationView) TextView qualificationView;
    @Bind(R.id.serviceCountView) TextView serviceCountView;
    @Bind(R.id.specialtyView) TextView specialtyView;

    @Bind(R.id.doctorHeadIconView) CircularImage doctorHeadIconView;

    @Bind(R.id.getReturn) Button getReturn;
    @Bind(R.id.phone_orders) Button phone_orders;

    /**
     * Found with findViewById in onCreate rather than bound by ButterKnife.
     */
    private ListView evaluate_List;
    DoctorInfoModel doctorInfo;
    /**
     * Set by CreateOrder.onPostExecute from the server reply and read by PayOrder, which message 2
     * starts only after that assignment.
     */
    private Integer orderId;
    /**
     * Filled first from the cached file in showDropList, then replaced by the server list in
     * RefreshPatientInfoList; the order dialog checks its size and CreateOrder orders for its
     * first entry.
     */
    List<PatientInfoModel> patientInfoModelList;
    /**
     * Created in a field initializer, so the no-argument Handler binds to the looper of the thread
     * constructing the activity, the main thread, and its messages are handled there.
     */
    private Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // A new adapter is built over the current listEval each time, so the list
                    // shows the latest parsed reviews.
                    MyEvaluateAdapter adapter=new MyEvaluateAdapter(listEval,DoctorDetailActivitay.this);
                    evaluate_List.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    PayOrder payOrder = new PayOrder();
                    payOrder.execute();
                    break;
            }
        }
    };
    /**
     * Replaced by a fresh list on each non-null review response in send and read when message 1 is
     * handled.
     */
    List<EvaluateModel> listEval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put a DoctorInfoModel under "doctorInfo"; every view and request below
        // reads it.
        doctorInfo = getIntent().getParcelableExtra("doctorInfo");
        setContentView(R.layout.activity_doctor_detail);
        evaluate_List= (ListView) findViewById(R.id.evaluate_List);
        // myText is shown in place of the list while it has no rows, including before the reviews
        // arrive.
        evaluate_List.setEmptyView(findViewById(R.id.myText));
        // A doctorType of exactly "expert" gets the nurse-details title; any other value gets the
        // doctor-details title, matching the branch in initView.
        if (doctorInfo.getDoctorType().equals("expert"))
            SetActionBar.set(this, "护士详情");
        else
            SetActionBar.set(this, "医生详情");

        // Must follow setContentView so the ids resolve, and precede initView and phoneIndent,
        // which use the bound fields.
        ButterKnife.bind(this);
        initView();
        showDropList();
        phoneIndent();
        send();
    }

    private void phoneIndent() {

        getReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        phone_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String patientPhone = doctorInfo.getDoctorPhone();
                // ACTION_CALL dials straight away rather than opening the dialer, so the call
                // permission must be granted or startActivity throws; without it, it is asked for.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + patientPhone));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (ContextCompat.checkSelfPermission(DoctorDetailActivitay.this, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                } else {
                    // 10111 is the request code that the permission result is delivered with.
                    ActivityCompat.requestPermissions(DoctorDetailActivitay.this, new String[]{Manifest.permission.CALL_PHONE}, 10111);
                }
                //弹出一个提示框
                AlertDialog.Builder builder = new AlertDialog.Builder(DoctorDetailActivitay.this);
                builder.setTitle("提示");
                String message = "是否下单？";
                builder.setMessage(message);
                builder.setPositiveButton("下单", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The order dialog appears after either branch, whether or not the call
                        // started. With at least one patient record an order is created for the
                        // first; with none, the user is sent to AddPatientInfoActivity with the
                        // doctor id and submitorder set to true.
                        if (patientInfoModelList.size() > 0) {
                            CreateOrder createOrder = new CreateOrder();
                            createOrder.execute();
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "请完善个人信息");
                            Intent intent = new Intent(DoctorDetailActivitay.this, AddPatientInfoActivity.class);
                            intent.putExtra("DoctorId", doctorInfo.getDoctorId());
                            intent.putExtra("submitorder", true);
                            startActivity(intent);
                        }
                    }
                });
                builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

            }
        });
    }

    @Override
    protected void onStart() {
        // Runs on every start, including the return from AddPatientInfoActivity, so a patient
        // added there is fetched again from the server.
        super.onStart();
        RefreshPatientInfoList refreshPatientInfoList = new RefreshPatientInfoList();
        refreshPatientInfoList.execute();
    }

    private void initView() {
        doctorNoView.setText(doctorInfo.getDoctorNumber());

        // Sex is shown through DisplayEnglish.sexMap, keyed by the model's sex value, not as the
        // raw value.
        doctorSexView.setText(DisplayEnglish.sexMap.get(doctorInfo.getSex()));
        departmentView.setText(doctorInfo.getDepartment());
        hospitalView.setText(doctorInfo.getHospital());
        qualificationNoView.setText(doctorInfo.getQualificationNo());
        qualificationView.setText(String.valueOf(doctorInfo.getQualification()));
        serviceCountView.setText(String.valueOf(doctorInfo.getServiceTime()));
        specialtyView.setText(doctorInfo.getSpeciallist());
        doctorNameView.setText(doctorInfo.getDoctorName());
        // Same "expert" test as the title: nurse labels for that value, doctor labels otherwise.
        if (doctorInfo.getDoctorType().equals("expert")){
            doctor.setText("-护士"); certification.setText("护士资格证:");
        }else {
            doctor.setText("-主治医师 教授");certification.setText("医师资格证:");
        }

        // Head icons are looked up by the doctor's phone number, used as the file name under
        // doctorHeadIcon in the app's files directory.
        String path = getApplicationContext().getFilesDir() + "/doctorHeadIcon/" + doctorInfo.getDoctorPhone();
        InputStream inputStream = getBitmapInputStreamFromSDCard(path);
        Bitmap headIcon = BitmapFactory.decodeStream(inputStream);
        doctorHeadIconView.setImageBitmap(headIcon);
    }

    /**
     * 在存储已挂载时打开图片文件的输入流，失败时返回null
     */
    private InputStream getBitmapInputStreamFromSDCard(String fileName) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(fileName);
            try {
                // A missing or unreadable file throws here and is caught, so the method returns
                // null.
                return new FileInputStream(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private void showDropList() {
        // Starts empty so that a missing or unreadable cache still leaves a list to check.
        patientInfoModelList = new ArrayList<PatientInfoModel>();
        try {
            // Reads the list serialized in the private file patientInfoList; any exception while
            // opening or reading is swallowed and the empty list stays.
            FileInputStream fis = getApplicationContext().openFileInput("patientInfoList");
            ObjectInputStream is = new ObjectInputStream(fis);
            // The cast is unchecked: only the List type is verified here, not the element type.
            patientInfoModelList = (List<PatientInfoModel>) is.readObject();
            is.close();
            fis.close();
        } catch (Exception e) {}
        if (patientInfoModelList != null && patientInfoModelList.size() == 0){
        }
    }

    /**
     * Takes a View so it can serve as a click handler; starts CreateOrderActivity with the doctor
     * id and moneyToPay "0" for both doctor types.
     */
    public void openCreateOrder(View view) {
        Intent intent = new Intent(DoctorDetailActivitay.this,
                CreateOrderActivity.class);
        intent.putExtra("doctorId",doctorInfo.getDoctorId());
        intent.putExtra("moneyToPay", doctorInfo.getDoctorType().equals("expert") ? "0" : "0");
        startActivity(intent);
    }

    /**
     * 获取评价
     */
    private void send(){
        HttpUtils http = new HttpUtils();
        String token= GetPreference.getToken(this);
        String phoneNo= GetPreference.getPhoneNo(this);

        // The query carries the user's phone and token from preferences, the doctor id and
        // orderId=0, appended directly onto UriPath.EVALUATE_PORT.
        String PTAH=UriPath.EVALUATE_PORT+"phoneNo="+phoneNo+"&token="+token+"&doctorId="+
                doctorInfo.getDoctorId()+"&orderId=0";
        http.send(HttpRequest.HttpMethod.GET, PTAH, new RequestCallBack<Object>() {

            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String result = (String) responseInfo.result;
                if (result!=null){
                    listEval=new ArrayList<>();
                    try {
                        // The body is parsed as a JSON array with one object per review;
                        // evaluation, patientName, createTime and starLevel become the
                        // EvaluateModel fields.
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i=0;i<jsonArray.length();i++){
                            EvaluateModel eval=new EvaluateModel();
                            JSONObject obj= (JSONObject) jsonArray.get(i);
                            eval.setEvaluate_content(obj.getString("evaluation"));
                            eval.setPatient_name(obj.getString("patientName"));
                            eval.setEvaluate_date(obj.getString("createTime"));
                            // starLevel is read as a string and then parsed, so "4" gives 4.
                            eval.setStar_evaluate(Integer.parseInt(obj.getString("starLevel")));
                            listEval.add(eval);
                        }
                        // Posted only after the whole array is parsed; a JSONException partway
                        // sends no message, so nothing new is shown.
                        Message msg = new Message();
                        msg.what=1;
                        mhandler.sendMessage(msg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed request changes nothing, so the list keeps its earlier content or the empty
            // view.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 创建订单
     */
    class CreateOrder extends AsyncTask<String, Void, GetCreateOrderModel>{

        /**
         * Builds the order time, takes the doctor id and the first patient's infoId, and sends
         * them with a phone-order note and orderType "2" to CREATE_ORDER.
         */
        @Override
        protected GetCreateOrderModel doInBackground(String... params) {
            // Time knows no zone "GMT+8" (it falls back to GMT), so China's named zone (UTC+8) is
            // given; hour and date are then local and roll over together. Month is 0-based, hence
            // +1; fields are not zero-padded, so 3 May 2024 reads "2024-5-3".
            Time time=new Time("Asia/Shanghai");
            time.setToNow();
            final int year = time.year;
            final int month = time.month + 1;
            final int day = time.monthDay;
            final int minute = time.minute;
            final int hour = time.hour;
            String orderType = "2";
            // With the hour at 14 and the minute at 5, the time part reads "T14:5".
            final String newTime = year+"-"+month+"-"+day+"T"+hour+":"+minute;
            String doctorId = doctorInfo.getDoctorId()+"";
            // Only the first patient record is ordered for; the dialog checks that the list is
            // non-empty before starting this task.
            String patientInfo = patientInfoModelList.get(0).getInfoId().toString();
            GetCreateOrderModel result = NetWork.getWithToken(getApplicationContext(), UriPath.CREATE_ORDER, GetCreateOrderModel.class, doctorId, patientInfo, "此订单为电话订单!", newTime, orderType);
            return result;
        }

        @Override
        protected void onPostExecute(GetCreateOrderModel result) {
            // orderId is stored whatever the code; only code 1 goes on to payment, through message
            // 2, so PayOrder is started from the handler.
            orderId = result.getOrderId();
            if (result.getCode() == 1){
                Message message = new Message();
                message.what = 2;
                mhandler.sendMessage(message);
            }
        }
    }

    /**
     * 刷新病人信息列表
     */
    private class RefreshPatientInfoList extends AsyncTask<String, Void, ResultModel> {

        @Override
        protected ResultModel doInBackground(String... params) {
            ResultModel re = NetWork.getWithToken(getApplicationContext(), UriPath.LIST_PATIENT_INFO, ResultModel.class, null);
            return re;
        }

        @Override
        protected void onPostExecute(ResultModel re) {
            ObjectMapper mapper = new ObjectMapper();
            // Jackson converts the generic msg payload straight into a PatientInfoModel array,
            // with no JSON string in between.
            PatientInfoModel[] PatientInfoModels = mapper.convertValue(re.msg, PatientInfoModel[].class);
            // Arrays.asList gives a fixed-size list backed by that array; it replaces the cached
            // list from showDropList.
            patientInfoModelList = Arrays.asList(PatientInfoModels);
        }
    }

    /**
     * 支付订单
     */
    private class PayOrder extends AsyncTask<String, Void, ResultModel> {
        @Override
        protected ResultModel doInBackground(String... params) {
            ResultModel resultModel = NetWork.getWithToken(getApplicationContext(), UriPath.PAY_ORDER, ResultModel.class, orderId.toString());
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel result) {
            // The server's message is shown whatever the outcome; only code 1 opens MainActivity.
            ToastUtils.showToast(getApplicationContext(), result.getMsg());
            if (result.getCode() == 1) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        }
    }
}
