/*
 * Shows the user's red-packet balance and income history in a pull-to-refresh list, loaded page by
 * page from a server using the phone number, client id and session key read from shared
 * preferences. getData posts the page number and page size. Its callback parses the reply into
 * WalletModel rows in the shared list, updates the balance and posts a message to the handler,
 * which either attaches a new adapter for the first page or refreshes the existing one for later
 * pages. pageNum, pageCount and jines are shared by the pull handlers, the request callback and
 * the buttons that open the transfer and withdrawal screens. A separate share button asks the
 * server for a link and opens a ShareSDK share panel.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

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
import com.lorverex.patient.adapter.HongbaoListAdapter;
import com.lorverex.patient.model.WalletModel;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的红包
 */

public class MyHongbao extends MyActivity {

    private Double account;

    // ListView
    private PullToRefreshListView walletList;
    private HongbaoListAdapter walletListAdapter;

    /**
     * Refers to the same view as jine, since both are looked up by R.id.balance_tv, so either
     * field can be used to show the balance.
     */
    private TextView balance_tv;//余额

    //是否刷新
    private int isRefresh = 1;
    /**
     * 1-based page index sent as "page". It is reset to 1 in onStart and on pull-down, and it goes
     * up only on pull-up while it is still below pageCount.
     */
    int pageNum = 1;
    /**
     * Taken from every reply before its code is checked. Until the first reply arrives it is 0, so
     * a pull-up at pageNum 1 counts as having no more data.
     */
    int pageCount;
    WalletModel model;
    /**
     * Created on the main thread during field setup, so handleMessage runs on the UI thread. what
     * 1 builds a fresh adapter over the shared list, which resets the scroll. what 2 only notifies
     * the adapter made by an earlier what 1. Both stop the pull spinner.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    balance_tv.setText(jines + "");
                    walletListAdapter = new HongbaoListAdapter(list, MyHongbao.this);
                    walletList.setAdapter(walletListAdapter);
                    walletListAdapter.notifyDataSetChanged();
                    walletList.onRefreshComplete();
                    break;
                case 2:
                    walletListAdapter.notifyDataSetChanged();
                    walletList.onRefreshComplete();
                    break;
            }
        }
    };
    //金额
    private TextView jine;
    //转出
    private TextView zhuanchu;
    //提现
    private TextView withdrawalsTv1, withdrawalsTv;
    //充值
    private TextView rechargeTv;
    /**
     * Balance from the "adAmount" field of the latest code-1 reply. It is passed as the string
     * extra "money" to the transfer and withdrawal screens and is checked against 5 before a
     * withdrawal.
     */
    private double jines;

    /**
     * Backing list shared with the adapter. Each page's rows are appended to it, and it is cleared
     * only when a page-one reply succeeds.
     */
    private List<WalletModel> list;

    // 每页显示数目
    private int pageSize = 10;

    // SharedPreferences存储
    String phone;
    String clientId;
    String sessionKey;
    /**
     * Created once by showProgress in onCreate and dismissed by the getData callbacks.
     */
    private ProgressDialog progressDialog;
    private BigDecimal account1;
    private TextView guize;
    private ImageView jinru;
    private ImageView hbfenxiang;

    /**
     * The credentials are read before any listener or request can use them, and the list is
     * created before initView and getData run. Together with onStart, opening the screen sends two
     * page-one requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = SpUtil.getString(MyHongbao.this, "phoneNo", "");
        clientId = SpUtil.getString(MyHongbao.this, "clientId", "");
        sessionKey = SpUtil.getString(MyHongbao.this, "sessionKey", "");
        setContentView(R.layout.activity_my_hongbao);
        PushAgent.getInstance(this).onAppStart();
        setCaption(this, "我的红包");

        ImageView view = (ImageView) findViewById(R.id.btnBack);
        jinru = (ImageView) findViewById(R.id.jinrushangcheng);
        jinru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent endIntent = new Intent(MyHongbao.this, Stores.class);
                startActivity(endIntent);

            }
        });
        hbfenxiang = (ImageView) findViewById(R.id.hbfenxiang);
        hbfenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same credential fields as getData but no paging fields. The reply
                // decides which link is shared.
                HttpUtils http = new HttpUtils();
                RequestParams params = new RequestParams();
                params.addBodyParameter("phoneNo", phone);
                params.addBodyParameter("clientId", clientId);
                params.addBodyParameter("sessionKey", sessionKey);
                params.addBodyParameter("version", "5.0");
                Log.i("我的红包", "红包分享 phone " + phone + " clientId " + clientId);
                http.send(HttpRequest.HttpMethod.POST, "https://api.homecare.example/api/user/shareUrl.do", params, new RequestCallBack<Object>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> arg0) {
                        try {

                            JSONObject jsonObject = new JSONObject(arg0.result.toString());
                            int code = jsonObject.getInt("code");
                            // Only a non-zero code opens the share panel. A zero code or a JSON
                            // error does nothing visible.
                            if (code != 0) {
                                String shareUrl = jsonObject.getString("shareUrl") + "";

                                // An empty shareUrl is replaced by a fixed download-page address.
                                // Apart from the URL, both branches set up the share panel the
                                // same way.
                                if (shareUrl == null || shareUrl.equals("")) {
                                    shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.lorverex.patient";
                                    //分享
                                    ShareSDK.initSDK(MyHongbao.this);
                                    OnekeyShare oks = new OnekeyShare();
                                    oks.disableSSOWhenAuthorize();
                                    oks.setTitle("医来伸手");
                                    oks.setSite("sharesdk");//链接

                                    String url = shareUrl;
                                    oks.setUrl(url);
                                    oks.setTitleUrl(url);
                                    oks.setText("医来伸手APP,足不出户，医生上门看病服务，简单方便快捷!");
                                    oks.setImageUrl("http://static.homecare.example/img/sharelogo.png");
                                    oks.setSiteUrl(url);
                                    oks.show(MyHongbao.this);
                                }else {
                                    ShareSDK.initSDK(MyHongbao.this);
                                    OnekeyShare oks = new OnekeyShare();
                                    oks.disableSSOWhenAuthorize();
                                    oks.setTitle("医来伸手");
                                    oks.setSite("sharesdk");//链接

                                    String url = shareUrl;
                                    oks.setUrl(url);
                                    oks.setTitleUrl(url);
                                    oks.setText("医来伸手APP,足不出户，医生上门看病服务，简单方便快捷!");
                                    oks.setImageUrl("http://static.homecare.example/img/sharelogo.png");
                                    oks.setSiteUrl(url);
                                    oks.show(MyHongbao.this);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                       progressDialog.dismiss();
                        ToastUtils.showToast(MyHongbao.this, "请检查网络连接");
                    }
                });
            }

        });
        // The back button only closes this screen. Nothing is saved.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        // Must exist before initView and before any getData callback, because both the callback
        // and the adapter use this same instance.
        list = new ArrayList<>();

        initView();

        guize = (TextView) findViewById(R.id.gz);
        guize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyHongbao.this, Huodongguize.class);
                startActivity(intent);

            }
        });

        balance_tv = (TextView) findViewById(R.id.balance_tv);

        // The dialog stays up until the first getData callback dismisses it, whether that callback
        // reports success or failure.
        showProgress();

        getData(1);

    }

    /**
     * Runs after onCreate and every time the screen comes back to the foreground, for example
     * after the transfer or withdrawal screen closes. It restarts at page 1, so the balance and
     * the list reload from the top.
     */
    @Override
    protected void onStart() {
        super.onStart();
        pageNum = 1;
        getData(1);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Same view as balance_tv. The callback writes the balance here at once, and handler case
        // 1 writes the same value again.
        jine = (TextView) findViewById(R.id.balance_tv);
        zhuanchu = (TextView) findViewById(R.id.zhuanchu);
        withdrawalsTv1 = (TextView) findViewById(R.id.withdrawals_tv);

        zhuanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyHongbao.this, Zhuanchu.class);
                intent.putExtra("money", jines + "");
                startActivity(intent);
            }
        });
        withdrawalsTv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A withdrawal needs a balance of at least 5. For example, 4.99 shows the toast
                // and stays on this screen, while 5.0 opens the withdrawal screen with type "2"
                // and the amount as text.
                if (jines < 5) {
                    Toast.makeText(MyHongbao.this, "钱包金额必须大于5元才能提现", 3).show();
                    return;
                }
                Intent intent = new Intent(MyHongbao.this, TIixian.class);
                intent.putExtra("type", "2");
                intent.putExtra("money", jines + "");
                startActivity(intent);
            }
        });
        walletList = (PullToRefreshListView) findViewById(R.id.listView_wallet);
        // BOTH turns on pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        walletList.setMode(PullToRefreshBase.Mode.BOTH);
        walletList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Current date and time in short form, shown as the "last refreshed" label under
                // the spinner.
                String label = DateUtils.formatDateTime(MyHongbao.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                ILoadingLayout startLabels = walletList
                        .getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
                startLabels.setRefreshingLabel("正在刷新");// 刷新时
                startLabels.setReleaseLabel("松开立即刷新");// 下拉达到一定距离时，显示的提示

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后刷新时间:" + label);

                // Waits 800 ms on a background thread and then returns to the UI thread. The page
                // fields are therefore changed, and getData called, only on the main thread, where
                // the callbacks also run.
                final Thread thread = new Thread() {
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
                                // Resetting to page 1 with isRefresh 1 makes the reply clear the
                                // list and go through handler case 1.
                                pageNum = 1;
                                isRefresh = 1;
                                getData(isRefresh);
                            }
                        });
                    }
                };
                thread.start();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MyHongbao.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                ILoadingLayout endLabels = walletList
                        .getLoadingLayoutProxy(false, true);
                endLabels.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示
                endLabels.setRefreshingLabel("正在加载");// 加载时
                endLabels.setReleaseLabel("松开立即加载");// 上拉达到一定距离时，显示的提示

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后加载时间:" + label);

                final Thread thread = new Thread() {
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
                                // Example with pageCount 3: at pageNum 2 a pull-up moves to 3 and
                                // requests it with isRefresh 2, which appends rows. At pageNum 3
                                // it shows "no more data" and ends the spinner without sending a
                                // request.
                                if (pageNum >= pageCount) {
                                    ToastUtils.showToast(MyHongbao.this, "没有更多数据了");
                                    walletList.onRefreshComplete();
                                } else {
                                    pageNum++;
                                    isRefresh = 2;
                                    getData(isRefresh);
                                }
                            }
                        });
                    }
                };
                thread.start();

            }
        });

    }

    /**
     * refresh 1 replaces the list and 2 appends to it. Because refresh is captured as final, each
     * callback keeps the mode its own request was sent with, even if isRefresh changes before the
     * reply arrives.
     */
    private void getData(final int refresh) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneNo", phone);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("page", pageNum + "");
        params.addBodyParameter("rows", pageSize + "");
        Log.i("我的红包", "getDate phone " + phone + " clientId " + clientId);
        httpUtils.configCurrentHttpCacheExpiry(10 * 1000L);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.homecare.example/api/patient/getIncomeDetail.do", params, new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> arg0) {
                progressDialog.dismiss();
                try {
                    Log.i("jssdsson", arg0.result.toString());
                    JSONObject json = new JSONObject(arg0.result.toString());
                    // The list is cleared only when a page-one reply has code 1, so a failed
                    // refresh keeps the rows the attached adapter shows.
                    if (refresh == 1 && json.getInt("code") == 1) {
                        list.clear();
                    }
                    // pageCount is read before the code is checked, so a code-2 reply still
                    // updates it. A reply missing either field throws JSONException, which skips
                    // the rest of the parsing.
                    int code = json.getInt("code");
                    pageCount = json.getInt("pageCount");
                    if (code == 1) {
                        JSONArray jsonArray = json.getJSONArray("info");
                        // Updates the shared balance before any rows are added, so the transfer
                        // and withdrawal buttons see the new amount even if the row parsing below
                        // fails.
                        jines = json.getDouble("adAmount");
                        jine.setText(jines + "");

                        // Each element of "info" becomes a WalletModel built from createTime (a
                        // long), money and operateType. If a field is missing, the loop stops at
                        // that element, and the rows added before it stay in the list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            model = new WalletModel();
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            model.setCreateTime(jsonObject.getLong("createTime"));
                            model.setMoney(jsonObject.getDouble("money"));
                            model.setOperateType(jsonObject.getString("operateType"));
                            list.add(model);
                        }
                        // Posting to the handler instead of touching the adapter here keeps the
                        // choice between a new adapter (page one) and a plain notify in one place.
                        Message msg = new Message();
                        if (refresh == 1) {
                            msg.what = 1;
                        } else {
                            msg.what = 2;
                        }
                        handler.sendMessage(msg);
                    } else if (code == 2) {
                        ToastUtils.showToast(MyHongbao.this, "请先登录");
                        Intent intent = new Intent(MyHongbao.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(MyHongbao.this, "请求失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A network failure closes the dialog, stops the pull spinner and shows a toast.
                // The list keeps its current rows.
                progressDialog.dismiss();
                walletList.onRefreshComplete();
                ToastUtils.showToast(MyHongbao.this, "请检查网络连接");
            }
        });
    }

    /**
     * Assigns the field that the request callbacks dismiss. Touches outside the dialog do not
     * close it.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }
}
