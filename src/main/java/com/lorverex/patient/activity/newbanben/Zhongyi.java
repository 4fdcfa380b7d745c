/*
 * Shows a paged, pull-to-refresh list of practitioners fetched from a server endpoint, with two
 * tab rows that reload the list. onCreate binds the views, wires the tab rows to clickLine,
 * installs the refresh listener and starts the first load. Pull-down and pull-up gestures wait
 * briefly on a worker thread, then call sendHttpdo on the UI thread. sendHttpdo posts a page
 * request, with or without stored coordinates. Its callbacks replace or extend mDataList, rebind a
 * new adapter and advance pageNo. pageNo, mDataList and the tab arrays are shared by all of these
 * paths.
 */
package com.lorverex.patient.activity.newbanben;

import android.app.ProgressDialog;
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

public class Zhongyi extends MyActivity implements View.OnClickListener {

    /**
     * The list view inside the pull-to-refresh wrapper; its header starts a fresh load and its
     * footer loads the next page.
     */
    private PullToRefreshListView recycler;
    /**
     * Rows registered as click targets in onCreate; only the rows whose ids onClick handles lead
     * to a reload.
     */
    private LinearLayout injecteLL, transfuseLL, bindupLL, accompanyLL, catheterizateLL, acupunctureLL;
    private LinearLayout xlysLL, pzLL, wzxLL, ysLL, lrphLL, hsLL;
    private TextView injecteTv, transfuseTv, bindupTv, accompanyTv, catheterizateTv, acupunctureTv;
    private TextView xlysTv, pzTv, wzxTv, ysTv, lrphTv, hsTv;
    private View injecteView, transfuseView, bindupView, accompanyView, catheterizateView, acupunctureView;
    private View xlysView, pzView, wzxView, ysView, lrphView, hsView;
    /**
     * tv_nearpeople is made visible on every response and gets a location notice when no
     * coordinates are stored; gongli receives the response range.
     */
    private TextView tv_nearpeople, gongli;
    private ViewPager mPager;
    private ViewUpSearch search;
    /**
     * Image shown when the first page comes back empty and hidden again once rows arrive.
     */
    private ImageView tj;

    int pageNum = 1;
    int pageSize = 20;
    private ProgressDialog progressDialog;
    /**
     * Rows bound to the list. Page one assigns the server's own list to this field, and later
     * pages add to that same object in place.
     */
    private List<NewDInfo.InfoBean.DoctorListBean> mDataList;
    /**
     * A new adapter is built on every successful response rather than updating the existing one.
     */
    private DoctAdapter adapter;
    private String mdoctorTypes;
    /**
     * Sent as doctorTypeName with the located request, and checked in sendHttpdo to pick the
     * logged category label.
     */
    private String doctorTypeName = "中医";
    int tag = 2;

    /**
     * Next page to request: reset to 1 before a fresh load and incremented only after a response
     * that carried at least one row, so an empty page leaves it unchanged for the next pull-up.
     */
    int pageNo = 1;
    /**
     * Sent as typeId, but only with the located request.
     */
    int temptypeid = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_zhongyi);

        setCaption(this, "养生理疗 ");

        ButterKnife.bind(this);

        tj = ((ImageView) findViewById(R.id.jiang));
        gongli = ((TextView) findViewById(R.id.gonglishu));
        xlysTv = (TextView) findViewById(R.id.tv_xlys);
        xlysLL = (LinearLayout) findViewById(R.id.ll_xlys);
        xlysLL.setOnClickListener(this);
        recycler = ((PullToRefreshListView) findViewById(R.id.doc_list));
        tv_nearpeople = ((TextView) findViewById(R.id.tv_nearpeople));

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

        hsTv = ((TextView) findViewById(R.id.tv_hs));
        pzTv = ((TextView) findViewById(R.id.tv_pz));
        ysTv = ((TextView) findViewById(R.id.tv_ys));
        lrphTv = ((TextView) findViewById(R.id.tv_lrph));
        wzxTv = ((TextView) findViewById(R.id.tv_wzx));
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


        // BOTH enables the pull-down header for a fresh load and the pull-up footer for the next
        // page.
        recycler.setMode(PullToRefreshBase.Mode.BOTH);
        recycler.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // The proxy for (true, false) addresses only the header labels, so the footer
                // keeps its own text.
                ILoadingLayout startLabels = recycler
                        .getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
                startLabels.setRefreshingLabel("正在刷新");// 刷新时
                startLabels.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示

                // 显示最后更新的时间
                String label = DateUtils.formatDateTime(Zhongyi.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + label);
                // The worker sleeps 800 ms off the UI thread so the refreshing header stays
                // visible. It then hands back to the UI thread, because sendHttpdo touches views
                // and shared fields.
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
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // The proxy for (false, true) addresses only the footer labels.
                ILoadingLayout upLabels = recycler
                        .getLoadingLayoutProxy(false, true);
                upLabels.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示
                upLabels.setRefreshingLabel("正在加载");// 加载时
                upLabels.setReleaseLabel("松开立即加载");// 上拉达到一定距离时，显示的提示

                // 显示最后更新的时间
                String label = DateUtils.formatDateTime(Zhongyi.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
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

                                // Type 2 keeps pageNo as the last non-empty response left it.
                                // After page 1 returned rows, pageNo is 2, so this requests page 2
                                // and appends it.
                                sendHttpdo(2);

                            }
                        });
                    }
                }.start();

            }
        });


        // Initial load of page one when the screen opens.
        sendHttpdo(1);

        // Both arrays share one index order: 0 is the accompany pair and 1 the acupuncture pair,
        // matching the indexes onClick passes to clickLine.
        temptv = new TextView[]{
                accompanyTv,acupunctureTv
        };
        tempview = new View[]{
                accompanyView, acupunctureView
        };


    }

    @Override
    public void onStop() {
        super.onStop();

    }


    /**
     * Highlights the tab at index and reloads page one. index must be 0 or 1; any other value
     * throws ArrayIndexOutOfBoundsException. The reset loops run only when an array has more than
     * one entry, but the highlight always runs, so the arrays must be set first, which holds once
     * onCreate has finished.
     */
    public   void clickLine(int index){
        if (temptv ==null || temptv.length <=1 ){
            Log.i("aanull","2");

        }else{
            for (int j=0; j< temptv.length;j++){
                if (temptv[j] !=null){
                    temptv[j].setTextColor(getResources().getColor(R.color.black));
                }else{
                    Log.i("aanull","1");
                }

            }
        }
        // The highlight comes after the reset, so the chosen tab ends blue even though the loop
        // just painted it black.
        temptv[index].setTextColor(getResources().getColor(R.color.blue));

        if (tempview == null || tempview.length <=1){

        }else{
            for (int k=0; k<tempview.length; k++ ){
                if (tempview[k] !=null){
                    tempview[k].setBackgroundColor(getResources().getColor(R.color.greey));
                }
            }
        }
        tempview[index].setBackgroundColor(getResources().getColor(R.color.blue));
        // Paging is reset so the reload replaces the list instead of appending to it; the query
        // fields come from the state sendHttpdo reads.
        pageNo = 1;
        sendHttpdo(1);
    }
    private TextView[] temptv;
    private View[] tempview;
    @Override
    public void onClick(View v) {
        // Only the two tab rows are handled. Clicks on the other rows that register this listener
        // match no case and do nothing.
        switch (v.getId()){
            case R.id.ll_physicalexaminate:

                clickLine(0);

                break;
            case R.id.ll_acupuncture:

                clickLine(1);

                break;


        }
    }

    /**
     * 服务器申请数据
     */
    private void sendHttpdo(int type) { //1 刷新 2 加载更多
        // Type 1 starts over with page one and a fresh empty list, so an empty first page binds an
        // empty adapter. Type 2 keeps both and fetches the current pageNo.
        if (type == 1) {
            pageNo = 1;
            mDataList = new ArrayList<>();
            mDataList.clear();

        }

        // Category label: nurse for the nurse name, expert for the four listed service names, and
        // doctor otherwise.
        String type1 = "doctor";
        if (doctorTypeName.equals("护士")) {
            type1 = "nurse";
        }

        if( doctorTypeName.equals("陪诊") || doctorTypeName.equals("微整形") || doctorTypeName.equals("月嫂") ||  doctorTypeName.equals("老人陪护")){
            type1 = "expert";
        }

        // Coordinates are read from preferences with 0 as the default, so 0 stands for no stored
        // location.
        double latitude = GetPreference.getLatitude(Zhongyi.this, "latitude", 0);
        double longitude = GetPreference.getLongitude(Zhongyi.this, "longitude", 0);
        Log.i("getdata9932", type1 + "ss" + doctorTypeName);
        // Both values must be non-zero to send coordinates; a stored location with either value
        // exactly 0 also takes the branch without coordinates.
        if (latitude != 0 && longitude != 0) {
            // Located request: adds coordinates, typeId and doctorTypeName to the paging fields,
            // while doctorType stays fixed.
            OkHttpClientManager.postAsyn("https://clinic.example/app/patient/findDoctorByType.do",
                    new OkHttpClientManager.Param[]{
                            new OkHttpClientManager.Param("pageNo", "" + pageNo),
                            new OkHttpClientManager.Param("pageSize", "" + pageSize),
                            new OkHttpClientManager.Param("longitude", "" + longitude),
                            new OkHttpClientManager.Param("latitude", "" + latitude),
                            new OkHttpClientManager.Param("version", "6.3.20"),
                            new OkHttpClientManager.Param("clientId", ""),
                            new OkHttpClientManager.Param("sessionKey", ""),
                            new OkHttpClientManager.Param("doctorType", "acupunmass"),
                            new OkHttpClientManager.Param("typeId", "" + temptypeid),
                            new OkHttpClientManager.Param("doctorTypeName", doctorTypeName)
                    },
                    new OkHttpClientManager.ResultCallback<NewDInfo>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Log.i("getdata9932", e.toString());
                            // The refresh is completed on error too, or the header or footer would
                            // stay in its refreshing state. pageNo and the list stay unchanged, so
                            // the same page can be requested again.
                            recycler.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(NewDInfo newDInfo) {
                            Log.i("getdata9932", newDInfo.toString());
                            newDInfo.getRange();
                            tv_nearpeople.setVisibility(View.VISIBLE);
                            recycler.onRefreshComplete();
                            // Code 1 means success. Any other code shows the server's msg as a
                            // toast and leaves the list as it was.
                            if (newDInfo.getCode() == 1) {
                                // In this branch the range is written only on success.
                                gongli.setText(newDInfo.getRange() + "");

                                if (newDInfo.getInfo() == null || newDInfo.getInfo().getDoctorList() == null || newDInfo.getInfo().getDoctorList().size() == 0) {
                                    // An empty page one shows the tj image and binds an adapter
                                    // over the empty mDataList, clearing rows from before the
                                    // reload. An empty later page changes nothing, so the list
                                    // simply stops growing.
                                    if (pageNo == 1) {  //数据为空 显示图片
                                        tj.setVisibility(View.VISIBLE);
                                        tj.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });
                                        adapter = new DoctAdapter(mDataList, Zhongyi.this);
                                        recycler.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    tj.setVisibility(View.GONE);
                                    if (pageNo == 1) {
                                        // Page one replaces the list and later pages append to it.
                                        // For example, 20 rows and then 7 rows gives 27 rows and
                                        // leaves pageNo at 3.
                                        mDataList = newDInfo.getInfo().getDoctorList();
                                    } else {
                                        mDataList.addAll(newDInfo.getInfo().getDoctorList());
                                    }
                                    Log.i("ssssslengthss", mDataList.size() + "");
                                    adapter = new DoctAdapter(mDataList, Zhongyi.this);
                                    recycler.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();


                                    // pageNo advances only after rows arrive, so the next pull-up
                                    // asks for the following page.
                                    pageNo++;
                                }

                            } else {
                                ToastUtil.showToast(newDInfo.getMsg() + "");
                            }
                        }
                    }

            );

        } else {
            // Without a location the label shows a notice. The request drops coordinates, typeId
            // and doctorTypeName and keeps the paging, version and client fields plus the fixed
            // doctorType.
            tv_nearpeople.setText("您没有打开定位权限");
            OkHttpClientManager.postAsyn("https://clinic.example/app/patient/findDoctorByType.do",
                    new OkHttpClientManager.Param[]{
                            new OkHttpClientManager.Param("pageNo", "" + pageNo),
                            new OkHttpClientManager.Param("pageSize", "" + pageSize),
                            new OkHttpClientManager.Param("version", "6.3.20"),
                            new OkHttpClientManager.Param("clientId", ""),
                            new OkHttpClientManager.Param("sessionKey", ""),
                            new OkHttpClientManager.Param("doctorType", "acupunmass"),
                    },
                    new OkHttpClientManager.ResultCallback<NewDInfo>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Log.i("getdata9932", e.toString());
                            recycler.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(NewDInfo newDInfo) {
                            Log.i("getdata9932", newDInfo.toString());
                            newDInfo.getRange();
                            // Unlike the located branch, the range is written before the code
                            // check, so it updates even when the code is not 1.
                            gongli.setText(newDInfo.getRange() + "");
                            tv_nearpeople.setVisibility(View.VISIBLE);
                            recycler.onRefreshComplete();
                            if (newDInfo.getCode() == 1) {
                                if (newDInfo.getInfo() == null || newDInfo.getInfo().getDoctorList() == null || newDInfo.getInfo().getDoctorList().size() == 0) {
                                    // Same empty-page and paging rules as the located branch: page
                                    // one shows the image, and later empty pages leave the list
                                    // and pageNo as they are.
                                    if (pageNo == 1) {  //数据为空 显示图片
                                        tj.setVisibility(View.VISIBLE);
                                        tj.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });
                                        adapter = new DoctAdapter(mDataList, Zhongyi.this);
                                        recycler.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    tj.setVisibility(View.GONE);
                                    if (pageNo == 1) {
                                        mDataList = newDInfo.getInfo().getDoctorList();
                                    } else {
                                        mDataList.addAll(newDInfo.getInfo().getDoctorList());
                                    }
                                    adapter = new DoctAdapter(mDataList, Zhongyi.this);
                                    recycler.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    pageNo++;
                                }

                            } else {
                                ToastUtil.showToast(newDInfo.getMsg() + "");
                            }
                        }
                    }

            );
        }

    }


    /**
     * Builds and shows a dialog that touches outside it cannot dismiss; each call creates a new
     * dialog and overwrites progressDialog.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }


}
