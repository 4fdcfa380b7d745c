/*
 * Shows one patient record passed in the intent under "patientInfo", lets the user edit or delete
 * it on the server, then re-caches the whole patient list. onCreate builds a custom action bar
 * with back and delete actions, binds the views and fills them from the record. AlterPatientInfo
 * and DelPatientInfo read the record's id and the form values off the UI thread and call the
 * server with the stored token. Their UI-thread step shows the reply, opens PersonCenterActivity
 * and starts RefreshPatientInfoList, which overwrites the private file "patientInfoList". The date
 * picker reports back through setDate, and the birthday button's text is what gets sent as the
 * birthday.
 */
package com.lorverex.patient.ui.personalCenter;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.personCenter.PersonCenterActivity;
import com.lorverex.patient.constant.UriPath;
import com.lorverex.patient.model.PatientInfoModel;
import com.lorverex.patient.model.ResultModel;
import com.lorverex.patient.util.DatePickerFragment;
import com.lorverex.patient.util.FormatDate;
import com.lorverex.patient.util.NetWork;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The DatePickCallbacks interface is what lets a picked date come back into setDate.
 */
public class AlterPatientInfoActivity extends AppCompatActivity implements DatePickerFragment.DatePickCallbacks {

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

    /**
     * Holds the record from the intent; its infoId selects which server record the alter and
     * delete tasks act on, and both tasks read it from a background thread.
     */
    PatientInfoModel patientInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_patient_info);
        //修改actionBar
        ActionBar actionBar=getSupportActionBar();
        // DISPLAY_SHOW_CUSTOM replaces the default title with the custom layout, which then
        // supplies the back icon, the title and the delete action.
        actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar_three);
        View v=getSupportActionBar().getCustomView();
        ImageView backImg= (ImageView) v.findViewById(R.id.top_left_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title= (TextView) v.findViewById(R.id.title);
        title.setText("修改信息");
        // The view with id findPassword in the shared action-bar layout is reused here as the
        // delete button.
        TextView delPatientInfoView= (TextView) v.findViewById(R.id.findPassword);
        delPatientInfoView.setText("删除");
        delPatientInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DelPatientInfo().execute();
            }
        });
        // Must run before the field reads below, because the @Bind fields stay null until it runs.
        ButterKnife.bind(this);//XML注入实体
        //从上一个界面取出数据
        patientInfoModel = getIntent().getParcelableExtra("patientInfo");
        //设置界面信息
        infoNameView.setText(patientInfoModel.getInfoName());
        patientNameView.setText(patientInfoModel.getPatientName());
        // Only the exact value "man" checks the radio; any other value leaves it unchecked, and a
        // null sex throws. On save the radio is mapped back to "man" or "woman".
        isManRadio.setChecked(patientInfoModel.getSex().equals("man"));
        // The birthday is shown as year-month-day text, and that same text is sent unchanged when
        // saving.
        birthdayView.setText(FormatDate.getYearMonthDay(patientInfoModel.getBirthday()));
        contactPhoneView.setText(patientInfoModel.getContactPhone());
        addressView.setText(patientInfoModel.getAddress());
    }

    /**
     * The public method taking a View is the signature a layout onClick attribute requires.
     */
    public void alterPatientInfo(View v) {
        new AlterPatientInfo().execute();
    }

    public void delPatientInfo(View v) {
        new DelPatientInfo().execute();
    }

    /**
     * date picker dialog
     **/
    public void chooseDate(View view) {
        // This is the framework DialogFragment, so it is shown through getFragmentManager rather
        // than the support fragment manager.
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");
    }

    /**
     * 接口回调 时间选择监听
     * @param pickDate
     */
    @Override
    public void setDate(Date pickDate) {
        String pickedDate = FormatDate.getYearMonthDay(pickDate);
        birthdayView.setText(pickedDate);
    }

    /**
     * 更新用户信息集合
     */
    private class RefreshPatientInfoList extends AsyncTask<String, Void, ResultModel>{
        @Override
        protected ResultModel doInBackground(String... params) {
            ResultModel re = NetWork.getWithToken(getApplicationContext(), UriPath.LIST_PATIENT_INFO, ResultModel.class, null);
            return re;
        }

        @Override
        protected void onPostExecute(ResultModel re) {
            ObjectMapper mapper = new ObjectMapper();
            // Expects msg to be a JSON array of patient records; a failed request leaves the file
            // as it is, another shape fails here before the file is touched.
            if (re == null || re.msg == null) {
                return;
            }
            PatientInfoModel[] PatientInfoModels = mapper.convertValue(re.msg, PatientInfoModel[].class);
            // The list object written below is what is stored in "patientInfoList".
            List<PatientInfoModel> patientInfoModelList = Arrays.asList(PatientInfoModels);
            try{
                // MODE_PRIVATE replaces the previous file contents; any exception during the write
                // is caught and dropped, so nothing reports a failed cache update.
                FileOutputStream fos = getApplicationContext().openFileOutput("patientInfoList", Context.MODE_PRIVATE);
                ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeObject(patientInfoModelList);
                // Closing the object stream flushes its buffered bytes into the file.
                os.close();
                fos.close();
            }catch(Exception e){}
        }
    }

    /**
     * 修改就诊人信息
     */
    private class AlterPatientInfo extends AsyncTask<String, Void, ResultModel> {
        @Override
        protected ResultModel doInBackground(String... params) {
            // Runs on a background thread and reads the form views from there.
            String infoId = patientInfoModel.getInfoId().toString();
            String infoName = infoNameView.getText().toString();
            String patientName = patientNameView.getText().toString();
            // The checked radio maps to "man" and unchecked to "woman", matching the test in
            // onCreate.
            String sex = isManRadio.isChecked() ? "man" : "woman";
            String birthday = birthdayView.getText().toString();
            String contactPhone = contactPhoneView.getText().toString();
            String address = addressView.getText().toString();
            ResultModel resultModel = NetWork.getWithToken(getApplicationContext(), UriPath.ALTER_PATIENT_INFO, ResultModel.class, infoId, infoName, patientName, sex, birthday, contactPhone, address);
            return resultModel;
        }
        @Override
        protected void onPostExecute(ResultModel result) {
            // Shows the server message whatever code it carries, then refreshes and navigates in
            // every case, without finishing this activity.
            Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_LONG).show();
            new RefreshPatientInfoList().execute();
            startActivity(new Intent(getApplicationContext(), PersonCenterActivity.class));
        }
    }

    /**
     * 删除就诊人信息
     */
    private class DelPatientInfo extends AsyncTask<String, Void, ResultModel> {
        @Override
        protected ResultModel doInBackground(String... params) {
            String infoId = patientInfoModel.getInfoId().toString();
            ResultModel resultModel = NetWork.getWithToken(getApplicationContext(), UriPath.DEL_PATIENT_INFO, ResultModel.class, infoId);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel result) {
            // Only code 1 counts as success. A null result returns with no message, and any other
            // code shows the server's message and keeps the user on this screen.
            if (result == null || result.getCode() != 1) {
                if (result != null) Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), PersonCenterActivity.class));
            new RefreshPatientInfoList().execute();
            // Finishing removes this screen from the back stack, so Back from the person center
            // does not reopen the deleted record.
            finish();
        }
    }
}
