/*
 * Shows the signed-in patient's order history in a pull-to-refresh list, loaded a page at a time
 * by POST from one of two endpoints, chosen by the isWm flag in the launching Intent. getData
 * sends the request. Its callback parses the reply into wmList, sets pageCount and posts a message
 * code, and the Handler then shows the empty image and attaches or refreshes the right adapter.
 * The pull listeners, onStart and onRestart share pageNo, pageCount and isRefresh: mode 1 clears
 * the lists and reloads page 1, mode 2 appends the next page. On the isWm path, a long-press opens
 * a confirm dialog that posts a delete and removes the row locally.
 */
package com.lorverex.patient.activity.order;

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
import com.lorverex.patient.adapter.OrderListAdapter;
import com.lorverex.patient.adapter.WmHisListAdapter;
import com.lorverex.patient.model.DrugModel;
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

/**
 * Screen state is mutated on the main thread: network callbacks, Handler messages and the
 * runOnUiThread blocks after the pull delay all touch the same lists and page counters.
 */
public class WmHistoryActivity extends MyActivity{
    /**
     * Mode of the last pull: 1 means reload from page 1, 2 means append the next page; it is
     * passed to getData as the refresh argument.
     */
    private int isRefresh;
    private PullToRefreshListView orList;
    private OrderListAdapter orderListAdapter;
    /**
     * Non-wm orders shown through OrderListAdapter; it is only cleared and displayed here, never
     * filled.
     */
    private List<OrderReModel> list;
    /**
     * Current page sent as pageNo; reset to 1 on every refresh and incremented before a load-more,
     * so it always names the page just requested.
     */
    private int pageNo=1;
    private int pageSize=10;
    /**
     * Upper bound for pull-up: a load-more is only sent while pageNo < pageCount, and each reply
     * sets it to pageNo or pageNo + 1.
     */
    private int pageCount;
    private ProgressDialog progressDialog;
    private ImageView kong;
    private ACache mCache;
    /**
     * Set by getData to "wm" or "ylss" and reused as orderType in the delete request, so a delete
     * needs a completed getData first.
     */
    private String type;
    /**
     * Rows for the isWm endpoint, backing WmHisListAdapter and indexed directly by the item click
     * and long-press handlers.
     */
    private List<DrugModel> wmList;
    private WmHisListAdapter adapter;
    /**
     * Row id of the last long-press, kept in a field because the confirm button's handler runs
     * later, after the long-press callback has returned.
     */
    private long longPressId;

    /**
     * Builds the lists and cache before initView so later callbacks can use them. The launching
     * Intent must carry extras, since getExtras() is read without a check, and isWm decides
     * endpoint, adapter and message codes. The progress dialog shown here stays up until the first
     * response from the load started in onStart dismisses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wm_history);
        PushAgent.getInstance(this).onAppStart();//推送打开app统计
        setCaption(this, "订单管理");
        list = new ArrayList<>();
        wmList = new ArrayList<>();
        mCache = ACache.get(this);
        isWm=getIntent().getExtras().getBoolean("isWm");
        initView();
        showProgress();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate and on every return to the screen, so each visit reloads
        // page 1 with refresh mode 1.
        pageNo = 1;
        getData(1);
    }

    /**
     * Read once in onCreate and only read afterwards; every branch in getData and the Handler
     * depends on it.
     */
    private boolean isWm;
    /**
     * Both ends of the list can be pulled: the top triggers a page-1 reload, the bottom a load of
     * the next page.
     */
    private void initView() {
        orList = (PullToRefreshListView) findViewById(R.id.order_history_list);
        kong = (ImageView) findViewById(R.id.kong);
        orList.setMode(PullToRefreshBase.Mode.BOTH);
        // OnRefreshListener2 gives separate callbacks for the top and bottom pull, so each one
        // sets its own labels and paging mode.
        orList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout startLabels = orList
                        .getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
                startLabels.setRefreshingLabel("正在刷新");// 刷新时
                startLabels.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示
                // Formats the current time with date, time and abbreviated names as the "last
                // refreshed" label shown under the spinner.
                String label = DateUtils.formatDateTime(
                        WmHistoryActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后刷新时间:" + label);
                // The 800 ms wait runs on a worker thread so the UI thread is not blocked, and the
                // reload is posted back with runOnUiThread because getData and the shared fields
                // are touched on the main thread.
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                pageNo = 1; // 下拉刷新，回到第一页
                                isRefresh = 1;
                                getData(isRefresh); // 传过去1 说明是刷新
                            }
                        });
                    }
                }.start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout endLabels = orList.getLoadingLayoutProxy(false,
                        true);
                endLabels.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示
                endLabels.setRefreshingLabel("正在加载");// 加载时
                endLabels.setReleaseLabel("松开立即加载");// 上拉达到一定距离时，显示的提示
                // 设置上次加载的时间
                String label = DateUtils.formatDateTime(
                        WmHistoryActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后加载时间:" + label);
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Example: after page 2 returned 10 rows pageCount is 3, so pageNo
                                // becomes 3 and is fetched; if page 2 had returned 7 rows
                                // pageCount would be 2 and no request is sent.
                                if (pageNo < pageCount) {
                                    pageNo++;
                                    isRefresh = 2;
                                    getData(isRefresh); // 传过去 2 ，说明是加载更多
                                } else{
                                    // The spinner must be stopped by hand when there is nothing
                                    // left to load, or the footer would keep spinning.
                                    orList.onRefreshComplete();
                                }

                            }
                        });
                    }
                }.start();

            }
        });
    }

    /**
     * Created on the main thread, so every message from the network callbacks is handled on the
     * main thread. Codes: 1 and 3 put a new adapter on the list after a reload, 2 and 4 only
     * notify the existing adapter after an append.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The empty image is updated before the switch, so it reflects the lists after the
            // callback has cleared or filled them.
            if (list.size() != 0 || wmList.size()!=0) {
                kong.setVisibility(View.GONE);
            } else {
                kong.setVisibility(View.VISIBLE);
            }
            switch (msg.what) {
                case 1://有数据刷新
                    // A new adapter is built and set on each reload, so the list view always
                    // points at the current list object.
                    orderListAdapter = new OrderListAdapter(list,
                            WmHistoryActivity.this);
                    orList.setAdapter(orderListAdapter);
                    orderListAdapter.notifyDataSetChanged();
                    orList.onRefreshComplete();
                    break;
                case 2://有数据加载跟多
                    // Assumes a code-1 message already created orderListAdapter; the same holds
                    // for adapter in case 4.
                    orderListAdapter.notifyDataSetChanged();
                    orList.onRefreshComplete();
                    break;
                case 3://物美药价刷新
                    Log.i("zouzheli","sss");
                    adapter = new WmHisListAdapter(wmList,
                            WmHistoryActivity.this);
                    orList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    orList.onRefreshComplete();
                    break;
                case 4://物美药价加载跟多
                    adapter.notifyDataSetChanged();
                    orList.onRefreshComplete();
                    break;
            }
        }
    };

    /**
     * Index into wmList of the row being deleted, read by the delete success callback to remove
     * that same row.
     */
    private int selectedIndex;

    /**
     * Sends one page request and handles the reply asynchronously. refresh 1 clears both lists on
     * success and posts code 1 or 3; any other value appends and posts code 4. The caller must set
     * pageNo before calling.
     */
    private void getData(final int refresh) {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // Login values come from shared preferences with an empty string as default, so a
        // signed-out user still sends the request with empty fields.
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this,"sessionKey", "");
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        // The patient id sent is the same stored clientId.
        params.addBodyParameter("patientId", clientId);
        params.addBodyParameter("pageNo", pageNo + "");
        params.addBodyParameter("pageSize", pageSize + "");
        // Cache expiry for this HttpUtils instance is set to 10 * 1000 = 10000 ms.
        http.configCurrentHttpCacheExpiry(10 * 1000);
        String url;
        if (isWm){
            type="wm";
            url="https://clinic.example/app/patient/getWestMedicines.do";
        }else{
            type="ylss";
            url="https://clinic.example/app/patient/getAllOrder.do";
        }
        http.send(HttpRequest.HttpMethod.POST,
               url,
                params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> arg0) {
                        // The dialog is dismissed before parsing, so it closes even if the reply
                        // is not valid JSON.
                        progressDialog.dismiss();
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject(arg0.result.toString());
                            Log.i("xiyaodingdan",""+arg0.result.toString());
                            // The raw reply is cached under "orderlistlist" with a keep time of 2
                            // * 60 * 60 = 7200; the cached copy is not read on this screen.
                            mCache.put("orderlistlist",
                                    arg0.result.toString(), 2 * 60 * 60);
                            // Clearing only happens after a successful reply, so a failed refresh
                            // keeps the rows already shown.
                            if (refresh == 1) {
                                list.clear();
                                wmList.clear();
                            }
                            // getInt throws JSONException when "code" is missing, which is caught
                            // below and leaves the spinner and lists unchanged.
                            int i = jsonObj.getInt("code");
                            // 返回码不为 0 时说明有数据
                            if (i != 0) {
                                if (isWm){
                                    JSONArray array = jsonObj.getJSONArray("orderInfo");
                                    for (int j = 0;j<array.length(); j++) {
                                        JSONObject jsonObject = array.getJSONObject(j);
                                        DrugModel model=new DrugModel();
                                        model.setOrderId(jsonObject.getInt("moId"));
                                        model.setOrderSn(jsonObject.getString("orderSn"));
                                        model.setBuyNum(jsonObject.getInt("buyNums"));
                                        model.setTotalPrice(jsonObject.getDouble("amount"));
                                        model.setCreateTime(jsonObject.getString("creatTime"));
                                        model.setMdetails(jsonObject.getString("mdetails"));
                                        model.setOrderStatus(jsonObject.getString("orderStatus"));
                                        wmList.add(model);
                                    }
                                    // A short page marks the end: a full page of 10 rows allows
                                    // one more pull-up, fewer rows make pageNo the last page.
                                    pageCount = array.length() < pageSize ? pageNo : pageNo + 1;
                                    // Listeners are set again on each successful page; each new
                                    // one replaces the previous one.
                                    orList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            if (isWm){
                                                // The row id reported by the list view is used
                                                // directly as the wmList index.
                                                DrugModel d_list = wmList.get((int) id);
                                                Log.i("ssoid",""+d_list.getOrderId());
                                                Intent intent = new Intent();
                                                intent.setClass(WmHistoryActivity.this,WMHDetailActivity.class);
                                                intent.putExtra("orderId",""+d_list.getOrderId());
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                    // Set on the inner ListView from getRefreshableView();
                                    // returning true below stops the long-press from also firing a
                                    // click.
                                    orList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                        @Override
                                        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                                            longPressId=id;
                                            Log.i("ssoid222","45666");
                                            // The dialog has two buttons: "取消" only closes it,
                                            // while the neutral "确定" button sends the delete.
                                            new AlertDialog.Builder(WmHistoryActivity.this).setMessage("您确定要删除该订单么？").setPositiveButton("取消",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                        }
                                                    }).setNeutralButton("确定", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Log.i("sssiv",""+longPressId);
                                                            // Copied into selectedIndex so the success callback
                                                            // removes the row that was confirmed.
                                                            selectedIndex=(int)longPressId;
                                                            DrugModel info =wmList.get(selectedIndex);
                                                            HttpUtils http = new HttpUtils();
                                                            RequestParams params = new RequestParams();
                                                            String phoneNo = GetPreference.getPhoneNo(WmHistoryActivity.this);
                                                            String clientId = GetPreference.getClientID(WmHistoryActivity.this);
                                                            String sessionKey = GetPreference.getSessionKey(WmHistoryActivity.this);
                                                            params.addBodyParameter("phoneNo", phoneNo);
                                                            params.addBodyParameter("clientId", clientId);
                                                            params.addBodyParameter("sessionKey", sessionKey);
                                                            params.addBodyParameter("version", "5.0");
                                                            // The order is identified by the model's order id,
                                                            // sent as text together with the same login fields
                                                            // as the list request.
                                                            params.addBodyParameter("orderId",""+ info.getOrderId());
                                                            // Takes the value that getData last stored in type.
                                                            params.addBodyParameter("orderType",type);
                                                            http.configCurrentHttpCacheExpiry(10 * 1000);
                                                            http.send(HttpRequest.HttpMethod.POST,
                                                                    "https://clinic.example/app/patient/delPatientOrder.do",
                                                                    params,
                                                                    new RequestCallBack<Object>() {
                                                                        @Override
                                                                        public void onStart() {
                                                                            super.onStart();
                                                                        }
                                                                        @Override
                                                                        public void onSuccess(ResponseInfo<Object> arg0) {
                                                                            progressDialog.dismiss();
                                                                            try {
                                                                                Log.i("jieguone", arg0.result.toString());
                                                                                JSONObject jsonObj = new JSONObject(arg0.result.toString());
                                                                                mCache.put("prelistlist", arg0.result.toString(), 2 * 60 * 60);
                                                                                int i = jsonObj.getInt("code");
                                                                                // 删除成功，从列表中移除该订单
                                                                                if (i != 0) {
                                                                                    // Removing by the stored index and notifying the
                                                                                    // adapter updates the list without a new page
                                                                                    // request, so pageNo and pageCount stay as they
                                                                                    // were.
                                                                                    wmList.remove(selectedIndex);
                                                                                    adapter.notifyDataSetChanged();
                                                                                    orList.onRefreshComplete();
                                                                                    Toast.makeText(WmHistoryActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                                                                                }
                                                                            } catch (JSONException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onFailure(HttpException e, String s) {
                                                                            progressDialog.dismiss();
                                                                            orList.onRefreshComplete();
                                                                            ToastUtils.showToast(WmHistoryActivity.this,
                                                                                    "请检查网络连接");
                                                                        }
                                                                    });
                                                        }
                                                    }).create().show();

                                            return true;

                                        }
                                    });

                                    // Reached only on the isWm path; the message code follows the
                                    // request mode, 3 for a reload and 4 for an append.
                                    Message message = new Message();
                                    if (refresh == 1) {
                                        message.what = 3;
                                    } else {
                                        message.what = 4;
                                    }
                                    handler.sendMessage(message);
                                }

                            } else {
                                // A reply with code 0 means no more pages, so pageCount becomes
                                // the current page and later pull-ups stop without a request.
                                pageCount = pageNo;
                                Message message = new Message();
                                // On a reload the Handler is still messaged so the now empty list
                                // gets a fresh adapter and the empty image is shown.
                                message.what = isWm ? 3 : 1;
                                // For a load-more only the spinner is stopped; the rows already
                                // loaded stay on screen.
                                if (refresh == 1) {
                                    handler.sendMessage(message);
                                } else {
                                    orList.onRefreshComplete();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On a network failure, the dialog and the pull spinner are both stopped
                        // so the list can be pulled again, and a load-more takes pageNo back.
                        Log.i("xiyaodingdan",arg0.toString()+"ss"+arg1);
                        // Example: a load-more for page 3 that fails sets pageNo back to 2, so the
                        // next pull-up asks for page 3 again.
                        if (refresh != 1) {
                            pageNo--;
                        }
                        progressDialog.dismiss();
                        orList.onRefreshComplete();
                        ToastUtils.showToast(WmHistoryActivity.this,
                                "请检查网络连接");
                    }
                });

    }

    /**
     * Creates a new dialog each time it is called and stores it in progressDialog, the one every
     * network callback dismisses.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        // Taps outside the dialog do not close it, so it stays up until a response or failure
        // dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen runs onRestart and then onStart, so getData(1) is sent twice.
        // Both calls ask for page 1 and clear the lists on success.
        pageNo = 1;
        getData(1);
    }
}
