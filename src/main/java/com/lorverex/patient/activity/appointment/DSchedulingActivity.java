/*
 * Shows a paged list of a doctor's schedule slots and returns the slot the user taps to the
 * calling activity. onCreate takes the shared row list and doctorId from the launching intent,
 * sets up the pull-to-refresh list and loads page 1. Pull-down resets pageNo to 1 and reloads,
 * while pull-up advances pageNo as long as it is below pageCount. Both go through getData, which
 * posts the session fields and page number, parses rows into the same list and messages the
 * handler. The handler either rebuilds the adapter for a first page or notifies it of appended
 * rows, then ends the refresh animation.
 */
package com.lorverex.patient.activity.appointment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.lorverex.patient.adapter.SchedulListAdapter;
import com.lorverex.patient.model.SchedulsModel;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DSchedulingActivity extends MyActivity {
    private PullToRefreshListView scheduList;
    SchedulListAdapter adapter;
    private List<SchedulsModel> list;
    private SchedulsModel data;
    private int doctorId;
    /**
     * 1-based page number sent to the server; it is lowered again when a next-page request fails.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Page count known so far, set from each parsed response; it stays 0 until one arrives, so
     * until then pull-up only ends the refresh.
     */
    private int pageCount;
    /**
     * 1 means the fetched page replaces the list and 2 means it is appended; it is passed on to
     * getData as its refresh argument.
     */
    private int isRefresh;
    private ImageView kongview;
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dscheduling);
        setCaption(this,"医生排班");
        // Every load clears or fills this same list instance, which comes from the intent rather
        // than being created here.
        list = (List<SchedulsModel>) getIntent().getSerializableExtra("list");
        doctorId = getIntent().getExtras().getInt("doctorId");
        kongview = (ImageView) findViewById(R.id.kongview);
        initView();
        // The first load uses refresh 1, so it clears the list and builds the adapter.
        getData(1);
    }
    private void initView() {

        scheduList = (PullToRefreshListView) findViewById(R.id.dscheduling_list);
        // BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
        scheduList.setMode(PullToRefreshBase.Mode.BOTH);
        scheduList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout startLabels = scheduList.getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
                startLabels.setRefreshingLabel("正在刷新");// 刷新时
                startLabels.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示
                String label = DateUtils.formatDateTime(DSchedulingActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后刷新时间:" + label);
                // Waits 800 ms on a background thread, then resets paging and starts the request
                // back on the UI thread, where the paging fields are also read by the callbacks.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                pageNo =1;
                                isRefresh = 1;
                                getData(isRefresh);
                            }
                        });
                    }

                }.start();

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout startLabels = scheduList.getLoadingLayoutProxy(false, true);
                startLabels.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示
                startLabels.setRefreshingLabel("正在加载");// 加载时
                startLabels.setReleaseLabel("松开立即加载");// 上拉达到一定距离时，显示的提示
                String label = DateUtils.formatDateTime(DSchedulingActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后加载时间:" + label);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Example with pageSize 10: if page 1 returned 10 rows, pageCount
                                // is 2 and page 2 is requested; if it returned 7 rows, pageCount
                                // is 1 and the refresh is simply ended.
                                if (pageNo<pageCount) {
                                    pageNo++;
                                    isRefresh = 2;
                                    getData(isRefresh);
                                } else {
                                    scheduList.onRefreshComplete();
                                }
                            }
                        });
                    }

                }.start();

            }
        });
        scheduList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list view counts the pull-to-refresh header as position 0, so data rows
                // start at position 1.
                data = list.get(position - 1);
                Intent intent = new Intent();
                intent.putExtra("id",data.getDsId());
                intent.putExtra("time",data.getWordTime());
                intent.putExtra("money",data.getRegistFee());
                // Hands the schedule id, work time and fee back under result code 1001 and closes
                // the screen.
                setResult(1001,intent);
                finish();
            }
        });
    }
    // 加载数据
    private void getData(final int refresh) {
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        // Session values are read from preferences with empty-string defaults and posted with
        // every page request.
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this,"clientId","");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("doctorId", doctorId+"");
        params.addBodyParameter("pageNo", pageNo + "");
        params.addBodyParameter("pageSize", pageSize + "");
        // Sets the response cache expiry for this HttpUtils instance, in milliseconds.
        httpUtils.configCurrentHttpCacheExpiry(10000);
        String url = "https://clinic.example/patient/getDoctorScheduls.do";
        httpUtils.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                // A new dialog is made for each request, and the success and failure callbacks
                // dismiss it.
                showProgress();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                progressDialog.dismiss();
                JSONObject json;
                try {
                    Log.i("sssssjson", responseInfo.result.toString());
                    json = new JSONObject(responseInfo.result.toString());
                    int code = json.getInt("code");
                    if (refresh == 1) {
                        // Only a first-page load empties the list, so later pages are appended
                        // after the existing rows.
                        list.clear();
                    }

                    // Rows are parsed only when the code is nonzero; a message is sent in either
                    // case so the list view is refreshed.
                    if (code != 0) {
                        JSONArray array = json.getJSONArray("infoList");
                        for(int i = 0;i < array.length();i++){
                            JSONObject object = (JSONObject) array.get(i);
                            SchedulsModel model = new SchedulsModel();
                            model.setDsId(object.getInt("dsId"));
                            model.setRegistFee(object.getDouble("registFee"));
                            model.setWordTime(object.getString("workTime"));
                            list.add(model);
                        }
                        // A short page means there is no more data. With pageSize 10 and pageNo 3,
                        // a page of 4 rows gives pageCount 3, while a full page of 10 rows gives
                        // 4.
                        pageCount = array.length() < pageSize ? pageNo : pageNo + 1;
                    }
                    // The handler chooses first-page or append handling from what.
                    Message message =new Message();
                    if (refresh==1){
                        message.what=1;
                    }else{
                        message.what=2;
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Undoes the pull-up increment so the same page is requested again next time; a
                // first-page failure leaves pageNo at 1.
                if (refresh != 1) {
                    pageNo--;
                }
                progressDialog.dismiss();
                scheduList.onRefreshComplete();
                ToastUtils.showToast(DSchedulingActivity.this, "请检查网络连接");
            }
        });

    }
    // 1: 首页数据已加载，2: 追加了下一页数据
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // An empty first page shows the placeholder image and keeps any existing
                    // adapter, which shares the now empty list.
                    if (list == null || list.size() == 0) {
                        kongview.setVisibility(View.VISIBLE);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        scheduList.onRefreshComplete();
                    } else {
                        // Every non-empty first page replaces the old adapter with a fresh one
                        // over the shared list.
                        adapter = new SchedulListAdapter(list, DSchedulingActivity.this);
                        scheduList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        scheduList.onRefreshComplete();
                    }

                    break;
                case 2:
                    // The rows were appended to the list this adapter already holds, so a change
                    // notice is enough.
                    adapter.notifyDataSetChanged();
                    scheduList.onRefreshComplete();

                    break;
            }
        }
    };
    private void showProgress(){
        // The field is replaced each time, so only the latest dialog can be dismissed through it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

}
