/*
 * Shows a paged list of the patient's orders: medicine orders when the launching intent's "isWm"
 * extra is true, service orders otherwise. getData posts the stored credentials and page
 * parameters to one of two endpoints and parses the JSON into the shared lists. It re-registers
 * the click and long-click listeners, then posts a handler message whose what code (1 to 4)
 * decides between building a fresh adapter and notifying the existing one. Pull-down resets pageNo
 * to 1 and reloads, while pull-up advances pageNo only while it is below pageCount. Long-press
 * asks for confirmation, posts a delete request and, on a non-zero code, removes the row locally.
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

public class OrderHistoryActivity extends MyActivity {

    /**
     * Service orders, filled only when isWm is false. Cleared before adding rows when a request is
     * a first-page load, and indexed by the list view's row id in the click and delete handlers.
     */
    private List<OrderReModel> list;
    /**
     * Medicine orders, filled only when isWm is true, with the same clearing and indexing rules as
     * list.
     */
    private List<DrugModel> wmList;
    private ProgressDialog progressDialog;
    private PullToRefreshListView orList;
    /**
     * Total page count, assigned only while parsing a service-order response. It stays 0 until
     * such a response arrives, and pull-up compares pageNo against it.
     */
    private int pageCount;
    /**
     * Adapter over wmList, created only by handler case 3. Case 4 and the medicine delete callback
     * call it, so they rely on case 3 having run first.
     */
    private WmHisListAdapter adapter;
    /**
     * One-based page number sent with every list request. It is reset to 1 on pull-down and
     * onRestart, raised before a next-page request, and lowered again if that request fails.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private ACache mCache;
    /**
     * Load mode chosen by the pull listeners: 1 replaces the list contents and 2 appends. getData
     * takes it as a parameter that shadows this field, and its callbacks capture that parameter.
     */
    private int isRefresh;
    /**
     * Adapter over list, created only by handler case 1. Case 2 and the service delete callback
     * call it.
     */
    private OrderListAdapter orderListAdapter;
    /**
     * Row id of the last long-pressed item, kept in a field because the confirm button runs after
     * onItemLongClick has returned.
     */
    private long deleteItemId;
    /**
     * deleteItemId narrowed to int. It picks the order to delete and is read again in the response
     * callback to remove that same row.
     */
    private int deletePosition;
    /**
     * Read once in onCreate and never changed. It selects the endpoint, the model type, the
     * adapter and the handler message codes.
     */
    private boolean isWm;
    /**
     * Either "wm" or "ylss", set on every getData call and sent as orderType with delete requests.
     * Deleting therefore needs at least one prior getData call, which onCreate makes.
     */
    private String type;
    /**
     * Empty-state image, toggled by the handler before each redraw.
     */
    private ImageView kong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        //友盟
        PushAgent.getInstance(this).onAppStart();

        setCaption(this,"订单管理");
        list = new ArrayList<>();
        wmList = new ArrayList<>();
        mCache = ACache.get(this);
        // getExtras() returns null when the intent carries no extras, so this activity must be
        // started with a bundle. A missing "isWm" key reads as false and selects service orders.
        isWm = getIntent().getExtras().getBoolean("isWm");

        initView();
        // The dialog is created before the first request because getData's callbacks dismiss
        // progressDialog unconditionally.
        showProgress();
        // Passing 1 makes the callbacks clear both lists and post a build-new-adapter message (1
        // or 3).
        getData(1);
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView() {
        orList = (PullToRefreshListView) findViewById(R.id.order_history_list);
        kong = (ImageView) findViewById(R.id.kong);
        // BOTH enables the pull-down header for reloading and the pull-up footer for paging.
        orList.setMode(PullToRefreshBase.Mode.BOTH);
        orList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新执行
                ILoadingLayout startLabels = orList.getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
                startLabels.setRefreshingLabel("正在刷新");// 刷新时
                startLabels.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示

                // Formats the current time with date and time in abbreviated form and shows it as
                // the header's last-updated label. Only the labels are set here; the reload starts
                // in the thread below.
                String label = DateUtils.formatDateTime(
                        OrderHistoryActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后刷新时间:" + label);

                // 模拟加载任务
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // Waits 800 ms on a background thread, then hops back with
                            // runOnUiThread, because getData and the list view must be touched on
                            // the UI thread.
                            Thread.sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }// 模拟加载延迟
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // pageNo is reset before getData reads it, so the request asks for
                                // page 1. Mode 1 then clears both lists before the new rows are
                                // added.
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
                // 上拉加载执行
                ILoadingLayout endLabels = orList.getLoadingLayoutProxy(false,
                        true);
                endLabels.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示
                endLabels.setRefreshingLabel("正在加载");// 刷新时
                endLabels.setReleaseLabel("松开立即加载");// 上来达到一定距离时，显示的提示

                String label = DateUtils.formatDateTime(
                        OrderHistoryActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后加载时间:" + label);

                // 模拟加载任务
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }// 模拟加载延迟
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Pages are loaded only while more remain. For example, pageNo 2
                                // with pageCount 3 requests page 3, while pageNo 3 with pageCount
                                // 3 only stops the pull animation. pageCount is assigned only by
                                // the service-order branch, so in medicine mode it stays 0 and
                                // this branch is not taken.
                                if (pageNo < pageCount) {
                                    // pageNo is raised before the request is sent. onFailure
                                    // lowers it again, so a failed page can be requested again on
                                    // the next pull.
                                    pageNo++;
                                    isRefresh = 2;
                                    getData(isRefresh);
                                } else {
                                    // Without this call the footer would stay in its refreshing
                                    // state, because no request runs to end it.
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
     * Sends one list request for the current pageNo. The parameter isRefresh (1 replaces, anything
     * else appends) decides whether rows are cleared first and which handler message is posted.
     * Credentials come from SpUtil, with an empty string when a key is absent.
     */
    private void getData(final int isRefresh) {
        HttpUtils httpUtiles = new HttpUtils();
        RequestParams params = new RequestParams();
        String phoneno = SpUtil.getString(this,"phoneNo", "");
        String clientId =  SpUtil.getString(this,"clientId", "");
        String sessionKey =  SpUtil.getString(this,"sessionKey", "");
        String version = "5.0";
        String url = "";
        params.addBodyParameter("phoneNo", phoneno);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", version);
        // patientId carries the same stored value as clientId.
        params.addBodyParameter("patientId", clientId);
        // pageNo is read when the request is built, so callers set it before calling.
        params.addBodyParameter("pageNo", "" + pageNo);
        params.addBodyParameter("pageSize", "" + pageSize);
        // Sets this HttpUtils instance's cache expiry to 1000 * 10 = 10000 ms.
        httpUtiles.configCurrentHttpCacheExpiry(1000 * 10);
        // type is set here as well as the URL, because the delete requests later send it as
        // orderType.
        if(isWm){
            type = "wm";
           url = "https://api.clinic-service.example/app/patient/getWestMedicines.do";
        }else{
            type = "ylss";
            url = "https://api.clinic-service.example/app/patient/getAllOrder.do";
        }
        httpUtiles.send(HttpRequest.HttpMethod.POST, url

                , params, new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // Dismissed before parsing so the dialog closes whatever the body contains. After
                // the first load the dialog is already closed, and dismissing it again does
                // nothing.
                progressDialog.dismiss();
                try {

                    JSONObject jsonObject = new JSONObject(
                            responseInfo.result.toString());
                    Log.i("xiyaodingdan", ""+ responseInfo.result.toString());
                    // Stores the raw body under "orderlistlist", overwriting it on every
                    // successful load in either mode.
                    mCache.put("orderlistlist",
                            responseInfo.result.toString(),
                            7200);

                    // Clearing happens before the code check. A first-page response with code 0
                    // therefore still empties the list, and the handler then shows the empty-state
                    // image.
                    if(isRefresh==1) {
                        list.clear();
                        wmList.clear();
                    }
                    // A missing or non-numeric "code" throws JSONException and ends up in the
                    // catch below.
                    int isSuccess = jsonObject.getInt("code");
                    // Any non-zero code is treated as success. A code of 0 adds no rows and only
                    // redraws the list with what it now holds.
                    if (isSuccess != 0) {
                        if(isWm){
                            // In the medicine response, "orderInfo" is the array itself. The
                            // service response instead nests pageCount and orderInfoList inside an
                            // "orderInfo" object.
                            JSONArray wmArray = jsonObject.getJSONArray("orderInfo");
                            for(int i = 0;i<wmArray.length();i++){
                                JSONObject wmJsonObject = wmArray.getJSONObject(i);
                                DrugModel drugModel = new DrugModel();
                                drugModel.setOrderId(wmJsonObject.getInt("moId"));
                                drugModel.setOrderSn(wmJsonObject.getString("orderSn"));
                                drugModel.setBuyNum(wmJsonObject.getInt("buyNums"));
                                drugModel.setTotalPrice(wmJsonObject.getDouble("amount"));
                                drugModel.setCreateTime(wmJsonObject.getString("creatTime"));
                                drugModel.setMdetails(wmJsonObject.getString("mdetails"));
                                drugModel.setOrderStatus(wmJsonObject.getString("orderStatus"));
                                wmList.add(drugModel);

                            }
                            // Listeners are re-registered on every successful load, each replacing
                            // the previous one, and they read the lists at click time rather than
                            // at registration.
                            orList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if(isWm){
                                        // The adapter-supplied row id is used as the index into
                                        // wmList, so WmHisListAdapter's item ids must equal wmList
                                        // indexes.
                                        DrugModel drugModel = wmList.get((int)id);
                                        Log.i("ssoid", ""+ drugModel.getOrderId());
                                        Intent intent = new Intent();
                                        intent.setClass(OrderHistoryActivity.this,WMHDetailActivity.class);
                                        // orderId is passed as a string extra here, whereas the
                                        // service branch passes an int.
                                        intent.putExtra("orderId",""+drugModel.getOrderId());
                                        startActivity(intent);
                                    }
                                }
                            });

                            // The long-click listener goes on the inner ListView returned by
                            // getRefreshableView.
                            orList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Saved to a field because the dialog's confirm callback runs
                                    // after this method has returned.
                                    deleteItemId=id;
                                    Log.i("ssoid222", "45666");
                                    // The button labelled as cancel is the positive button and
                                    // only closes the dialog. The confirm label is on the neutral
                                    // button, which carries the delete.
                                    new AlertDialog.Builder(OrderHistoryActivity.this)
                                            .setMessage("您确定要删除该订单么？")
                                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            })
                                            .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    Log.i("sssiv", "" + deleteItemId);
                                                    // Narrowed to int so it can index wmList both here
                                                    // and when the response arrives.
                                                    deletePosition = (int) deleteItemId;
                                                    DrugModel drugModel = wmList.get(deletePosition);

                                                    HttpUtils httpUtiles = new HttpUtils();
                                                    RequestParams params = new RequestParams();
                                                    // Credentials come from GetPreference here, unlike
                                                    // getData, which reads them through SpUtil.
                                                    String phoneno = GetPreference.getPhoneNo(OrderHistoryActivity.this);
                                                    String clientId = GetPreference.getClientID(OrderHistoryActivity.this);
                                                    String sessionKey = GetPreference.getSessionKey(OrderHistoryActivity.this);
                                                    String version = "5.0";
                                                    String url = "https://api.clinic-service.example/app/patient/delPatientOrder.do";
                                                    params.addBodyParameter("phoneNo", phoneno);
                                                    params.addBodyParameter("clientId", clientId);
                                                    params.addBodyParameter("sessionKey", sessionKey);
                                                    params.addBodyParameter("version", version);
                                                    params.addBodyParameter("orderId", "" + drugModel.getOrderId());
                                                    // type is "wm" here because this listener is
                                                    // registered only in medicine mode.
                                                    params.addBodyParameter("orderType", type);


                                                    httpUtiles.configCurrentHttpCacheExpiry(1000 * 10);
                                                    httpUtiles.send(HttpRequest.HttpMethod.POST, url

                                                            , params, new RequestCallBack<Object>() {

                                                        @Override
                                                        public void onStart() {
                                                            super.onStart();
                                                        }

                                                        @Override
                                                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                                                            // progressDialog exists because onCreate created it,
                                                            // so this dismiss is valid even though no dialog is
                                                            // shown for the delete.
                                                            progressDialog.dismiss();
                                                            try {
                                                                Log.i("jieguone", "" + responseInfo.result.toString());
                                                                JSONObject jsonObject = new JSONObject(
                                                                        responseInfo.result.toString());
                                                                // The delete response is cached under its own key,
                                                                // "prelistlist", leaving the cached order list
                                                                // untouched.
                                                                mCache.put("prelistlist",
                                                                        responseInfo.result.toString(),
                                                                        7200);

                                                                int isSuccess = jsonObject.getInt("code");
                                                                if (isSuccess != 0) {

                                                                    // The row is removed locally rather than reloading
                                                                    // the page, using the index saved at confirmation,
                                                                    // and redrawn through the adapter that handler case
                                                                    // 3 created.
                                                                    wmList.remove(deletePosition);
                                                                    adapter.notifyDataSetChanged();
                                                                    // This ends any pull animation still running when
                                                                    // the delete finishes.
                                                                    orList.onRefreshComplete();

                                                                    Toast toast = Toast.makeText(OrderHistoryActivity.this, "删除成功", Toast.LENGTH_LONG);
                                                                    toast.show();

                                                                }

                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                        }


                                                        @Override
                                                        public void onFailure(HttpException error, String msg) {
                                                            // On failure wmList is left unchanged, so the row
                                                            // stays visible.
                                                            progressDialog.dismiss();
                                                            orList.onRefreshComplete();
                                                            ToastUtils.showToast(OrderHistoryActivity.this, "请检查网络连接");

                                                        }
                                                    });

                                                }
                                            })
                                            .create()
                                            .show();
                                    // Returning true consumes the long-press, so no item click
                                    // follows it.
                                    return true;
                                }
                            });


                            // Message 3 builds a new WmHisListAdapter for a first-page load;
                            // message 4 only notifies the existing one after appending.
                            Message message = new Message();
                            if(isRefresh==1) {
                                message.what = 3;
                            }else {
                                message.what = 4;
                            }
                            handler.sendMessage(message);
                        }else{
                            // The service response nests the page count and the order array inside
                            // an "orderInfo" object.
                            JSONObject jsonObjec = jsonObject
                                    .getJSONObject("orderInfo");
                            // pageCount is refreshed from every service page, so pull-up always
                            // compares against the latest total.
                            pageCount = jsonObjec.getInt("pageCount");


                            JSONArray jsonArray = jsonObjec
                                    .getJSONArray("orderInfoList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // get(i) returns Object; a non-object element would throw
                                // ClassCastException, which the JSONException catch does not
                                // handle.
                                JSONObject json = (JSONObject) jsonArray.get(i);
                                OrderReModel or = new OrderReModel();
                                or.setIllnessDesc(json.getString("illnessDesc"));
                                or.setDoctorName(json.getString("doctorName"));
                                or.setOrderId(json.getInt("orderId"));
                                or.setOrderStatus(json.getString("orderStatus"));
                                or.setDepartment(json.getString("department"));
                                or.setHospital(json.getString("hospital"));
                                or.setServiceName(json.getString("serviceName"));
                                or.setServiceTime(json.getString("serviceTime"));
                                or.setCreatTime(json.getString("createTime"));
                                or.setStratTime(json.getString("statusTime"));
                                or.setFinishTime(json.getString("finishTime"));
                                or.setOrderSn(json.getString("orderSn"));
                                or.setServiceMoney(json.getDouble("serviceMoney"));
                                or.setSpecials(json.getString("specials"));
                                or.setHeadImage(json.getString("headImage"));
                                or.setInfoName(json.getString("patientName"));

                                list.add(or);
                            }

                            orList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(OrderHistoryActivity.this, OrderDetailActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // This uses the same rule as the medicine branch:
                                    // OrderListAdapter's item ids must equal indexes into list.
                                    OrderReModel model = list.get((int)id);
                                    Log.i("ssoid", ""+ model.getOrderId());
                                    // orderId is passed as an int extra, and NEW_TASK is added to
                                    // the intent.
                                    intent.putExtra("orderId", model.getOrderId());
                                    startActivity(intent);

                                }
                            });


                            orList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                    deleteItemId=id;
                                    Log.i("ssoid222", "45666");
                                    new AlertDialog.Builder(OrderHistoryActivity.this)
                                            .setMessage("您确定要删除该订单么？")
                                            .setPositiveButton("取消",new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            })
                                            .setNeutralButton("确定",new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    Log.i("sssiv", ""+deleteItemId);
                                                    deletePosition = (int)deleteItemId;
                                                    // The order is looked up before the request so its
                                                    // id can be sent; deletePosition is read again when
                                                    // the response arrives.
                                                    OrderReModel or1 = list.get(deletePosition);

                                                    HttpUtils httpUtiles = new HttpUtils();
                                                    RequestParams params = new RequestParams();
                                                    String phoneno = GetPreference.getPhoneNo(OrderHistoryActivity.this);
                                                    String clientId =  GetPreference.getClientID(OrderHistoryActivity.this);
                                                    String sessionKey =  GetPreference.getSessionKey(OrderHistoryActivity.this);
                                                    String version = "5.0";
                                                    String url = "https://api.clinic-service.example/app/patient/delPatientOrder.do";
                                                    params.addBodyParameter("phoneNo", phoneno);
                                                    params.addBodyParameter("clientId", clientId);
                                                    params.addBodyParameter("sessionKey", sessionKey);
                                                    params.addBodyParameter("version", version);
                                                    params.addBodyParameter("orderId",""+or1.getOrderId());
                                                    // type is "ylss" here because this listener is
                                                    // registered only in service mode.
                                                    params.addBodyParameter("orderType", type);


                                                    httpUtiles.configCurrentHttpCacheExpiry(1000 * 10);
                                                    httpUtiles.send(HttpRequest.HttpMethod.POST, url

                                                            , params, new RequestCallBack<Object>() {

                                                        @Override
                                                        public void onStart() {
                                                            super.onStart();
                                                        }
                                                        @Override
                                                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                                                            progressDialog.dismiss();
                                                            try {
                                                                Log.i("jieguone", "" + responseInfo.result.toString());
                                                                JSONObject jsonObject = new JSONObject(
                                                                        responseInfo.result.toString());
                                                                mCache.put("prelistlist",
                                                                        responseInfo.result.toString(),
                                                                        7200);

                                                                int isSuccess = jsonObject.getInt("code");
                                                                if (isSuccess != 0) {

                                                                    list.remove(deletePosition);
                                                                    // This needs orderListAdapter, which handler case 1
                                                                    // creates on the first service load.
                                                                    orderListAdapter.notifyDataSetChanged();
                                                                    orList.onRefreshComplete();

                                                                    Toast toast = Toast.makeText(OrderHistoryActivity.this, "删除成功", Toast.LENGTH_LONG);
                                                                    toast.show();

                                                                }

                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                        }


                                                        @Override
                                                        public void onFailure(HttpException error, String msg) {
                                                            progressDialog.dismiss();
                                                            orList.onRefreshComplete();
                                                            ToastUtils.showToast(OrderHistoryActivity.this, "请检查网络连接");

                                                        }
                                                    });

                                                }
                                            })
                                            .create()
                                            .show();
                                    return true;
                                }
                            });
                            // Message 1 builds a new OrderListAdapter for a first-page load;
                            // message 2 notifies the existing one after appending.
                            Message message = new Message();
                            if(isRefresh==1) {
                                message.what = 1;
                            }else {
                                message.what = 2;
                            }
                            handler.sendMessage(message);
                        }


                    } else {
                        // The code 0 path still posts the usual message, so the pull animation
                        // ends and a first-page load rebuilds its adapter over the already cleared
                        // list.
                        sendListMessage(isRefresh);
                    }

                } catch (JSONException e) {
                    // Rows added before the failing element remain in the list. For example, if
                    // the third item lacks "doctorName", the first two stay and are redrawn.
                    e.printStackTrace();
                    sendListMessage(isRefresh);
                    ToastUtils.showToast(OrderHistoryActivity.this, "数据加载失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("xiyaodingdan",error.toString()+"ss"+msg);
                // Only a next-page request rolls back pageNo. For example, pageNo 2 becomes 3 on
                // pull-up and returns to 2 on failure, while a refresh leaves it at 1.
                if (isRefresh != 1) {
                    pageNo--;
                }
                progressDialog.dismiss();
                // The lists are not touched on failure, so the rows already shown stay visible.
                orList.onRefreshComplete();
                ToastUtils.showToast(OrderHistoryActivity.this, "请检查网络连接");

            }
        });

    }

    /**
     * The handler is created during field initialisation on the main thread, so messages sent from
     * the callbacks are handled there. Codes 1 and 2 serve service orders, and codes 3 and 4 serve
     * medicine orders.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both lists are checked together; since only one of them is ever filled in a given
            // mode, this tests the active one.
            if(list.size()==0&&wmList.size()==0){
                kong.setVisibility(View.VISIBLE);
            }else{
                kong.setVisibility(View.GONE);
            }
            switch (msg.what) {
                case 1:
                    // A new adapter and setAdapter on each first-page load replace the whole list
                    // view content, not just its rows.
                    orderListAdapter = new OrderListAdapter(list,
                            OrderHistoryActivity.this);
                    orList.setAdapter(orderListAdapter);

                    orderListAdapter.notifyDataSetChanged();
                    orList.onRefreshComplete();
                    break;
                case 2:
                    // Code 2 is posted only after an earlier code 1, since the first load always
                    // uses mode 1, so orderListAdapter is set by then.
                    orderListAdapter.notifyDataSetChanged();
                    orList.onRefreshComplete();
                    break;
                case 3:

                    adapter = new WmHisListAdapter(wmList,
                            OrderHistoryActivity.this);
                    orList.setAdapter(adapter);

                    adapter.notifyDataSetChanged();
                    orList.onRefreshComplete();
                    break;
                case 4:
                    // Code 4 relies on case 3 having created adapter during the first medicine
                    // load.
                    adapter.notifyDataSetChanged();
                    orList.onRefreshComplete();
                    break;
            }
        }
    };

    /**
     * Maps mode and load type to the same codes as the success path: 1 or 2 for services, 3 or 4
     * for medicine. It is used when the code is 0 or parsing fails.
     */
    private void sendListMessage(int isRefresh) {
        Message message = new Message();
        if (isWm) {
            message.what = isRefresh == 1 ? 3 : 4;
        } else {
            message.what = isRefresh == 1 ? 1 : 2;
        }
        handler.sendMessage(message);
    }

    /**
     * Creates a new dialog on each call. Touches outside it do not cancel it, but the back key
     * still can.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    /**
     * Runs each time the activity returns from the stopped state, such as after a detail screen
     * opened from this list, and reloads page 1 without showing the progress dialog.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // pageNo is reset so the reload asks for the same page that getData(1) is meant to replace
        // the list with.
        pageNo = 1;
        getData(1);
    }
}
