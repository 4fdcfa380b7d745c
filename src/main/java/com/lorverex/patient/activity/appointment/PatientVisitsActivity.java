/*
 * Shows the signed-in user's patients from the server and either returns one to the caller or,
 * when the "no" extra is 99, only lets the user manage them. initdata owns the list shared with
 * PVlistAdapter: on a successful reply it replaces the contents and notifies the adapter. Reloads
 * come from onCreate, every onRestart (for example after adding a patient), a "cardAddressRefresh"
 * broadcast and a matching EventBus event. The receiver and EventBus registrations made in
 * onCreate are undone in onDestroy.
 */
package com.lorverex.patient.activity.appointment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.Urls;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.activity.personCenter.AddAddressActivity;
import com.lorverex.patient.adapter.PVlistAdapter;
import com.lorverex.patient.model.PatientAddressModel;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.bean.EventInfo;
import com.lorverex.patient.van.util.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 就诊人列表：选择就诊人（以"data"返回），"no"为99时只做管理
 */
public class PatientVisitsActivity extends MyActivity {
    /**
     * The same instance the adapter reads, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<PatientAddressModel> list = new ArrayList<PatientAddressModel>();
    private PVlistAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_visits);
        setCaption(this, "就诊人信息");
        ListView listView = (ListView) findViewById(R.id.pv_list);
        adapter = new PVlistAdapter(list, this);
        listView.setAdapter(adapter);
        // A missing extra defaults to 1, so only callers that pass 99 get the list without
        // selection.
        if (getIntent().getIntExtra("no", 1) != 99) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.putExtra("data", list.get(position));
                    // Result code 1 is not RESULT_OK, so the caller has to test for 1 before
                    // reading the chosen model from "data".
                    setResult(1, intent);
                    finish();
                }
            });
        }
        findViewById(R.id.add_pv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatientVisitsActivity.this, AddAddressActivity.class);
                intent.putExtra("isIdCard", 1);
                // Not started for a result; the new patient appears through the reload in
                // onRestart when this screen comes back.
                startActivity(intent);
            }
        });
        // Each registration here is matched in onDestroy, and unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        EventBus.getDefault().register(this);
        // refreshReceiver is a field initializer, so it already exists when it is registered here.
        registerReceiver(refreshReceiver, new IntentFilter("cardAddressRefresh"));
        initdata();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initdata();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(refreshReceiver);
    }

    // 列表中设置或取消默认就诊人后重新加载
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initdata();
        }
    };

    /**
     * 列表中删除就诊人后重新加载
     */
    @Subscribe
    public void onEventMainThread(EventInfo eventInfo) {
        // Only an event whose first field is this class's name and whose second is "initdata"
        // triggers a reload; other events on the bus are ignored. With a plain @Subscribe,
        // EventBus calls this on the posting thread, and the method name does not choose a thread.
        if (eventInfo.getData1().equals("PatientVisitsActivity") && eventInfo.getData2().equals("initdata")) {
            initdata();
        }
    }

    private void initdata() {
        RequestParams params = new RequestParams();
        // Read once because the same stored client id is sent both as clientId and as patientId;
        // missing stored values are sent as empty strings.
        String clientId = SpUtil.getString(this, "clientId", "");
        params.addBodyParameter("phoneNo", SpUtil.getString(this, "phoneNo", ""));
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", SpUtil.getString(this, "sessionKey", ""));
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("patientId", clientId);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Urls.GetAddressList1, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jobj = new JSONObject(responseInfo.result);
                    int code = jobj.getInt("code");
                    if (code == 1) {
                        // Cleared only when the code is 1, so error replies and network failures
                        // leave the shown list as it was.
                        list.clear();
                        JSONArray info = jobj.getJSONArray("info");
                        for (int i = 0; i < info.length(); i++) {
                            JSONObject obj = info.getJSONObject(i);
                            PatientAddressModel model = new PatientAddressModel();
                            model.setInfoId(obj.getInt("infoId"));
                            model.setPatientName(obj.getString("patientName"));
                            model.setSex(obj.getString("sex"));
                            model.setContactPhone(obj.getString("contactPhone"));
                            model.setIdCard(obj.getString("idCard"));
                            model.setIsDefault(obj.getInt("isDefault"));
                            list.add(model);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (code == 2) {
                        ToastUtils.showToast(PatientVisitsActivity.this, "请先登录");
                        // Code 2 sends the user to login, and this screen stays open underneath.
                        startActivity(new Intent(PatientVisitsActivity.this, LoginActivity.class));
                    } else {
                        ToastUtils.showToast(PatientVisitsActivity.this, jobj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing or mistyped key partway through the array throws after the list
                    // was cleared and partly refilled; notifying here keeps the adapter in step
                    // with those partial contents.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(PatientVisitsActivity.this, "请检查网络连接");
            }
        });
    }
}
