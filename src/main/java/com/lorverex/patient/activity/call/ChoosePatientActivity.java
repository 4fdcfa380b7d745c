/*
 * Shows a paged, pull-to-refresh list of patient addresses fetched from the server, and when rows
 * are clickable, returns the tapped address to the calling screen through setResult. getData posts
 * the stored session values with the current pageNo, parses the "info" array into
 * PatientAddressModel objects in list, then messages handler. The handler rebuilds the adapter for
 * a refresh (what 1) or only notifies it for a load-more (what 2). pageNo and pageCount are shared
 * by the pull listeners and the response callback. A full reload to page 1 runs from onCreate,
 * from every onStart and from each "addressRefresh" broadcast.
 */
package com.lorverex.patient.activity.call;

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
 * 选择代叫上门就诊人地址的界面
 */
public class ChoosePatientActivity extends MyActivity {
    /**
     * Action the receiver is registered for; each broadcast carrying it reloads page 1 through
     * getData(1).
     */
    private static final String ACTION = "addressRefresh";
    /**
     * Only set by the pull listeners before they call getData; getData itself decides by its own
     * parameter, not by this field.
     */
    private int isRefresh; // 刷新的标志   1为代表刷新   2为 加载
    private ACache mCache;
    /**
     * Address of the row last tapped, sent back to the caller in the "data" extra.
     */
    private PatientAddressModel data; // 选中患者 地址的实体类
    private Button addAddressBtn; // 添加新的 患者地址 地址
    private PullToRefreshListView listView;   // 下拉刷新的的listView;
    /**
     * Shared by the adapter and the response parser: a successful refresh clears it before
     * filling, a load-more appends to it.
     */
    private ArrayList<PatientAddressModel> list;  // 地址的集合

    AddressListAdapter addressListAdapter;


    /**
     * Read from the "no" extra, default 1. With 99 no item click listener is set, so tapping a row
     * neither returns a result nor closes the screen.
     */
    int type = 0;


    private ProgressDialog progressDialog;


    /**
     * Total pages from the last parsed response. It is read before the code check, so a response
     * with any code still updates it. Pull-up only requests another page while pageNo < pageCount.
     */
    private int pageCount;
    /**
     * 1-based page sent to the server: reset to 1 by every refresh, raised by one on pull-up and
     * lowered again if that request fails.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    // handler用于请求数据之后提示请求
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what){
                // A refresh builds a new adapter over list and sets it on the view, so the rows
                // shown start again from the first page.
                case 1: // 表示刷新
                    addressListAdapter = new AddressListAdapter(list,ChoosePatientActivity.this,1,1);
                    listView.setAdapter(addressListAdapter);
                    addressListAdapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    break;
                // A load-more keeps the existing adapter and only tells it that list has grown.
                case 2: // 表示加载
                    addressListAdapter.notifyDataSetChanged();
                    // Both cases end the pull indicator; without this the header or footer stays
                    // in its loading state.
                    listView.onRefreshComplete();
                    break;
            }
        }
    };

    // 广播接受者接收到相关的消息  重新获取
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "addressRefresh" broadcast reloads from page 1 while the activity is registered.
            getData(1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_patient);
        /**
         * 设置标题
         */
        setCaption(this,"选择代叫上门就诊人");


        list = new ArrayList<PatientAddressModel>();
        listView = (PullToRefreshListView)findViewById(R.id.patient_list_view);

        // Must be read before initView, which checks it to decide whether rows are clickable.
        type = getIntent().getIntExtra("no",1);
        initView();
        // onStart also calls getData(1) right after onCreate, so first launch sends two page-1
        // requests.
        getData(1); // 初始化，实现刷新，获取数据

        // 注册广播接收者
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        // The priority only orders delivery among receivers of an ordered broadcast with this
        // action.
        intentFilter.setPriority(Integer.MAX_VALUE);
        this.registerReceiver(myReceiver,intentFilter);
    }

    /**
     * 代码周期函数  启动的时候  重新获取数据
     */
    protected void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible again, for example after returning from
        // AddPatientActivity, so new addresses appear.
        getData(1);
    }

    /**
     * 初始化view
     */
    private void initView(){
        listView = (PullToRefreshListView)findViewById(R.id.patient_list_view);
        if(type != 99){
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row id is used as the index into list, so this relies on the adapter
                    // reporting each row's list index as its id.
                    data = list.get((int)id);
                    Intent it = new Intent();
                    it.putExtra("data", data);
                    Log.i("ssssty",data.getPatientId()+"2333");
                    // 把相关的参数传递 回调给上个页面
                    setResult(1, it);
                    finish();
                }
            });
        }

        // BOTH turns on pull-down (refresh from page 1) and pull-up (load the next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 刷新文字
                ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true,false);
                startLabels.setPullLabel("下拉可以刷新");
                startLabels.setRefreshingLabel("正在刷新");
                startLabels.setReleaseLabel("松开立即刷新");

                // 添加时间的显示
                String label = DateUtils.formatDateTime(ChoosePatientActivity.this, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + label);

                // 表示刷新数据
                new Thread(){
                    public void run(){
                        super.run();
                        try {
                            Thread.sleep(800);
                        }catch (InterruptedException e){
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // getData(1) resets pageNo too; setting it here keeps the field
                                // consistent before the call.
                                pageNo = 1;
                                isRefresh = 1;
                                getData(isRefresh);
                            }
                        });
                    }
                }.start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载底部文字描述
                ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
                endLabels.setPullLabel("上拉可以加载");
                endLabels.setRefreshingLabel("正在加载");
                endLabels.setReleaseLabel("松开立即加载");
                String label = DateUtils.formatDateTime(ChoosePatientActivity.this, System
                        .currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
                // 表示 加载

                new Thread(){
                    public void run(){
                        super.run();
                        try
                        {
                            Thread.sleep(800);
                        }catch(InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        runOnUiThread( new Runnable(){
                            @Override
                            public void run(){
                                // Example: with pageCount 3, pageNo 2 becomes 3 and page 3 is
                                // requested; at pageNo 3 nothing is sent and the footer just
                                // closes.
                                if(pageNo < pageCount){
                                    pageNo++;
                                    isRefresh = 2;
                                    getData(isRefresh);
                                }else{
                                    listView.onRefreshComplete();
                                }
                            }
                        });
                    }
                }.start();

            }
        });
        addAddressBtn = (Button) findViewById(R.id.add_patient_btn);
        addAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ChoosePatientActivity.this, AddPatientActivity .class);
                intent.putExtra("leixing", 1);  // 用于表征是哪一页过来的
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });

    }


    /**
     * 获取到 相关的生效数据
     */
    private void getData(final int refresh){
        // Session values saved earlier; when absent, empty strings are sent as they are.
        String phoneNo = SpUtil.getString(ChoosePatientActivity.this, "phoneNo", "");
        String clientId = SpUtil.getString(ChoosePatientActivity.this, "clientId", "");
        String sessionKey = SpUtil.getString(ChoosePatientActivity.this, "sessionKey", "");
        // Only refresh 1 restarts at page 1; any other value requests whatever pageNo the caller
        // set.
        if(refresh == 1){
            pageNo = 1;
        }

        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("phoneNo",phoneNo);
        requestParams.addBodyParameter("clientId",clientId);
        requestParams.addBodyParameter("sessionKey",sessionKey);
        requestParams.addBodyParameter("version", "5.0");
        // patientId is sent with the clientId value.
        requestParams.addBodyParameter("patientId", clientId);
        requestParams.addBodyParameter("pageNo",""+pageNo);
        requestParams.addBodyParameter("pageSize",""+pageSize);
        // Sets this HttpUtils instance's cache expiry to 10 000 ms.
        httpUtils.configCurrentHttpCacheExpiry(10*1000);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://clinic.example/app/patient/listHelpCallAddress.do",requestParams,new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                try{
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    Log.i("jsonobject",""+responseInfo.result.toString());

                    int  code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // A missing "code", "msg" or "pageCount" throws here and goes straight to the
                    // catch block.
                    pageCount = jsonObject.getInt("pageCount");
                    if(code == 1){
                        JSONArray jsonArray = jsonObject.getJSONArray("info");
                        // Clearing happens only for a successful code, so a refresh that gets a
                        // non-1 code keeps the shown list.
                        if(refresh == 1){
                            list.clear();
                        }
                        int le = jsonArray.length();
                        // A missing field in any item throws JSONException. The items already
                        // added stay in the list and are shown from the catch block.
                        for(int i = 0; i < le; i++){
                            JSONObject json = (JSONObject) jsonArray.get(i);
                            PatientAddressModel patientAddressModel = new PatientAddressModel();
                            patientAddressModel.setInfoId(json.getInt("infoId"));
                            patientAddressModel.setPatientName(json.getString("patientName"));
                            patientAddressModel.setContactPhone(json.getString("contactPhone"));
                            patientAddressModel.setIsDefault(json.getInt("isDefault"));
                            patientAddressModel.setAreaCity(json.getString("areaCity"));
                            patientAddressModel.setDetailAddress(json.getString("detailAddress"));
                            patientAddressModel.setAddress(json.getString("address"));
                            patientAddressModel.setLatitude(json.getDouble("latitude"));
                            patientAddressModel.setLongitude(json.getDouble("longitude"));
                            list.add(patientAddressModel);
                        }
                        ToastUtils.showToast(ChoosePatientActivity.this,msg);

                        // 显示数据
                        Message msgs = new Message();
                        // The caller's refresh value picks the handler case, so the adapter is
                        // rebuilt only for refreshes.
                        if(refresh == 1){
                            msgs.what = 1; // 表示刷新
                        }else{
                            msgs.what = 2; // 表示加载
                        }
                        handler.sendMessage(msgs);
                    }else if(code == 2){
                        // Code 2 ends the indicator and opens the login screen.
                        listView.onRefreshComplete();
                        ToastUtils.showToast(ChoosePatientActivity.this,"请先登录");
                        Intent it = new Intent(ChoosePatientActivity.this, LoginActivity.class);
                        startActivity(it);
                        // onStart asks again on return, so login takes this screen's place.
                        finish();
                    }else{
                        // Any other code keeps list untouched and only ends the indicator with a
                        // failure toast.
                        listView.onRefreshComplete();
                        ToastUtils.showToast(ChoosePatientActivity.this,"请求失败");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    // Even on a parse error the handler is messaged, so the indicator stops; for
                    // refresh 1 the adapter is rebuilt from list as it stands.
                    handler.sendEmptyMessage(refresh == 1 ? 1 : 2);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if(refresh != 1){
                    // Undoes the pull-up increment so the next pull-up asks for the same page;
                    // example: pageNo went 2 to 3, fails, back to 2.
                    pageNo--;
                }
                listView.onRefreshComplete();
                ToastUtils.showToast(ChoosePatientActivity.this,"请检查网络连接");
            }
        });
    }

    private void showProgress(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

}
