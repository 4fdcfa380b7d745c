/*
 * Shows the user's wallet: the account balance, the red-packet balance from adAmount and a paged
 * list of account transactions fetched by POST from the account-detail endpoint. onCreate wires
 * the views, shows a progress dialog and loads page one through getData; onStart and pull-down
 * reload page one, while pull-up advances pageNum until it reaches the server-reported pageCount.
 * getData parses the JSON in its callback, updates the shared list and balance fields, then posts
 * a message to handler, which either rebuilds the adapter after a full reload or only notifies it
 * after an appended page. The withdraw button reads the balance kept from the last successful
 * response.
 */
package com.lorverex.patient.activity.personCenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lorverex.patient.activity.Store.Stores;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.adapter.WalletListAdapter;
import com.lorverex.patient.model.WalletModel;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包界面
 */
public class MyWalletActivity extends MyActivity {
    private TextView balance_tv;         //账户金额
    private LinearLayout rechargeTv;    //充值按钮
    private LinearLayout withdrawalsTv;    //提现按钮
    private PullToRefreshListView walletList;
    private List<WalletModel> list;
    private ProgressDialog progressDialog;
    private WalletListAdapter walletListAdapter;
    /**
     * Boxed so it stays null until the first successful response; the withdraw click treats null
     * the same as a balance under 5.
     */
    private Double account;
    /**
     * Red-packet balance from the response's adAmount, shown in hbyue with a 元 suffix, e.g. 3.5
     * shows as "3.5元".
     */
    private double hbye;
    private TextView hbyue;
    private TextView qianbaoyue;
    private LinearLayout quhb;
    private ImageView qushangcheng;
    /**
     * 1 means clear the list and show page one, 2 means append the next page; getData receives it
     * as refresh and maps it to the handler message of the same number.
     */
    private int isRefresh = 1;
    /**
     * Runs on the main thread after getData has filled list; message 1 builds a new adapter over
     * the same list, message 2 only tells the existing adapter that rows were appended.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    balance_tv.setText(account.toString());
                    walletListAdapter = new WalletListAdapter(list, MyWalletActivity.this);
                    walletList.setAdapter(walletListAdapter);
                    walletListAdapter.notifyDataSetChanged();
                    // Both branches end the pull-to-refresh state so the list accepts another
                    // pull.
                    walletList.onRefreshComplete();
                    break;

                case 2:
                    walletListAdapter.notifyDataSetChanged();
                    walletList.onRefreshComplete();

            }
        }
    };
    /**
     * Each row parsed in getData assigns a new instance here, so the entries added to list are
     * distinct objects.
     */
    WalletModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        PushAgent.getInstance(this).onAppStart();
        qushangcheng = (ImageView) findViewById(R.id.qushangcheng);
        qushangcheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MyWalletActivity.this, Stores.class);
                startActivity(in);
                // Finishing means pressing back in the store does not return to this wallet
                // screen.
                finish();
            }
        });
        setCaption(this, "我的钱包");
        list = new ArrayList<>();
        initView();
        balance_tv = (TextView) findViewById(R.id.balance_tv);
        // The dialog is created only here; getData dismisses it in both callbacks, so later
        // reloads from onStart or pulls run without a dialog.
        showProgress();
        // onStart runs next and also requests page one; since refresh is 1 in both, each response
        // clears the list before filling it.
        getData(1);
    }

    /**
     * Sets or clears only the translucent-status flag, leaving other window flags as they are;
     * with on false, flags &= ~bits removes just that one bit.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Resets paging each time the screen becomes visible, e.g. on return from recharge or
        // withdrawal, so the balances and page one are reloaded.
        pageNum = 1;
        isRefresh=1;
        getData(isRefresh);
    }

    private void initView() {
        quhb = (LinearLayout) findViewById(R.id.textView3);
        quhb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyWalletActivity.this, MyHongbao.class);
                startActivity(intent);
                finish();
            }
        });
        hbyue = (TextView) findViewById(R.id.hbye);
        rechargeTv = (LinearLayout) findViewById(R.id.recharge_tv);
        rechargeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyWalletActivity.this, RechargeActivity.class);
                startActivity(intent);
            }
        });
        withdrawalsTv = (LinearLayout) findViewById(R.id.withdrawals);
        withdrawalsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A balance never loaded or below 5 blocks withdrawal, e.g. 4.5 shows the
                // minimum-amount toast; anything from 5 up opens the withdrawal screen.
                if (account == null || account<5){
                    Toast.makeText(MyWalletActivity.this,"钱包金额必须大于5元才能提现",Toast.LENGTH_SHORT).show();
                }else if (account==0){
                    Toast.makeText(MyWalletActivity.this, "余额为0", Toast.LENGTH_SHORT).show();
                } else {
                    Intent in = new Intent(MyWalletActivity.this, TIixian.class);
                    Log.i("moneys2", account.toString());
                    // The balance goes over as text, e.g. 12.5 becomes "12.5", together with type
                    // "1".
                    in.putExtra("type", "1");
                    in.putExtra("money", account.toString());
                    startActivity(in);
                }
            }
        });
        walletList = (PullToRefreshListView) findViewById(R.id.listView_wallet);
        // BOTH enables pull-down for reloading page one and pull-up for loading the next page.
        walletList.setMode(PullToRefreshBase.Mode.BOTH);
        walletList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Arguments (true, false) select only the header labels shown during pull-down.
                ILoadingLayout startLabels = walletList.getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
                startLabels.setRefreshingLabel("正在刷新");// 刷新时
                startLabels.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示
                String label = DateUtils.formatDateTime(MyWalletActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + label);
                // Waits 800 ms off the main thread, then moves back with runOnUiThread so the
                // paging fields and list views are changed on the main thread.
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
                                pageNum = 1;
                                isRefresh = 1;
                                getData(isRefresh);
                            }
                        });
                    }
                }.start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Arguments (false, true) select only the footer labels shown during pull-up.
                ILoadingLayout endLabels = walletList.getLoadingLayoutProxy(false, true);
                endLabels.setPullLabel("上拉可以加载");
                endLabels.setRefreshingLabel("正在加载");// 刷新时
                endLabels.setReleaseLabel("松开立即加载");
                String label = DateUtils.formatDateTime(MyWalletActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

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
                                // pageCount comes from the last response; e.g. with pageCount 3
                                // the next two pulls load pages 2 and 3, and a further pull shows
                                // the no-more-data toast.
                                if (pageNum < pageCount) {
                                    pageNum++;
                                    isRefresh = 2;
                                    getData(isRefresh);
                                } else {
                                    ToastUtils.showToast(MyWalletActivity.this, "没有更多数据了");
                                    // No request is made on this path, so the refresh state has to
                                    // be ended here.
                                    walletList.onRefreshComplete();
                                }
                            }
                        });
                    }
                }.start();
            }
        });
    }

    int pageNum = 1;
    int pageCount;

    /**
     * Posts the saved login fields phoneNo, clientId and sessionKey with the current pageNum and
     * pageSize; missing saved values are sent as empty strings. refresh decides whether the list
     * is cleared and which handler message is sent.
     */
    private void getData(final int refresh) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String phoneNo = SpUtil.getString(MyWalletActivity.this, "phoneNo", "");
        String clientId = SpUtil.getString(MyWalletActivity.this, "clientId", "");
        String sessionKey = SpUtil.getString(MyWalletActivity.this, "sessionKey", "");
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("pageNo", pageNum + "");
        params.addBodyParameter("pageSize", pageSize + "");
        // Sets this client's cache expiry to 10 seconds, so a repeated identical request within
        // that time may be answered from cache.
        httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.clinic-service.example/api/patient/getAccountDetail.do", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> arg0) {
                // Runs for every HTTP success, including responses whose body carries an error
                // code, so the dialog is dismissed in all of them.
                progressDialog.dismiss();
                try {

                    Log.i("qianbaomingxi", arg0.result.toString());
                    JSONObject jsonObject = new JSONObject(arg0.result.toString());
                    int code = jsonObject.getInt("code");
                    // Read before the code check, so a body without pageCount throws JSONException
                    // and skips everything below, including ending the refresh.
                    pageCount = jsonObject.getInt("pageCount");
                    if (code == 1) {
                        JSONArray infoArray = jsonObject.getJSONArray("info");
                        // The overall balance is also copied into each row through setAccount.
                        account = jsonObject.getDouble("account");
                        hbye = jsonObject.getDouble("adAmount");
                        hbyue.setText(hbye + "元");
                        balance_tv.setText(account.toString());
                        // Clearing only after new data has arrived keeps the old rows visible
                        // while the request is pending.
                        if(refresh==1){
                            list.clear();
                        }
                        for (int i = 0; i < infoArray.length(); i++) {
                            model = new WalletModel();
                            JSONObject jo = (JSONObject) infoArray.get(i);
                            model.setAccount(account);
                            model.setCreateTime(jo.getLong("createTime"));
                            model.setMoney(jo.getDouble("money"));
                            model.setOperateType(jo.getString("operateType"));
                            model.setStatus(jo.getString("status"));
                            list.add(model);
                        }
                        Message message = new Message();
                        if(refresh==1){
                            message.what = 1;
                        }else{
                            message.what = 2;
                        }
                        // The list change reaches the adapter through handler; the balance texts
                        // above are set directly in this callback.
                        handler.sendMessage(message);
                    } else if (code == 2) {
                        walletList.onRefreshComplete();
                        ToastUtils.showToast(MyWalletActivity.this, "请先登录");
                        startActivity(new Intent(MyWalletActivity.this, LoginActivity.class));
                    } else {
                        walletList.onRefreshComplete();
                        ToastUtils.showToast(MyWalletActivity.this, "请求失败");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the list and balances keep their previous values; only the
                // dialog and the pull state are cleared.
                progressDialog.dismiss();
                walletList.onRefreshComplete();
                ToastUtils.showToast(MyWalletActivity.this, "请检查网络连接");
            }
        });

    }

    /**
     * Rows requested per page and sent as pageSize.
     */
    private int pageSize = 10;

    /**
     * Touching outside does not cancel the dialog; it is dismissed only from getData's callbacks.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }
}
