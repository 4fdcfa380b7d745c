/*
 * Shows the user's saved patient addresses as a paged list loaded from a server, with pull-down to
 * reload and pull-up to append the next page, and can hand a tapped address back to the caller.
 * getData posts the session values read from shared preferences along with the current page
 * number. It parses the JSON reply into the shared list, then messages the handler, which either
 * installs a new adapter (what 1, full reload) or notifies the existing one (what 2, appended
 * page). pageNo, pageCount and isRefresh are shared between the refresh listener and getData. A
 * broadcast with action "addressRefresh", onRestart and refresh() each trigger a full reload from
 * page 1.
 */
package com.lorverex.patient.activity.personCenter;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.adapter.AddressListAdapter;
import com.lorverex.patient.model.PatientAddressModel;
import com.lorverex.patient.util.ACache;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:个人中心个人地址
 * 
 */
public class PersonAddressActivity extends MyActivity {

    private PullToRefreshListView adList;
    AddressListAdapter addressListAdapter;
    private Button addAddressBtn;
    private ArrayList<PatientAddressModel> list;
    /**
     * 1-based number of the last page requested; pull-up raises it before the request and
     * onFailure lowers it again.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Total pages taken from each successful reply; it stays 0 until the first success, so pull-up
     * before then only ends the animation.
     */
    private int pageCount;
    private ACache mCache;
    /**
     * Mode of the last listener-driven load: 1 reloads from page 1, 2 appends the next page.
     */
    private int isRefresh;
    private ProgressDialog progressDialog;
    private PatientAddressModel data;//就诊人地址数据集
    Button delet;
    /**
     * Read from the "tag" extra; only tag 1 together with a type other than 99 makes rows
     * selectable.
     */
    int tag;
    /**
     * Created during activity construction on the main thread, so its messages run there and may
     * touch the views and the adapter.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // A full reload builds a fresh adapter over the same list object that getData
                    // filled.
                    addressListAdapter = new AddressListAdapter(list, PersonAddressActivity.this, 2,2);
                    adList.setAdapter(addressListAdapter);
                    addressListAdapter.notifyDataSetChanged();
                    // Ends the pull-down or pull-up animation that started this load.
                    adList.onRefreshComplete();
                    break;
                case 2:
                    // Appended rows are already in list, so notifying the existing adapter is
                    // enough to show them.
                    addressListAdapter.notifyDataSetChanged();
                    adList.onRefreshComplete();
                    break;
            }

        }

    };
    /**
     * Read from the "no" extra; 99 turns off address picking.
     */
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_address);

        PushAgent.getInstance(this).onAppStart();
        setCaption(this, "新建地址");
        list = new ArrayList<PatientAddressModel>();
        mCache = ACache.get(this);
        // getExtras() must be non-null, so callers must pass extras; a missing "tag" or "no" reads
        // as 0.
        tag = getIntent().getExtras().getInt("tag");
        type = getIntent().getExtras().getInt("no");
        initView();
        getData(1);

    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("addressRefresh");
        // Every "addressRefresh" broadcast received while registered triggers getData(1).
        registerReceiver(refreshReceiver, filter);
    }
    private void initView() {
        adList = (PullToRefreshListView) findViewById(R.id.person_address_list);
        //代表点击选择地址
        if (tag==1&&type!=99) {
            adList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                     // The pull-to-refresh list reports positions that include one header row
                     // before the data, so position 1 maps to list index 0.
                     data=list.get(position-1);
                    Intent intent=new Intent();
                    intent.putExtra("data",data);
                    // The caller receives result code 1 and the chosen model under the "data"
                    // extra.
                    setResult(1,intent);
                    finish();
                }
            });
        }
        // BOTH enables the pull-down handler for reloads and the pull-up handler for paging.
        adList.setMode(PullToRefreshBase.Mode.BOTH);
        adList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {


                ILoadingLayout startLabels = adList
                        .getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
                startLabels.setRefreshingLabel("正在刷新");// 刷新时
                startLabels.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示

                String label = DateUtils.formatDateTime(
                        PersonAddressActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel("最后刷新时间:" + label);
                // Sleeps 800 ms off the main thread, then posts back with runOnUiThread, so pageNo
                // and getData are only touched on the main thread.
                Thread thread = new Thread() {
                    public void run() {
                        super.run();

                        try {
                            Thread.sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // getData also resets pageNo for refresh 1; setting it here keeps
                                // the listener state consistent.
                                pageNo = 1;
                                isRefresh = 1;
                                getData(isRefresh);

                            }
                        });
                    }
                };
                thread.start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout endLabels = adList
                        .getLoadingLayoutProxy(false, true);
                endLabels.setPullLabel("上拉可以加载");// 刚下拉时，显示的提示
                endLabels.setRefreshingLabel("正在加载");// 刷新时
                endLabels.setReleaseLabel("松开立即加载");// 下来达到一定距离时，显示的提示

                // 显示最后更新的时间
                String label = DateUtils.formatDateTime(
                        PersonAddressActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后加载时间:" + label);
                Thread thread1 = new Thread() {
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // For example, with pageCount 3 and pageNo 1, pageNo becomes 2 and
                                // page 2 is appended. With pageNo 3, no request is sent and only
                                // the animation is ended.
                                if (pageNo < pageCount) {
                                    pageNo += 1;
                                    isRefresh = 2;
                                    getData(isRefresh);
                                } else {
                                    adList.onRefreshComplete();
                                }
                            }
                        });
                    }
                };
                thread1.start();
            }
        });

        addAddressBtn = (Button) findViewById(R.id.add_address_btn);
        addAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PersonAddressActivity.this, AddPatients.class);
                intent.putExtra("type", 0);//新增
                intent.putExtra("leixing",2);//2地址
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen, for example after adding an address, reloads with refresh 1
        // from page 1.
        getData(1);
    }

    /**
     * Loads one page and merges it into list. refresh 1 restarts at page 1 and replaces the
     * contents, and any other value appends page pageNo. The outcome reaches the views through the
     * handler on success, or directly on network failure.
     */
    private void getData(final int refresh) {


        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");
        String deviceToken = SpUtil.getString(this, "sessionKey", "");
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("deviceToken", deviceToken);
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("patientId", clientId);

        // Any value other than 1 sends whatever pageNo the caller already set.
        if (refresh == 1) {
            pageNo = 1;
        }
        // Page fields are sent as strings: pageNo is the current page and pageSize is fixed at 10.
        params.addBodyParameter("pageNo", "" + pageNo);
        params.addBodyParameter("pageSize", "" + pageSize);
        // Sets the library's HTTP cache expiry for this HttpUtils instance to 10 000 ms.
        utils.configCurrentHttpCacheExpiry(10 * 1000);
        utils.send(HttpRequest.HttpMethod.POST,

                "https://api.clinic.example/service/patient/listPatientInfo.do",
                params, new RequestCallBack<Object>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Replaces any existing dialog; both onSuccess and onFailure dismiss it.
                        showProgress();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        progressDialog.dismiss();
                        try {
                            Log.i("sssshangchuan", responseInfo.result.toString());
                            JSONObject rootJson = new JSONObject(responseInfo.result.toString());
                            // Stores the raw reply under key "servicetypelist" with a time
                            // argument of 7200.
                            mCache.put("servicetypelist", responseInfo.result.toString(), 7200);
                            // The list is cleared before the code is checked, so a reload answered
                            // with any code other than 1 leaves the list empty.
                            if (refresh == 1) {
                                list.clear();
                                if (addressListAdapter != null) {
                                    addressListAdapter.notifyDataSetChanged();
                                }
                            }
                            int code = rootJson.getInt("code");
                            String msg = rootJson.getString("msg");

                            if (code == 1) {
                                // pageCount is refreshed on every successful page, so server-side
                                // changes to the total take effect on the next pull-up.
                                pageCount = rootJson.getInt("pageCount");
                                JSONArray jsonArray = rootJson
                                        .getJSONArray("info");

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject obj = (JSONObject) jsonArray
                                            .get(i);

                                    // Each field is read with getInt or getString, which throw
                                    // JSONException when a key is missing. That ends the loop:
                                    // rows added so far stay in list, but no handler message is
                                    // sent.
                                    PatientAddressModel dinggouModel = new PatientAddressModel();

                                    dinggouModel.setInfoId(obj.getInt("infoId"));
                                    dinggouModel.setPatientName(obj.getString("patientName"));
                                    dinggouModel.setContactPhone(obj.getString("contactPhone"));
                                    dinggouModel.setIsDefault(obj.getInt("isDefault"));
                                    dinggouModel.setAreaCity(obj.getString("areaCity"));
                                    dinggouModel.setDetailAddress(obj.getString("detailAddress"));
                                    dinggouModel.setAddress(obj.getString("address"));
                                    dinggouModel.setSex(obj.getString("sex"));
                                    dinggouModel.setBirthday(obj.getString("birthday"));
                                    // Coordinates are not read from the reply and are set to 0.0
                                    // for every entry.
                                    dinggouModel.setLatitude(0.0);
                                    dinggouModel.setLongitude(0.0);
                                    list.add(dinggouModel);
                                }
                                ToastUtils.showToast(PersonAddressActivity.this, msg);

                                Message message = new Message();

                                // refresh 1 maps to what 1, a new adapter; every other value maps
                                // to what 2, notify only.
                                if (refresh == 1) {
                                    message.what = 1;
                                } else {
                                    message.what = 2;

                                }
                                handler.sendMessage(message);
                            } else if (code == 2) {
                                ToastUtils.showToast(PersonAddressActivity.this, "请先登录");
                                startActivity(new Intent(PersonAddressActivity.this,LoginActivity.class));
                            } else {
                                ToastUtils.showToast(PersonAddressActivity.this, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // This undoes the pull-up increment. For example, if page 3 fails, pageNo
                        // drops back to 2 and the next pull-up requests page 3 again. Reloads keep
                        // pageNo at 1.
                        if (refresh != 1) {
                            pageNo--;
                        }
                        progressDialog.dismiss();
                        adList.onRefreshComplete();
                        ToastUtils.showToast(PersonAddressActivity.this, "请检查网络连接");

                    }

                });
    }

    /**
     * Registered in onStart; any matching broadcast reloads the whole list.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getData(1);
        }
    };


    /**
     * Public entry point for a full reload from page 1.
     */
    public void refresh() {
        getData(1);
    }
    /**
     * Dismissing the previous dialog first prevents stacked dialogs when requests overlap.
     */
    private void showProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        // With this setting, a tap outside the dialog does not cancel it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onStart registered.
        unregisterReceiver(refreshReceiver);
    }
}
