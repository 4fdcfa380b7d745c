/*
 * Lists the user's hospital appointments in pages with pull-to-refresh, opens a detail screen when
 * a row is tapped, and deletes a row after a long-press and confirmation. onCreate reads the
 * session values from SpUtil, makes an empty list and loads page 1, and onStart loads page 1 again
 * each time the screen starts. getData posts pageNo and pageSize to getHospAppoint.do and caches
 * the raw reply. It clears or appends to the shared list, takes pageCount from the reply, attaches
 * the row listeners and posts what = 1 or 2 to the Handler, which shows or hides the empty image
 * and rebuilds or notifies the adapter. A confirmed delete posts that row's order id to
 * delBatchOrder.do and removes the row locally when the reply's code is nonzero.
 */
package com.lorverex.patient.activity.appointment;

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
import com.lorverex.patient.model.OrderReModel;
import com.lorverex.patient.util.ACache;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YyList extends MyActivity {
    private ImageView kong;
    private PullToRefreshListView appointList;
    private List<OrderReModel> list;
    private YyListAdapter orderListAdapter;

    /**
     * Index into list for the pending delete; it is set when the dialog is confirmed and read
     * again in the delete reply to remove that row.
     */
    private int deletePosition;
    /**
     * Row id of the last long-pressed item; the confirm button reads it later, after the dialog
     * has been shown.
     */
    long pressedItemId;

    /**
     * Taken from the reply's pageCount on each nonzero-code response; a pull-up sends a request
     * only while pageNo is below it.
     */
    private int pageCount;
    private int pageNo = 1;
    private int pageSize = 10;

    private ProgressDialog progressDialog;
    /**
     * 1 for a pull-down and 2 for a pull-up; getData's callbacks read getData's own parameter, not
     * this field.
     */
    private int isRefresh;
    /**
     * Holds the latest raw reply under the key "prelistlist".
     */
    private ACache mCache;

    /**
     * These are read in onCreate, once the Activity has its base context.
     */
    String phone;
    String clientId;
    String sessionKey;

    //Handler--更新数据
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The empty image is set from the list size before the switch, so both a refill and an
            // append update it; an empty list still gets a new adapter on what == 1.
            if (list.size() == 0) {

                kong.setVisibility(View.VISIBLE);
            } else {

                kong.setVisibility(View.GONE);
            }
            switch (msg.what) {
                case 1:
                    // A new adapter is built over the same list on every first-page reply, which
                    // replaces the one set before.
                    orderListAdapter = new YyListAdapter(list, YyList.this);
                    appointList.setAdapter(orderListAdapter);
                    orderListAdapter.notifyDataSetChanged();

                    appointList.onRefreshComplete();
                    break;
                case 2:
                    // An append reuses the adapter from the last what == 1, because the rows were
                    // added to the list it holds.
                    orderListAdapter.notifyDataSetChanged();
                    appointList.onRefreshComplete();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = SpUtil.getString(this, "phoneNo", "");
        clientId = SpUtil.getString(this, "clientId", "");
        sessionKey = SpUtil.getString(this, "sessionKey", "");
        setContentView(R.layout.activity_yy_list);
        PushAgent.getInstance(YyList.this).onAppStart();
        setCaption(YyList.this, "医院预约");
        // list is created only here and is never replaced, only cleared and refilled, so the
        // adapter and the row listeners always read the same instance.
        list = new ArrayList<>();
        mCache = ACache.get(this);
        initView();
        // Only this call shows the progress dialog, since getData's onStart adds none; its
        // callbacks dismiss this same dialog.
        showProgress();
        getData(1);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Reloads when returning to the screen, starting again from the first page.
        pageNo = 1;
        // onStart also runs right after onCreate, so the first showing sends this page-1 request
        // as well as the one from onCreate; passing 1 makes the reply clear the list before
        // refilling it.
        getData(1);
    }
    private void initView() {
        kong = (ImageView) findViewById(R.id.kong);

        appointList = (PullToRefreshListView) findViewById(R.id.appoint_list);

        // BOTH turns on the pull-down header and the pull-up footer, which are handled by the two
        // methods below.
        appointList.setMode(PullToRefreshBase.Mode.BOTH);
        //设置下拉监听器
        appointList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //刷新显示
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout startLabels = appointList.getLoadingLayoutProxy(true, false);
                //下拉时显示的
                startLabels.setPullLabel("下拉可以刷新");
                //刷新时显示的
                startLabels.setRefreshingLabel("正在刷新");
                //松开时显示的
                startLabels.setReleaseLabel("松开立即刷新");
                //更新最后时间
                String label = DateUtils.formatDateTime(YyList.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + label);

                //延迟后在主线程刷新
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The 800 ms sleep runs off the main thread, and runOnUiThread brings the
                        // page reset and the request back to the UI thread, where the list and
                        // pull view are used.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //刷新数据
                                pageNo = 1;
                                isRefresh = 1;
                                // pageNo was set to 1 above before this call, because getData
                                // reads the field when it builds the request.
                                getData(isRefresh);
                            }
                        });
                    }
                }.start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout EndLabels = appointList.getLoadingLayoutProxy(false, true);
                EndLabels.setPullLabel("上拉可以加载");
                EndLabels.setRefreshingLabel("正在加载");
                EndLabels.setReleaseLabel("松开立即加载");
                String label = DateUtils.formatDateTime(YyList.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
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
                                // Example: if the server said pageCount 3, the next two pull-ups
                                // fetch pages 2 and 3, and a later pull-up only closes the footer.
                                if (pageNo < pageCount) {
                                    pageNo += 1;
                                    isRefresh = 2;
                                    getData(isRefresh);


                                } else {
                                    appointList.onRefreshComplete();
                                }
                            }
                        });
                    }
                }.start();
            }
        });

    }

    //数据获取并转换
    private void getData(final int isRefresh) {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addBodyParameter("phoneNo", phone);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        // patientId is sent with the same clientId value; unlike the schedule list, the paging
        // names here are pageNo and pageSize.
        params.addBodyParameter("patientId", clientId);
        params.addBodyParameter("pageNo", "" + pageNo);
        params.addBodyParameter("pageSize", "" + pageSize);
        //设置缓存时间
        http.configCurrentHttpCacheExpiry(10 * 1000);
        // The callbacks use the final isRefresh parameter captured at call time, not the field, so
        // a later gesture cannot change how this reply is applied.
        http.send(HttpRequest.HttpMethod.POST,
                "https://hospital-api.example/app/patient/getHospAppoint.do",
                params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                        progressDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(objectResponseInfo.result.toString());
                            // The raw reply is stored with a lifetime argument of 60*60*2 = 7200
                            // before it is parsed, so the cache is written even if parsing then
                            // fails.
                            mCache.put("prelistlist",objectResponseInfo.result.toString(),60*60*2);
                            Log.i("sssssyuyue", objectResponseInfo.result.toString());
                            // The clear happens before code is checked, so a first-page reply with
                            // code 0 leaves the list empty, and the Handler then shows the empty
                            // image.
                            if (isRefresh == 1) {
                                list.clear();
                            }
                            int code = json.getInt("code");
                            // A nonzero code is treated as success; on code 0 the handler is
                            // still told so the list and refresh header are updated.
                            if (code != 0) {
                                JSONArray array = json.getJSONArray("info");
                                // Unlike the schedule screen, where pageCount is worked out from
                                // the row count, here the server states the total number of pages.
                                pageCount = json.getInt("pageCount");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonInfo = (JSONObject) array.get(i);
                                    OrderReModel model = new OrderReModel();

                                    model.setHospital(jsonInfo.getString("hospital"));
                                    model.setInfoName(jsonInfo.getString("patientName"));
                                    model.setServiceTime(jsonInfo.getString("appointTime"));
                                    model.setCreatTime(jsonInfo.getString("createTime"));
                                    model.setOrderStatus(jsonInfo.getString("status"));
                                    // haId becomes the order id that both the detail screen and
                                    // the delete request use.
                                    model.setOrderId(jsonInfo.getInt("haId"));


                                    list.add(model);
                                }
                                // The listeners are attached only after a nonzero-code reply; each
                                // such reply puts in new ones that read the same list field.
                                appointList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        Intent intent_order_detail = new Intent(YyList.this, YyAppointDetailActivity.class);
                                        intent_order_detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // The row id, cast to int, is used as the index into list,
                                        // and that row's haId is passed as appointId.
                                        intent_order_detail.putExtra("appointId", list.get((int) id).getOrderId());
                                        startActivity(intent_order_detail);
                                    }
                                });
                                //长按事件
                                appointList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                    @Override
                                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                                        // The id is saved in a field because the dialog's button
                                        // runs later, outside this call.
                                        pressedItemId = id;
                                        //对话框
                                        new AlertDialog.Builder(YyList.this).setMessage("您确定要删除该订单么？").setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                            // The positive button, labelled cancel, does nothing
                                            // beyond closing the dialog; the neutral button below
                                            // does the delete.
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).setNeutralButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Log.i("sssiv", "" + pressedItemId);
                                                // The id is copied into deletePosition at confirm
                                                // time, and the delete reply removes the row at that
                                                // index.
                                                deletePosition = (int) pressedItemId;
                                                OrderReModel orderReModel = list.get(deletePosition);
                                                Log.i("sssid", "" + orderReModel.getOrderType());
                                                HttpUtils http = new HttpUtils();

                                                RequestParams params = new RequestParams();

                                                params.addBodyParameter("phoneNo", phone);
                                                params.addBodyParameter("clientId", clientId);
                                                params.addBodyParameter("sessionKey", sessionKey);
                                                params.addBodyParameter("version", "5.0");
                                                // orderIds is a bracketed array with one element, so
                                                // haId 57 is sent as "[57]"; adding the empty string
                                                // changes nothing.
                                                params.addBodyParameter("orderIds", "[" + orderReModel.getOrderId() + "" + "]");
                                                params.addBodyParameter("orderType", "hospappoint");
                                                //设置缓存时间
                                                http.configCurrentHttpCacheExpiry(10 * 1000);

                                                http.send(HttpRequest.HttpMethod.POST,
                                                        "https://hospital-api.example/app/patient/delBatchOrder.do",
                                                        params,
                                                        new RequestCallBack<Object>() {

                                                            @Override
                                                            public void onStart() {
                                                                super.onStart();
                                                            }

                                                            @Override
                                                            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                                                                progressDialog.dismiss();
                                                                try {
                                                                    Log.i("jieguone", objectResponseInfo.result.toString());

                                                                    JSONObject json = new JSONObject(objectResponseInfo.result.toString());
                                                                    // The delete reply is written under the same
                                                                    // "prelistlist" key, replacing the cached list
                                                                    // reply.
                                                                    mCache.put("prelistlist",objectResponseInfo.result.toString(),60*60*2);
                                                                    int code = json.getInt("code");
                                                                    // Only a nonzero code removes the row locally;
                                                                    // nothing is reloaded, so pageCount and the later
                                                                    // pages stay as they were.
                                                                    if (code != 0) {

                                                                        // remove is given an int, so it removes by index,
                                                                        // namely the position captured when the delete was
                                                                        // confirmed.
                                                                        list.remove(deletePosition);
                                                                        orderListAdapter.notifyDataSetChanged();
                                                                        appointList.onRefreshComplete();
                                                                        Toast.makeText(YyList.this, "删除成功", Toast.LENGTH_LONG).show();
                                                                    }

                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }

                                                            @Override
                                                            public void onFailure(HttpException e, String s) {
                                                                progressDialog.dismiss();
                                                                appointList.onRefreshComplete();
                                                                ToastUtils.showToast(YyList.this, "请检查网络连接");
                                                            }
                                                        });

                                            }
                                        }).create().show();

                                        // Returning true uses up the long press, so no item click
                                        // follows it.
                                        return true;
                                    }
                                });

                                Message message = new Message();

                                if (isRefresh == 1) {
                                    message.what = 1;
                                } else {
                                    message.what = 2;
                                }
                                handler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = isRefresh == 1 ? 1 : 2;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // This undoes the pull-up's increment, so the next pull-up asks for the
                        // same page again; first-page loads keep pageNo at 1.
                        if (isRefresh == 2) {
                            pageNo -= 1;
                        }
                        progressDialog.dismiss();
                        appointList.onRefreshComplete();
                        ToastUtils.showToast(YyList.this, "请检查网络连接");
                    }
                });
    }



    /**
     * Each call creates a new dialog that ignores touches outside it; the field keeps only the
     * newest one, which every callback dismisses.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }
}
