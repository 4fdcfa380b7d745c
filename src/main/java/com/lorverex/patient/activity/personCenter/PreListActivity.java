/*
 * Shows the patient's medicine orders as a paged list. Pulling down reloads the list, pulling up
 * loads the next page, tapping a row opens its details and a long press offers deletion. onCreate
 * shows a progress dialog and requests page 1. getData posts the page number and stored
 * credentials, parses the JSON reply into the shared list and re-wires the row listeners. It then
 * messages the handler, which toggles the empty-state image and either builds a new adapter (what
 * 1) or notifies the existing one (what 2). pageNo, pageCount and isRefresh are shared between the
 * pull callbacks and getData, so pageNo must be set before each getData call.
 */
package com.lorverex.patient.activity.personCenter;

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
import android.widget.TextView;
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
import com.lorverex.patient.activity.medicine.PreDetailActivity;
import com.lorverex.patient.adapter.PreListAdapter;
import com.lorverex.patient.model.PreDetailModel;
import com.lorverex.patient.util.ACache;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreListActivity extends MyActivity {
    private PullToRefreshListView prescriptionList;
    /**
     * One-based page index sent with each request. It is reset to 1 on pull-down, raised by one on
     * pull-up, and lowered again when a pull-up request fails.
     */
    private int pageNo = 1;
    private List<PreDetailModel> list;
    private PreListAdapter orderListAdapter;
    private int pageSize = 10;
    /**
     * Total page count from the last usable reply. It stays 0 until then, so a pull-up before any
     * reply only ends the indicator, because 1 < 0 is false.
     */
    private int pageCount;
    /**
     * Set to 1 to replace the list from the first page and 2 to append a page; the pull callbacks
     * pass it to getData as refresh.
     */
    private int isRefresh;
    /**
     * Row id captured at long-press time, because the confirm button's callback runs later and
     * reads it from here.
     */
    private long longClickPosition;
    private ProgressDialog progressDialog;
    private ImageView kong;
    /**
     * Index removed from list when the delete reply is accepted; it is copied from
     * longClickPosition just before the delete request is sent.
     */
    private int deletePosition;
    private TextView right;
    private ACache mCache;
    private int action;
    private boolean isBatchModel;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_list);
        PushAgent.getInstance(this).onAppStart();
        setCaption(this, "抓药订单");
        // The list must exist before initView and getData, because their callbacks and the handler
        // all read it.
        list = new ArrayList<>();
        right = (TextView) findViewById(R.id.right_text);
        mCache = ACache.get(PreListActivity.this);
        initView();
        // showProgress must run before getData, because the success and failure callbacks both
        // call progressDialog.dismiss() and would otherwise hit a null field.
        showProgress();
        // Page 1 is loaded with refresh 1, so the first successful reply makes the handler create
        // the adapter.
        getData(1);
    }

    private void initView() {
        prescriptionList = (PullToRefreshListView) findViewById(R.id.prescription_list);
        kong = (ImageView) findViewById(R.id.kong);

        // BOTH enables the header and footer pulls, which OnRefreshListener2 routes to its two
        // separate callbacks below.
        prescriptionList.setMode(PullToRefreshBase.Mode.BOTH);
        prescriptionList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The arguments (true, false) select only the header's loading layout; the pull-up
                // callback uses (false, true) for the footer.
                ILoadingLayout startLabels = prescriptionList.getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
                startLabels.setRefreshingLabel("正在刷新");// 刷新时
                startLabels.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示
                String label = DateUtils.formatDateTime(PreListActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + label);

                // A background thread waits 800 ms and then hops back with runOnUiThread, because
                // getData and the view fields must be touched on the main thread.
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(800L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // pageNo is reset before getData because getData reads it when
                                // building the request. Refresh 1 makes the reply clear the list
                                // and rebuild the adapter.
                                pageNo = 1;
                                isRefresh = 1;
                                getData(isRefresh);
                            }
                        });

                    }
                }.start();

            }

            /**
             * 上拉加载
             */
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout startLabels = prescriptionList.getLoadingLayoutProxy(false, true);
                startLabels.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示
                startLabels.setRefreshingLabel("正在加载");// 加载时
                startLabels.setReleaseLabel("松开立即加载");// 上拉达到一定距离时，显示的提示
                String label = DateUtils.formatDateTime(PreListActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);

                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(800L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // A request is made only while another page exists. For example,
                                // with pageCount 3 and pageNo 2, pageNo becomes 3 and that page is
                                // appended. With pageNo 3 nothing is requested and the footer
                                // indicator is simply closed.
                                if (pageNo < pageCount) {
                                    pageNo++;
                                    isRefresh = 2;
                                    getData(isRefresh);
                                } else {
                                    prescriptionList.onRefreshComplete();
                                }
                            }
                        });

                    }
                }.start();
            }
        });

    }


    /**
     * Loads page pageNo asynchronously. refresh 1 replaces the list contents once the reply
     * arrives, and any other value appends. The results are applied in the callbacks, and each
     * branch either posts a handler message or ends the indicator itself.
     */
    private void getData(final int refresh) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Credentials come from stored preferences with an empty default; clientId is sent both as
        // clientId and as patientId.
        String phoneNo = SpUtil.getString(PreListActivity.this, "phoneNo", "");
        String clientId = SpUtil.getString(PreListActivity.this, "clientId", "");
        String sessionKey = SpUtil.getString(PreListActivity.this, "sessionKey", "");
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("patientId", clientId);
        params.addBodyParameter("pageNo", "" + pageNo);
        params.addBodyParameter("pageSize", "" + pageSize);
        // Sets this HttpUtils instance's response cache expiry to 10 seconds.
        httpUtils.configCurrentHttpCacheExpiry(10 * 1000L);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://clinic.example/app/patient/getMedicineOrders.do", params, new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                progressDialog.dismiss();
                try {
                    JSONObject job = new JSONObject(responseInfo.result.toString());
                    // The raw reply is cached under "prelistlist" for 7200 seconds (two hours),
                    // replacing any earlier entry. This happens before the code check, so every
                    // parsed reply is cached whatever its code.
                    mCache.put("prelistlist", responseInfo.result.toString(), 7200);
                    // The list is cleared only once a reply has arrived, so old rows stay visible
                    // while loading, and a failed request leaves them untouched.
                    if (refresh == 1) {
                        list.clear();
                    }
                    // Only a nonzero code is handled as a usable page. Otherwise nothing is
                    // parsed and a message is posted only to update the views and end the indicator.
                    if (job.getInt("code") != 0) {
                        JSONObject jsonObject = job.getJSONObject("orderInfo");
                        // pageCount is refreshed from every usable reply, so a changed total
                        // affects the next pull-up decision.
                        pageCount = jsonObject.getInt("pageCount");
                        JSONArray jsonArray = jsonObject.getJSONArray("orderInfoList");
                        // Each element maps to one model. A missing or mistyped field makes
                        // getString, getInt or getDouble throw JSONException, which is caught at
                        // the end. The rows added before it stay in the list, and no handler
                        // message is sent for that reply.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object1 = (JSONObject) jsonArray.get(i);
                            PreDetailModel prescriptionDetailModel = new PreDetailModel();
                            prescriptionDetailModel.setSex(object1.getString("sex"));
                            prescriptionDetailModel.setRemark(object1.getString("remark"));
                            prescriptionDetailModel.setBuyNum(object1.getInt("buyNum"));
                            prescriptionDetailModel.setCreatTime(object1.getString("creatTime"));
                            prescriptionDetailModel.setShape(object1.getString("shape"));
                            prescriptionDetailModel.setOrderSn(object1.getString("orderSn"));
                            prescriptionDetailModel.setOrderStatus(object1.getString("orderStatus"));
                            prescriptionDetailModel.setMsName(object1.getString("medStoreName"));
                            prescriptionDetailModel.setContactPhone(object1.getString("phoneNo"));
                            prescriptionDetailModel.setMoId(object1.getInt("moId"));
                            prescriptionDetailModel.setPatientName(object1.getString("patientName"));
                            prescriptionDetailModel.setAddress(object1.getString("address"));
                            prescriptionDetailModel.setMsStars(object1.getDouble("stars"));
                            prescriptionDetailModel.setMsId(object1.getInt("msId"));
                            prescriptionDetailModel.setAmount(object1.getDouble("amount"));
                            // The images array is kept as its JSON text rather than parsed.
                            prescriptionDetailModel.setImage(object1.getJSONArray("images").toString());
                            list.add(prescriptionDetailModel);
                        }
                        // Both listeners are set again on every usable reply, each time replacing
                        // the previous one.
                        prescriptionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                                // The row id, cast to int, is used directly as the index into
                                // list.
                                PreDetailModel model = list.get((int) id);
                                Intent ii = new Intent(PreListActivity.this, PreDetailActivity.class);
                                ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Only the order's moId is passed, under the extra name "moId".
                                ii.putExtra("moId", model.getMoId());
                                startActivity(ii);

                            }
                        });
                        prescriptionList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                    int position, final long id) {
                                // Stored in a field because the dialog's button callback runs
                                // after this method has returned.
                                longClickPosition = id;
                                // The positive button only closes the dialog; the neutral button
                                // sends the delete request.
                                new AlertDialog.Builder(PreListActivity.this)
                                        .setMessage("您确定要删除该订单么？")
                                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                            }
                                        })
                                        .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                Log.i("sssiv", "" + longClickPosition);
                                                // The index is fixed here, before the asynchronous
                                                // request, so the success callback removes the row
                                                // that was long-pressed.
                                                deletePosition = (int) longClickPosition;
                                                PreDetailModel model = list.get(deletePosition);
                                                HttpUtils httpUtils = new HttpUtils();
                                                RequestParams params = new RequestParams();
                                                String phoneNo = GetPreference.getPhoneNo(PreListActivity.this);
                                                String clientId = GetPreference.getClientID(PreListActivity.this);
                                                String sessionKey = GetPreference.getSessionKey(PreListActivity.this);
                                                params.addBodyParameter("phoneNo", phoneNo);
                                                params.addBodyParameter("clientId", clientId);
                                                params.addBodyParameter("sessionKey", sessionKey);
                                                params.addBodyParameter("version", "5.0");
                                                // The order is identified by its moId, with the
                                                // order type "tcm".
                                                params.addBodyParameter("orderId", "" + model.getMoId());
                                                params.addBodyParameter("orderType", "tcm");
                                                httpUtils.configCurrentHttpCacheExpiry(10 * 1000L);
                                                httpUtils.send(HttpRequest.HttpMethod.POST, "https://clinic.example/app/patient/delPatientOrder.do", params, new RequestCallBack<Object>() {
                                                    @Override
                                                    public void onStart() {
                                                        super.onStart();
                                                    }

                                                    @Override
                                                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                                                        // This dismisses the dialog from showProgress, the
                                                        // same one the list requests use.
                                                        progressDialog.dismiss();
                                                        try {
                                                            Log.i("jieguone", responseInfo.result.toString());
                                                            JSONObject jsonObject1 = new JSONObject(responseInfo.result.toString());
                                                            // The delete reply is written under the same cache
                                                            // key, replacing the cached list page.
                                                            mCache.put("prelistlist", responseInfo.result.toString(), 7200);
                                                            // The same nonzero-code convention applies as for
                                                            // the list. On any other code the list is left
                                                            // unchanged and no toast is shown.
                                                            if (jsonObject1.getInt("code") != 0) {
                                                                // Only the local list is changed. Nothing is
                                                                // reloaded and pageCount stays the same.
                                                                list.remove(deletePosition);
                                                                orderListAdapter.notifyDataSetChanged();
                                                                prescriptionList.onRefreshComplete();
                                                                Toast.makeText(PreListActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                                                            }

                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(HttpException e, String s) {
                                                        progressDialog.dismiss();
                                                        prescriptionList.onRefreshComplete();
                                                        ToastUtils.showToast(PreListActivity.this, "请检查网络连接");
                                                    }
                                                });
                                            }
                                        }).create().show();
                                // Returning true consumes the long press, so the item click
                                // listener does not also fire.
                                return true;
                            }
                        });
                        // msg.what mirrors refresh: 1 tells the handler to build a new adapter and
                        // 2 tells it to notify the existing one.
                        Message msg = new Message();
                        if (refresh == 1) {
                            msg.what = 1;
                        } else {
                            msg.what = 2;
                        }
                        handler.sendMessage(msg);
                    } else {
                        // Even with nothing parsed, the handler still runs, so the empty-state
                        // image follows the list. After a refresh-1 clear, the list is empty and
                        // the image is shown.
                        handler.sendEmptyMessage(refresh == 1 ? 1 : 2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Undoes the pull-up increment so the next pull-up asks for the same page again; a
                // refresh-1 call already uses pageNo 1.
                if (refresh != 1) {
                    pageNo--;
                }
                progressDialog.dismiss();
                prescriptionList.onRefreshComplete();
                ToastUtils.showToast(PreListActivity.this, "请检查网络连接");
            }
        });

    }

    /**
     * Creates a new dialog on each call. It cannot be dismissed by touching outside, so it stays
     * until a request callback dismisses it.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    /**
     * The Handler is created in a field initializer while the activity is constructed on the main
     * thread, so handleMessage runs on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The empty-state image is visible exactly when the list has no rows after the update.
            if (list.size() == 0) {
                kong.setVisibility(View.VISIBLE);
            } else {
                kong.setVisibility(View.GONE);
            }
            switch (msg.what) {
                case 1:
                    // A new adapter wraps the same list object and is set on the view.
                    // orderListAdapter stays null until a case 1 message is handled, so case 2
                    // depends on an earlier first-page load.
                    orderListAdapter = new PreListAdapter(list, PreListActivity.this, action);
                    prescriptionList.setAdapter(orderListAdapter);
                    orderListAdapter.notifyDataSetChanged();
                    prescriptionList.onRefreshComplete();
                    break;
                case 2:
                    // Appended rows are already in the shared list, so notifying the existing
                    // adapter is enough to show them.
                    orderListAdapter.notifyDataSetChanged();
                    prescriptionList.onRefreshComplete();
                    break;
            }
        }
    };


}
