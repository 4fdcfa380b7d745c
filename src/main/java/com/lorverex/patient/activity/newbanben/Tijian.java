/*
 * Lists home physical-exam providers in a pull-to-refresh list that is filled page by page from a
 * server. onCreate wires the views and starts the first load. Pull-down, pull-up and the three tab
 * rows all lead into sendHttpdo, whose tag decides between restarting at page one and appending
 * the next page. pageNo, mDataList and adapter are shared between those entry points and the async
 * response callbacks, which rebuild the adapter on every non-empty page and advance pageNo. When
 * the first page comes back empty, a placeholder image is shown that starts a phone call when
 * tapped.
 */
package com.lorverex.patient.activity.newbanben;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.van.bean.NewDInfo;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.van.util.ToastUtil;
import com.lorverex.patient.view.ViewUpSearch;

import java.util.ArrayList;
import java.util.List;

public class Tijian extends MyActivity implements View.OnClickListener {
    private PullToRefreshListView recycler;
    private DoctAdapter adapter;
    int pageNum = 1;//页码
    /**
     * Sent as the pageSize form value on every request, so each page asks for 20 rows.
     */
    int pageSize = 20;//每页个数
    private TextView injecteTv, transfuseTv, bindupTv, accompanyTv, catheterizateTv, acupunctureTv, xlysTv, tv_nearpeople,
            hsTv, pzTv, ysTv, lrphTv, wzxTv;
    private LinearLayout injecteLL, transfuseLL, bindupLL, accompanyLL, catheterizateLL, acupunctureLL,
            xlysLL, pzLL, wzxLL, ysLL, lrphLL, hsLL;
    private String mdoctorTypes;

    private ProgressDialog progressDialog;//弹出框
    /**
     * Drives the doctorType mapping in sendHttpdo; both this starting value and the single
     * temptype entry map to "doctor" there.
     */
    private String doctorTypeName = "中医";//doctorTypeName	医生分种
    private View injecteView, transfuseView, bindupView, accompanyView, catheterizateView, acupunctureView,
            xlysView, pzView, wzxView, ysView, lrphView, hsView;
    private ViewPager mPager;
    int tag = 2;
    /**
     * Next page to request. It is reset to 1 by a pull-down, a tab click or any tag 1 load, and
     * raised by one only after a non-empty page arrives, so an empty or failed pull-up asks for
     * the same page again.
     */
    int pageNo = 1;//页码
    /**
     * temptype and typeid are parallel arrays that clickLine reads with the same index; each holds
     * a single entry, at index 0.
     */
    String temptype[] = {"体检"};
    int typeid[] = {6};
    int temptypeid = 1;
    /**
     * Rows behind the adapter. On page 1 it is replaced by the list object taken from the
     * response, and on later pages that object is extended in place.
     */
    private List<NewDInfo.InfoBean.DoctorListBean> mDataList = new ArrayList<>();

    private ViewUpSearch search;

    /**
     * temptv and tempview are filled at the end of onCreate in the order hs, ys, lrph, matching
     * the ids 0, 1 and 2 that onClick passes to clickLine.
     */
    private TextView[] temptv;

    private View[] tempview;
    /**
     * Placeholder image that is made visible only when page 1 returns no providers; tapping it
     * starts a call.
     */
    private ImageView tj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tijian);
        setCaption(Tijian.this, "体检上门");
        ButterKnife.bind(this);
        tj = findViewById(R.id.jiang);
        xlysTv = findViewById(R.id.tv_xlys);
        xlysLL = findViewById(R.id.ll_xlys);
        // Several rows register this activity as their click listener, but onClick reacts only to
        // ll_hs, ll_ys and ll_lrph; clicks on the other rows fall through the switch and do
        // nothing.
        xlysLL.setOnClickListener(this);
        recycler = (PullToRefreshListView) findViewById(R.id.doc_list);
        tv_nearpeople = findViewById(R.id.tv_nearpeople);
        injecteLL = findViewById(R.id.ll_ChineseDoctor);
        injecteLL.setOnClickListener(this);
        transfuseLL = findViewById(R.id.ll_WesternDoctor);
        transfuseLL.setOnClickListener(this);
        bindupLL = findViewById(R.id.ll_CandW_Doctor);
        bindupLL.setOnClickListener(this);
        accompanyLL = findViewById(R.id.ll_physicalexaminate);
        accompanyLL.setOnClickListener(this);
        catheterizateLL = findViewById(R.id.ll_knead);
        catheterizateLL.setOnClickListener(this);
        acupunctureLL = findViewById(R.id.ll_acupuncture);
        acupunctureLL.setOnClickListener(this);

        injecteTv = findViewById(R.id.tv_ChineseDoctor);
        transfuseTv = findViewById(R.id.tv_WesternDoctor);
        bindupTv = findViewById(R.id.tv_CandW_Doctor);
        accompanyTv = findViewById(R.id.tv_physicalexaminate);
        catheterizateTv = findViewById(R.id.tv_knead);
        acupunctureTv = findViewById(R.id.tv_acupuncture);
        injecteView = findViewById(R.id.injecte_view);
        transfuseView = findViewById(R.id.transfuse_view);
        bindupView = findViewById(R.id.bindup_view);
        accompanyView = findViewById(R.id.accompany_view);
        catheterizateView = findViewById(R.id.catheterizate_view);
        acupunctureView = findViewById(R.id.acupuncture_view);
        hsTv = findViewById(R.id.tv_hs);
        pzTv = findViewById(R.id.tv_pz);
        ysTv = findViewById(R.id.tv_ys);
        lrphTv = findViewById(R.id.tv_lrph);
        wzxTv = findViewById(R.id.tv_wzx);
        xlysView = findViewById(R.id.xlys_view);
        pzView = findViewById(R.id.pz_view);
        wzxView = findViewById(R.id.wzx_view);
        ysView = findViewById(R.id.ys_view);
        lrphView = findViewById(R.id.lrph_view);
        hsView = findViewById(R.id.hs_view);
        pzLL = findViewById(R.id.ll_pz);
        pzLL.setOnClickListener(this);
        wzxLL = findViewById(R.id.ll_wzx);
        wzxLL.setOnClickListener(this);
        ysLL = findViewById(R.id.ll_ys);
        ysLL.setOnClickListener(this);
        lrphLL = findViewById(R.id.ll_lrph);
        lrphLL.setOnClickListener(this);
        hsLL = findViewById(R.id.ll_hs);
        hsLL.setOnClickListener(this);
        // BOTH enables the header (pull down, reload from page 1) and the footer (pull up, load
        // the next page).
        recycler.setMode(PullToRefreshBase.Mode.BOTH);
        recycler.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(Tijian.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // getLoadingLayoutProxy(true, false) targets only the header, so these labels do
                // not overwrite the footer texts set in onPullUpToRefresh.
                ILoadingLayout startLabels = recycler.getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
                startLabels.setRefreshingLabel("正在刷新");// 刷新时
                startLabels.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + label);
                // The reload waits about 800 ms on a background thread and is then posted back
                // with runOnUiThread, because sendHttpdo changes views and the adapter, and
                // Android views may only be touched on the main thread.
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
                                pageNo = 1;
                                sendHttpdo(1);
                            }
                        });
                    }

                }.start();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(Tijian.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // (false, true) targets only the footer layout, leaving the header labels alone.
                ILoadingLayout endLabels = recycler.getLoadingLayoutProxy(false, true);
                endLabels.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示
                endLabels.setRefreshingLabel("正在加载");// 刷新时
                endLabels.setReleaseLabel("松开立即加载");// 下来达到一定距离时，显示的提示
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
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
                                // Tag 2 keeps pageNo and the current rows, so the result is
                                // appended. Example: after a first load with rows, pageNo is 2, so
                                // this asks for page 2 and, if that page has rows, leaves pageNo
                                // at 3.
                                sendHttpdo(2);
                            }
                        });
                    }

                }.start();
            }
        });

        // Initial load. It runs before temptv and tempview are assigned, which does not matter
        // because sendHttpdo never reads them.
        sendHttpdo(1);
        temptv = new TextView[]{hsTv, ysTv, lrphTv};
        tempview = new View[]{hsView, ysView, lrphView};
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 点击切换
     */
    public void clickLine(int id) {
        // id must be 0, 1 or 2: after the loops it indexes temptv and tempview directly, so any
        // other value throws ArrayIndexOutOfBoundsException.
        if (temptv != null && temptv.length > 1) {
            for (int i = 0; i < temptv.length; i++) {
                if (temptv[i] != null) {
                    temptv[i].setTextColor(getResources().getColor(R.color.black));
                } else {
                    Log.i("aanull", "1");
                }
            }
        } else {
            Log.i("aanull", "2");
        }
        // Every label was reset to black and every underline to greey above, so after these two
        // paints exactly one tab appears selected.
        temptv[id].setTextColor(getResources().getColor(R.color.blue));
        if (tempview != null && tempview.length > 1) {
            for (int i = 0; i < tempview.length; i++) {
                if (tempview[i] != null) {
                    tempview[i].setBackgroundColor(getResources().getColor(R.color.greey));
                }
            }
        }
        tempview[id].setBackgroundColor(getResources().getColor(R.color.blue));
        // Switching tabs always restarts paging, and the tag 1 call below clears the shown rows
        // before the new request.
        pageNo = 1;
        // With one-element arrays, ids 1 and 2 from onClick are out of range here, so those keep
        // the current type.
        if (id < temptype.length) {
            doctorTypeName = temptype[id];
            temptypeid = typeid[id];
        }
        sendHttpdo(1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_hs:
                clickLine(0);
                break;
            case R.id.ll_ys:
                clickLine(1);
                break;
            case R.id.ll_lrph:
                clickLine(2);
                break;
        }
    }

    private void sendHttpdo(int tag) {
        // Tag 1 is a fresh load: pageNo goes back to 1, the list is emptied and the adapter
        // notified, so old rows disappear while the request is in flight. Any other tag, such as 2
        // from pull-up, keeps both.
        if (tag == 1) {
            pageNo = 1;
            if (mDataList != null) {
                mDataList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // doctorType is derived from doctorTypeName: "护士" gives "nurse", the four names tested
        // below switch it to "expert", and every other name stays "doctor". Example: both the
        // default "中医" and "体检" from temptype end as "doctor".
        String doctorType;
        if (doctorTypeName.equals("护士")) {
            doctorType = "nurse";
        } else {
            doctorType = "doctor";
        }
        if (doctorTypeName.equals("陪诊") || doctorTypeName.equals("微整形") || doctorTypeName.equals("月子")
                || doctorTypeName.equals("老人陪护")) {
            doctorType = "expert";
        }
        // Coordinates come from preferences with 0.0 as the default, so a location that was never
        // saved reads as 0.0.
        double latitude = GetPreference.getLatitude(Tijian.this, "latitude", 0.0f);
        double longitude = GetPreference.getLongitude(Tijian.this, "longitude", 0.0f);
        Log.i("getdata9932", doctorType + "ss" + doctorTypeName);
        // Either coordinate at exactly 0.0 counts as having no location: a notice is shown and the
        // request leaves out longitude and latitude. Otherwise the second request below sends
        // both.
        if (longitude == 0.0 || latitude == 0.0) {
            tv_nearpeople.setText("您没有打开定位权限");
            // typeId and doctorTypeName are literals in this form; the only values that change
            // between calls are pageNo and doctorType.
            OkHttpClientManager.postAsyn("https://api.clinic.example/app/patient/findDoctorByType.do",
                    new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("pageNo", pageNo + ""),
                            new OkHttpClientManager.Param("pageSize", pageSize + ""),
                            new OkHttpClientManager.Param("version", "6.3.20"),
                            new OkHttpClientManager.Param("clientId", ""),
                            new OkHttpClientManager.Param("sessionKey", ""),
                            new OkHttpClientManager.Param("doctorType", doctorType),
                            new OkHttpClientManager.Param("typeId", 6+""),
                            new OkHttpClientManager.Param("doctorTypeName", "体检")
                    }, new OkHttpClientManager.ResultCallback<NewDInfo>() {

                        @Override
                        public void onError(Request request, Exception e) {
                            // On failure only the refresh indicator is stopped; rows and pageNo
                            // stay as they were, so the next pull asks for the same page again.
                            Log.i("getdata9932", e.toString());
                            recycler.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(NewDInfo response) {
                            //onResponse解析数据
                            Log.i("getdata9932", response.toString());
                            response.getRange();
                            tv_nearpeople.setVisibility(View.VISIBLE);
                            // Ends the header or footer animation before any result handling,
                            // whatever the response holds.
                            recycler.onRefreshComplete();
                            int code = response.getCode();
                            // A code of 1 means success; any other code shows the server message
                            // as a toast and leaves the list and pageNo untouched.
                            if (code == 1) {
                                // A page counts as data only when info and its doctor list are
                                // both present and the list is non-empty.
                                if (response.getInfo() != null && response.getInfo().getDoctorList() != null && response.getInfo().getDoctorList().size() != 0) {
                                    tj.setVisibility(View.GONE);
                                    // 有数据
                                    if (pageNo == 1) {
                                        // Page 1 swaps in the response list, and later pages
                                        // append to it. A new DoctAdapter is built and set each
                                        // time, so the list view is rebound rather than only
                                        // notified.
                                        mDataList = response.getInfo().getDoctorList();
                                    } else {
                                        mDataList.addAll(response.getInfo().getDoctorList());
                                    }
                                    adapter = new DoctAdapter(mDataList, Tijian.this);
                                    recycler.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    // This is the only place pageNo advances. Example: a page 1
                                    // with 20 rows leaves it at 2 for the next pull-up.
                                    pageNo += 1;
                                } else {
                                    // An empty later page changes nothing, so a pull-up past the
                                    // end only stops the indicator. An empty page 1 shows tj and
                                    // binds an adapter over mDataList, which a tag 1 call has
                                    // already emptied.
                                    if (pageNo == 1) {
                                        tj.setVisibility(View.VISIBLE);
                                        tj.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The intent dials a fixed number with ACTION_CALL,
                                                // which needs the CALL_PHONE permission granted;
                                                // without it startActivity throws SecurityException.
                                                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + "4000000000"));
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        });
                                        adapter = new DoctAdapter(mDataList, Tijian.this);
                                        recycler.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                ToastUtil.showToast(response.getMsg() + "");
                            }
                        }
                    });
        } else {
            // Same form as the request above, plus longitude and latitude sent as decimal strings.
            OkHttpClientManager.postAsyn("https://api.clinic.example/app/patient/findDoctorByType.do",
                    new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("pageNo", pageNo + ""),
                            new OkHttpClientManager.Param("pageSize", pageSize + ""),
                            new OkHttpClientManager.Param("longitude", longitude + ""),
                            new OkHttpClientManager.Param("latitude", latitude + ""),
                            new OkHttpClientManager.Param("version", "6.3.20"),
                            new OkHttpClientManager.Param("clientId", ""),
                            new OkHttpClientManager.Param("sessionKey", ""),
                            new OkHttpClientManager.Param("doctorType", doctorType),
                            new OkHttpClientManager.Param("typeId", 6+""),
                            new OkHttpClientManager.Param("doctorTypeName", "体检")
                    }, new OkHttpClientManager.ResultCallback<NewDInfo>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Log.i("getdata9932", e.toString());
                            recycler.onRefreshComplete();
                        }

                        // Apart from the empty-first-page case, this callback follows the
                        // no-location callback step by step.
                        @Override
                        public void onResponse(NewDInfo response) {
                            //onResponse解析数据
                            Log.i("getdata9932", response.toString());
                            response.getRange();
                            tv_nearpeople.setVisibility(View.VISIBLE);
                            recycler.onRefreshComplete();
                            int code = response.getCode();
                            if (code == 1) {
                                if (response.getInfo() != null && response.getInfo().getDoctorList() != null && response.getInfo().getDoctorList().size() != 0) {
                                    tj.setVisibility(View.GONE);
                                    // 有数据
                                    if (pageNo == 1) {
                                        mDataList = response.getInfo().getDoctorList();
                                    } else {
                                        mDataList.addAll(response.getInfo().getDoctorList());
                                    }
                                    adapter = new DoctAdapter(mDataList, Tijian.this);
                                    recycler.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    pageNo += 1;
                                } else {
                                    if (pageNo == 1) {
                                        // Like the no-location branch, this sets a new adapter
                                        // over an empty list on the view.
                                        mDataList = new ArrayList<>();
                                        adapter = new DoctAdapter(mDataList, Tijian.this);
                                        recycler.setAdapter(adapter);
                                        tj.setVisibility(View.VISIBLE);
                                        tj.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + "4000000000"));
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        });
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
     * 显示加载对话框
     */
    private void showProgress() {
        // Builds a new dialog on every call and keeps only the latest in progressDialog; touching
        // outside it does not dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }


}
