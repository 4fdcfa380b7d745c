/*
 * Shows a pull-to-refresh list of care providers that pages through results from one
 * findDoctorByType endpoint, filtered either by one of three tabs or by a typed keyword. A tab
 * click goes through onClick to clickLine, which recolors the tab strip, picks the type name and
 * typeId, and calls sendHttpdo; the search button calls getDataByName instead. Both loaders share
 * pageNo, searchName, mDataList and adapter. A fresh load resets to page 1 and clears the list,
 * and each non-empty response replaces or extends mDataList and advances pageNo. Pull-down always
 * restarts the tab listing, while pull-up continues whichever of search or tab listing ran last,
 * as recorded in searchName.
 */
package com.lorverex.patient.activity.newbanben;

import android.app.ProgressDialog;
import android.content.Intent;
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

/**
 * Acts as the click listener for the tab rows registered in onCreate, and dispatches them through
 * onClick to clickLine.
 */
public class Exzerp extends MyActivity implements View.OnClickListener {
    private LinearLayout xlysLL, injecteLL, transfuseLL, bindupLL, accompanyLL, catheterizateLL, acupunctureLL;
    private TextView tv_ss, xlysTv, injecteTv, transfuseTv, bindupTv, accompanyTv, catheterizateTv, acupunctureTv, hsTv, pzTv, ysTv, lrphTv, wzxTv, tv_nearpeople;
    private View xlysView, injecteView, transfuseView, bindupView, accompanyView, catheterizateView, acupunctureView, hsView, pzView, wzxView, ysView, lrphView;
    private ImageView tj;
    private PullToRefreshListView recycler;
    private LinearLayout hsLL, pzLL, wzxLL, ysLL, lrphLL;
    private DoctAdapter adapter;
    /**
     * Non-null only while the list shows search results. getDataByName sets it and sendHttpdo(1)
     * clears it, and pull-up reads it to choose which loader fetches the next page.
     */
    private String searchName;
    private ProgressDialog progressDialog;
    private ViewUpSearch search;
    private EditText ed_ss;
    /**
     * Next page to request, starting at 1. Only a response with a non-empty list advances it, so
     * after the first page arrives it is 2 and the next pull-up asks for page 2. An empty page
     * leaves it unchanged.
     */
    int pageNo = 1;
    /**
     * Sent with every request as the page length. The code never compares it with the number of
     * items returned.
     */
    int pageSize = 20;
    private TextView gongli;
    /**
     * Current tab name, sent as doctorTypeName and used to derive the type parameter. It starts as
     * temptype[0] so that it matches the first load in onCreate.
     */
    private String doctorTypeName = "护士";
    int tag = 2;
    /**
     * temptype and typeid are parallel arrays indexed by tab position 0 to 2. For example,
     * clickLine(1) picks "月嫂" together with typeId 14.
     */
    String temptype[] = {"护士", "月嫂", "老人陪护"};
    int typeid[] = {4, 14, 15};
    private ViewPager mPager;
    /**
     * typeId sent with tab requests. It starts at typeid[0] = 4 to match the default
     * doctorTypeName.
     */
    int temptypeid = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any of the findViewById lookups below, or they would find
        // no views.
        setContentView(R.layout.activity_exzerp);
        setCaption(this, "护士上门");
        ButterKnife.bind(this);
        gongli = (TextView) findViewById(R.id.gonglishu);
        ed_ss = (EditText) findViewById(R.id.ed_ss);
        tv_ss = (TextView) findViewById(R.id.ss);
        // An empty search box only shows a toast and sends nothing. Otherwise a new search starts
        // from page 1 with the typed text.
        tv_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(ed_ss.getText().toString())) {
                    ToastUtil.showToast("搜索词不可为空");
                } else {
                    getDataByName(ed_ss.getText().toString(), 1);
                }
            }
        });
        tj = (ImageView) findViewById(R.id.jiang);
        xlysTv = (TextView) findViewById(R.id.tv_xlys);
        xlysLL = (LinearLayout) findViewById(R.id.ll_xlys);
        xlysLL.setOnClickListener(this);
        recycler = (PullToRefreshListView) findViewById(R.id.doc_list);
        tv_nearpeople = (TextView) findViewById(R.id.tv_nearpeople);
        injecteLL = (LinearLayout) findViewById(R.id.ll_ChineseDoctor);
        injecteLL.setOnClickListener(this);
        transfuseLL = (LinearLayout) findViewById(R.id.ll_WesternDoctor);
        transfuseLL.setOnClickListener(this);
        bindupLL = (LinearLayout) findViewById(R.id.ll_CandW_Doctor);
        bindupLL.setOnClickListener(this);
        accompanyLL = (LinearLayout) findViewById(R.id.ll_physicalexaminate);
        accompanyLL.setOnClickListener(this);
        catheterizateLL = (LinearLayout) findViewById(R.id.ll_knead);
        catheterizateLL.setOnClickListener(this);
        acupunctureLL = (LinearLayout) findViewById(R.id.ll_acupuncture);
        acupunctureLL.setOnClickListener(this);
        injecteTv = (TextView) findViewById(R.id.tv_ChineseDoctor);
        transfuseTv = (TextView) findViewById(R.id.tv_WesternDoctor);
        bindupTv = (TextView) findViewById(R.id.tv_CandW_Doctor);
        accompanyTv = (TextView) findViewById(R.id.tv_physicalexaminate);
        catheterizateTv = (TextView) findViewById(R.id.tv_knead);
        acupunctureTv = (TextView) findViewById(R.id.tv_acupuncture);
        injecteView = (View) findViewById(R.id.injecte_view);
        transfuseView = (View) findViewById(R.id.transfuse_view);
        bindupView = (View) findViewById(R.id.bindup_view);
        accompanyView = (View) findViewById(R.id.accompany_view);
        catheterizateView = (View) findViewById(R.id.catheterizate_view);
        acupunctureView = (View) findViewById(R.id.acupuncture_view);

        hsTv = (TextView) findViewById(R.id.tv_hs);
        pzTv = (TextView) findViewById(R.id.tv_pz);
        ysTv = (TextView) findViewById(R.id.tv_ys);
        lrphTv = (TextView) findViewById(R.id.tv_lrph);
        wzxTv = (TextView) findViewById(R.id.tv_wzx);

        xlysView = (View) findViewById(R.id.xlys_view);
        pzView = (View) findViewById(R.id.pz_view);
        wzxView = (View) findViewById(R.id.wzx_view);
        ysView = (View) findViewById(R.id.ys_view);
        lrphView = (View) findViewById(R.id.lrph_view);
        hsView = (View) findViewById(R.id.hs_view);


        pzLL = (LinearLayout) findViewById(R.id.ll_pz);
        pzLL.setOnClickListener(this);
        wzxLL = (LinearLayout) findViewById(R.id.ll_wzx);
        wzxLL.setOnClickListener(this);
        ysLL = (LinearLayout) findViewById(R.id.ll_ys);
        ysLL.setOnClickListener(this);
        lrphLL = (LinearLayout) findViewById(R.id.ll_lrph);
        lrphLL.setOnClickListener(this);
        hsLL = (LinearLayout) findViewById(R.id.ll_hs);
        hsLL.setOnClickListener(this);

        // BOTH turns on the pull-down gesture (restart from page 1) and the pull-up gesture (next
        // page), which the two callbacks below handle.
        recycler.setMode(PullToRefreshBase.Mode.BOTH);

        recycler.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The flags (true, false) select only the header labels, so the pull-up labels set
                // in onPullUpToRefresh stay separate.
                ILoadingLayout startLabels = recycler.getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");
                startLabels.setRefreshingLabel("正在刷新");
                startLabels.setReleaseLabel("松开立即刷新");
                // Formats the current moment as an abbreviated local date and time for the
                // last-updated label.
                String label = DateUtils.formatDateTime(Exzerp.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + label);
                // The worker thread waits 800 ms and then returns to the UI thread, because the
                // loaders touch views, the adapter and the shared paging fields, which must all
                // happen on the main thread.
                new Thread() {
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
                                // sendHttpdo(1) resets pageNo again and also clears searchName, so
                                // pulling down always leaves search mode and reloads the current
                                // tab.
                                pageNo = 1;
                                sendHttpdo(1);
                            }
                        });
                    }
                }.start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The flags (false, true) select the footer labels only, which belong to the
                // load-more gesture.
                ILoadingLayout endLabels = recycler.getLoadingLayoutProxy(false, true);
                endLabels.setPullLabel("上拉可以加载");
                endLabels.setRefreshingLabel("正在加载");
                endLabels.setReleaseLabel("松开立即加载");
                String label = DateUtils.formatDateTime(Exzerp.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);

                new Thread() {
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
                                // After a search, the next page of the search is loaded.
                                if (searchName != null) {
                                    getDataByName(searchName, 2);
                                } else {
                                    sendHttpdo(2);
                                }
                            }
                        });
                    }
                }.start();
            }
        });
        // The first load runs with the defaults: tab "护士", typeId 4, as clicking the nurse tab sends.
        sendHttpdo(1);
        // These arrays follow the same 0 to 2 order as temptype and typeid, so index 2 pairs
        // lrphTv, lrphView, "老人陪护" and typeId 15. clickLine indexes them, and they are filled
        // here, before onCreate returns and before any tab click can arrive.
        temptv = new TextView[]{hsTv, ysTv, lrphTv};
        tempview = new View[]{hsView, ysView, lrphView};

    }

    /**
     * Searches by keyword, always with doctorType "allNurse". The computed type is only logged.
     * f == 1 starts a new search from page 1; any other value appends the next page of the same
     * search, as pull-up does after a search.
     */
    private void getDataByName(String s, int f) {
        Log.i("assssss", s);
        // Stored so that each later pull-up calls this method again with the same keyword and f =
        // 2.
        searchName = s;
        // On a new search, the list is cleared and the adapter notified before the request goes
        // out, so the old results disappear at once instead of when the response arrives.
        if (f == 1) {
            pageNo = 1;
            mDataList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        String type = "nurse";
        // "护士" maps to nurse, "月嫂" and "老人陪护" are overridden to expert, and any other name gives
        // doctor.
        if (doctorTypeName.equals("护士")) {
            type = "nurse";

        } else {
            type = "doctor";
        }
        if (doctorTypeName.equals("陪诊") || doctorTypeName.equals("微整形") || doctorTypeName.equals("月嫂") || doctorTypeName.equals("老人陪护")) {
            type = "expert";
        }

        // 0 is the default when nothing is stored, so coordinates are sent only when both are
        // non-zero. A stored value of exactly 0 in either one counts as no location.
        double a = GetPreference.getLatitude(this, "latitude", 0);
        double b = GetPreference.getLongitude(this, "longitude", 0);

        Log.i("getdata9932", type + "ss" + doctorTypeName);
        if (a != 0 && b != 0) {
            // showProgress stores a new dialog in progressDialog, and both callbacks below dismiss
            // it.
            showProgress();
            OkHttpClientManager.postAsyn("https://api.clinic.example/service/patient/findDoctorByType.do",
                    new OkHttpClientManager.Param[]{
                            new OkHttpClientManager.Param("pageNo", pageNo + ""),
                            new OkHttpClientManager.Param("pageSize", pageSize + ""),
                            new OkHttpClientManager.Param("serachCondition", s + ""),
                            new OkHttpClientManager.Param("longitude", b + ""),
                            new OkHttpClientManager.Param("latitude", a + ""),
                            new OkHttpClientManager.Param("version", "6.3.20"),
                            new OkHttpClientManager.Param("clientId", ""),
                            new OkHttpClientManager.Param("sessionKey", ""),
                            new OkHttpClientManager.Param("doctorType", "allNurse")
                    }, new OkHttpClientManager.ResultCallback<NewDInfo>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // On failure, the dialog is dismissed and the refresh animation ends
                            // so the user can pull again. The list and pageNo are untouched, so a
                            // retry asks for the same page.
                            progressDialog.dismiss();
                            Log.i("getdata9932", e.toString());
                            recycler.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(NewDInfo response) {
                            progressDialog.dismiss();
                            Log.i("getdata9932", response.toString());
                            response.getRange();
                            // The range is written to gongli, and tv_nearpeople is shown on every
                            // response, whatever the result code.
                            gongli.setText(response.getRange() + "");
                            tv_nearpeople.setVisibility(View.VISIBLE);
                            // The refresh animation is stopped before the code is checked, so the
                            // spinner also ends when the server reports an error.
                            recycler.onRefreshComplete();
                            // Only code 1 updates the list. Any other code shows the server's msg
                            // as a toast and leaves the list and pageNo as they were.
                            if (response.getCode() == 1) {
                                if (response.getInfo() != null && response.getInfo().getDoctorList() != null
                                        && response.getInfo().getDoctorList().size() != 0) {
                                    tj.setVisibility(View.GONE);
                                    // On page 1, mDataList is replaced by a reference to the
                                    // response's own list, and later pages are appended to that
                                    // same list object.
                                    if (pageNo == 1) {
                                        mDataList = response.getInfo().getDoctorList();
                                    } else {
                                        mDataList.addAll(response.getInfo().getDoctorList());
                                    }
                                    Log.i("ssssslengthss", mDataList.size() + "");
                                    // A new adapter is built over mDataList and attached on every
                                    // page rather than reusing the old one.
                                    adapter = new DoctAdapter(mDataList, Exzerp.this);
                                    recycler.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    // Advances only after a non-empty page. For example, after
                                    // three pages of 20 arrive, pageNo is 4.
                                    pageNo++;
                                } else {
                                    // An empty result on page 1 shows the tj image and rebinds the
                                    // adapter to the now-empty list. An empty later page changes
                                    // nothing, so a further pull-up asks for the same page again.
                                    if (pageNo == 1) {
                                        tj.setVisibility(View.VISIBLE);
                                        tj.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // ACTION_CALL dials without asking the user and
                                                // needs the CALL_PHONE permission. Without it,
                                                // startActivity throws a SecurityException.
                                                Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                                                // 开启系统拨号器
                                                intentCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intentCall);
                                            }
                                        });
                                        adapter = new DoctAdapter(mDataList, Exzerp.this);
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
            GetPreference.getSessionKey(this);
            // pageNo is 1 for a new search and the next page when pull-up continues one.
            OkHttpClientManager.postAsyn("https://api.clinic.example/service/patient/findDoctorByType.do",
                    new OkHttpClientManager.Param[]{
                            new OkHttpClientManager.Param("pageNo", pageNo + ""),
                            new OkHttpClientManager.Param("pageSize", pageSize + ""),
                            new OkHttpClientManager.Param("serachCondition", s + ""),
                            new OkHttpClientManager.Param("version", "6.3.20"),
                            new OkHttpClientManager.Param("clientId", ""),
                            new OkHttpClientManager.Param("sessionKey", ""),
                            new OkHttpClientManager.Param("doctorType", "allNurse")
                    }, new OkHttpClientManager.ResultCallback<NewDInfo>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Log.i("getdata9932", e.toString());
                            progressDialog.dismiss();
                            recycler.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(NewDInfo response) {
                            progressDialog.dismiss();
                            Log.i("getdata9932", response.toString());
                            response.getRange();
                            gongli.setText(response.getRange() + "");
                            tv_nearpeople.setVisibility(View.VISIBLE);
                            recycler.onRefreshComplete();
                            // Same handling as the located branch: code 1 with a non-empty list
                            // replaces or appends the page, and any other code shows the server's
                            // msg.
                            if (response.getCode() == 1) {
                                if (response.getInfo() != null && response.getInfo().getDoctorList() != null
                                        && response.getInfo().getDoctorList().size() != 0) {
                                    tj.setVisibility(View.GONE);
                                    if (pageNo == 1) {
                                        mDataList = response.getInfo().getDoctorList();
                                    } else {
                                        mDataList.addAll(response.getInfo().getDoctorList());
                                    }
                                    adapter = new DoctAdapter(mDataList, Exzerp.this);
                                    recycler.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    pageNo++;
                                } else {
                                    if (pageNo == 1) {
                                        tj.setVisibility(View.VISIBLE);
                                        tj.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                            }
                                        });
                                        adapter = new DoctAdapter(mDataList, Exzerp.this);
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
     * This one list is shared by both loaders and every adapter built here. It is replaced by
     * page-1 results, appended to by later pages, and cleared on every fresh load.
     */
    private List<NewDInfo.InfoBean.DoctorListBean> mDataList = new ArrayList<NewDInfo.InfoBean.DoctorListBean>();

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Tab labels and underline views by tab index. Both stay null until the end of onCreate.
     */
    private TextView[] temptv;
    private View[] tempview;

    /**
     * id must be 0, 1 or 2, because it indexes temptv, tempview, temptype and typeid. The method
     * resets every label to black and every underline to greey, highlights the chosen tab in blue,
     * then reloads page 1 for that tab.
     */
    public void clickLine(int id) {
        if (temptv == null ||temptv.length <=1) {
            Log.i("aanull", "2");
        } else {
            for (int i = 0; i < temptv.length; i++) {
                // Null entries are skipped during the reset so that one missing view does not stop
                // the other tabs from being recolored.
                if (temptv[i] == null) {
                    Log.i("aanull", "1");
                } else {
                    temptv[i].setTextColor(getResources().getColor(R.color.black));
                }
            }

        }
        temptv[id].setTextColor(getResources().getColor(R.color.blue));

        if (tempview != null && tempview.length > 1) {
            for (int i = 0; i < tempview.length; i++) {
                if (tempview[i] != null) {
                    tempview[i].setBackgroundColor(getResources().getColor(R.color.greey));
                }
            }
        }
        tempview[id].setBackgroundColor(getResources().getColor(R.color.blue));
        pageNo = 1;

        // For example, clickLine(2) sets doctorTypeName to "老人陪护" and temptypeid to 15, and both
        // are sent by sendHttpdo below.
        doctorTypeName = temptype[id];

        temptypeid = typeid[id];
        // Passing 1 also clears searchName, so switching tabs leaves search mode, and a later
        // pull-up pages through this tab.
        sendHttpdo(1);
    }

    @Override
    public void onClick(View v) {
        // Maps rows to tab indexes: ll_hs to 0, ll_ys to 1 and ll_lrph to 2. Other ids reach no
        // case and do nothing.
        switch (v.getId()) {
            case R.id.ll_hs:
                clickLine(0);
                break;
            case R.id.ll_lrph:
                clickLine(2);
                break;
            case R.id.ll_ys:
                clickLine(1);
                break;
        }
    }

    /**
     * i == 1 starts the current tab from page 1 and clears any search. Any other value, such as
     * the 2 sent by pull-up, appends the next page of the same tab.
     */
    private void sendHttpdo(final int i) {
        if (i == 1) {
            pageNo = 1;
            // Clearing searchName makes the next pull-up continue this tab listing instead of an
            // earlier search.
            searchName = null;
            if (mDataList != null) {
                mDataList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        String type = "nurse";
        // clickLine only ever assigns temptype values, so type ends up as nurse for "护士" and
        // expert for "月嫂" or "老人陪护". The doctor branch is reached only by other names.
        if (doctorTypeName.equals("护士")) {
            type = "nurse";

        } else {
            type = "doctor";
        }
        if (doctorTypeName.equals("陪诊") || doctorTypeName.equals("微整形") || doctorTypeName.equals("月嫂") || doctorTypeName.equals("老人陪护")) {
            type = "expert";
        }
        double a = GetPreference.getLatitude(this, "latitude", 0);
        double b = GetPreference.getLongitude(this, "longitude", 0);
        Log.i("getdata9932", type + "ss" + doctorTypeName);
        // With a location, the request carries the derived type, typeId, doctorTypeName and both
        // coordinates, but no search text.
        if (a != 0 && b != 0) {
            showProgress();
            OkHttpClientManager.postAsyn("https://api.clinic.example/service/patient/findDoctorByType.do",
                    new OkHttpClientManager.Param[]{
                            new OkHttpClientManager.Param("pageNo", pageNo + ""),
                            new OkHttpClientManager.Param("pageSize", pageSize + ""),
                            new OkHttpClientManager.Param("longitude", b + ""),
                            new OkHttpClientManager.Param("latitude", a + ""),
                            new OkHttpClientManager.Param("version", "6.3.20"),
                            new OkHttpClientManager.Param("clientId", ""),
                            new OkHttpClientManager.Param("sessionKey", ""),
                            new OkHttpClientManager.Param("doctorType", type),
                            new OkHttpClientManager.Param("typeId", temptypeid + ""),
                            new OkHttpClientManager.Param("doctorTypeName", doctorTypeName)
                    }, new OkHttpClientManager.ResultCallback<NewDInfo>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            progressDialog.dismiss();
                            recycler.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(NewDInfo response) {
                            progressDialog.dismiss();
                            response.getRange();
                            gongli.setText(response.getRange() + "");
                            tv_nearpeople.setVisibility(View.VISIBLE);
                            recycler.onRefreshComplete();
                            if (response.getCode() == 1) {
                                if (response.getInfo() != null && response.getInfo().getDoctorList() != null
                                        && response.getInfo().getDoctorList().size() != 0) {
                                    // Hides tj, since a non-empty page means there is a result
                                    // list to show.
                                    tj.setVisibility(View.GONE);
                                    if (pageNo == 1) {
                                        mDataList = response.getInfo().getDoctorList();
                                    } else {
                                        mDataList.addAll(response.getInfo().getDoctorList());
                                    }
                                    adapter = new DoctAdapter(mDataList, Exzerp.this);
                                    recycler.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    pageNo++;
                                } else {
                                    // An empty first page still rebinds the adapter, so any rows
                                    // left from an earlier tab are not shown together with tj.
                                    if (pageNo == 1) {
                                        adapter = new DoctAdapter(mDataList, Exzerp.this);
                                        recycler.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        {
                                            tj.setVisibility(View.VISIBLE);
                                            tj.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                                                    // 开启系统拨号器
                                                    intentCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intentCall);
                                                }
                                            });
                                        }
                                    }

                                }


                            } else {
                                ToastUtil.showToast(response.getMsg() + "");
                            }
                        }
                    });
        } else {
            // Without a location, the request sends doctorType "allNurse" and whatever text is
            // currently in ed_ss as searchCondition, alongside typeId and doctorTypeName.
            showProgress();
            // This message replaces the tv_nearpeople text, and the response handler below only
            // makes the view visible, so the message stays on screen.
            tv_nearpeople.setText("您没有打开定位权限");
            OkHttpClientManager.postAsyn("https://api.clinic.example/service/patient/findDoctorByType.do",
                    new OkHttpClientManager.Param[]{
                            new OkHttpClientManager.Param("pageNo", pageNo + ""),
                            new OkHttpClientManager.Param("pageSize", pageSize + ""),
                            new OkHttpClientManager.Param("version", "6.3.20"),
                            new OkHttpClientManager.Param("clientId", ""),
                            new OkHttpClientManager.Param("sessionKey", ""),
                            new OkHttpClientManager.Param("searchCondition", ed_ss.getText().toString() + ""),
                            new OkHttpClientManager.Param("doctorType", "allNurse"),
                            new OkHttpClientManager.Param("typeId", temptypeid + ""),
                            new OkHttpClientManager.Param("doctorTypeName", doctorTypeName)
                    }, new OkHttpClientManager.ResultCallback<NewDInfo>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            progressDialog.dismiss();
                            recycler.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(NewDInfo response) {
                            progressDialog.dismiss();
                            response.getRange();
                            gongli.setText(response.getRange() + "");
                            tv_nearpeople.setVisibility(View.VISIBLE);
                            recycler.onRefreshComplete();
                            if (response.getCode() == 1) {
                                if (response.getInfo() != null && response.getInfo().getDoctorList() != null
                                        && response.getInfo().getDoctorList().size() != 0) {
                                    tj.setVisibility(View.GONE);
                                    if (pageNo == 1) {
                                        mDataList = response.getInfo().getDoctorList();
                                    } else {
                                        mDataList.addAll(response.getInfo().getDoctorList());
                                    }
                                    // As in the other branches, page 1 swaps in the response's
                                    // list and later pages append to it before a fresh adapter is
                                    // attached.
                                    adapter = new DoctAdapter(mDataList, Exzerp.this);
                                    recycler.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    pageNo++;
                                } else {
                                    if (pageNo == 1) {
                                        tj.setVisibility(View.VISIBLE);
                                        tj.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                                                // 开启系统拨号器
                                                intentCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intentCall);
                                            }
                                        });
                                        adapter = new DoctAdapter(mDataList, Exzerp.this);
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


    private void showProgress() {
        // Each call creates a new dialog and overwrites the field, so a callback dismisses
        // whichever dialog the field holds when it runs.
        progressDialog = new ProgressDialog(this);
        // Outside taps cannot close the dialog, so it stays up until the matching response or
        // error callback dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

}
