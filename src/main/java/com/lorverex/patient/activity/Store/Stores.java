/*
 * Lists store commodities in a pull-to-refresh list, up to 100 rows per page. A pull-down, or
 * every onStart, clears the rows and reloads from page 1; a pull-up asks for the next page and
 * appends it, and stops once page reaches the server's pageCount. Each row is parsed into a
 * StoreInfo in the shared list, and page and pageCount carry the paging state between requests. A
 * list header opens BannerLink with a fixed page address.
 */
package com.lorverex.patient.activity.Store;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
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
import com.lorverex.patient.activity.newbanben.BannerLink;
import com.lorverex.patient.van.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Stores extends MyActivity {
    private PullToRefreshListView listview;
    private ListViewAdapter adapter;
    /**
     * Total pages from the last response. It is 0 until the first response arrives, so an earlier
     * pull-up ends at once without a request.
     */
    private int pageCount;
    private double sevePrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stores);
        setCaption(this, "商品列表");
        listview = (PullToRefreshListView) findViewById(R.id.store_list);
        // initListener registers on listview, so it comes after the lookup.
        initListener();
        ListView lv = listview.getRefreshableView();   //从PullToRefresh拿到ListView
        View view = LayoutInflater.from(this).inflate(R.layout.storeshead, null, false);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        lv.addHeaderView(view); //将头部视图嵌入ListView头部
        // Tapping the header opens BannerLink and passes the page address in the "helpId" extra.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stores.this, BannerLink.class);
                intent.putExtra("helpId", "http://shop.clinic.example/mobile/index.php");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every return to the screen reloads from the first page, dropping any pages that pull-ups
        // appended.
        getdata("1");
    }

    private void initListener() {
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout startLabels = listview.getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
                startLabels.setRefreshingLabel("正在刷新");// 刷新时
                startLabels.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示
                String label = DateUtils.formatDateTime(Stores.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后刷新时间:" + label);

                // The 800 ms pause runs off the UI thread, then getdata is posted back because it
                // touches views; pull-down passes "1", a reload.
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
                                getdata("1");
                            }

                        });

                    }
                }.start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout endLabels = listview.getLoadingLayoutProxy(false, true);
                endLabels.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示
                endLabels.setRefreshingLabel("正在加载");// 加载时
                endLabels.setReleaseLabel("松开立即加载");// 上拉达到一定距离时，显示的提示
                String label = DateUtils.formatDateTime(Stores.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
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
                                // Pull-up passes "2", which asks for the page after the current
                                // one and appends it.
                                getdata("2");


                            }

                        });

                    }
                }.start();

            }

        });
    }

    /**
     * A type of "1" means reload and any other value means load more. With pageCount 3, a reload
     * asks for page 1; pull-ups then ask for pages 2 and 3 and move page to 3; the next pull-up
     * finds page >= pageCount and only ends the refresh.
     */
    private void getdata(final String type) {
        if (type.equals("1")) {
            // Clearing happens before the request, so the list is already empty while the request
            // is in flight and stays empty if the request fails. The page is reset, so a reload
            // starts again from the first page.
            list.clear();
            page = 1;
        } else if (page >= pageCount) {
            listview.onRefreshComplete();
            return;
        }
        showProgress();
        HttpUtils httpUtils = new HttpUtils(); //创建httpUtils
        RequestParams rp = new RequestParams();
        String phone = SpUtil.getString(Stores.this, "phoneNo", "");
        String clientId = SpUtil.getString(Stores.this, "clientId", "");
        String sessionKey = SpUtil.getString(Stores.this, "sessionKey", "");
        rp.addBodyParameter("phoneNo", phone);
        rp.addBodyParameter("clientId", clientId);
        rp.addBodyParameter("sessionKey", sessionKey);
        rp.addBodyParameter("version", "5.0");
        // A reload asks for the current page and pull-up asks for the page after it. The
        // increment below happens only after a successful type-"2" response.
        rp.addBodyParameter("page", (type.equals("2") ? page + 1 : page) + "");
        // Fixed page size of 100 rows per request.
        rp.addBodyParameter("rows", "100");

        // Sets the cache expiry of this HttpUtils instance to 10000 before the request is sent.
        httpUtils.configCurrentHttpCacheExpiry(10000); //缓存
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.clinic.example/app/patient/listCommodity.do", rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                try {
                    String result = responseInfo.result.toString();
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    json.getString("msg");
                    // pageCount is read before code is checked, so it is updated even when code is
                    // not 1. A missing pageCount throws and goes to the catch.
                    pageCount = json.getInt("pageCount");
                    Log.i("responseInfo", responseInfo.result.toString() + "");
                    if (code == 1) {
                        if (type.equals("2")) {
                            // page never goes past pageCount.
                            if (page < pageCount) {
                                page++;
                            }
                        }
                        // Each item becomes a StoreInfo appended to list, so pulled-up pages
                        // follow the earlier ones. If an item lacks a field, the getter throws and
                        // the rows parsed before it stay in list.
                        JSONArray info = json.getJSONArray("info");
                        for (int i = 0; i < info.length(); i++) {
                            StoreInfo activities = new StoreInfo();
                            JSONObject pt = (JSONObject) info.get(i);
                            activities.setCommodityId(pt.getInt("commodityId"));
                            activities.setCommodityImage(pt.getString("commodityImage"));
                            activities.setCommodityName(pt.getString("commodityName"));
                            activities.setOldPrice(pt.getDouble("oldPrice"));
                            activities.setPrice(pt.getDouble("price"));
                            list.add(activities);
                            // The adapter is rebuilt and reattached for every row.
                            adapter = new ListViewAdapter(Stores.this, list);
                            listview.setAdapter(adapter);
                        }
                    }
                    // Also reached when code is not 1; the refresh then ends with no rows added,
                    // which after a reload leaves the list empty.
                    listview.onRefreshComplete();
                } catch (JSONException e) {
                    // The JSON error path completes the refresh as well.
                    e.printStackTrace();
                    listview.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failure leaves page as it was, so the next pull-up asks for the same page
                // again.
                progressDialog.dismiss();
                listview.onRefreshComplete();
            }
        });
    }

    /**
     * Every row loaded since the last reload, shared by all getdata calls and passed to the
     * adapter.
     */
    List<StoreInfo> list = new ArrayList<StoreInfo>();
    /**
     * Page number of the rows appended last; starts at 1.
     */
    int page = 1;

    private void showProgress() {
        // Each call opens a new dialog and stores it in progressDialog, and the callbacks dismiss
        // whichever dialog that field holds when they fire.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }
}
