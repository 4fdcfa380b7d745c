/*
 * Shows a paged, pull-to-refresh list of stores for home medicine delivery, loaded from a server
 * either as nearby stores (initData) or as stores matching a typed medicine name (getDataByName).
 * Both loaders read the saved latitude and longitude and send them only when both are non-zero;
 * they share pageNo, searchName, mDataList and the adapter. A successful non-empty response
 * replaces the rows on page 1 or appends them otherwise, rebuilds the adapter and advances pageNo,
 * so the next pull-up asks for the following page. Pull-down always returns to the nearby list
 * from page 1, while pull-up continues whichever mode searchName records. When the nearby list's
 * first page comes back empty, an icon that places a phone call is shown.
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.adapter.MedicineAdapter;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.bean.NewyiyuanInfo;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class Medicine extends MyActivity {

    /**
     * Icon shown only when the nearby-store list's first page is empty; tapping it places a phone
     * call once CALL_PHONE is granted, and it is hidden again as soon as a page with rows arrives.
     */
    private ImageView tj;

    /**
     * Rows currently shown. On page 1 it is replaced by the response's own list, and later pages
     * are added to that same object, so after page 1 it is the server's list that grows.
     */
    private List<NewyiyuanInfo.InfoBean> mDataList;
    private MedicineAdapter mineAdapter;
    /**
     * Log tag used by most of the log calls in this class.
     */
    String tag = "送药上门";
    private RelativeLayout line_right;
    private TextView redpoint;
    /**
     * Pull-to-refresh list; every request callback calls onRefreshComplete on it, success or
     * failure, so the pull animation always ends.
     */
    private PullToRefreshListView recycler;

    /**
     * Next page to request, counted from 1. It is reset to 1 by a fresh load or search and
     * incremented only after a successful page with rows, e.g. after pages 1 and 2 load it holds
     * 3.
     */
    private int pageNo = 1;
    /**
     * Rows per page, sent unchanged with every request.
     */
    private int pageSize = 10;
    /**
     * Distance label; hidden in onCreate but still filled with the response range on each
     * successful nearby load.
     */
    private TextView gongli;
    /**
     * Rebuilt around mDataList after every successful page and set on the list again.
     */
    private MedcineAdapter adapter;
    private TextView tv_ss;
    private EditText ed_ss;
    /**
     * Created anew by showProgress; only the callbacks of the nearby request without location
     * dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Text of the active search, or null while the nearby list is showing; pull-up reads it to
     * choose which loader continues paging.
     */
    private String searchName;

    /**
     * Each call builds a new dialog and overwrites the field, so only the most recent dialog can
     * be dismissed through it.
     */
    private void showProgress() {
        // 新建ProgressDialog
        progressDialog = new ProgressDialog(this);
        // 点击外部不取消
        progressDialog.setCanceledOnTouchOutside(false);
        // 设置要显示的信息
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }


    /**
     * Returns true only when the permission is already granted. Otherwise it asks the system for
     * it and returns false, so the caller's action is skipped for this tap and the user has to tap
     * again after granting.
     */
    public boolean checkReadPermission(String pmName, int requestCode) {
        int permissionCheck = ContextCompat.checkSelfPermission(this, pmName);
        boolean permissionGranted = true;
        // 检查是否已有此权限
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // 申请此权限。
            ActivityCompat.requestPermissions(this,
                    new String[]{pmName},
                    requestCode);
            permissionGranted = false;
        }
        return permissionGranted;
    }

    /**
     * Binds the views, wires the pull gestures and the search button, then loads the first page of
     * nearby stores.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine);

        setCaption(this, "送药上门");
        tj = (ImageView) findViewById(R.id.jiang);
        mDataList = new ArrayList<>();
        gongli = (TextView) findViewById(R.id.gonglishu);
        gongli.setVisibility(View.GONE);
        ed_ss = (EditText) findViewById(R.id.ed_ss);
        tv_ss = (TextView) findViewById(R.id.ss);
        recycler = (PullToRefreshListView) findViewById(R.id.med_list_medicine);
        // BOTH enables pull-down (reload from page 1) and pull-up (load the next page) on the same
        // list.
        recycler.setMode(PullToRefreshBase.Mode.BOTH);
        recycler.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The (true, false) proxy changes only the header labels shown while pulling down;
                // the pull-up handler below sets the footer's.
                ILoadingLayout start = recycler.getLoadingLayoutProxy(true, false);
                start.setPullLabel("下拉可以刷新");
                start.setRefreshingLabel("正在刷新");
                start.setReleaseLabel("松开立即刷新");
                String label = DateUtils.formatDateTime(Medicine.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 更新下拉刷新时的最后刷新时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + label);
                // The background thread only waits 800 ms so the refresh animation stays visible;
                // the load itself is posted back to the UI thread because it touches views and the
                // shared paging fields.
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
                                // Pull-down always goes back to nearby stores; initData(1) also
                                // clears searchName, which ends any search mode.
                                pageNo = 1;
                                initData(1);
                            }
                        });
                    }
                }.start();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // The (false, true) proxy changes only the footer labels shown while pulling up.
                ILoadingLayout end = recycler.getLoadingLayoutProxy(false, true);
                end.setPullLabel("上拉可以加载");
                end.setRefreshingLabel("正在加载");
                end.setReleaseLabel("松开立即加载");
                String label = DateUtils.formatDateTime(Medicine.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 更新上拉加载时的最后加载时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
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
                                // Pull-up keeps pageNo as it is, so it fetches whatever page the
                                // last successful load moved it to. After a search, the next page
                                // of the search is loaded, not nearby stores.
                                if (searchName != null) {
                                    getDataByName(searchName, 2);
                                } else {
                                    initData(2);
                                }
                            }
                        });
                    }
                }.start();
            }
        });


        tv_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text only shows a toast and sends nothing; any other text, including
                // spaces, starts a new search from page 1.
                if (TextUtils.isEmpty(ed_ss.getText().toString())) {
                    ToastUtil.showToast("药名不可为空");
                } else {
                    getDataByName(ed_ss.getText().toString(), 1);
                }


            }
        });

        // First load of nearby stores at page 1; this also sets searchName to null, so the first
        // pull-up continues the nearby list.
        initData(1);
    }

    @Override
    public void onResume() {
        super.onResume();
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
     * Searches stores by medicine name, at the location initData reads too. f == 1 starts a new
     * search from page 1; any other value appends the next page of the same search.
     */
    private void getDataByName(String e, int f) {
        if (f == 1) {
            pageNo = 1;
        }
        // Stored before the request is sent, so a later pull-up continues this search even if the
        // request fails.
        searchName = e;

        Log.i(tag,"输入的汉字   " + e);
        // A missing location reads as 0.0, which selects the request without coordinates below.
        double latitude = GetPreference.getLatitude(this, "latitude", 0.0F);
        double longitude = GetPreference.getLongitude(this, "longitude", 0.0F);
        Log.i(tag,"输入的汉字   " + e+" latitude1  "+latitude+" longitude1 "+longitude);

        // A single zero coordinate is enough for both to be left out of the request.
        if (latitude!=0.0&&longitude!=0.0){
            GetPreference.getSessionKey(this);
            OkHttpClientManager.postAsyn("https://api.medstore.example/patient/listStoreByMedicine.do", new OkHttpClientManager.Param[]{
                    new OkHttpClientManager.Param("longitude",  longitude+""),
                    new OkHttpClientManager.Param("latitude", latitude+""),
                    new OkHttpClientManager.Param("pageNo", "" + pageNo),
                    new OkHttpClientManager.Param("pageSize", "" + pageSize),
                    new OkHttpClientManager.Param("medicine", e),
            }, new OkHttpClientManager.ResultCallback<NewyiyuanInfo>() {
                @Override
                public void onError(Request request, Exception e) {
                    Log.i("getdata993", "" + e.toString());
                    // pageNo is left unchanged on failure, so the next pull-up asks for the same
                    // page again.
                    recycler.onRefreshComplete();
                }

                @Override
                public void onResponse(NewyiyuanInfo response) {
                    Log.i(tag, "response  " + response.toString());
                    Log.i(tag, "size " + (response.getInfo() == null ? 0 : response.getInfo().size()));
                    // The pull animation is stopped before the code is checked, so it ends
                    // whatever the server answers.
                    recycler.onRefreshComplete();

                    // Code 1 is success; any other code only shows the server message and leaves
                    // the rows as they were.
                    if (response.getCode() == 1) {
                        if (response.getInfo() != null && response.getInfo().size() != 0) {

                            // A new search replaces the list; a later page of it is appended.
                            if (pageNo == 1) {
                                mDataList = response.getInfo();
                                Log.i(tag, "pageNo==1 " + response.getInfo());
                            } else {
                                mDataList.addAll(response.getInfo());
                                Log.i(tag, "pageNo!=1 " + response.getInfo());
                            }
                            adapter = new MedcineAdapter(mDataList, Medicine.this);
                            recycler.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // Advances only after rows arrive, e.g. receiving page 2 makes pageNo
                            // 3; an empty page leaves it, so repeated pull-ups keep asking for the
                            // same page.
                            pageNo++;
                        } else {
                            // An empty later page keeps the rows already shown and does not
                            // advance pageNo.
                            if (pageNo == 1) {
                                // An empty first page empties the list.
                                mDataList = new ArrayList<>();
                                adapter = new MedcineAdapter(mDataList, Medicine.this);
                                recycler.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                            }
                        }
                    } else {
                        // Concatenating with an empty string turns a null message into the text
                        // "null" instead of failing.
                        ToastUtil.showToast(response.getMsg() + "");
                        Log.i(tag, "response.getMsg() " + response.getMsg());


                    }
                }
            });
        }else {
            GetPreference.getSessionKey(this);
            // Same endpoint, paging and medicine name as above, only without coordinates.
            OkHttpClientManager.postAsyn("https://api.medstore.example/patient/listStoreByMedicine.do", new OkHttpClientManager.Param[]{
                    new OkHttpClientManager.Param("pageNo", "" + pageNo),
                    new OkHttpClientManager.Param("pageSize", "" + pageSize),
                    new OkHttpClientManager.Param("medicine", e),
            }, new OkHttpClientManager.ResultCallback<NewyiyuanInfo>() {
                @Override
                public void onError(Request request, Exception e) {
                    Log.i(tag, e.toString());
                    recycler.onRefreshComplete();
                }

                @Override
                public void onResponse(NewyiyuanInfo response) {
                    Log.i(tag, " response " + response.toString());
                    Log.i(tag, "size() " + (response.getInfo() == null ? 0 : response.getInfo().size()));
                    recycler.onRefreshComplete();

                    if (response.getCode() == 1) {
                        if (response.getInfo() != null && response.getInfo().size() != 0) {

                            // Only a first page drops the old rows; a later page is appended.
                            if (mDataList != null && pageNo == 1) {
                                // Clearing the old list object before the response list replaces
                                // it also empties any list that initData had adopted from an
                                // earlier response.
                                mDataList.clear();
                            }
                            if (pageNo == 1) {
                                mDataList = response.getInfo();
                            } else {
                                mDataList.addAll(response.getInfo());
                            }
                            adapter = new MedcineAdapter(mDataList, Medicine.this);
                            recycler.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            pageNo++;
                        } else {
                            if (pageNo == 1) {
                                // A fresh empty list gives the adapter no rows, so a search with
                                // no matches shows a blank list.
                                mDataList = new ArrayList<>();
                                adapter = new MedcineAdapter(mDataList, Medicine.this);
                                recycler.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                            }
                        }
                    } else {
                        ToastUtil.showToast(response.getMsg() + "");


                    }
                }
            });
        }
    }

    /**
     * Loads nearby stores. f == 1 starts over: it resets pageNo, leaves search mode, and empties
     * the current rows in place so they vanish while the request is in flight; any other f
     * requests the current pageNo and appends to what is shown.
     */
    private void initData(int f) {
        if (f == 1) {
            pageNo = 1;
            searchName = null;
            if (mDataList != null) {
                mDataList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

        }

        // Read each time rather than cached, so a newly saved location is used from the next
        // request on.
        final double latitude = GetPreference.getLatitude(this, "latitude", 0.0F);
        final double longitude = GetPreference.getLongitude(this, "longitude", 0.0F);

        // With a location the request carries the coordinates and shows no dialog; without one,
        // showProgress covers the wait and both of its callbacks dismiss the dialog.
        if (latitude!=0.0&&longitude!=0.0){
            OkHttpClientManager.postAsyn("https://api.medstore.example/patient/findMedicineStore.do", new OkHttpClientManager.Param[]{
                    new OkHttpClientManager.Param("pageNo", "" + pageNo),
                    new OkHttpClientManager.Param("pageSize", "" + pageSize),
                    new OkHttpClientManager.Param("version", "4.0"),
                    new OkHttpClientManager.Param("clientId", ""),
                    new OkHttpClientManager.Param("sessionKey", ""),
                    new OkHttpClientManager.Param("phoneNo", ""),
                    new OkHttpClientManager.Param("longitude", longitude+""),
                    new OkHttpClientManager.Param("latitude", latitude+""),
            }, new OkHttpClientManager.ResultCallback<NewyiyuanInfo>() {
                @Override
                public void onError(Request request, Exception e) {
                    Log.i("getdata993", "" + e.toString());
                    recycler.onRefreshComplete();
                }

                @Override
                public void onResponse(NewyiyuanInfo response) {
                    Log.i("getdata993", response.toString());
                    Log.i("getdata993", "" + (response.getInfo() == null ? 0 : response.getInfo().size()));
                    recycler.onRefreshComplete();
                    if (response.getCode() == 1) {
                        // The range is written on every successful response, even when the page
                        // has no rows.
                        gongli.setText("" + response.getRange());
                        if (response.getInfo() != null && response.getInfo().size() != 0) {
                            // Rows were found, so the call icon from an earlier empty result is
                            // hidden.
                            tj.setVisibility(View.GONE);
                            // Page 1 adopts the response list itself; later pages append to it, so
                            // page 3 after pages 1 and 2 yields 30 rows when each page is full.
                            if (pageNo == 1) {
                                mDataList = response.getInfo();
                            } else {
                                mDataList.addAll(response.getInfo());
                            }

                            adapter = new MedcineAdapter(mDataList, Medicine.this);
                            recycler.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            pageNo++;
                        } else {
                            if (pageNo == 1) {
                                // The adapter is rebuilt over mDataList, which a fresh load has
                                // already cleared, so the list shows no rows while the call icon
                                // appears.
                                adapter = new MedcineAdapter(mDataList, Medicine.this);
                                recycler.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                tj.setVisibility(View.VISIBLE);

                                // A listener is set again on each empty first page; the newest one
                                // replaces the previous one.
                                tj.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 检查此应用是否有拨打电话的权限。
                                        if (checkReadPermission(Manifest.permission.CALL_PHONE, 10111)) {
                                            // ACTION_CALL dials at once without a confirmation
                                            // screen, which is why CALL_PHONE is checked first; a
                                            // denied permission leaves this tap without effect.
                                            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4001234567"));
                                            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(callIntent);
                                        }
                                    }
                                });
                            }
                        }
                    } else if (response.getCode() == 2) {
                        ToastUtils.showToast(Medicine.this, "请先登录");
                        startActivity(new Intent(Medicine.this, LoginActivity.class));


                    } else {
                        ToastUtil.showToast(response.getMsg() + "");
                    }

                }
            });
        }else {
            // The dialog appears only on this no-location branch and stays until one of the two
            // callbacks below dismisses it.
            showProgress();
            OkHttpClientManager.postAsyn("https://api.medstore.example/patient/findMedicineStore.do", new OkHttpClientManager.Param[]{
                    new OkHttpClientManager.Param("pageNo", "" + pageNo),
                    new OkHttpClientManager.Param("pageSize", "" + pageSize),
                    new OkHttpClientManager.Param("version", "4.0"),
                    new OkHttpClientManager.Param("clientId", ""),
                    new OkHttpClientManager.Param("sessionKey", ""),
                    new OkHttpClientManager.Param("phoneNo", ""),
            }, new OkHttpClientManager.ResultCallback<NewyiyuanInfo>() {
                @Override
                public void onError(Request request, Exception e) {
                    // Dismissed before anything else so a failed request does not leave the dialog
                    // on screen.
                    progressDialog.dismiss();
                    Log.i(tag, "initData e.toString() " + e.toString());
                    recycler.onRefreshComplete();
                }

                @Override
                public void onResponse(NewyiyuanInfo response) {
                    // Dismissed first on every response, whatever its code.
                    progressDialog.dismiss();
                    Log.i("getdata993", response.toString());
                    Log.i(tag, "initData onResponse " + response.toString());
                    recycler.onRefreshComplete();
                    if (response.getCode() == 1) {
                        gongli.setText("" + response.getRange());
                        // Same page handling as the located branch: page 1 adopts the response
                        // list, later pages append, and pageNo advances only when rows arrive.
                        if (response.getInfo() != null && response.getInfo().size() != 0) {
                            tj.setVisibility(View.GONE);
                            if (pageNo == 1) {
                                mDataList = response.getInfo();
                            } else {
                                mDataList.addAll(response.getInfo());
                            }

                            adapter = new MedcineAdapter(mDataList, Medicine.this);
                            recycler.setAdapter(adapter);
                            adapter.notifyDataSetChanged();


                            pageNo++;
                        } else {
                            // Only an empty first page shows the call icon; an empty later page
                            // keeps the rows and leaves the icon as it was.
                            if (pageNo == 1) {
                                tj.setVisibility(View.VISIBLE);

                                tj.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 检查此应用是否有拨打电话的权限。
                                        if (checkReadPermission(Manifest.permission.CALL_PHONE, 10111)) {
                                            // This action string is the same as
                                            // Intent.ACTION_CALL, so it also dials immediately
                                            // once the permission is granted.
                                            Intent callIntent = new Intent("android.intent.action.CALL",
                                                    Uri.parse("tel:" + "4001234567"));
                                            startActivity(callIntent);
                                        }
                                    }
                                });


                                // Rebuilding the adapter over the already-cleared mDataList shows
                                // an empty list beneath the call icon.
                                adapter = new MedcineAdapter(mDataList, Medicine.this);
                                recycler.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                            }
                        }
                    } else {
                        // On this branch every code other than 1, including 2, only shows the
                        // server message; nothing opens the login screen.
                        ToastUtil.showToast(response.getMsg() + "");
                    }

                }
            });
        }

    }

}
