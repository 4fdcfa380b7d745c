/*
 * Lists hospitals page by page from a server endpoint in a pull-to-refresh list, with a search box
 * whose text goes with every request. onStart and the search button reload from page 1 through
 * initData(1); pull-down does the same after an 800 ms delay, and pull-up asks for the next page
 * through initData(2). initData picks one of two requests by whether the stored coordinates are
 * both non-zero. A successful non-empty response replaces or extends mDataList, rebuilds the
 * YiyuanAdapter over it and advances pageNo. An empty first page turns the tj image into a button
 * that dials a fixed number, gated by a CALL_PHONE permission check.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.squareup.okhttp.Request;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.base.ZhaoyiyuanInfo;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class Yiyuan extends MyActivity {
    @Bind(R.id.tv_nearpeople)
    TextView tvNearpeople;

    /**
     * Rows shown in the list. On page 1 it is replaced by the response's own list object, and
     * later pages are appended to that object.
     */
    private List<ZhaoyiyuanInfo.InfoBean> mDataList;
    private YiyuanAdapter adapter;
    private PullToRefreshListView recycler;
    private ImageView tj ;
     /**
      * Next page number to request. It is reset to 1 by flag-1 loads and advanced only after a
      * non-empty page arrives.
      */
     private int pageNo = 1;
    private int pageSize = 100;
    /**
     * Total page count from the server. Only the no-location branch sets it, and only that branch
     * uses it to cap pageNo.
     */
    private int pagecont;
    LinearLayout templine1;
    private TextView gongli,tv_ss;
    TextView hh;
    private EditText ed_ss;
    private ProgressDialog progressDialog;
    /**
     * Layout text of tvNearpeople, saved so the location branch can put it back after the
     * no-location branch has overwritten it.
     */
    private CharSequence nearpeopleText;

    public Yiyuan() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yiyuan);
        setCaption(this, "周边医院");
        mDataList = new ArrayList<>();
        tj=findViewById(R.id.jiang);
        // Must run before tvNearpeople is read on the next line, because the field stays null
        // until ButterKnife fills it.
        ButterKnife.bind(this);
        nearpeopleText = tvNearpeople.getText();
        templine1 = (LinearLayout)findViewById(R.id.templine1);
        gongli = (TextView) findViewById(R.id.gonglishu);
        hh = (TextView) findViewById(R.id.hh);
        templine1.setVisibility(View.VISIBLE);
        ed_ss = (EditText) findViewById(R.id.ed_ss);
        tv_ss = (TextView) findViewById(R.id.ss);
        tv_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank search box shows a toast and sends nothing. Blank text is still sent as
                // an empty searchCondition by pulls and onStart loads.
                if (TextUtils.isEmpty(ed_ss.getText().toString())) {



                    ToastUtil.showToast( "信息不可为空" );
                } else {

                    initData(1);

                }
            }
        });

        //下拉刷新
        recycler = findViewById(R.id.med_list_yiyuan);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page).
        recycler.setMode(PullToRefreshBase.Mode.BOTH);

        recycler.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                ILoadingLayout loadingLayoutProxy = recycler.getLoadingLayoutProxy(true, false);
                loadingLayoutProxy.setPullLabel("下拉可以刷新");
                loadingLayoutProxy.setRefreshingLabel("正在刷新");
                loadingLayoutProxy.setReleaseLabel("松开立即刷新");
                String label = DateUtils.formatDateTime(Yiyuan.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + label);

                // The 800 ms sleep runs off the UI thread so the refresh header stays visible.
                // initData then runs back on the UI thread, where it touches views.
                new Thread() {
                    @Override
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
                                // initData(1) sets pageNo to 1 as well. Doing it here too leaves
                                // pageNo at 1 even before the request is built.
                                pageNo = 1;
                                initData(1);
                            }
                        });

                    }
                }.start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout loadingLayoutProxy = recycler.getLoadingLayoutProxy(false, true);
                loadingLayoutProxy.setPullLabel("上拉可以加载");
                loadingLayoutProxy.setRefreshingLabel("正在加载");
                loadingLayoutProxy.setReleaseLabel("松开立即加载");
                String label = DateUtils.formatDateTime(Yiyuan.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
                // Same delayed hop as pull-down, but flag 2 keeps the current list and pageNo, so
                // the request asks for the page after the last one loaded.
                new Thread() {
                    @Override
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
                                initData(2);
                            }
                        });

                    }
                }.start();


            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because this runs from onStart rather than onCreate, every return to the foreground
        // reloads from page 1 and discards loaded pages.
        initData(1);
        refreshRed();
    }

    //打印未读消息个数
    public void refreshRed() {
        // Only logs the Hyphenate chat unread count; nothing on screen changes.
        int n = (int) EMClient.getInstance().chatManager().getUnreadMsgsCount();
        Log.i("unread22", n + "");

    }

    //flag为1时从第一页重新加载，否则加载下一页
    private void initData(final int flag) {
        if (flag == 1) {
            // Clearing the list and notifying the current adapter empties the screen right away,
            // before the response arrives. A flag-2 call skips this and keeps the rows already
            // shown.
            pageNo = 1;
            if (mDataList != null) {
                mDataList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        Log.i("onCreateView", ed_ss.getText().toString() + "111");
        // Both coordinates are read with 0.0 as the default, so a missing preference counts as no
        // location.
        double latitude = GetPreference.getLatitude(Yiyuan.this, "latitude", 0.0F);
        double longitude = GetPreference.getLongitude(Yiyuan.this, "longitude", 0.0F);
        // lgg and ltt repeat the same two reads under the same keys; these are the values sent as
        // latitude and longitude.
        double lgg = GetPreference.getLatitude(Yiyuan.this, "latitude", 0.0F);
        double ltt = GetPreference.getLongitude(Yiyuan.this, "longitude", 0.0F);
        // If either coordinate is exactly 0.0, the request goes out without coordinates and the
        // distance views are hidden.
        if (latitude != 0.0 && longitude != 0.0) {


            // Restores what the no-location path changed.
            tvNearpeople.setText(nearpeopleText);
            gongli.setVisibility(View.VISIBLE);hh.setVisibility(View.VISIBLE);
            // Opens a new progress dialog for this request; both callbacks below dismiss it.
            showProgress();
            OkHttpClientManager.postAsyn("https://hospital-api.example/app/patient/getHospitalList.do", new OkHttpClientManager.Param[]{
                    new OkHttpClientManager.Param("pageNo", "" + pageNo),
                    new OkHttpClientManager.Param("pageSize", "" + pageSize),  new OkHttpClientManager.Param("longitude", "" + ltt),  new OkHttpClientManager.Param("latitude", "" + lgg)
                    ,   new OkHttpClientManager.Param("searchCondition", ed_ss.getText().toString() + "")

            }, new OkHttpClientManager.ResultCallback<ZhaoyiyuanInfo>() {
                @Override
                public void onError(Request request, Exception e) {
                 progressDialog.dismiss();
                    Log.i("getdata993", e.toString());
                    // Ends the pull spinner on failure too; otherwise the list would stay in its
                    // refreshing state.
                    recycler.onRefreshComplete();
                }

                @Override
                public void onResponse(ZhaoyiyuanInfo response) {
                    progressDialog.dismiss();
                    Log.i("getdata993", response.toString());
                    response.getRange();

                    tvNearpeople.setVisibility(View.VISIBLE);
                    recycler.onRefreshComplete();
                    if (response.getCode() == 1) {
                        // Only a code of 1 updates the range text and rows. Any other code shows
                        // the server message and leaves list and pageNo unchanged.
                        gongli.setText(response.getRange() + "" );
                        if (response.getInfo() != null &&
                                response.getInfo().size() != 0) {
                            tj.setVisibility(View.GONE);

                            // pageNo is read when the response arrives. Example: after
                            // initData(1), pageNo is 1, so 5 returned rows replace the list and
                            // pageNo becomes 2; the next pull-up sends pageNo 2 and appends its
                            // rows.
                            if (pageNo == 1) {
                                mDataList=response.getInfo();
                            } else {
                                mDataList.addAll(response.getInfo());
                            }


                            // A new adapter is set on every non-empty page, so the list view is
                            // rebuilt over the whole accumulated list rather than extended.
                            adapter = new YiyuanAdapter(mDataList, Yiyuan.this);
                            recycler.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // In this branch every non-empty page advances pageNo. An empty page
                            // leaves it as is, so the next pull-up asks for the same page again.
                            pageNo++;


                        } else {
                            // An empty later page changes nothing on screen. Only an empty first
                            // page shows the dial entry and an empty list.
                            if (pageNo == 1) {
                                //无数据时显示拨号入口
                                tj.setVisibility(View.VISIBLE);
                                tj.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // If the permission is missing, this requests it and
                                        // returns false, so no call is placed now. The dial then
                                        // comes from onRequestPermissionsResult through call().
                                        if(checkReadPermission(Manifest.permission.CALL_PHONE,10111)){
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                                            // Unlike call(), this path adds FLAG_ACTIVITY_NEW_TASK
                                            // to the call intent.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    }
                                });



                                // After a flag-1 load, mDataList is empty at this point, so the
                                // list shows no rows under the dial entry.
                                adapter = new YiyuanAdapter(mDataList, Yiyuan.this);
                                recycler.setAdapter(adapter);
                                adapter.notifyDataSetChanged();


                            }


                        }
                    } else {
                        ToastUtil.showToast(response.getMsg() + "");

                    }
                }


            });
        }else{
            // This text stays until a later load in the location branch restores nearpeopleText.
            tvNearpeople.setText("获取不到位置信息，请前去开启定位权限");
            gongli.setVisibility(View.GONE);hh.setVisibility(View.GONE);
            showProgress();
            OkHttpClientManager.postAsyn("https://hospital-api.example/app/patient/getHospitalList.do", new OkHttpClientManager.Param[]{
                    new OkHttpClientManager.Param("pageNo", "" + pageNo),
                    new OkHttpClientManager.Param("pageSize", "" + pageSize)
                    ,   new OkHttpClientManager.Param("searchCondition", ed_ss.getText().toString() + "")

            }, new OkHttpClientManager.ResultCallback<ZhaoyiyuanInfo>() {
                @Override
                public void onError(Request request, Exception e) {

                    progressDialog.dismiss();
                    Log.i("getdata993", e.toString());
                    recycler.onRefreshComplete();
                }

                @Override
                public void onResponse(ZhaoyiyuanInfo response) {
                    progressDialog.dismiss();
                    Log.i("getdata993", response.toString());
                    response.getRange();
                    // Stored before the code check, so it is updated by any response that parses,
                    // including failures reported by code.
                    pagecont = response.getPageCount();
                    tvNearpeople.setVisibility(View.VISIBLE);
                    recycler.onRefreshComplete();
                    if (response.getCode() == 1) {
                        gongli.setText(response.getRange() + "" );
                        if (response.getInfo() != null &&
                                response.getInfo().size() != 0) {
                            if (response.getCode()==2) {
                                ToastUtils.showToast(Yiyuan.this, "请先登录");
                                startActivity(new Intent(Yiyuan.this, LoginActivity.class));

                            }else{
                                tj.setVisibility(View.GONE);

                                // Same replace-or-append rule as the location branch, keyed on
                                // pageNo when the response arrives.
                                if (pageNo == 1) {
                                    mDataList=response.getInfo();
                                } else {
                                    mDataList.addAll(response.getInfo());
                                }


                                adapter = new YiyuanAdapter(mDataList, Yiyuan.this);
                                recycler.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                // Advances past the last page, so a later pull-up gets an empty
                                // page and the list keeps what it already shows.
                                if (pagecont >= pageNo) {
                                    // Example with a page count of 2: page 1 loads and pageNo
                                    // becomes 2, page 2 loads and it becomes 3. With a count of 0,
                                    // pageNo stays 1, so each pull-up reloads page 1 and replaces
                                    // the list.
                                    pageNo++;

                                }}


                        } else {
                            if (pageNo == 1) {
                                //无数据时显示拨号入口
                                tj.setVisibility(View.VISIBLE);
                                tj.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Goes through call(), which checks CALL_PHONE before
                                        // dialing.
                                        call("tel:4000000000");
                                    }
                                });



                                adapter = new YiyuanAdapter(mDataList, Yiyuan.this);
                                recycler.setAdapter(adapter);
                                adapter.notifyDataSetChanged();


                            }


                        }
                    } else {
                        // A code other than 1 only shows the message; rows, pageNo and the dial
                        // entry stay as they were.
                        ToastUtil.showToast(response.getMsg() + "");

                    }
                }


            });

        }}

    @Override
    public void onStop() {
        super.onStop();
    }
    private void showProgress(){
        // A new dialog is created per request and stored in the field that the request callbacks
        // dismiss. Touches outside it do not close it.
        progressDialog =new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    public void call(String phone){
        // Dials only when CALL_PHONE is already granted. Otherwise the permission is requested,
        // and the dial is retried from onRequestPermissionsResult once the user answers.
        if(checkReadPermission(Manifest.permission.CALL_PHONE,10111)){
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phone));
            startActivity(intent);
        }}
    //未授权时申请权限，返回是否已有权限
    public boolean checkReadPermission(String permission, int requestCode) {
        boolean flag = true;
        int pos= ContextCompat.checkSelfPermission(this, permission);
        if (pos!= PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous, so false tells the caller not to dial yet; the answer
            // arrives in onRequestPermissionsResult under this request code.
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            flag = false;
        }
        return flag;

    }
    /**
     * 权限申请结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //判断使用权限
        switch (requestCode) {
            // 10111 is the request code passed by every checkReadPermission call in this activity.
            case 10111:
                // Only a non-empty result whose first entry is denied shows the toast. Any other
                // result, including empty arrays, falls through to call(), which checks the
                // permission again before dialing.
                if (permissions.length != 0 && (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, "请允许拨号权限，否则无法资询！", Toast.LENGTH_SHORT).show();
                } else {
                    call("tel:4000000000");

                }
                break;

        }

    }

}
