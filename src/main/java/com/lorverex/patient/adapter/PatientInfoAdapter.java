/*
 * Shows a list of patients as rows of name, contact phone and address, each with delete and edit
 * actions. getView inflates and binds a row, then attaches click listeners that capture its
 * position. Edit, or a tap on the row, opens AlterPatientInfoActivity with the row's model. Delete
 * runs DelPatientInfo in the background; on success it starts RefreshPatientInfoList, which
 * rewrites the cached list file, and opens PersonCenterActivity. Both tasks read the adapter's
 * context, and the adapter's list is not changed by either.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorverex.patient.R;
import com.lorverex.patient.constant.UriPath;
import com.lorverex.patient.model.PatientInfoModel;
import com.lorverex.patient.model.ResultModel;
import com.lorverex.patient.ui.personalCenter.AlterPatientInfoActivity;
import com.lorverex.patient.activity.personCenter.PersonCenterActivity;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.ToastUtils;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

public class PatientInfoAdapter extends MyListBaseAdapter {

    private List<PatientInfoModel> list;
    private Context context;
    /**
     * Holds whichever model was bound or clicked last, so each click handler reloads it from list
     * by its captured position before use.
     */
    public PatientInfoModel patientInfoModel;


    /**
     * ButterKnife binds these onto the adapter itself, so they point at the most recently inflated
     * row until the next getView call.
     */
    @Bind(R.id.patientNameView)
    TextView patientNameView;
    @Bind(R.id.contactPhoneView)
    TextView contactPhoneView;
    @Bind(R.id.addressView)
    TextView addressView;

    public PatientInfoAdapter(List<PatientInfoModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // A new row is inflated on each call; attachToRoot is false because the list view adds the
        // returned row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.list_patient_info, parent, false);
        ButterKnife.bind(PatientInfoAdapter.this, view);
        patientInfoModel = list.get(position);


        // The holder is filled from the adapter fields at once, while they still refer to this
        // row's views.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.patientNameView = patientNameView;
        viewHolder.contactPhoneView = contactPhoneView;
        viewHolder.addressView = addressView;


        viewHolder.patientNameView.setText(patientInfoModel.getPatientName());
        viewHolder.contactPhoneView.setText(patientInfoModel.getContactPhone());
        viewHolder.addressView.setText(patientInfoModel.getAddress());
        view.setTag(viewHolder);


        view.findViewById(R.id.delet).setOnClickListener(new View.OnClickListener() {//删除就诊人按钮，点击删除就诊人
            @Override
            public void onClick(View v) {

                patientInfoModel = list.get(position);//使用被点击的这一项
                // The row's infoId becomes the task's only parameter, read back as params[0].
                new DelPatientInfo().execute(patientInfoModel.getInfoId().toString());//调用异步方法，执行删除就诊人操作


            }
        });

        getItem(0);
        view.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {//修改就诊人按钮，点击修改就诊人
            @Override
            public void onClick(View v) {

                patientInfoModel = list.get(position);//使用被点击的这一项
                Intent intent = new Intent(context, AlterPatientInfoActivity.class);//点击修改就诊人，执行到就诊人修改界面
                // Starting an activity from a Context that is not an Activity requires this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//促使此活动开启一个新的任务
                // The cast fails at runtime unless PatientInfoModel implements Parcelable; the
                // editor reads it under the key "patientInfo".
                intent.putExtra("patientInfo", (Parcelable) patientInfoModel);//将就诊人信息传给修改界面
                context.startActivity(intent);


            }
        });

        // Tapping anywhere on the row opens the same editor as the edit button.
        view.setOnClickListener(new View.OnClickListener() {//点击整行，修改就诊人
            @Override
            public void onClick(View v) {

                patientInfoModel = list.get(position);//使用被点击的这一项
                Intent intent = new Intent(context, AlterPatientInfoActivity.class);//点击修改就诊人，执行到就诊人修改界面
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//促使此活动开启一个新的任务
                intent.putExtra("patientInfo", (Parcelable) patientInfoModel);//将就诊人信息传给修改界面
                context.startActivity(intent);


            }
        });


        return view;
    }

    /**
     * 刷新数据列表，并写入就诊人列表缓存文件
     */
    private class RefreshPatientInfoList extends AsyncTask<String, Void, ResultModel> {

        @Override
        protected ResultModel doInBackground(String... params) {

            // Fetches the whole patient list with the user's token; no extra parameter is sent.
            ResultModel re = NetWork.getWithToken(context, UriPath.LIST_PATIENT_INFO, ResultModel.class, null);

            return re;
        }

        @Override
        protected void onPostExecute(ResultModel re) {

            ObjectMapper mapper = new ObjectMapper();
            // A failed request or empty payload leaves the existing cache file untouched.
            if (re == null || re.msg == null) {
                return;
            }

            // Jackson maps the already parsed msg value into model objects without reparsing text.
            PatientInfoModel[] PatientInfoModels = mapper.convertValue(re.msg, PatientInfoModel[].class);

            // The list written below must be Serializable, as must each PatientInfoModel, or
            // writeObject throws.
            List<PatientInfoModel> patientInfoModelList = Arrays.asList(PatientInfoModels);

            try {
                FileOutputStream fos;
                // MODE_PRIVATE replaces any previous contents of the app-private file
                // "patientInfoList".
                fos = context.openFileOutput("patientInfoList", Context.MODE_PRIVATE);
                ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeObject(patientInfoModelList);
                os.close();
                fos.close();
            } catch (Exception e) {
            }

        }
    }


    class ViewHolder {
        private TextView patientNameView;//病人的名字
        private TextView contactPhoneView;//联系电话
        private TextView addressView;//地址

    }

    private class DelPatientInfo extends AsyncTask<String, Void, ResultModel> {
        //定义一个内部类,执行异步操作，要继承AsyncTask，括号内参数分别为后台执行的输入数据类型，进度数据的类型，后台执行返回的结果类型
        @Override
        protected ResultModel doInBackground(String... params) {//方法主体，执行在后台线程，执行完返回一个结果给PostExecute

            String infoId = params[0];

            // The id is sent as the request's extra argument; the request runs on the background
            // thread.
            ResultModel resultModel = NetWork.getWithToken(context, UriPath.DEL_PATIENT_INFO, ResultModel.class, infoId);
            return resultModel;//返回对象为后台执行的返回结果
        }


        @Override
        protected void onPostExecute(ResultModel result) {//此方法位主线程，result是doInBackground（）方法的返回结果
            // Only code 1 counts as success; any other code shows the server's message, and a null
            // result shows nothing.
            if (result == null || result.getCode() != 1) {
                if (result != null) ToastUtils.showToast(context, result.getMsg());
                return;
            }

            ToastUtils.showToast(context, "删除成功");

            // The cache is refreshed asynchronously, so PersonCenterActivity may open before the
            // new file is written.
            new RefreshPatientInfoList().execute();//调用异步方法 刷新就诊人列表  在请求回来数据的时候，更新就诊人列表缓存

            Intent intent = new Intent(context, PersonCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//促使此活动开启一个新的任务
            context.startActivity(intent);


        }
    }


}
