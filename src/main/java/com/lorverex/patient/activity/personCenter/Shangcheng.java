/*
 * Shows the patient's shop orders as a paged list that can be pulled down to reload, pulled up for
 * the next page, tapped to open one order, and long-pressed to delete one. getData posts the
 * stored credentials with page and rows, parses the JSON reply into ShangchengInfo rows with
 * nested CInfo items, and then messages the handler. The handler either binds a new adapter (what
 * 1) or refreshes the existing one (what 2), and shows an empty-state image when there are no
 * rows. The list, pageNo, pageCount and the progress dialog are shared by the refresh listeners,
 * both network callbacks and the handler, all on the UI thread.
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
import com.lorverex.patient.adapter.ShangchengAdapter;
import com.lorverex.patient.util.ACache;
import com.lorverex.patient.util.CInfo;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.ShangchengInfo;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城订单
 */
public class Shangcheng extends MyActivity {


    /**
     * Pull-to-refresh list whose header and footer both trigger loads, because initView sets
     * Mode.BOTH.
     */
    private PullToRefreshListView prescriptionList;
    /**
     * Replaced by a new adapter on every what-1 message; what-2 messages only notify the current
     * one.
     */
    private ShangchengAdapter orderListAdapter;
    private TextView right;
    /**
     * Row index of the order being deleted, set when the delete is confirmed and read by the
     * delete callback to remove that row from list.
     */
    private int deleteIndex;
    /**
     * One-based page sent as "page": reset to 1 on pull-down and in onStart, raised on pull-up,
     * and lowered again when a pull-up request fails.
     */
    private int pageNo = 1;
    /**
     * Total pages from the last successful reply with a nonzero code; it starts at 0, so before
     * any reply a pull-up only stops the footer spinner.
     */
    private int pageCount;
    /**
     * Rows asked for per request, sent as "rows".
     */
    private int pageSize = 10;
    /**
     * Load kind passed to getData: 1 replaces the rows and rebinds the adapter, 2 appends to them.
     */
    private int isRefresh;
    /**
     * Row id from the last long press, kept for the confirm button's handler.
     */
    private long selectedItemId;
    /**
     * Created once by showProgress in onCreate; every network callback dismisses it, so it only
     * covers the first load.
     */
    private ProgressDialog progressDialog;
    /**
     * Backing data shared with the adapter: cleared on a replace load, appended on a page load and
     * shortened by a delete.
     */
    private List<ShangchengInfo> list;
    /**
     * Holds the raw text of the latest reply under "prelistlist" for 7200 seconds.
     */
    private ACache mCache;
    /**
     * Empty-state image, made visible by the handler whenever list has no rows.
     */
    private ImageView kong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangcheng);
        // Reports the screen start to the Umeng push SDK.
        PushAgent.getInstance(this).onAppStart();
        setCaption(this, "商城订单");
        // list must exist before onStart's first getData, whose callback clears and fills it.
        list = new ArrayList<ShangchengInfo>();
        right = (TextView) findViewById(R.id.right_text);
        mCache= ACache.get(Shangcheng.this);
        initView();
        // onStart runs after onCreate, so the dialog exists before the first reply's callback
        // dismisses it.
        showProgress();
    }


	/**
	 * Wires both pull gestures to getData; the list itself is first filled by onStart.
	 */
	private void initView() {
        prescriptionList = (PullToRefreshListView) findViewById(R.id.prescription_list);
        kong= (ImageView) findViewById(R.id.kong);
        prescriptionList.setMode(PullToRefreshBase.Mode.BOTH);
        prescriptionList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // getLoadingLayoutProxy(true, false) addresses only the header layout, so these
                // labels apply to pull-down alone.
                ILoadingLayout startLabels = prescriptionList
                        .getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");
                startLabels.setRefreshingLabel("正在刷新");
                startLabels.setReleaseLabel("松开立即刷新");

                // Date and time in abbreviated form, shown as the header's last-update time.
                String label = DateUtils.formatDateTime(Shangcheng.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后刷新时间:" + label);
                // Waits 800 ms off the UI thread and then hands back through runOnUiThread, so
                // pageNo, isRefresh and getData are only touched on the UI thread.
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Shangcheng.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Starting again at page 1 with load kind 1 makes the reply clear
                                // the rows and bind a new adapter.
                                pageNo = 1;
                                isRefresh =1;
                                getData(isRefresh);
                            }
                        });
                    }

                    ;
                }.start();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // (false, true) addresses only the footer layout, so these labels apply to pull-up
                // alone.
                ILoadingLayout startLabels = prescriptionList
                        .getLoadingLayoutProxy(false, true);
                startLabels.setPullLabel("上拉可以加载");
                startLabels.setRefreshingLabel("正在加载");
                startLabels.setReleaseLabel("松开立即加载");

                String label = DateUtils.formatDateTime(Shangcheng.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后加载时间:" + label);
                new Thread() {

                    public void run() {
                        super.run();
                        try {
                            sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Shangcheng.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // With pageCount 3, pageNo 1 becomes 2 and the reply is appended;
                                // at pageNo 3 no request is sent.
                                if (pageNo < pageCount) {
                                    pageNo = pageNo + 1;
                                    isRefresh = 2;
                                    getData(isRefresh);
                                } else {
                                    // Without a request nothing else would end the footer's
                                    // refreshing state, so it is ended here.
                                    prescriptionList.onRefreshComplete();
                                }
                            }
                        });
                    }

                    ;
                }.start();

            }

        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every return to the screen reloads page 1 with refresh 1, clearing the list.
        pageNo = 1;
        getData(1);
    }

    /**
     * Sends one POST for page pageNo; refresh decides whether the reply replaces list (1) or is
     * appended to it, and which message the handler gets.
     */
    private void getData(final int refresh) {
        HttpUtils httpUtils = new HttpUtils();

        RequestParams requestParams = new RequestParams();

        // Missing preferences are sent as empty strings.
        String phone = SpUtil.getString(Shangcheng.this, "phoneNo", "");
        String clientId = SpUtil.getString(Shangcheng.this, "clientId", "");
        String sessionKey = SpUtil.getString(Shangcheng.this, "sessionKey", "");

        requestParams.addBodyParameter("phoneNo", phone);
        requestParams.addBodyParameter("clientId", clientId);
        requestParams.addBodyParameter("sessionKey", sessionKey);
        requestParams.addBodyParameter("version", "5.0");
        // The patient id sent is the stored clientId value.
        requestParams.addBodyParameter("patientId", clientId);
        requestParams.addBodyParameter("page", pageNo + "");
        requestParams.addBodyParameter("rows", pageSize + "");
        // Sets xUtils' response-cache expiry for this HttpUtils instance to 10 seconds.
        httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://shop-api.example/app/patient/listCommodOrder.do", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                // Runs on every successful reply; after the first, the dialog is already gone.
                progressDialog.dismiss();
                
                try {
                    
                	Log.i("sssshangcheng",objectResponseInfo.result.toString());
                	// A body that is not a JSON object throws JSONException, which the catch turns
                	// into a finishing message.
                	JSONObject jsonObject = new JSONObject(objectResponseInfo.result.toString());

                    mCache.put("prelistlist", objectResponseInfo.result.toString(),7200);
                    // The rows are cleared before the code is checked, so a refresh whose reply
                    // has code 0 leaves the list empty and the handler shows the empty-state
                    // image.
                    if (refresh == 1) {
                        list.clear();
                    }
                 
                    int code = jsonObject.getInt("code");
                    // Any nonzero code counts as success; a zero code skips parsing and only sends
                    // a message so the handler finishes the refresh.
                    if (code != 0) {
                    	Log.i("sssshangcheng1",objectResponseInfo.result.toString());
                        // Page total read from the reply; it bounds later pull-ups.
                        pageCount = jsonObject.getInt("pageCount");
                        Log.i("sssshangcheng2",objectResponseInfo.result.toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("info");
                        Log.i("sssshangcheng3",objectResponseInfo.result.toString());
                        
                            // Any order missing one of these keys throws, leaving the orders
                            // parsed so far in list; the catch still sends the finishing message.
                            for (int x = 0; x < jsonArray.length(); x++) {
                                JSONObject jsonObject1 = (JSONObject) jsonArray.get(x);
                                ShangchengInfo orderInfo = new ShangchengInfo();
                                orderInfo.setOrderNo(jsonObject1.getString("orderNo"));
                                Log.i("sssshangcheng4",objectResponseInfo.result.toString());
                                orderInfo.setBuyNum(jsonObject1.getInt("buyNum"));
                                Log.i("sssshangcheng5",objectResponseInfo.result.toString());
                                orderInfo.setCreateTime(jsonObject1.getLong("createTime"));
                                Log.i("sssshangcheng6",objectResponseInfo.result.toString());
                                orderInfo.setTotalPrice(jsonObject1.getDouble("totalPrice"));
                                Log.i("sssshangcheng7",objectResponseInfo.result.toString());
                                orderInfo.setCorderId(jsonObject1.getInt("corderId"));
                                Log.i("sssshangcheng8",objectResponseInfo.result.toString());
                                orderInfo.setStatus(jsonObject1.getString("status"));
                                Log.i("sssshangcheng9",objectResponseInfo.result.toString());
                                // Each order carries its line items in "cInfo"; they become a
                                // CInfo list attached to that order.
                                JSONArray cInfoArray = jsonObject1.getJSONArray("cInfo");
                                Log.i("sssshangcheng20",objectResponseInfo.result.toString()+cInfoArray.length());
                                List<CInfo> cInfos = new ArrayList<CInfo>();
                                for (int k = 0; k < cInfoArray.length(); k++) {
                                    JSONObject jsonObject2 = cInfoArray.getJSONObject(k);
                                    CInfo cInfo = new CInfo();
                                    Log.i("sssshangcheng13",objectResponseInfo.result.toString());
                                    cInfo.setCommodityImage(jsonObject2.getString("commodityImage"));
                                    Log.i("sssshangcheng10",objectResponseInfo.result.toString());
                                    cInfo.setBuyNum(jsonObject2.getInt("buyNum"));
                                    Log.i("sssshangcheng11",objectResponseInfo.result.toString());
                                    cInfo.setCommodityName(jsonObject2.getString("commodityName"));
                                    Log.i("sssshangcheng12",objectResponseInfo.result.toString());
                                    cInfos.add(cInfo);
                                }
                                orderInfo.setCInfo(cInfos);
                                list.add(orderInfo);
                            }
                            // Both row listeners are registered again after every parsed reply,
                            // and each registration replaces the one before.
                            prescriptionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The row id is used directly as the index into list, and its
                                    // corderId is handed to the detail screen as "corid".
                                    ShangchengInfo shangchengInfo = list.get((int) id);
                                    Intent intent = new Intent(Shangcheng.this, Shangpinxiangqing.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("corid", shangchengInfo.getCorderId());
                                    startActivity(intent);
                                }
                            });


                            prescriptionList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Kept in a field because the confirm button's handler runs
                                    // later, after this method has returned.
                                    selectedItemId = id;
                                    // The positive button only closes the dialog; the neutral
                                    // button is the one that sends the delete.
                                    new AlertDialog.Builder(Shangcheng.this).setMessage("您确定要删除该订单么？")
                                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            }).setNeutralButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.i("sssiv", selectedItemId + "");
                                            // The same id-as-index mapping as the tap handler, so
                                            // list.get and list.remove address the same row.
                                            deleteIndex = (int) selectedItemId;
                                            ShangchengInfo selected = list.get(deleteIndex);
                                            HttpUtils httpUtils = new HttpUtils();

                                            RequestParams requestParams = new RequestParams();
                                            // Credentials for the delete come from GetPreference
                                            // rather than SpUtil.
                                            String phoneNO = GetPreference.getPhoneNo(Shangcheng
                                                    .this);
                                            String clientID = GetPreference.getClientID(Shangcheng
                                                    .this);
                                            String sessionKey = GetPreference.getSessionKey
                                                    (Shangcheng
                                                            .this);

                                            requestParams.addBodyParameter("phoneNo", phoneNO);
                                            requestParams.addBodyParameter("clientId", clientID);
                                            requestParams.addBodyParameter("sessionKey", sessionKey);
                                            requestParams.addBodyParameter("version", "5.0");
                                            // The server takes a bracketed id list; a corderId of
                                            // 57 is sent as "[57]".
                                            requestParams.addBodyParameter("orderIds", "[" + selected.getCorderId() + "]");
                                            requestParams.addBodyParameter("orderType", "commodity");
                                            httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
                                            httpUtils.send(HttpRequest.HttpMethod.POST,
                                                    "https://shop-api.example/app/patient/delBatchOrder.do", requestParams, new
                                                    RequestCallBack<Object>() {
                                                        @Override
                                                        public void onStart() {
                                                            super.onStart();
                                                        }

                                                        @Override
                                                        public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                                                            progressDialog.dismiss();

                                                            try {


                                                                Log.i("jieguone", objectResponseInfo.result.toString());
                                                                JSONObject jsonObject = new JSONObject(objectResponseInfo.result.toString());
                                                                // The delete reply is stored under the same cache
                                                                // key, replacing the stored order list reply.
                                                                mCache.put("prelistlist", objectResponseInfo.result.toString(), 7200);
                                                                int code = jsonObject.getInt("code");
                                                                // A nonzero code removes the row locally without
                                                                // reloading; a zero code or a parse error leaves
                                                                // list and the screen unchanged.
                                                                if (code != 0) {
                                                                    list.remove(deleteIndex);
                                                                    orderListAdapter.notifyDataSetChanged();
                                                                    prescriptionList.onRefreshComplete();
                                                                    Toast.makeText(Shangcheng.this, "删除成功", Toast.LENGTH_LONG).show();
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(HttpException e, String s) {
                                                            progressDialog.dismiss();
                                                            prescriptionList.onRefreshComplete();
                                                            ToastUtils.showToast(Shangcheng.this,
                                                                    "请检查网络连接");
                                                        }
                                                    });
                                        }
                                    }).create().show();
                                    // Returning true consumes the long press, so the tap listener
                                    // does not also open the order.
                                    return true;
                                }
                            });
                     		// Tells the handler whether to bind a new adapter (1) or just refresh
                     		// the current one (2).
                     		Message message=new Message();
                            if(refresh==1){
    				    		 message.what=1;
    				    	}else{
    				    		 message.what=2;
    				    	}
    				    	 handler.sendMessage(message); 
                        
                    } else {
                        // Code 0 skips parsing but still ends the spinner and updates the
                        // empty-state image.
                        handler.sendEmptyMessage(refresh == 1 ? 1 : 2);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error also ends the spinner, keeping whatever rows were added before
                    // the failure.
                    handler.sendEmptyMessage(refresh == 1 ? 1 : 2);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                 // On a network failure the list keeps its previous rows and a pull-up takes
                 // pageNo back, so the next pull-up asks for the failed page again.
                 if (refresh != 1) {
                     pageNo--;
                 }
            	 progressDialog.dismiss();
                 prescriptionList.onRefreshComplete();
                 ToastUtils.showToast(Shangcheng.this, "请检查网络连接");
            }
        });
    }
    /**
     * Created on the UI thread, so handleMessage runs there and may touch the views; it is the
     * only place rows reach the screen after a load.
     */
    private Handler handler = new Handler(){  
        @Override
        public void handleMessage(Message msg) { 
            super.handleMessage(msg); 
            // Runs for both message kinds, so the empty-state image always tracks list after each
            // load.
            if(list.size()==0){
      		  kong.setVisibility(View.VISIBLE);
          	}else{
          		kong.setVisibility(View.GONE);
          	}
            switch (msg.what) {
            case 1:
            	// Binds a fresh adapter to the shared list, which the replace load has just
            	// refilled.
            	orderListAdapter = new ShangchengAdapter
                        (list, Shangcheng.this);
                prescriptionList.setAdapter(orderListAdapter);
                orderListAdapter.notifyDataSetChanged();
                prescriptionList.onRefreshComplete();
                break;
			case 2:	
				// Relies on an adapter from an earlier what-1 message: a pull-up request needs
				// pageCount above pageNo, which only a reply to an earlier load can set, and on
				// this screen the first load is always kind 1.
				orderListAdapter.notifyDataSetChanged();
                prescriptionList.onRefreshComplete();
				break;
			}
        }			
    };
    /**
     * Builds the blocking progress dialog shown while the first page loads; a tap outside does not
     * close it.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }



}
