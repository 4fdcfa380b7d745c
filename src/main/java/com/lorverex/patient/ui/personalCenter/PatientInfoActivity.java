/*
 * Lists the user's patient records fetched from the server and caches them in the private file
 * "patientInfoList". AlterPatientInfoActivity's refresh overwrites this same file. onCreate binds
 * the list view and starts ShowPatientInfoList. That task calls LIST_PATIENT_INFO with the stored
 * token in the background, then on the UI thread converts msg into records, attaches a
 * PatientInfoAdapter and writes the list to the file. showAddPatientInfo opens the add screen and
 * closes this one.
 */
package com.lorverex.patient.ui.personalCenter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorverex.patient.R;
import com.lorverex.patient.adapter.PatientInfoAdapter;
import com.lorverex.patient.constant.UriPath;
import com.lorverex.patient.model.PatientInfoModel;
import com.lorverex.patient.model.ResultModel;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.SetActionBar;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

public class PatientInfoActivity extends AppCompatActivity {

    /**
     * Record taken from the intent under "patientInfo"; nothing else in this class reads it.
     */
    PatientInfoModel patientInfo;
    @Bind(R.id.PatientInfoListView)
    ListView patientInfoListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_info);
        SetActionBar.set(this,"个人信息");
        ButterKnife.bind(this);
        // onPostExecute runs on the UI thread only after onCreate returns, so the field
        // assignments below are in place before the task touches the list view.
        new ShowPatientInfoList().execute();
        //从上一级接收数据
        patientInfo = getIntent().getParcelableExtra("patientInfo");
        // Assigns the same view that ButterKnife already bound to this field.
        patientInfoListView=(ListView)findViewById(R.id.PatientInfoListView);
    }
    /**
     * 现实个人信息列表
     */
    private class ShowPatientInfoList extends AsyncTask<String, Void, ResultModel>{
        @Override
        protected ResultModel doInBackground(String... params) {
            ResultModel re = NetWork.getWithToken(getApplicationContext(), UriPath.LIST_PATIENT_INFO, ResultModel.class, null);
            return re;
        }
        @Override
        protected void onPostExecute(ResultModel re) {
            //Jackson转换对象
            ObjectMapper mapper = new ObjectMapper();
            // Converts the generic msg payload into typed records; a null result or msg leaves the
            // list unset, a non-array msg throws on the UI thread.
            if (re == null || re.msg == null) {
                return;
            }
            PatientInfoModel[] PatientInfoModels = mapper.convertValue(re.msg, PatientInfoModel[].class);
            // Guards against a null conversion result before the array is wrapped in a list.
            if (PatientInfoModels == null) {
                return;
            }
            List<PatientInfoModel> patientInfoModelList = Arrays.asList(PatientInfoModels);
            final PatientInfoAdapter patientInfoAdapter=new PatientInfoAdapter(patientInfoModelList,getApplicationContext());
            patientInfoListView.setAdapter(patientInfoAdapter);
            patientInfoListView.getItemIdAtPosition(0);
            patientInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clicking a row only makes the adapter redraw; it opens no other screen.
                    patientInfoAdapter.notifyDataSetChanged();
                }
            });
            //将个人信息列表存入文件
            try{
                // Replaces the cached list file; write failures are caught and ignored, so the
                // list still shows even if caching fails.
                FileOutputStream fos = getApplicationContext().openFileOutput("patientInfoList", Context.MODE_PRIVATE);
                ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeObject(patientInfoModelList);
                os.close();
                fos.close();
            }catch(Exception e){}
        }
    }
    /**
     * text添加就诊人
     */
    public void showAddPatientInfo(View view) {
        startActivity(new Intent(this, AddPatientInfoActivity.class));
        // Finishing removes this list from the back stack, so Back from the add screen does not
        // return to it.
        finish();
    }
}
