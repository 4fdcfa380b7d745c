/*
 * Collects a patient's details (an info name, the patient's name, sex, a birthday from a date
 * picker, phone and address) and sends them to ADD_PATIENT_INFO. One of three AsyncTasks builds
 * this same request, and they differ only in what follows. The "show" and "submitorder" intent
 * extras decide which button is visible and so which flow runs: AddPatient then opens
 * CreateOrderActivity, AddPatientInfo opens PatientInfoActivity, and submit starts a chain through
 * mHandler. That chain fetches the patient list, creates a phone order for the "DoctorId" extra,
 * asks for confirmation and pays. The fields patientInfo and orderId pass values between these
 * steps, so the steps must run in that order.
 */
package com.lorverex.patient.ui.personalCenter;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorverex.patient.R;
import com.lorverex.patient.constant.UriPath;
import com.lorverex.patient.model.GetCreateOrderModel;
import com.lorverex.patient.model.PatientInfoModel;
import com.lorverex.patient.model.ResultModel;
import com.lorverex.patient.ui.findDoctor.CreateOrderActivity;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.util.DatePickerFragment;
import com.lorverex.patient.util.FormatDate;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.SetActionBar;
import com.lorverex.patient.util.ToastUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AddPatientInfoActivity extends AppCompatActivity implements DatePickerFragment.DatePickCallbacks {

    @Bind(R.id.infoNameView)
    EditText infoNameView;
    @Bind(R.id.patientNameView)
    EditText patientNameView;
    @Bind(R.id.isManRadio)
    RadioButton isManRadio;
    @Bind(R.id.birthdayView)
    Button birthdayView;
    @Bind(R.id.contactPhoneView)
    EditText contactPhoneView;
    @Bind(R.id.addressView)
    EditText addressView;
    @Bind(R.id.save_address)
    Button save_address;
    @Bind(R.id.add_address)
    Button add_address;
    @Bind(R.id.submit_button)
    Button submit_button;
    /**
     * Comes from the "show" extra; when true, only the save button shows.
     */
    private boolean show;
    /**
     * Comes from the "submitorder" extra, which getBooleanExtra defaults to false, so unboxing it
     * never meets null.
     */
    private Boolean submitorder;

    /**
     * Doctor id from the "DoctorId" extra, 0 when absent. CreateOrder sends it as a string, so 0
     * becomes "0".
     */
    private int doctorInfo;

    /**
     * Set by RefreshPatientInfoList from the first listed patient and read by CreateOrder.
     */
    private String patientInfo;
    private List<PatientInfoModel> patientInfoModelList;//病患信息列表

    /**
     * Set when the order confirmation is accepted, and read by PayOrder.
     */
    private Integer orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_patient_info);
        SetActionBar.set(this, "个人信息");
        ButterKnife.bind(this);
        show = getIntent().getBooleanExtra("show", false);
        submitorder = getIntent().getBooleanExtra("submitorder", false);
        doctorInfo = getIntent().getIntExtra("DoctorId", 0);
        // Exactly one action button ends up visible: show true gives save, show false with
        // submitorder true gives submit, and both false gives add. INVISIBLE keeps the hidden
        // buttons' space in the layout.
        if (show) {
            save_address.setVisibility(View.VISIBLE);
            add_address.setVisibility(View.INVISIBLE);
            submit_button.setVisibility(View.INVISIBLE);
        } else if (!show & submitorder) {
            submit_button.setVisibility(View.VISIBLE);
            save_address.setVisibility(View.INVISIBLE);
            add_address.setVisibility(View.INVISIBLE);
        } else if (!show & !submitorder) {
            submit_button.setVisibility(View.INVISIBLE);
            save_address.setVisibility(View.INVISIBLE);
            add_address.setVisibility(View.VISIBLE);
        }
        // Phone is checked before address, so only the first missing value is reported.
        // TextUtils.isEmpty is true only for null or length 0, so a phone of "  " passes.
        save_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = addressView.getText().toString();
                String contactPhone = contactPhoneView.getText().toString();
                if (TextUtils.isEmpty(contactPhone)) {
                    ToastUtils.showToast(getApplication(), "电话号码不能为空");
                } else if (TextUtils.isEmpty(address)) {
                    ToastUtils.showToast(getApplication(), "地址不能为空");
                } else new AddPatient().execute();
            }

        });
        // Same checks as save; a valid form starts the submit chain.
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = addressView.getText().toString();
                String contactPhone = contactPhoneView.getText().toString();
                if (TextUtils.isEmpty(contactPhone)) {
                    ToastUtils.showToast(getApplication(), "电话号码不能为空");
                } else if (TextUtils.isEmpty(address)) {
                    ToastUtils.showToast(getApplication(), "地址不能为空");
                } else new submit().execute();
            }

        });
    }

    /**
     * Same checks, then runs AddPatientInfo. It takes a View so it can serve as a click handler.
     */
    public void addPatientInfo(View viwe) {
        String address = addressView.getText().toString();
        String contactPhone = contactPhoneView.getText().toString();
        if (TextUtils.isEmpty(contactPhone)) {
            ToastUtils.showToast(getApplication(), "电话号码不能为空");
        } else if (TextUtils.isEmpty(address)) {
            ToastUtils.showToast(getApplication(), "地址不能为空");
        } else new AddPatientInfo().execute();
    }

    @Override
    public void setDate(Date pickDate) {
        // Called back by DatePickerFragment with the picked date. The button's text is what the
        // tasks later send as the birthday.
        String pickedDate = FormatDate.getYearMonthDay(pickDate);
        birthdayView.setText(pickedDate);
    }

    /**
     * Shown with getFragmentManager because DatePickerFragment is used here as an android.app
     * DialogFragment, not a support one.
     */
    public void chooseDate(View view) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");
    }

    private class AddPatientInfo extends AsyncTask<String, Void, ResultModel> {

        @Override
        protected ResultModel doInBackground(String... strings) {
            // The form is read when the task runs, so the request carries the values at that
            // moment.
            String infoName = infoNameView.getText().toString();
            String patientName = patientNameView.getText().toString();
            // Sex is "man" only when isManRadio is checked; any other state sends "woman".
            String sex = isManRadio.isChecked() ? "man" : "woman";
            String birthday = birthdayView.getText().toString();
            String contactPhone = contactPhoneView.getText().toString();
            String address = addressView.getText().toString();

            // The six values follow the response class as the call's trailing arguments. The other
            // two tasks send the same six values in the same order.
            ResultModel resultModel = NetWork.getWithToken(getApplicationContext(), UriPath.ADD_PATIENT_INFO,
                    ResultModel.class, infoName, patientName, sex, birthday, contactPhone, address);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel result) {
            // Shows the server's message, then opens PatientInfoActivity and closes this form.
            Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), PatientInfoActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Goes on to create the order once the server accepts the patient.
     */
    private class AddPatient extends AsyncTask<String, Void, ResultModel> {
        @Override
        protected ResultModel doInBackground(String... strings) {
            String infoName = infoNameView.getText().toString();
            String patientName = patientNameView.getText().toString();
            String sex = isManRadio.isChecked() ? "man" : "woman";
            String birthday = birthdayView.getText().toString();
            String contactPhone = contactPhoneView.getText().toString();
            String address = addressView.getText().toString();

            ResultModel resultModel = NetWork.getWithToken(getApplicationContext(), UriPath.ADD_PATIENT_INFO,
                    ResultModel.class, infoName, patientName, sex, birthday, contactPhone, address);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel result) {
            // Code 1 counts as success. Otherwise the form stays open for another try: a server
            // answer shows its message, and a null result shows nothing.
            if (result == null || result.getCode() != 1) {
                if (result != null) ToastUtils.showToast(getApplicationContext(), result.getMsg());
                return;
            }
            Intent intent = new Intent(getApplicationContext(), CreateOrderActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * First step of the order chain. It saves the patient, then on success hands over to mHandler.
     */
    private class submit extends AsyncTask<String, Void, ResultModel> {
        @Override
        protected ResultModel doInBackground(String... strings) {
            String infoName = infoNameView.getText().toString();
            String patientName = patientNameView.getText().toString();
            String sex = isManRadio.isChecked() ? "man" : "woman";
            String birthday = birthdayView.getText().toString();
            String contactPhone = contactPhoneView.getText().toString();
            String address = addressView.getText().toString();

            ResultModel resultModel = NetWork.getWithToken(getApplicationContext(), UriPath.ADD_PATIENT_INFO,
                    ResultModel.class, infoName, patientName, sex, birthday, contactPhone, address);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel result) {
            if (result == null || result.getCode() != 1) {
                if (result != null) ToastUtils.showToast(getApplicationContext(), result.getMsg());
                return;
            }
            //获取病患信息列表
            Message message = new Message();
            // what 1 makes mHandler start RefreshPatientInfoList.
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Bound to the main thread's looper, since the field is set while the activity is built on
     * that thread. It starts each step of the chain there, one step at a time.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1 follows a saved patient and 2 follows a fetched patient list; other codes are
            // ignored.
            switch (msg.what) {
                case 1:
                    new RefreshPatientInfoList().execute();
                    break;
                case 2:
                    new CreateOrder().execute();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 选择下单病患信息
     */
    private class RefreshPatientInfoList extends AsyncTask<String, Void, ResultModel> {
        @Override
        protected ResultModel doInBackground(String... voids) {
            //获取病患列表
            ResultModel re = NetWork.getWithToken(getApplicationContext(), UriPath.LIST_PATIENT_INFO, ResultModel.class, null);
            return re;
        }

        @Override
        protected void onPostExecute(ResultModel re) {
            //填充数据
            ObjectMapper mapper = new ObjectMapper();
            // Jackson's convertValue turns the generic structure in msg, such as a list of maps,
            // into PatientInfoModel objects without reparsing text.
            PatientInfoModel[] PatientInfoModels =
                    mapper.convertValue(re.msg, PatientInfoModel[].class);
            patientInfoModelList = Arrays.asList(PatientInfoModels);

            // The first listed patient becomes the order's patient, so the choice depends on the
            // order of the server's list.
            patientInfo = patientInfoModelList.get(0).getInfoId().toString();

            Message message = new Message();
            // what 2 makes mHandler start CreateOrder, which reads the patientInfo just set.
            message.what = 2;
            mHandler.sendMessage(message);
        }
    }

    private class PayOrder extends AsyncTask<String, Void, ResultModel> {
        @Override
        protected ResultModel doInBackground(String... strings) {

            //上传获取返回信息
            ResultModel resultModel = NetWork.getWithToken(getApplicationContext(), UriPath.PAY_ORDER,
                    ResultModel.class, orderId.toString());
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel result) {
            ToastUtils.showToast(getApplicationContext(), result.getMsg());
            // Code 1 opens MainActivity without finishing this form; any other code only shows the
            // message.
            if (result.getCode() == 1) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        }
    }

    private class CreateOrder extends AsyncTask<String, Void, GetCreateOrderModel> {
        @Override
        protected GetCreateOrderModel doInBackground(String... strings) {
            // Time.hour, day and month are already in the zone given to the constructor, so the
            // day rolls over with the hour. Time knows no zone "GMT+8" (it falls back to GMT), so
            // China's named zone (UTC+8) is given. Minutes and months are not zero-padded.
            Time time = new Time("Asia/Shanghai");
            time.setToNow();
            int year = time.year;
            // Time.month counts from 0, so it is shifted up one: the seventh month is 6 in
            // time.month and "7" here. monthDay already counts from 1.
            int month = time.month + 1;
            int day = time.monthDay;
            int minute = time.minute;
            int hour = time.hour;
            // For the 3rd day of the 7th month at 9:05, the string is the year followed by
            // "-7-3T9:5".
            String newTime = year + "-" + month + "-" + day + "T" + hour + ":" + minute;
            String orderType = "2";//2：电话订单
            //上传获取返回信息
            GetCreateOrderModel result = NetWork.getWithToken(getApplicationContext(), UriPath.CREATE_ORDER,
                    GetCreateOrderModel.class, doctorInfo + "", patientInfo, "此订单为电话订单!", newTime, orderType);
            return result;
        }
        @Override
        protected void onPostExecute(final GetCreateOrderModel result) {
            // Only code 1 asks for confirmation; any other code shows nothing.
            if (result.getCode() == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddPatientInfoActivity.this);
                builder.setTitle("提示");
                final String message = "是否下单？";
                builder.setMessage(message);
                builder.setPositiveButton("下单", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // orderId is stored before PayOrder starts, because that task reads the
                        // field rather than taking an argument.
                        orderId = result.getOrderId();
                        new PayOrder().execute();
                    }
                });
                builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining closes the dialog and this form without paying.
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.show();
            }
        }
    }

}
