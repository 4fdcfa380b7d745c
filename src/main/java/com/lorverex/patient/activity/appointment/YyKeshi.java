/*
 * Shows a paged, pull-to-refresh list of department schedule rows for the id passed in as
 * doctorId, and returns the row the user taps. onCreate takes the first list from the Intent, then
 * getData posts page pageNo to listHospDepart.do. Each reply clears or appends to that same list
 * and sends the Handler what = 1 (first load or pull-down, which rebuilds the adapter) or what = 2
 * (pull-up, which only notifies it). Pull gestures wait 800 ms on a worker thread, then call
 * getData on the UI thread, and every path shares pageNo, pageCount and list. Tapping a row sets
 * result code 1001 with its id, time and fee, then finishes.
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

public class YyKeshi extends MyActivity {
    private PullToRefreshListView scheduList;
    SchedulListAdapter adapter;
    /**
     * Set from each page read: a full page means another may follow, so a pull-up asks for it.
     */
    private int pageCount;
    /**
     * 1-based page sent as "page": a pull-down sets it back to 1, a pull-up adds 1 before asking,
     * and a failed pull-up request takes that 1 back.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Starts as the list passed under "list" in the Intent; replies clear, refill or append this
     * same instance, and the adapter is built over it, so its indices match the rows.
     */
    private List<SchedulsModel> list;
    /**
     * 1 for a first load or pull-down, 2 for a pull-up; it only records the mode the listeners
     * chose, because getData's callbacks read getData's own parameter of the same name.
     */
    private int isRefresh;
    private SchedulsModel data;

    private ProgressDialog progressDialog;
    /**
     * Read from the Intent extras and sent to the server as the hoId parameter.
     */
    private int doctorId;
    private ImageView kongview;
    //Handler设置
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The Handler is created with no Looper, so it is bound to the thread that builds the
            // Activity and runs there; replies reach the adapter only through these messages.
            switch (msg.what) {
                // what == 1 rebuilds the adapter over the refilled list; an empty list shows the
                // empty image and ends the pull header's refreshing state.
                case 1:
                    //首次加载或下拉刷新
                    if (list != null && list.size() != 0) {
                        adapter = new SchedulListAdapter(list, YyKeshi.this);
                        scheduList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        scheduList.onRefreshComplete();
                    } else {
                        kongview.setVisibility(View.VISIBLE);
                        scheduList.onRefreshComplete();
                    }
                    break;
                // Pull-up rows were appended to the list the current adapter already holds, so
                // notifying it is enough.
                case 2:
                    //有数据更新
                    adapter.notifyDataSetChanged();
                    scheduList.onRefreshComplete();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yy_keshi);
        setCaption(YyKeshi.this, "科室排班");
        // The rows from the Intent are not shown straight away; the adapter is first set when the
        // Handler gets what == 1.
        list = (List<SchedulsModel>) getIntent().getSerializableExtra("list");
        doctorId = getIntent().getExtras().getInt("doctorId");
        kongview = (ImageView) findViewById(R.id.kongview);

        initView();
        // Passing 1 makes the first load act like a pull-down, so a successful reply clears the
        // Intent's rows and puts page 1 in their place.
        getData(1);
    }

    //List控件初始化
    private void initView() {
        scheduList = (PullToRefreshListView) findViewById(R.id.dscheduling_list);

        // BOTH turns on the pull-down header and the pull-up footer, which are handled by the two
        // methods below.
        scheduList.setMode(PullToRefreshBase.Mode.BOTH);
        scheduList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The arguments (true, false) select only the top layout, so these labels leave
                // the footer unchanged.
                ILoadingLayout startLabels = scheduList.getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");
                startLabels.setRefreshingLabel("正在刷新");
                startLabels.setReleaseLabel("松开立即刷新");

                String label = DateUtils.formatDateTime(YyKeshi.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后刷新时间:" + label);

                // The 800 ms sleep runs off the main thread, and runOnUiThread brings the reset
                // and the request back to the UI thread, where the list and pull view are used.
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
                            @Override
                            public void run() {
                                //下拉刷新的时候的操作。

                                pageNo = 1;
                                isRefresh = 1;

                                // getData reads the pageNo field when it builds its parameters, so
                                // pageNo has to be reset to 1 before this call.
                                getData(isRefresh);
                            }
                        });
                    }
                }.start();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout EndLabels = scheduList.getLoadingLayoutProxy(false, true);
                EndLabels.setPullLabel("上拉可以加载");
                EndLabels.setRefreshingLabel("正在加载");
                EndLabels.setReleaseLabel("松开立即加载");
                String label = DateUtils.formatDateTime(YyKeshi.this, System.currentTimeMillis(),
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
                            @Override
                            public void run() {
                                //上拉刷新的时候的操作
                                if (pageNo < pageCount) {
                                    // Example: page 1 returned 10 rows, so pageCount is 2; pageNo
                                    // becomes 2 and page 2 is requested. Once pageNo equals
                                    // pageCount, the else branch runs.
                                    pageNo += 1;
                                    isRefresh = 2;
                                    getData(isRefresh);
                                } else {
                                    // There is no further page, so the footer is just closed and
                                    // no request is sent.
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
                // The position counts the pull header row that PullToRefreshListView adds, so
                // subtracting one gives the index in list.
                data = list.get(position - 1);
                Intent intent = new Intent();
                intent.putExtra("id", data.getDsId());
                intent.putExtra("time", data.getWordTime());
                intent.putExtra("money", data.getRegistFee());
                // Code 1001 and the row's dsId, wordTime and registFee go back as the result to
                // the Activity that started this one.
                setResult(1001, intent);
                finish();
            }
        });


    }

    //数据获取并转换
    private void getData(final int isRefresh) {
        Log.i("sssshosid", "" + doctorId);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        //sp取值
        String phone = SpUtil.getString(this, "phoneNo", "");
        String id = SpUtil.getString(this, "clientId", "");
        String sessionkey = SpUtil.getString(this, "sessionKey", "");
        // The session values are read from SpUtil on every call; a missing key is sent as an empty
        // string.
        params.addBodyParameter("phoneNo", phone);
        params.addBodyParameter("clientId", id);
        params.addBodyParameter("sessionKey", sessionkey);
        params.addBodyParameter("version", "5.0");
        // hoId carries doctorId; page is 1-based and rows is pageSize, which is 10.
        params.addBodyParameter("hoId", "" + doctorId);
        params.addBodyParameter("page", "" + pageNo);
        params.addBodyParameter("rows", "" + pageSize);
        params.addBodyParameter("verCode", "2");

        //设置缓存时间
        http.configCurrentHttpCacheExpiry(10 * 1000);
        // The callbacks use the final isRefresh parameter captured at call time, so a later
        // gesture that changes the field cannot change how this reply is applied.
        http.send(HttpRequest.HttpMethod.POST,
                "https://hospital-api.example/app/patient/listHospDepart.do",
                params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // A new dialog is shown for every request, and both onSuccess and
                        // onFailure dismiss it.
                        showProgress();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                        progressDialog.dismiss();
                        try {
                            // If the reply is not JSON, or lacks code, info, hdId, appointFee or
                            // keShi, the catch below only logs it.
                            Log.i("sssssjson", objectResponseInfo.result.toString());
                            JSONObject jsonObject = new JSONObject(objectResponseInfo.result.toString());
                            int code = jsonObject.getInt("code");
                            // The list is cleared on a refresh even when the code is 0; the
                            // adapter is then notified below.
                            if (isRefresh == 1) {
                                list.clear();
                            }
                            // A nonzero code is treated as success here; on code 0 nothing is
                            // posted, the adapter is notified and the refresh header ends.
                            if (code != 0) {
                                JSONArray array = jsonObject.getJSONArray("info");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject json = (JSONObject) array.get(i);
                                    SchedulsModel model = new SchedulsModel();
                                    model.setDsId(json.getInt("hdId"));
                                    model.setRegistFee(json.getDouble("appointFee"));
                                    model.setWordTime(json.getString("keShi"));

                                    list.add(model);
                                }
                                // Example: with pageSize 10, a full page 1 gives pageCount 2, so a
                                // pull-up asks for page 2; if page 2 then returns 4 rows,
                                // pageCount stays 2 and paging stops.
                                pageCount = array.length() < pageSize ? pageNo : pageNo + 1;
                                Message message = new Message();
                                // The reply's mode picks the message: 1 rebuilds the adapter, and
                                // 2 only notifies it of the appended rows.
                                if (isRefresh == 1) {
                                    message.what = 1;
                                } else {
                                    message.what = 2;
                                }
                                handler.sendMessage(message);
                            } else {
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                scheduList.onRefreshComplete();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // This undoes the pull-up's increment, so the next pull-up asks for the
                        // same page again; first loads and pull-downs keep pageNo at 1.
                        if (isRefresh != 1) {
                            pageNo--;
                        }
                        progressDialog.dismiss();
                        scheduList.onRefreshComplete();
                        ToastUtils.showToast(YyKeshi.this, "请检查网络连接");
                    }
                });
    }
    /**
     * Each call creates a new dialog that ignores touches outside it; the field keeps only the
     * newest one, which the callbacks dismiss.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

}
