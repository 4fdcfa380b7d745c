/*
 * Shows a searchable, paged list of help topics fetched by POST, and opens WebshelpActivity with
 * the chosen topic's helpId when a row is tapped. Pull-down and the search button reload from page
 * 1. Pull-up appends the next page while page is below the server's pageCount. The refresh
 * callbacks and the response handler share page, pageCount, mDataList and orderListAdapter, and
 * every response path ends the pull spinner. For the activity's lifetime a chat message listener
 * stays registered, and the class also carries a static foreground check and a notification
 * helper.
 */
package com.lorverex.patient.activity.personCenter;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.appointment.Infobaoguang;
import com.lorverex.patient.activity.newbanben.WebshelpActivity;
import com.lorverex.patient.adapter.HelpAdapter;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;
import com.lorverex.patient.van.view.pull.BaseListAdapter;
import com.lorverex.patient.van.view.pull.DividerItemDecoration;
import com.lorverex.patient.van.view.pull.layoutmanager.ILayoutManager;
import com.lorverex.patient.van.view.pull.layoutmanager.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常见问题
 */
public class Changjianwenti extends MyActivity {
    private ImageView back;
    /**
     * Page size, sent as pageSize on every request.
     */
    int rows = 10;
    /**
     * 1-based page number sent as pageNo; every reload resets it to 1 and each accepted pull-up
     * raises it by one.
     */
    int page = 1;
    private HelpAdapter orderListAdapter;
    /**
     * Backing list shared with HelpAdapter: a reload clears it, an append adds to it, and item
     * clicks index into it.
     */
    protected List<Infobaoguang> mDataList = new ArrayList<>();
    protected BaseListAdapter adapter;
    private ProgressDialog progressDialog;
    protected PullToRefreshListView recycler;
    private TextView tv_ss;
    private ImageView kongtu;
    private TextView fabiao;
    private TextView tv_basetitle;
    private TextView redpoint;
    private RelativeLayout line_right;
    /**
     * Overwritten from each parsed response, before the code is checked; it stays 0 until the
     * first response arrives, so a pull-up before then only stops the spinner.
     */
    private int pageCount;
    /**
     * Its text goes out as the search parameter on every request, including pull refreshes, so
     * paging keeps the current keyword.
     */
    private EditText ed_ss;
    private EMMessageListener messageListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changjianwenti);
        setCaption(this, "常见问题");
        back = (ImageView) findViewById(R.id.btnBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ed_ss = (EditText) findViewById(R.id.ed_ss);
        tv_ss = (TextView) findViewById(R.id.ss);
        tv_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty keyword is rejected only here; the first load and the pull gestures
                // send whatever the field holds, even when it is empty.
                if (TextUtils.isEmpty(ed_ss.getText().toString())) {
                    ToastUtil.showToast("关键字不可为空");
                } else {
                    // A search always restarts from page 1 and drops the earlier results.
                    initData(1);
                }
            }
        });
        // This listener only logs the batch size; it is registered on each onCreate and
        // removed in onDestroy.
        messageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> list) {
                Log.i("unread22jianting", list.size() + "");
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> list) {
            }

            @Override
            public void onMessageRead(List<EMMessage> list) {
            }

            @Override
            public void onMessageDelivered(List<EMMessage> list) {
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        };
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        recycler = (PullToRefreshListView) findViewById(R.id.pullrecyclerss);
        recycler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(Changjianwenti.this, WebshelpActivity.class);
                // The row id from the callback, not the position, is used as the index into
                // mDataList, so it must equal the tapped row's position in the data.
                it.putExtra("helpId", mDataList.get((int) id).getFsId());
                startActivity(it);
            }
        });
        // BOTH turns on both gestures: pull-down goes to onPullDownToRefresh (reload) and pull-up
        // goes to onPullUpToRefresh (next page).
        recycler.setMode(PullToRefreshBase.Mode.BOTH);
        recycler.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // (true, false) selects only the header loading layout, so these labels affect
                // just the pull-down indicator.
                ILoadingLayout startLabels = recycler
                        .getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
                startLabels.setRefreshingLabel("正在刷新");// 刷新时
                startLabels.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示
                // The last-updated label shows the current date and time in the device locale,
                // with abbreviated fields.
                String label = DateUtils.formatDateTime(Changjianwenti.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + label);

                // A worker thread waits 800 ms and then posts back to the UI thread, because
                // initData touches views and the adapter; the spinner therefore shows for at least
                // that long before the request starts.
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
                                page = 1;
                                initData(1);
                            }
                        });

                    }

                }.start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // (false, true) selects only the footer loading layout.
                ILoadingLayout endLabels = recycler
                        .getLoadingLayoutProxy(false, true);

                endLabels.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示
                endLabels.setRefreshingLabel("正在加载");// 加载时
                endLabels.setReleaseLabel("松开立即加载");// 上拉达到一定距离时，显示的提示

                String label = DateUtils.formatDateTime(Changjianwenti.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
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

                                // Example with pageCount 3: from page 1 the next two pull-ups load
                                // pages 2 and 3, and a third pull-up only stops the spinner.
                                if (page < pageCount) {
                                    page++;
                                    initData(2);
                                } else {

                                    // Without this call the footer spinner would keep spinning
                                    // when there is no further page.
                                    recycler.onRefreshComplete();
                                }
                            }
                        });

                    }

                }.start();


            }
        });
        // First load: page 1 with whatever the search field holds, normally empty.
        initData(1);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroy() {
        // The listener added in onCreate is removed before the activity is torn down.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroy();
    }

    /**
     * Supplies a linear layout manager bound to this activity.
     */
    protected ILayoutManager getLayoutManager() {
        return new MyLinearLayoutManager(Changjianwenti.this);
    }

    /**
     * The divider is drawn from the list_divider drawable.
     */
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(this, R.drawable.list_divider);
    }

    /**
     * No position is ever a section header.
     */
    protected boolean isSectionHeader(int position) {
        return false;
    }

    /**
     * Every row uses view type 0.
     */
    protected int getItemType(int position) {
        return 0;
    }

    /**
     * @param type 1 reloads from the first page, otherwise appends the current page
     */
    private void initData(final int type) {
        // A reload clears the list before the request, so the view is empty until the
        // response replaces the adapter.
        if (type == 1) {
            // Resetting here makes both a search and a pull-down start paging again from page 1.
            page = 1;
            mDataList.clear();
            // orderListAdapter is null until the first successful response, so the notify is
            // skipped on the very first load.
            if (orderListAdapter != null) orderListAdapter.notifyDataSetChanged();
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Session values come from shared preferences; a missing key is sent as an empty string.
        String phoneNo = SpUtil.getString(Changjianwenti.this, "phoneNo", "");
        String clientId = SpUtil.getString(Changjianwenti.this, "clientId", "");
        String sessionKey = SpUtil.getString(Changjianwenti.this, "sessionKey", "");
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        // Both paging numbers are sent as decimal strings, for example pageNo "2" and pageSize
        // "10".
        params.addBodyParameter("pageNo", "" + page);
        params.addBodyParameter("pageSize", "" + rows);
        params.addBodyParameter("verCode", "2");
        params.addBodyParameter("search", ed_ss.getText().toString() + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/api/user/getClientHelps.do", params, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                try {
                    // A missing code, pageCount or msg throws JSONException, which the catch below
                    // handles by ending the spinner.
                    JSONObject js = new JSONObject(objectResponseInfo.result.toString());
                    int code = js.getInt("code");
                    pageCount = js.getInt("pageCount");
                    Log.i("ssssniqune", objectResponseInfo.result.toString());
                    String msg = js.getString("msg");
                    // The server's msg is shown as a toast after every parsed response, on success
                    // or not, and also on each pull refresh.
                    ToastUtils.showToast(Changjianwenti.this, msg);
                    // A non-zero code means success here; on code 0 the list is not updated and
                    // only the refresh spinner is stopped.
                    if (code != 0) {

                        JSONArray info = js.getJSONArray("info");
                        Log.i("sss2", info.length() + "");
                        // Each entry must have an int helpId and a title. A missing field throws
                        // partway through, which leaves the entries already added in mDataList
                        // without building a new adapter.
                        for (int i = 0; i < info.length(); i++) {
                            Infobaoguang model = new Infobaoguang();
                            Log.i("sss2", "111");
                            JSONObject jsonObject = (JSONObject) info.get(i);
                            Log.i("sss3", "111");
                            model.setFsId(jsonObject.getInt("helpId"));
                            Log.i("sss7", "111");
                            model.setTitle(jsonObject.getString("title"));
                            mDataList.add(model);
                        }

                        // A fresh adapter wraps the same shared list after every success, for a
                        // reload and for an append alike.
                        orderListAdapter = new HelpAdapter(mDataList, Changjianwenti.this);
                        recycler.setAdapter(orderListAdapter);
                        orderListAdapter.notifyDataSetChanged();
                        // Every outcome below, including JSON errors and network failure, ends
                        // with onRefreshComplete so the header or footer indicator stops.
                        recycler.onRefreshComplete();
                    } else {
                        recycler.onRefreshComplete();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    recycler.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On network failure the rows already loaded stay as they are.
                ToastUtils.showToast(Changjianwenti.this, "请检查网络连接");
                e.printStackTrace();
                recycler.onRefreshComplete();
            }
        });
    }

    /**
     * Each call creates and shows a new dialog that touches outside it do not cancel; the field
     * keeps only the latest one.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    /**
     * Returns true only when the most recent task's top activity belongs to another package. An
     * empty task list, or this app on top, gives false, and getRunningTasks(1) asks for just that
     * one task.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts notification id 1, which opens MainActivity. Reusing the id replaces an earlier notice
     * instead of stacking a new one, and FLAG_CANCEL_CURRENT replaces any earlier pending intent
     * with request code 0.
     */
    public void sendANotice() {
        Log.i("shoudao", "111");
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The sound is an android.resource URI built from this app's package name.
        Notification notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_app)
                .setContentTitle("你有一条新的信息没有处理").setSound(Uri.parse("android.resource://" + getPackageName() + "/2131689476"))
                .setContentIntent(pendingIntent)
                .setContentText("点击查看").build();
        manager.notify(1, notification);
        Log.i("shoudao", "222");
    }
}
