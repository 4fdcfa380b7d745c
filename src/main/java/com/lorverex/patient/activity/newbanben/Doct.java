/*
 * Shows a paged, pull-to-refresh list of doctors from the findDoctorByType endpoint, filtered
 * either by one of four category tabs or by a typed name. clickLine records the chosen tab's name
 * and type id and calls sendHttpdo. The search button calls getDataByName instead. Both post form
 * parameters and add longitude and latitude only when both saved coordinates are non-zero. All
 * response callbacks share pageNo, mDataList, adapter and progressDialog: page 1 replaces the
 * list, later pages append to it, and each non-empty success advances pageNo for the next pull-up.
 * When page 1 comes back empty a hint image appears, and in the located branches tapping it dials
 * a fixed number through call, which asks for CALL_PHONE first and retries from
 * onRequestPermissionsResult.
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
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;
import com.lorverex.patient.view.ViewUpSearch;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *  @des 医生上门
 */

public class Doct extends MyActivity implements View.OnClickListener {

    /**
     * Only the first three of these containers, plus xlysLL, are tied to a tab index in onClick;
     * the others are registered as click targets but no case in onClick matches them.
     */
    private LinearLayout bindupLL;
    private LinearLayout injecteLL;
    private LinearLayout transfuseLL;
    private LinearLayout accompanyLL;
    private LinearLayout catheterizateLL;
    private LinearLayout acupunctureLL;

    /**
     * Label text for the tabs; clickLine paints the selected one blue and the rest black.
     */
    private TextView injecteTv;
    private TextView transfuseTv;
    private TextView bindupTv;
    private TextView accompanyTv;
    private TextView catheterizateTv;
    private TextView acupunctureTv;

    /**
     * Underline strips under the tabs; clickLine paints the selected one blue and the rest with
     * R.color.greey.
     */
    private View injecteView;
    private View transfuseView;
    private View bindupView;
    private View accompanyView;
    private View catheterizateView;
    private View acupunctureView;
    private PullToRefreshListView recycler;
    private LinearLayout xlysLL;
    private TextView xlysTv;
    private View xlysView;

    private ViewUpSearch search;
    private DoctAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * Rows shown by the adapter. On a non-empty page-1 response the reference is replaced by the
     * response's own list. Later pages are appended to that same object, so the adapter must hold
     * the current reference or it will show a stale list.
     */
    private List<NewDInfo.InfoBean.DoctorListBean> mDataList = new ArrayList<>();
    int pageNum = 1;
    /**
     * Sent as pageSize with every request; the server decides how many rows a page really holds.
     */
    int pageSize = 10;
    /**
     * Name of the selected category, sent as doctorTypeName. It starts at temptype[0], matching
     * the initial temptypeid of 1.
     */
    private String doctorTypeName = "中医";
    int tag = 2;
    private List<NewDInfo.InfoBean.DoctorListBean> mDataLList;
    private TextView gongli;
    TextView textView5;
    private TextView tv_nearpeople;
    /**
     * Derived from doctorTypeName in both request methods but used only in log output.
     * doctorTypeName only ever takes values from temptype, and none of those match the "expert"
     * names, so it always ends up "doctor".
     */
    private String mdoctorTypes;
    /**
     * Hint image, made visible only when the first page returns no doctors and hidden again on any
     * non-empty page.
     */
    private ImageView tj;
    /**
     * Wires the views, the search button, the four category tabs and both pull directions, then
     * loads page 1 of the default category. temptv and tempview are filled last; that works
     * because the first request does not read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doct);
        setCaption(this,"医生上门");

        ButterKnife.bind(this);

        tj = (ImageView) findViewById(R.id.jiang);
        ed_ss = (EditText) findViewById(R.id.ed_ss);
        tv_ss = (TextView) findViewById(R.id.ss);

        // An empty search box only shows a toast and sends no request. Otherwise the typed text
        // goes to getDataByName, which ignores the current tab's type id.
        tv_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(ed_ss.getText().toString())){
                    ToastUtil.showToast("医生不可为空");
                }else {
                    getDataByName(ed_ss.getText().toString());
                }
            }
        });

        xlysTv = (TextView) findViewById(R.id.tv_xlys);
        gongli = (TextView) findViewById(R.id.gonglishu);
        textView5 = (TextView) findViewById(R.id.textView5);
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
        injecteView = findViewById(R.id.injecte_view);
        transfuseView = findViewById(R.id.transfuse_view);
        bindupView = findViewById(R.id.bindup_view);
        accompanyView = findViewById(R.id.accompany_view);
        catheterizateView = findViewById(R.id.catheterizate_view);
        acupunctureView = findViewById(R.id.acupuncture_view);
        hsTv = (TextView) findViewById(R.id.tv_hs);
        pzTv = (TextView) findViewById(R.id.tv_pz);
        ysTv = (TextView) findViewById(R.id.tv_ys);
        lrphTv = (TextView) findViewById(R.id.tv_lrph);
        wzxTv = (TextView) findViewById(R.id.tv_wzx);
        xlysView = findViewById(R.id.xlys_view);
        pzView = findViewById(R.id.pz_view);
        wzxView = findViewById(R.id.wzx_view);
        ysView = findViewById(R.id.ys_view);
        lrphView = findViewById(R.id.lrph_view);
        hsView = findViewById(R.id.hs_view);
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
        // BOTH turns on the pull-down header (reload from page 1) and the pull-up footer (next
        // page).
        recycler.setMode(PullToRefreshBase.Mode.BOTH);
        recycler.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // (true, false) selects only the header's labels, so the footer text set in
                // onPullUpToRefresh is not overwritten.
                ILoadingLayout startLabels = recycler.getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
                startLabels.setRefreshingLabel("正在刷新");// 刷新时
                startLabels.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示
                // 显示最后更新的时间
                String label = DateUtils.formatDateTime(Doct.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // The abbreviated date and time of this pull become the header's last-updated
                // line.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后刷新时间:" + label);

                // 模拟回调示范
                new Thread() {
                    // The 800 ms sleep runs on a worker thread so the refresh animation shows
                    // briefly. The request is then posted back to the UI thread because sendHttpdo
                    // reads the EditText, changes views and shows a dialog.
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // 在ui线程中调用方法：
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 刷新后，页数改为1
                                pageNo = 1;
                                // Mode 1 again sets pageNo to 1, clears the rows and notifies the
                                // adapter before requesting.
                                sendHttpdo(1);
                            }
                        });
                    }
                }.start();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // (false, true) selects only the footer's labels.
                ILoadingLayout endLabels = recycler.getLoadingLayoutProxy(false, true);
                endLabels.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示
                endLabels.setRefreshingLabel("正在加载");// 加载时
                endLabels.setReleaseLabel("松开立即加载");// 上拉达到一定距离时，显示的提示
                // 显示最后更新的时间
                String label = DateUtils.formatDateTime(Doct.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后加载时间:" + label);

                // 模拟回调示范
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // 在ui线程中调用方法：
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Mode 2 keeps pageNo as the last success left it. For example,
                                // after page 1 loads pageNo is 2, so this asks for page 2. A
                                // failed or empty reply leaves pageNo unchanged, so the next pull
                                // repeats that page. The request reuses the search box text and
                                // the current tab's type id.
                                sendHttpdo(2);
                            }
                        });
                    }
                }.start();

            }
        });
        // Initial load uses the default category, doctorTypeName "中医" with typeId 1.
        sendHttpdo(1);
        // Array order ties index n to the tab passed to clickLine(n) and to temptype[n] and
        // typeid[n]. Both arrays must stay the same length as temptype.
        temptv = new TextView[]{injecteTv,transfuseTv,bindupTv,xlysTv};
        tempview = new View[]{injecteView,transfuseView,bindupView,xlysView};
    }

    private EditText ed_ss;
    private TextView tv_ss;

    /**
     * Searches by name. Like mode 1 of sendHttpdo, it first empties the list and resets pageNo. It
     * sends no typeId or doctorTypeName, so matches are not restricted to the selected tab.
     */
    private void getDataByName(String mname) {
        Log.i(tag1,"mname   "+mname);

        pageNo = 1;
        mDataList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();

        String doctorType2;

        pageNo = 1;
        // Only the name "护士" maps to "nurse". Every other category, including the four tabs here,
        // maps to "doctor".
        if(doctorTypeName.equals("护士"))doctorType2="nurse";else doctorType2="doctor";


        if(doctorTypeName.equals("陪诊"))mdoctorTypes="expert";
        else
        if(doctorTypeName.equals("微整形"))mdoctorTypes="expert";
        else
        if(doctorTypeName.equals("月嫂"))mdoctorTypes="expert";
        else
        if(doctorTypeName.equals("老人陪护"))mdoctorTypes="expert";
            else mdoctorTypes=doctorType2;

        // The saved location, as sendHttpdo reads it; 0.0 means "no location".
        double latitude = GetPreference.getLatitude(this, "latitude", 0.0F);
        double longitude = GetPreference.getLongitude(this, "longitude", 0.0F);
        Log.i("getdata9932",mdoctorTypes + "ss" + doctorTypeName);
        // A single zero coordinate is enough to treat the location as unknown, because the 0.0
        // default returned for missing preferences cannot be told apart from a real zero.
        if (latitude==0.0||longitude ==0.0){
            tv_nearpeople.setText("获取不到位置信息，请前去开启定位权限");
            String sessionKey = GetPreference.getSessionKey(Doct.this);
            // Unlocated search: pageNo is sent as the literal "1" and no progress dialog is
            // opened. The callbacks still dismiss whatever dialog progressDialog last held. That
            // field is non-null by then because onCreate's first sendHttpdo always calls
            // showProgress.
            OkHttpClientManager.postAsyn("https://api.example/app/patient/findDoctorByType.do",
                    new OkHttpClientManager.Param[] {
                            new OkHttpClientManager.Param("pageNo", "1"),
                            new OkHttpClientManager.Param("pageSize", pageSize+""),
                            new OkHttpClientManager.Param("serachCondition",   mname+""),
                            new OkHttpClientManager.Param("version", "6.3.20"),
                            new OkHttpClientManager.Param("clientId", ""),
                            new OkHttpClientManager.Param("sessionKey", ""),
                            new OkHttpClientManager.Param("doctorType","allDoctor")
}, new OkHttpClientManager.ResultCallback<NewDInfo>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Log.i(tag1,"获取数据 失败 "+e.toString());
                            progressDialog.dismiss();
                            recycler.onRefreshComplete();
                        }
                        @Override
                        public void onResponse(NewDInfo response) {
                            progressDialog.dismiss();
                            Log.i(tag1,"获取数据成功  "+response.toString());
                            response.getRange();
                            // The range from the reply goes into gongli even though this branch
                            // does not re-show it.
                            gongli.setText(""+response.getRange());
                            tv_nearpeople.setVisibility(View.VISIBLE);
                            Log.i("getdata9932",response.getRange()+"");
                            recycler.onRefreshComplete();
                            // Code 1 means success; any other code only shows the server's message
                            // and leaves the list as it is.
                            if(response.getCode() == 1) {
                                if(response.getInfo() != null && response.getInfo().getDoctorList() != null && response.getInfo().getDoctorList().size() != 0) {
                                    tj.setVisibility(View.GONE);
                                    // pageNo was reset to 1 at the top of the method, so a first
                                    // reply takes this branch and replaces the rows.
                                    if(pageNo == 1) {
                                        mDataList = response.getInfo().getDoctorList();
                                    }else
                                    {
                                        mDataList.addAll(response.getInfo().getDoctorList());
                                    }
                                    // A fresh adapter is built on every non-empty page, so the
                                    // list is rebuilt rather than updated in place.
                                    adapter = new DoctAdapter(mDataList,Doct.this);
                                    recycler.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    // After a successful page the counter moves on. A following
                                    // pull-up goes through sendHttpdo(2), which uses the search
                                    // box text and the tab's typeId.
                                    pageNo++;
                                }else {
                                    // Empty or missing list on page 1: the hint image appears. Its
                                    // click listener in this branch does nothing, and the adapter
                                    // is rebuilt on the cleared list so old rows disappear.
                                    if(pageNo == 1) {
                                        //没有数据显示电话
                                        tj.setVisibility(View.VISIBLE);
                                        tj.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });
                                        adapter = new DoctAdapter(mDataList,Doct.this);
                                        recycler.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }else {
                                ToastUtil.showToast(response.getMsg()+"");
                            }
                        }
                    });
        }else {

            // Located search: unlike the unlocated branch, it shows a dialog and sends the current
            // pageNo together with both coordinates.
            showProgress();
            Log.i(tag1,"获取数据成功longitude1  "+longitude+"  latitude1 "+latitude);

            OkHttpClientManager.postAsyn("https://api.example/app/patient/findDoctorByType.do",
                    new OkHttpClientManager.Param[] {
                            new OkHttpClientManager.Param("pageNo", pageNo+""),
                            new OkHttpClientManager.Param("pageSize", pageSize+""),
                            new OkHttpClientManager.Param("serachCondition",   mname+""),
                            new OkHttpClientManager.Param("longitude", longitude+""),
                            new OkHttpClientManager.Param("latitude", latitude+""),
                            new OkHttpClientManager.Param("version", "6.3.20"),
                            new OkHttpClientManager.Param("clientId", ""),
                            new OkHttpClientManager.Param("sessionKey", ""),
                            new OkHttpClientManager.Param("doctorType","allDoctor")}, new OkHttpClientManager.ResultCallback<NewDInfo>() {
                @Override
                public void onError(Request request, Exception e) {
                    progressDialog.dismiss();
                    Log.i(tag1,e.toString());
                    recycler.onRefreshComplete();
                }
                @Override
                public void onResponse(NewDInfo response) {
                    progressDialog.dismiss();
                    Log.i(tag1,""+response.getRange());
                    response.getRange();
                    gongli.setText(""+response.getRange());
                    tv_nearpeople.setVisibility(View.VISIBLE);
                    recycler.onRefreshComplete();
                    if(response.getCode() == 1) {
                        if(response.getInfo() != null && response.getInfo().getDoctorList() != null && response.getInfo().getDoctorList().size() != 0) {
                            tj.setVisibility(View.GONE);
                            if(pageNo == 1) {
                                mDataList = response.getInfo().getDoctorList();

                            }else {
                                mDataList.addAll(response.getInfo().getDoctorList());
                            }
                            Log.i(tag1,"mDataList  "+mDataList.size());


                            adapter = new DoctAdapter(mDataList,Doct.this);
                            recycler.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            pageNo++;
                            // Returning here keeps the empty-result handling below from running
                            // after a page that had rows.
                            return;
                        }
                        // Reached only when code is 1 but the list is null or empty. On later
                        // pages nothing changes, so the already loaded rows stay.
                        if(pageNo == 1) {
                            tj.setVisibility(View.VISIBLE);
                            tj.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Goes through call, which dials only if CALL_PHONE is already
                                    // granted and otherwise asks for it first.
                                    call("tel:4000000000");
                                }
                            });
                            adapter = new DoctAdapter(mDataList,Doct.this);
                            recycler.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        ToastUtil.showToast(""+response.getMsg());
                    }
                }
            });
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Extra category rows; they are found and given this as click listener in onCreate but are not
     * part of temptv or tempview.
     */
    private LinearLayout pzLL,wzxLL,ysLL,lrphLL,hsLL;
    private TextView pzTv,wzxTv,ysTv,lrphTv,hsTv;
    private View pzView,wzxView,ysView,lrphView,hsView;

    /**
     * Both arrays are null until the end of onCreate and are indexed by tab number in clickLine.
     */
    private View[] tempview ;
    private TextView[] temptv;
    /**
     * 1-based number of the next page to request. It is reset to 1 on every reload and incremented
     * only after a non-empty successful reply.
     */
    int pageNo = 1;

    /**
     * Highlights tab n, then reloads from page 1 with that tab's name and type id. Example:
     * clickLine(3) paints xlysTv and xlysView blue, sets doctorTypeName to "心理医生" and temptypeid
     * to 16, then calls sendHttpdo(1).
     */
    public void clickLine(int n){
        // The reset loop runs only when the array holds more than one label; null entries are
        // skipped and logged.
        if (temptv!=null && temptv.length >1){
            for (int i = 0 ; i <temptv.length;i++){
                if (temptv[i] != null){
                    temptv[i].setTextColor(getResources().getColor(R.color.black));
                }else {
                    Log.i("aanull","1");
                }
            }
        }else {
            Log.i("aanull","2");
        }
        // n must be 0 to 3. Any other value throws ArrayIndexOutOfBoundsException here, because
        // the null check above does not guard this line.
        temptv[n].setTextColor(getResources().getColor(R.color.blue));
        if (tempview!=null && tempview.length >1){
            for (int i = 0 ; i <tempview.length;i++){
                if (tempview[i] != null){
                    tempview[i].setBackgroundColor(getResources().getColor(R.color.greey));
                }
            }
        }
        tempview[n].setBackgroundColor(getResources().getColor(R.color.blue));
        // sendHttpdo(1) also resets pageNo; setting it here keeps the two steps together.
        pageNo = 1;
        doctorTypeName = temptype[n];
        temptypeid = typeid[n];
        sendHttpdo(1);
    }
    /**
     * Parallel to typeid: index n gives both the doctorTypeName and the typeId sent for tab n.
     */
    String[] temptype = {"中医","中西医结合","西医","心理医生"};
    int[] typeid = {1,2,3,16};
    int temptypeid = 1;
    String tag1 = "医生上门";
    /**
     * Maps each tab container to its index in temptv, tempview, temptype and typeid. The
     * Western-doctor row is index 1 and the combined row is index 2.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_WesternDoctor:
                clickLine(1);
                break;
            case R.id.ll_ChineseDoctor:
                clickLine(0);
                break;
            case R.id.ll_CandW_Doctor:
                clickLine(2);
                break;
            case R.id.ll_xlys:
                clickLine(3);
                break;

        }
    }

    /**
     * Loads a page for the selected tab. Mode 1 starts over from page 1 with an emptied list; any
     * other mode requests the current pageNo and appends. The search box text is included in both
     * cases.
     */
    private void sendHttpdo(final int mode) {
        if (mode == 1) {
            pageNo = 1;
            mDataList.clear();
            // Notifying after the clear empties the visible list at once, before the reply
            // arrives.
            if (adapter != null) adapter.notifyDataSetChanged();
        }
        String doctorType2;
        if (doctorTypeName.equals("护士")) doctorType2 = "nurse";
        else doctorType2 = "doctor";

        if (doctorTypeName.equals("陪诊")) mdoctorTypes = "expert";
        else if (doctorTypeName.equals("微整形")) mdoctorTypes = "expert";
        else if (doctorTypeName.equals("月嫂")) mdoctorTypes = "expert";
        else if (doctorTypeName.equals("老人陪护")) mdoctorTypes = "expert";
        else mdoctorTypes = doctorType2;

        // This pair supplies the coordinates that are sent; the identical pair read just below
        // decides which branch runs.
        double latitude = GetPreference.getLatitude(this, "latitude", 0.0F);
        double longitude = GetPreference.getLongitude(this, "longitude", 0.0F);

        double latitude1 = GetPreference.getLatitude(this, "latitude", 0.0F);
        double longitude1 = GetPreference.getLongitude(this, "longitude", 0.0F);
        Log.i(tag1,"setHttp  " + mdoctorTypes + "ss" + doctorTypeName);
        // Without a location the request omits coordinates and the distance views are hidden.
        if (latitude1 == 0.0 || longitude1 == 0.0) {
            tv_nearpeople.setText("获取不到位置信息，请前去开启定位权限");
            gongli.setVisibility(View.GONE);
            textView5.setVisibility(View.GONE);
            showProgress();

            // Unlocated listing: sends the tab's typeId and doctorTypeName along with the search
            // box text.
            OkHttpClientManager.postAsyn("https://api.example/app/patient/findDoctorByType.do",
                    new OkHttpClientManager.Param[]{
                            new OkHttpClientManager.Param("pageNo", pageNo + ""),
                            new OkHttpClientManager.Param("pageSize", pageSize + ""),
                            new OkHttpClientManager.Param("searchCondition", ed_ss.getText().toString() + ""),
                            new OkHttpClientManager.Param("version", "6.3.20"),
                            new OkHttpClientManager.Param("clientId", ""),
                            new OkHttpClientManager.Param("sessionKey", ""),
                            new OkHttpClientManager.Param("doctorType", "allDoctor"),
                            new OkHttpClientManager.Param("typeId", temptypeid + ""),
                            new OkHttpClientManager.Param("doctorTypeName", doctorTypeName)
                    }, new OkHttpClientManager.ResultCallback<NewDInfo>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Log.i(tag1,"sehttp  c成功  "+e.toString());
                            progressDialog.dismiss();
                            recycler.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(NewDInfo response) {
                            progressDialog.dismiss();
                            Log.i(tag1,"http  response  "+response.toString());
                            response.getRange();
                            gongli.setText(response.getRange() + "");
                            tv_nearpeople.setVisibility(View.VISIBLE);
                            recycler.onRefreshComplete();
                            if (response.getCode() == 1) {
                                if (response.getInfo() != null && response.getInfo().getDoctorList() != null && response.getInfo().getDoctorList().size() != 0) {
                                    tj.setVisibility(View.GONE);
                                    // Page 1 replaces the rows and later pages append. Either way
                                    // a new adapter is set below.
                                    if (pageNo == 1) {
                                        mDataList = response.getInfo().getDoctorList();
                                    } else {
                                        mDataList.addAll(response.getInfo().getDoctorList());
                                    }

                                    adapter = new DoctAdapter(mDataList, Doct.this);
                                    recycler.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    pageNo++;
                                    return;
                                }
                                if (pageNo == 1) {
                                    tj.setVisibility(View.VISIBLE);
                                    // The hint image's click does nothing in this unlocated
                                    // branch.
                                    tj.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });
                                    adapter = new DoctAdapter(mDataList, Doct.this);
                                    recycler.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }else {
                                ToastUtil.showToast(""+response.getMsg());
                            }


                        }
                    });

        } else {
            showProgress();

            // Located listing: adds longitude and latitude to the tab's typeId, name and search
            // text.
            OkHttpClientManager.postAsyn("https://api.example/app/patient/findDoctorByType.do",
                    new OkHttpClientManager.Param[]{
                            new OkHttpClientManager.Param("pageNo", pageNo + ""),
                            new OkHttpClientManager.Param("pageSize", pageSize + ""),
                            new OkHttpClientManager.Param("serachCondition", ed_ss.getText().toString() + ""),
                            new OkHttpClientManager.Param("longitude", longitude + ""),
                            new OkHttpClientManager.Param("latitude", latitude + ""),
                            new OkHttpClientManager.Param("version", "6.3.20"),
                            new OkHttpClientManager.Param("clientId", ""),
                            new OkHttpClientManager.Param("sessionKey", ""),
                            new OkHttpClientManager.Param("doctorType", "allDoctor"),
                            new OkHttpClientManager.Param("typeId", temptypeid + ""),
                            new OkHttpClientManager.Param("doctorTypeName", doctorTypeName)
                    }, new OkHttpClientManager.ResultCallback<NewDInfo>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            progressDialog.dismiss();
                            Log.i(tag1,"error   "+e.toString());
                            recycler.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(NewDInfo response) {
                            progressDialog.dismiss();
                            Log.i(tag1,"response----"+response.toString());
                            response.getRange();
                            gongli.setText(response.getRange() + "");
                            tv_nearpeople.setVisibility(View.VISIBLE);
                            recycler.onRefreshComplete();
                            if (response.getCode() == 1) {
                                if (response.getInfo() != null && response.getInfo().getDoctorList() != null && response.getInfo().getDoctorList().size() != 0) {
                                    tj.setVisibility(View.GONE);
                                    // Only page 1 creates and sets an adapter. Later pages append
                                    // to mDataList and just notify the existing adapter. That
                                    // adapter exists because pageNo only passes 1 after a page-1
                                    // success has built one.
                                    if (pageNo == 1) {
                                        mDataList = response.getInfo().getDoctorList();
                                        adapter = new DoctAdapter(mDataList, Doct.this);
                                        recycler.setAdapter(adapter);
                                    } else {
                                        mDataList.addAll(response.getInfo().getDoctorList());
                                    }

                                    Log.i("ssssslengthss", mDataList.size() + "");
                                    // Serves both cases: it refreshes the new adapter on page 1
                                    // and shows appended rows on later pages without calling
                                    // setAdapter again.
                                    adapter.notifyDataSetChanged();
                                    pageNo++;
                                    return;
                                }
                                // Empty first page in the located branch: the hint image dials the
                                // fixed number through call.
                                if (pageNo == 1) {
                                    tj.setVisibility(View.VISIBLE);
                                    tj.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            call("tel:4000000000");
                                        }
                                    });
                                    adapter = new DoctAdapter(mDataList, Doct.this);
                                    recycler.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }else {
                                ToastUtil.showToast(""+response.getMsg());
                            }


                        }
                    });
        }


    }

    /**
     * Each call builds a new dialog and overwrites the field. The callbacks therefore dismiss
     * whichever dialog was shown last, and tapping outside does not close it.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(Doct.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();

    }

    /**
     * Dials uri with ACTION_CALL only when checkReadPermission reports the permission as already
     * granted. Otherwise the permission request is started and this call ends. The retry then
     * comes from onRequestPermissionsResult with request code 10111.
     */
    public void call(String uri) {

        //检查是否获得了权限（Android6.0运行时权限）
        if (checkReadPermission(Manifest.permission.CALL_PHONE, 10111)) {
            //有权限，调用系统界面拨打电话
            Intent intent = new Intent(Intent.ACTION_CALL,
                    Uri.parse(uri));
            startActivity(intent);
        }

    }
    /**
     * Returns true only when permission is already granted. Otherwise it starts the asynchronous
     * system request with requestCode and returns false at once, before the user answers.
     */
    public boolean checkReadPermission(String permission, int requestCode) {
        boolean flag = true;
        //检查是否已经获得了调用 "CALL_PHONE" 权限。
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            flag = false;
            //弹出对话框向系统申请这个权限，并且传递一个 “请求码”
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
        return flag;
    }

    //系统授权回调

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only request code 10111, the one call passes, is handled; any other code is ignored.
        switch (requestCode) {
            case 10111:
                // A denial only shows a toast. An empty permissions array, which Android delivers
                // when the request is interrupted, falls through to the else branch.
                if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(Doct.this, "请允许拨号权限，否则无法资询！", Toast.LENGTH_SHORT).show();
                } else {
                    // After a grant this calls call again, which re-checks and now dials. After an
                    // interrupted request the re-check fails and the permission is requested
                    // again.
                    call("tel:" +"4000000000");
                }
                break;
            default:
                break;

        }
    }
}
