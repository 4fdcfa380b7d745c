/*
 * Shows the signed-in patient's expert appointments in a pull-to-refresh list, loaded page by page
 * from a POST endpoint and deletable by long press. getData sends the stored phone number, client
 * id and session key with pageNo and pageSize. Its callback parses the JSON into OrderReModel
 * entries in list, then posts a message to handler, which attaches a new adapter after a full
 * reload (what 1) or only notifies the existing one after a page append (what 2). The shared
 * fields pageNo, pageCount and isRefresh steer paging: pull-down resets to page 1 and clears list,
 * and pull-up advances only while pageNo is below the server's pageCount.
 */
package com.lorverex.patient.activity.personCenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.Toast;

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
import com.lorverex.patient.adapter.AppListAdapter;
import com.lorverex.patient.model.OrderReModel;
import com.lorverex.patient.util.ACache;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListActivity extends MyActivity {
    /**
     * Rows shown in the list; cleared only on a reload (refresh 1) and appended to on page loads.
     * The same list object is passed to each new AppListAdapter and indexed by the click and
     * delete callbacks.
     */
    private List<OrderReModel> list;
    private PullToRefreshListView appointList;
    /**
     * Mode of the last pull request, 1 for reload and 2 for page append, passed to getData as its
     * refresh argument.
     */
    private int isRefresh;
    /**
     * 1-based page that getData requests; reset to 1 on start and pull-down, incremented before a
     * pull-up load and decremented again if that load fails.
     */
    private int pageNo=1;
    /**
     * Total pages reported by the last successful response; it stays 0 until then, so a pull-up
     * before any response sends no request.
     */
    private int pageCount;
    private int pageSize=10;
    private ProgressDialog progressDialog;
    private AppListAdapter orderListAdapter;
    private ACache mCache;
    /**
     * Image made visible only while list is empty, checked on every handler message.
     */
    private ImageView kong;
    /**
     * Index into list of the entry being deleted, set when the delete is confirmed and read again
     * in the response callback to remove that entry.
     */
    private int selectedPosition;
    /**
     * Id from the last long press, kept in a field because the dialog's confirm callback runs
     * after onItemLongClick has returned.
     */
    long selectedItemId;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_app_list);
        PushAgent.getInstance(this).onAppStart();
        setCaption(this, "专家预约");
        list=new ArrayList<OrderReModel>();
        mCache = ACache.get(this);
        initView();
        // Both request callbacks dismiss progressDialog, and this is the only place it is created,
        // so it must run before the first getData call.
        showProgress();
        // onStart runs right after onCreate and also calls getData(1), so two page-1 requests are
        // sent when the activity first opens.
        getData(1);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Each time the activity becomes visible again paging restarts at page 1, and the callback
        // clears list before refilling it.
        pageNo = 1;
        getData(1);
    }
    private void initView() {
        kong= (ImageView) findViewById(R.id.kong);
        appointList= (PullToRefreshListView) findViewById(R.id.appoint_list);
        // BOTH enables the pull-down header and the pull-up footer, which drive the two methods of
        // the listener below.
        appointList.setMode(PullToRefreshBase.Mode.BOTH);
        appointList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The (true, false) proxy targets only the header layout, so these labels leave
                // the footer unchanged.
                ILoadingLayout startLabels = appointList
                        .getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");
                startLabels.setRefreshingLabel("正在刷新");
                startLabels.setReleaseLabel("松开立即刷新");
                String label = DateUtils.formatDateTime(
                        AppListActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后刷新时间:" + label);
                // The request starts after an 800 ms sleep on a background thread; the paging
                // fields and getData are then touched only back on the UI thread through
                // runOnUiThread.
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
                                // Reload from page 1 with mode 1, which makes the callback clear
                                // list and post message 1.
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
                // 上拉加载刷新
                ILoadingLayout startLabels = appointList
                        .getLoadingLayoutProxy(false, true);
                // These labels go to the footer only, through the (false, true) proxy above.
                startLabels.setPullLabel("上拉可以加载");
                startLabels.setRefreshingLabel("正在加载");
                startLabels.setReleaseLabel("松开立即加载");
                String label = DateUtils.formatDateTime(
                        AppListActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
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
                                // Example: with pageCount 3, pageNo 2 becomes 3 and page 3 is
                                // requested; at pageNo 3 no request is sent.
                                if (pageNo < pageCount) {
                                    pageNo++;
                                    isRefresh = 2;
                                    getData(isRefresh);
                                } else {
                                    // With no request sent nothing else would end the footer's
                                    // loading state, so it is closed here.
                                    appointList.onRefreshComplete();
                                }
                            }
                        });
                    }
                }.start();
            }
        });
    }
    /**
     * Built on the UI thread with no looper argument, so messages are handled on the main looper
     * and may update views; what 1 means reload, what 2 means appended page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The empty-state image is toggled before the switch, so it is updated for both
            // message kinds.
            if (list.size()==0){
                kong.setVisibility(View.VISIBLE);
            }else {
                kong.setVisibility(View.GONE);
            }
            switch (msg.what) {
                case 1:
                    // A reload builds and attaches a new adapter over list instead of reusing
                    // orderListAdapter.
                    orderListAdapter=new AppListAdapter(list,AppListActivity.this);
                    appointList.setAdapter(orderListAdapter);
                    orderListAdapter.notifyDataSetChanged();
                    appointList.onRefreshComplete();
                    break;
                case 2:
                    // An appended page only needs a notify because list was extended in place;
                    // this expects orderListAdapter to have been set by an earlier message 1.
                    orderListAdapter.notifyDataSetChanged();
                    appointList.onRefreshComplete();
                    break;
            }
        }
    };
    /**
     * Requests page pageNo; refresh 1 replaces the rows in list and any other value appends to
     * them. View updates go through handler, and onFailure undoes a page increment.
     */
    private void getData(final int refresh) {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // Credentials come from SpUtil here, while the delete request below reads them through
        // GetPreference.
        String phone = SpUtil.getString(this,"phoneNo","");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this,"sessionKey","");
        params.addBodyParameter("phoneNo", phone);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        // patientId is sent with the same stored clientId value.
        params.addBodyParameter("patientId", clientId);
        params.addBodyParameter("pageNo",pageNo+"");
        params.addBodyParameter("pageSize",pageSize+"");
        // Sets the response cache lifetime of this HttpUtils instance to 10 000 ms.
        http.configCurrentHttpCacheExpiry(10 * 1000);
        http.send(HttpRequest.HttpMethod.POST, "https://api.example/app/patient/getPatientAppoints.do", params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> arg0) {
                        // The dialog from showProgress is dismissed on every response, whichever
                        // mode the request used.
                        progressDialog.dismiss();
                        try {
                            JSONObject jo = new JSONObject(arg0.result.toString());

                            // Raw response stored in mCache under "prelistlist" with 7200 as its
                            // lifetime argument; the delete callback below writes to the same key.
                            mCache.put("prelistlist", arg0.result.toString(), 7200);



                            Log.i("sssssyuyue", arg0.result.toString());
                            // Old rows are cleared as soon as a reload response parses as JSON,
                            // before its code or entries are read.
                            if (refresh == 1) {
                                list.clear();
                            }
                            // Entries and pageCount are handled only when code is not 0. A reload
                            // with code 0 still sends a handler message for the cleared list.
                            if (jo.getInt("code") != 0) {
                                // A missing or mistyped key in any entry throws JSONException,
                                // caught at the end, so no handler message is sent for that
                                // response and rows added before it stay in list.
                                JSONArray ja = jo.getJSONArray("info");
                                pageCount = jo.getInt("pageCount");
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject job = (JSONObject) ja.get(i);
                                    OrderReModel rDetailModel = new OrderReModel();

                                    rDetailModel.setDoctorName(job.getString("doctorName"));
                                    rDetailModel.setDepartment(job.getString("department"));
                                    rDetailModel.setHospital(job.getString("hospital"));
                                    rDetailModel.setAppointAddress(job.getString("hospitalAddress"));

                                    rDetailModel.setInfoName(job.getString("patientName"));
                                    rDetailModel.setSex(job.getString("sex"));
                                    rDetailModel.setContactPhone(job.getString("contactPhone"));
                                    rDetailModel.setAddress(job.getString("address"));
                                    rDetailModel.setIdCard(job.getString("idCard"));

                                    rDetailModel.setServiceTime(job.getString("workTime"));
                                    rDetailModel.setCreatTime(job.getString("createTime"));
                                    rDetailModel.setFinishTime(job.getString("endTime"));
                                    // registFee is read as a double and appointId as an int; every
                                    // other field is read as a string.
                                    rDetailModel.setServiceMoney(job.getDouble("registFee"));

                                    rDetailModel.setSecurityCode(job.getString("securityCode"));
                                    rDetailModel.setOrderStatus(job.getString("status"));

                                    // appointId becomes the order id that the detail screen
                                    // receives and that the delete request sends.
                                    rDetailModel.setOrderId(job.getInt("appointId"));

                                    list.add(rDetailModel);
                                }

                                // 预约列表单击事件
                                appointList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                                            int position, long id) {

                                        Intent intent = new Intent(AppListActivity.this,
                                                com.lorverex.patient.activity.personCenter.AppointDetailActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // The click listener is set again on every successful
                                        // response, each replacing the previous one; the row id,
                                        // not the position, is used as the index into list.
                                        intent.putExtra("appointId",list.get((int)id).getOrderId());
                                        startActivity(intent);
                                    }
                                });

                                // 预约长按事件
                                appointList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                    @Override
                                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                                   int position, final long id) {
                                        selectedItemId = id;

                                        // The positive button carries the cancel text and does
                                        // nothing, while the neutral button carries the confirm
                                        // text and performs the delete.
                                        new AlertDialog.Builder(AppListActivity.this)
                                                .setMessage("您确定要删除该订单么？")
                                                .setPositiveButton(
                                                        "取消",
                                                        new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(
                                                                    DialogInterface arg0,
                                                                    int arg1) {
                                                            }
                                                        })
                                                .setNeutralButton(
                                                        "确定",
                                                        new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                                Log.i("sssiv",selectedItemId+"");
                                                                // The stored id is narrowed to int and used as the
                                                                // list index both here and when the delete response
                                                                // arrives.
                                                                selectedPosition = (int) selectedItemId;
                                                                OrderReModel odImp = list.get(selectedPosition);
                                                                Log.i("sssid",odImp.getOrderType()+"");
                                                                HttpUtils http = new HttpUtils();
                                                                RequestParams params = new RequestParams();
                                                                String phone  = GetPreference
                                                                        .getPhoneNo(AppListActivity.this);
                                                                String clientId = GetPreference
                                                                        .getClientID(AppListActivity.this);
                                                                String sessionKey = GetPreference
                                                                        .getSessionKey(AppListActivity.this);
                                                                String token = GetPreference
                                                                        .getToken(AppListActivity.this);
                                                                params.addBodyParameter(
                                                                        "phoneNo", phone);
                                                                params.addBodyParameter(
                                                                        "clientId", clientId);
                                                                params.addBodyParameter(
                                                                        "sessionKey",
                                                                        sessionKey);
                                                                params.addBodyParameter(
                                                                        "version", "5.0");
                                                                // orderIds is sent as a one-element bracketed list;
                                                                // for example, order id 42 gives "[42]".
                                                                params.addBodyParameter(
                                                                        "orderIds",
                                                                        "["
                                                                                + odImp.getOrderId()
                                                                                + "]");
                                                                // orderType and verCode are fixed values here, and
                                                                // deviceToken comes from GetPreference.getToken.
                                                                params.addBodyParameter(
                                                                        "orderType",
                                                                        "nappoint");
                                                                params.addBodyParameter(
                                                                        "verCode",
                                                                        "2");
                                                                params.addBodyParameter(
                                                                        "deviceToken",
                                                                        token);
                                                                http.configCurrentHttpCacheExpiry(10 * 1000);
                                                                http.send(
                                                                        HttpRequest.HttpMethod.POST,
                                                                        "https://api.example/app/patient/delBatchOrder.do",
                                                                        params,
                                                                        new RequestCallBack<Object>() {
                                                                            @Override
                                                                            public void onStart() {
                                                                                super.onStart();
                                                                            }

                                                                            @Override
                                                                            public void onSuccess(
                                                                                    ResponseInfo<Object> arg0) {
                                                                                progressDialog
                                                                                        .dismiss();
                                                                                try {
                                                                                    Log.i("jieguone",arg0.result.toString());
                                                                                    JSONObject json = new JSONObject(
                                                                                            arg0.result.toString());
                                                                                    // This replaces the cached list response under the
                                                                                    // same key with the delete response.
                                                                                    mCache.put("prelistlist", arg0.result.toString(), 7200);

                                                                                    // A nonzero code removes the row locally without
                                                                                    // reloading; with code 0 list is unchanged and no
                                                                                    // toast is shown.
                                                                                    if (json.getInt("code") != 0) {
                                                                                        list.remove(selectedPosition);
                                                                                        orderListAdapter.notifyDataSetChanged();
                                                                                        appointList
                                                                                                .onRefreshComplete();
                                                                                        Toast.makeText(AppListActivity.this,"删除成功",Toast.LENGTH_LONG).show();
                                                                                    }
                                                                                } catch (JSONException e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                            }

                                                                            @Override
                                                                            public void onFailure(
                                                                                    HttpException e,
                                                                                    String s) {
                                                                                progressDialog
                                                                                        .dismiss();
                                                                                appointList
                                                                                        .onRefreshComplete();
                                                                                ToastUtils
                                                                                        .showToast(
                                                                                                AppListActivity.this,
                                                                                                "请检查网络连接");
                                                                            }
                                                                        });
                                                            }
                                                        })
                                                .create().show();
                                        // Returning true consumes the long press, so the click
                                        // listener does not also open the detail screen.
                                        return true;
                                    }
                                });


                                // Posted only after the loop finishes, so handler sees every row
                                // of this page; refresh 1 maps to a fresh adapter and any other
                                // value to a notify.
                                Message msg = new Message();
                                if (refresh == 1) {
                                    msg.what = 1;
                                } else {
                                    msg.what = 2;
                                }
                                handler.sendMessage(msg);
                            } else if (refresh == 1) {
                                // A code-0 answer to a page append sends no message at all.
                                handler.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // Undoes the pull-up increment so the next pull-up asks for the same page;
                        // for example, a failed page 3 request sets pageNo back to 2.
                        if (refresh != 1) {
                            pageNo--;
                        }
                        progressDialog.dismiss();
                        // Ends the header or footer refresh state, which handler would otherwise
                        // end.
                        appointList.onRefreshComplete();
                        ToastUtils.showToast(AppListActivity.this, "请检查网络连接");
                    }
                });
    }
    //显示加载中字样
    private void showProgress() {
        // A new dialog is created on each call; tapping outside it does not close it, and the
        // request callbacks dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }
}
