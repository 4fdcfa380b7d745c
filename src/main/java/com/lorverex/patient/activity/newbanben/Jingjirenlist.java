/*
 * Shows a paged, pull-to-refresh list of brokers loaded from a remote list endpoint, with a name
 * search and a dial-out button for when the first page comes back empty. Requests start from the
 * first load in onCreate, the pull-down and pull-up gestures, and the search button, and each one
 * goes to initData or getDataByName. Both methods post the page, the row count and the stored
 * phone number, client id and session key asynchronously. On success their callbacks replace or
 * extend mDataList, bind a new JinglirenAdapter and advance pageNo. The shared fields pageNo and
 * searchName decide what the next pull-up requests, and dialing runs call, then
 * checkReadPermission, then onRequestPermissionsResult.
 */
package com.lorverex.patient.activity.newbanben;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.Request;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.adapter.JinglirenAdapter;
import com.lorverex.patient.adapter.MedicineAdapter;
import com.lorverex.patient.model.JinglirenInfo;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Jingjirenlist extends MyActivity {
    private MedicineAdapter mineAdapter;
    private PullToRefreshListView recycler;
    /**
     * One-based number of the next page to request. It is reset to 1 for a fresh load or a new
     * search and only incremented after a non-empty page has been shown.
     */
    private int pageNo = 1;
    /**
     * Rows per request, sent as "rows". With 10, the third pull-up that gets data ends with rows
     * 21 to 30 on screen.
     */
    private int pageSize = 10;
    /**
     * Rows backing the adapter. On page 1 it is replaced by the response's own list, and on later
     * pages the response rows are appended to it.
     */
    private List<JinglirenInfo.InfoBean> mDataList;
    private RelativeLayout line_right;
    private JinglirenAdapter adapter;
    private TextView gongli;
    private TextView redpoint;
    private EditText ed_ss;
    private TextView tv_ss;
    private ImageView tj;
    private ProgressDialog progressDialog;
    /**
     * Non-null only while a name search is active. Pull-up uses it to choose between continuing
     * the search and continuing the plain list.
     */
    private String searchName;

    /**
     * Creates a new dialog on every call and stores it in progressDialog, where the no-location
     * request's callbacks dismiss it. Touching outside the dialog does not close it.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this); // 实例化
        progressDialog.setCanceledOnTouchOutside(false); // 点击屏幕不消失
        progressDialog.setMessage("正在刷新.."); // 设置内容
        progressDialog.show(); // 显示
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingjirenlist);
        setCaption(this,"医疗经纪人");
        tj=findViewById(R.id.jiang);
        mDataList=new ArrayList<>();
        gongli=findViewById(R.id.gonglishu);
        ed_ss=findViewById(R.id.ed_ss);
        tv_ss=findViewById(R.id.ss);
        recycler = (PullToRefreshListView) findViewById(R.id.med_list_jingjiren);
        // BOTH enables the header (pull down) and the footer (pull up), so both listener methods
        // below can fire.
        recycler.setMode(PullToRefreshBase.Mode.BOTH);
        recycler.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 描写下拉刷新逻辑。。。。
                ILoadingLayout startLabels = recycler.getLoadingLayoutProxy(true, false);// 得到一个刷新的头部，布尔类型
                startLabels.setPullLabel("下拉可以刷新");
                startLabels.setRefreshingLabel("正在刷新");
                startLabels.setReleaseLabel("松开立即刷新");
                // Builds an abbreviated date-and-time string for now, shown in the header as the
                // last refresh time.
                String label = DateUtils.formatDateTime(Jingjirenlist.this, System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
                // 更新最后刷新时间的更新事件
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + label);
                // Waits 800 ms on a background thread before reloading. The sleep is kept off the
                // main thread so the list can still draw its refreshing state.
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The reload touches views and adapter state, so it is posted back to the
                        // UI thread instead of running on the sleeping thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 下拉刷新的逻辑
                                searchName = null;
                                // Pull-down leaves any active search by clearing searchName first,
                                // so the following pull-ups continue the unfiltered list rather
                                // than the old search.
                                pageNo=1;
                                initData(1);
                            }
                        });
                    }

                    ;
                }.start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 底部到加载 逻辑
                ILoadingLayout startLabels = recycler.getLoadingLayoutProxy(false, true);// 得到底部的加载布局
                // These labels go to the footer proxy obtained with (false, true), so they do not
                // overwrite the header's refresh labels.
                startLabels.setPullLabel("上拉可以加载");
                startLabels.setRefreshingLabel("正在加载");
                startLabels.setReleaseLabel("松开立即加载");
                String label = DateUtils.formatDateTime(Jingjirenlist.this, System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // When a search is active, pull-up passes the same name, so
                                // getDataByName keeps the current pageNo and fetches the next page
                                // of results. Otherwise initData(2) continues the plain list
                                // without resetting.
                                if (searchName != null) {
                                    getDataByName(searchName);
                                } else {
                                    initData(2);
                                }
                            }
                        });
                    }

                    ;
                }.start();
            }
        });
        tv_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field only shows a toast and sends no request.
                if(TextUtils.isEmpty(ed_ss.getText().toString())){
                    ToastUtil.showToast("经纪人名不可为空");
                }else {
                    // Clearing searchName first makes the next comparison in getDataByName see a
                    // new name, so pressing search again for the same text restarts at page 1.
                    // Without this it would continue at the current pageNo.
                    searchName = null;
                    getDataByName(ed_ss.getText().toString());
                }
            }
        });
        // First load. Argument 1 resets paging before the request.
        initData(1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Searches brokers by name through the same list endpoint, passing the text as "searchStr". A
     * new search starts again from page 1; loading more for the same search continues at pageNo.
     */
    private void getDataByName(String brokerName){
        String phoneno = SpUtil.getString(Jingjirenlist.this, "phoneNo", "");
        String clientId = SpUtil.getString(Jingjirenlist.this, "clientId", "");
        // Only a name different from the active one restarts paging. For example, searching "A"
        // after two loaded pages of "A" keeps pageNo 3, while searching "B" sets pageNo to 1.
        if (!brokerName.equals(searchName)) {
            searchName = brokerName;
            pageNo=1;
        }

        Log.i("sssssyuan",brokerName);

        // The stored coordinates are read with 0.0 as the default. A value of exactly 0.0 for
        // either one is treated as having no location.
        double latitude = GetPreference.getLatitude(this, "latitude", 0.0F);
        double longitude = GetPreference.getLongitude(this, "longitude", 0.0F);
        // Both branches post the same seven parameters, and neither sends the coordinates. In the
        // callbacks, only the no-location branch clears the old list before replacing it on page
        // 1.
        if (latitude != 0.0 && longitude != 0.0) {
            // The session key here comes from GetPreference, while initData reads it from SpUtil
            // under "sessionKey".
            String sessionKey = GetPreference.getSessionKey(this);
            OkHttpClientManager.Param paramPage = new OkHttpClientManager.Param("page", pageNo + "");
            OkHttpClientManager.Param paramRows = new OkHttpClientManager.Param("rows", pageSize + "");
            OkHttpClientManager.Param paramVersion = new OkHttpClientManager.Param("version",
                    "4.0");
            OkHttpClientManager.Param paramClientId = new OkHttpClientManager.Param("clientId", clientId);
            OkHttpClientManager.Param paramSession = new OkHttpClientManager.Param("sessionKey", sessionKey);
            OkHttpClientManager.Param paramPhoneno = new OkHttpClientManager.Param("phoneNo", phoneno);
            // The search text is sent as "searchStr" to the same endpoint that initData uses for
            // the plain list.
            OkHttpClientManager.Param brokername = new OkHttpClientManager.Param("searchStr", brokerName);

            OkHttpClientManager.postAsyn("https://api.broker.example/app/user/listBrokerUser.do",
                    new OkHttpClientManager.Param[]{paramPage, paramRows, paramVersion, paramClientId, paramSession,
                            paramPhoneno, brokername},
                    new OkHttpClientManager.ResultCallback<JinglirenInfo>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Log.i("getdata993", e.toString());
                            // The refresh state is ended on error too. Otherwise the header or
                            // footer would keep its spinner after a failed request.
                            recycler.onRefreshComplete();
                        }
                        @Override
                        public void onResponse(JinglirenInfo response) {
                            Log.i("getdata993", response.toString());
                            Log.i("getdata993", "" + (response.getInfo() == null ? 0 : response.getInfo().size()));
                            recycler.onRefreshComplete();//结束刷新
                            // A code of 1 means success. For any other code the server's msg is
                            // shown, and "" + turns a null msg into the text "null".
                            if (response.getCode() == 1) {
                                if (response.getInfo() != null && response.getInfo().size() != 0) {
                                    // Page 1 replaces the list and later pages append to it. For
                                    // example, with pageNo 2 and 10 rows returned, the list grows
                                    // from 10 to 20 rows and pageNo becomes 3.
                                    if (pageNo == 1) {
                                        mDataList = response.getInfo();
                                    } else {
                                        mDataList.addAll(response.getInfo());
                                    }
                                    // A fresh adapter is bound on every successful page, so the
                                    // view always reflects the current mDataList reference,
                                    // including after it was replaced on page 1.
                                    adapter = new JinglirenAdapter(mDataList, Jingjirenlist.this);
                                    recycler.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    // Advancing only after data arrives means that an empty or
                                    // failed page is requested again with the same number on the
                                    // next pull-up.
                                    pageNo++;
                                } else {
                                    // An empty first page binds an adapter with a null list so
                                    // that earlier rows disappear. An empty later page leaves the
                                    // rows already shown untouched.
                                    if(pageNo==1){
                                        mDataList = null;
                                        adapter = new JinglirenAdapter(mDataList, Jingjirenlist.this);
                                        recycler.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                ToastUtil.showToast("" + response.getMsg());
                            }
                        }
                    });
        } else {
            String sessionKey = GetPreference.getSessionKey(this);
            OkHttpClientManager.Param paramPage = new OkHttpClientManager.Param("page", pageNo + "");
            OkHttpClientManager.Param paramRows = new OkHttpClientManager.Param("rows", pageSize + "");
            OkHttpClientManager.Param paramVersion = new OkHttpClientManager.Param("version",
                    "4.0");
            OkHttpClientManager.Param paramClientId = new OkHttpClientManager.Param("clientId", clientId);
            OkHttpClientManager.Param paramSession = new OkHttpClientManager.Param("sessionKey", sessionKey);
            OkHttpClientManager.Param paramPhoneno = new OkHttpClientManager.Param("phoneNo", phoneno);
            OkHttpClientManager.Param brokername = new OkHttpClientManager.Param("searchStr", brokerName);
            OkHttpClientManager.postAsyn("https://api.broker.example/app/user/listBrokerUser.do",
                    new OkHttpClientManager.Param[]{paramPage, paramRows, paramVersion, paramClientId, paramSession,
                            paramPhoneno, brokername},
                    new OkHttpClientManager.ResultCallback<JinglirenInfo>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Log.i("getdata993", e.toString());
                            recycler.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(JinglirenInfo response) {
                            Log.i("getdata993", response.toString());
                            Log.i("getdata993", "" + (response.getInfo() == null ? 0 : response.getInfo().size()));
                            recycler.onRefreshComplete();//结束刷新
                            if (response.getCode() == 1) {
                                if (response.getInfo() != null && response.getInfo().size() != 0) {
                                    // Empties the previous list object before mDataList is pointed
                                    // at the response's list on page 1. The adapter shown until
                                    // the rebind below then displays no old rows.
                                    if (mDataList != null && pageNo == 1) {
                                        mDataList.clear();
                                    }
                                    if (pageNo == 1) {
                                        mDataList = response.getInfo();
                                    } else {
                                        mDataList.addAll(response.getInfo());
                                    }
                                    adapter = new JinglirenAdapter(mDataList, Jingjirenlist.this);
                                    recycler.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    pageNo++;
                                } else {
                                    if(pageNo==1){
                                        mDataList = null;
                                        adapter = new JinglirenAdapter(mDataList, Jingjirenlist.this);
                                        recycler.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                ToastUtil.showToast("" + response.getMsg());
                            }
                        }
                    });
        }


    }
    /**
     * Loads the unfiltered broker list. An argument of 1 starts over from page 1, and any other
     * value continues from the current pageNo. When a location is stored it is included, and when
     * it is not, a blocking progress dialog is shown during the request.
     */
    private void initData(int i) {
        // Resetting also empties the current list and refreshes the adapter, so stale rows vanish
        // before the new page arrives.
        if (i == 1) {
            pageNo = 1;
            if(mDataList!=null){
                mDataList.clear();
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // The credentials are read from SpUtil, with "" when a key is missing. The coordinates
        // come from GetPreference with a default of 0.0.
        String phoneno = SpUtil.getString(Jingjirenlist.this, "phoneNo", "");
        String clientId = SpUtil.getString(Jingjirenlist.this, "clientId", "");
        String sessionKey = SpUtil.getString(Jingjirenlist.this, "sessionKey", "");
        double latitude = GetPreference.getLatitude(this, "latitude", 0.0F);
        double longitude = GetPreference.getLongitude(this, "longitude", 0.0F);


        // 得到HttpUtils
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("page", "" + pageNo);// page 请求页码，从1开始
        requestParams.addBodyParameter("rows", "" + pageSize);// rows 每页显示条数
        requestParams.addBodyParameter("phoneNo", phoneno);//phoneNo 手机号
        requestParams.addBodyParameter("clientId", clientId); //clientId 客户端唯一标志
        requestParams.addBodyParameter("sessionKey", sessionKey);//sessionKey 登陆会话标识
        requestParams.addBodyParameter("version", "5.0");//version 版本
        httpUtils.configCurrentHttpCacheExpiry(10000);
        // 网络访问异步操作
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.broker.example/app/user/listBrokerUser.do",
                requestParams, new RequestCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        try {
                            JSONObject object = new JSONObject(responseInfo.result.toString());

                            int code = object.getInt("code");
                            String msg = object.getString("msg");
                            Log.i("ssssqunime", responseInfo.result.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });

        // With a stored location, longitude and latitude are added as the seventh and eighth
        // parameters, and the server's code 2 is also handled.
        if (latitude != 0.0 && longitude != 0.0) {
            OkHttpClientManager.postAsyn("https://api.broker.example/app/user/listBrokerUser.do",
                    new OkHttpClientManager.Param[]{
                            new OkHttpClientManager.Param("page", "" + pageNo),
                            new OkHttpClientManager.Param("rows", "" + pageSize),
                            new OkHttpClientManager.Param("version", "4.0"),
                            new OkHttpClientManager.Param("clientId", clientId),
                            new OkHttpClientManager.Param("sessionKey", sessionKey),
                            new OkHttpClientManager.Param("phoneNo", phoneno),
                            new OkHttpClientManager.Param("longitude", "" + longitude),
                            new OkHttpClientManager.Param("latitude", "" + latitude)},
                    new OkHttpClientManager.ResultCallback<JinglirenInfo>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Log.i("getdata993", e.toString());
                            recycler.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(JinglirenInfo response) {
                            Log.i("getdata993", response.toString());
                            Log.i("getdata993", "" + (response.getInfo() == null ? 0 : response.getInfo().size()));
                            recycler.onRefreshComplete();//结束刷新
                            if (response.getCode() == 1) {
                                if (response.getInfo() != null && response.getInfo().size() != 0) {
                                    // The dial button is hidden whenever a page has rows.
                                    tj.setVisibility(View.GONE);
                                    if (pageNo == 1) {
                                        mDataList = response.getInfo();
                                    } else {
                                        mDataList.addAll(response.getInfo());
                                    }
                                    adapter = new JinglirenAdapter(mDataList, Jingjirenlist.this);
                                    recycler.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    pageNo++;
                                } else {
                                    // An empty first page keeps the current list in the new
                                    // adapter, then shows the dial button and wires it to call
                                    // with a fixed tel: URI.
                                    if(pageNo==1){
                                        adapter = new JinglirenAdapter(mDataList, Jingjirenlist.this);
                                        recycler.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        tj.setVisibility(View.VISIBLE);
                                        tj.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                call("tel:4000000000");
                                            }
                                        });
                                    }
                                }
                            } else if (response.getCode() == 2) {
                                // Code 2 is answered with a "please log in" toast and by opening
                                // LoginActivity on top of this screen.
                                ToastUtils.showToast(Jingjirenlist.this, "请先登录");
                                startActivity(new Intent(Jingjirenlist.this,
                                        LoginActivity.class));
                            } else {
                                ToastUtil.showToast("" + response.getMsg());
                            }
                        }
                    });
        } else {
            // Only this branch shows the progress dialog. Both its callbacks dismiss it before
            // doing anything else.
            showProgress();
            OkHttpClientManager.postAsyn("https://api.broker.example/app/user/listBrokerUser.do",
                    new OkHttpClientManager.Param[]{
                            new OkHttpClientManager.Param("page", "" + pageNo),
                            new OkHttpClientManager.Param("rows", "" + pageSize),
                            new OkHttpClientManager.Param("version", "4.0"),
                            new OkHttpClientManager.Param("clientId", clientId),
                            new OkHttpClientManager.Param("sessionKey", sessionKey),
                            new OkHttpClientManager.Param("phoneNo", phoneno)},
                    new OkHttpClientManager.ResultCallback<JinglirenInfo>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // The dialog is dismissed on failure as well, so the screen is not
                            // left blocked.
                            progressDialog.dismiss();
                            Log.i("getdata993", e.toString());
                            recycler.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(JinglirenInfo response) {
                            progressDialog.dismiss();
                            Log.i("getdata993", response.toString());
                            recycler.onRefreshComplete();//结束刷新
                            if (response.getCode() == 1) {
                                if (response.getInfo() != null && response.getInfo().size() != 0) {
                                    tj.setVisibility(View.GONE);
                                    if (pageNo == 1) {
                                        mDataList = response.getInfo();
                                    } else {
                                        mDataList.addAll(response.getInfo());
                                    }
                                    adapter = new JinglirenAdapter(mDataList, Jingjirenlist.this);
                                    recycler.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    pageNo++;
                                } else {
                                    if(pageNo==1){
                                        tj.setVisibility(View.VISIBLE);
                                        tj.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                call("tel:4000000000");
                                            }
                                        });
                                        adapter = new JinglirenAdapter(mDataList, Jingjirenlist.this);
                                        recycler.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                ToastUtil.showToast("" + response.getMsg());
                            }
                        }
                    });
        }
    }
    /**
     * 拨打电话
     *
     * @param phoneNum 电话号码
     */
    public void call(String phoneNum) {
        // Dials immediately only if CALL_PHONE is already granted. Otherwise checkReadPermission
        // starts a request with code 10111, and onRequestPermissionsResult calls this method again
        // once permission is granted.
        if (checkReadPermission(Manifest.permission.CALL_PHONE, 10111)) {
            // ACTION_CALL places the call directly and does not open the dialer first, which is
            // why CALL_PHONE has to be granted.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phoneNum));
            startActivity(intent);
        }

    }

    /**
     * 检查权限后的回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 10111:
                // The denial toast shows only when a result arrived and the first permission was
                // refused. A grant, or empty result arrays, falls through to the retry below.
                if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请允许拨号权限，否则无法资询！", Toast.LENGTH_SHORT).show();
                } else {
                    // Retries the same fixed number. call checks the permission again and now
                    // passes straight to the call intent.
                    call("tel:4000000000");
                }
                break;
        }
    }
    /**
     * 检查权限，未授予时发起申请
     *
     * @return 已授予时为 true
     */
    public boolean checkReadPermission(String permission, int requecode) {
        // Starts as granted and turns false only when the permission is missing. The request
        // started below is answered asynchronously in onRequestPermissionsResult with the given
        // requecode.
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // 没有该权限时去申请，系统会弹出权限许可对话框
            ActivityCompat.requestPermissions(this, new String[]{permission}, requecode);
            // Returning false here tells the caller not to act yet, because the user's answer
            // arrives later through the permission callback.
            flag = false;
        }
        return flag;
    }
}
