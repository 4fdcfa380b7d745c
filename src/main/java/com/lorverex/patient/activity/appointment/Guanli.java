/*
 * Shows a server-side list of forum posts of one type, loaded page by page, with keyword search,
 * pull-down reload from page 1, pull-up append of the next page, and long-press delete.
 * initData(flag) is the single loader. Flag 1 clears mDataList and restarts at page 1, while flag
 * 2 keeps the rows and sends whatever page the caller has already advanced to. Parsed records are
 * appended to mDataList, the same list object the adapter displays, so every change to it must be
 * followed by notifyDataSetChanged. onStart reloads from page 1 whenever the screen becomes
 * visible.
 */
package com.lorverex.patient.activity.appointment;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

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
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.activity.MyActivity;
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
 * progressDialog is not declared here, so it is an inherited field; showProgress replaces it and
 * every network callback dismisses whichever dialog it currently holds.
 */
public class Guanli extends MyActivity {

    private EditText ed_ss;//搜索
    private TextView tv_ss;//搜索
    private TextView tv_basetitle;//basetitle
    private ImageView back;//返回
    private RelativeLayout line_right;
    private TextView redpoint;//小红点
    /**
     * Set to Mode.BOTH below, so it serves both the pull-down reload and the pull-up next-page
     * load.
     */
    protected PullToRefreshListView recycler;//下拉刷新

    protected BaseListAdapter adapter;
    /**
     * Page size sent with every list request as the "rows" parameter.
     */
    int rows = 10;
    /**
     * 1-based page index sent to the server; flag-1 loads reset it to 1, pull-up raises it before
     * a flag-2 load, and a failed flag-2 load lowers it again.
     */
    int page = 1;
    /**
     * Total page count from the latest response; pull-up requests more only while page <
     * pageCount, so it stays 0 until a response is parsed.
     */
    private int pageCount;
    /**
     * These are read in onCreate, once the activity has its base context, with the activity itself
     * passed as the context.
     */
    String phone;
    String clientId;
    String sessionKey;
    /**
     * Shared by reference with BaoguangtaiAdapter, so clearing, appending or removing here changes
     * what the list shows once the adapter is notified.
     */
    protected List<Infobaoguang> mDataList = new ArrayList<Infobaoguang>();

    /**
     * Row index captured when a delete is confirmed; the delete callback removes this index from
     * mDataList.
     */
    private int deletePosition;
    /**
     * Row id of the last long-pressed item, used as an index into mDataList.
     */
    private int longPressPosition;
    private TextView fabiao;
    /**
     * Null until the first response with a nonzero code has been parsed, which is why initData
     * checks it before notifying.
     */
    private BaoguangtaiAdapter orderListAdapter;
    private TextView biaoti;
    /**
     * Value of the "leixing" extra, 1 when absent; every value other than 1 is sent to the server
     * and to Fatie as 0.
     */
    private int types;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = SpUtil.getString(this, "phoneNo", "");
        clientId = SpUtil.getString(this, "clientId", "");
        sessionKey = SpUtil.getString(this, "sessionKey", "");
        setContentView(R.layout.activity_guanli);
        types = getIntent().getIntExtra("leixing", 1);
        biaoti = (TextView) findViewById(R.id.tv_nearpeople);
        setCaption(this, "管理");
        back = (ImageView) findViewById(R.id.btnBack);
        fabiao = (TextView) findViewById(R.id.fabiao);
        // Opens Fatie with the same type mapping and finishes this screen, so it is no longer in
        // the back stack once Fatie is open.
        fabiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Guanli.this, Fatie.class);
                if (types == 1) {
                    intent.putExtra("leixing", 1);
                } else {
                    intent.putExtra("leixing", 0);
                }
                startActivity(intent);
                finish();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ed_ss = (EditText) findViewById(R.id.ed_ss);
        tv_ss = (TextView) findViewById(R.id.ss);
        // An empty keyword only shows a toast; otherwise the list reloads from page 1. The box
        // text is also sent by every later load, including refreshes and onStart.
        tv_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(ed_ss.getText().toString())) {
                    ToastUtil.showToast("关键字不可为空");
                } else {
                    initData(1);
                }
            }
        });
        recycler = (PullToRefreshListView) findViewById(R.id.pullrecycler_guanli);
        // The row id, not the position, indexes mDataList, so the adapter's id for a row must
        // equal its index in that list.
        recycler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Guanli.this, Xiangqing.class);
                intent.putExtra("biaoshi", 1);
                intent.putExtra("fsid", mDataList.get(((int) id)).getFsId());
                startActivity(intent);

            }
        });
        //处理上拉下拉刷新
        recycler.setMode(PullToRefreshBase.Mode.BOTH);
        // Both handlers update their loading labels and timestamps, then defer the actual load
        // through a worker thread.
        recycler.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // (true, false) selects only the header loading layout, so these labels apply to
                // the pull-down indicator.
                ILoadingLayout proxy = recycler.getLoadingLayoutProxy(true, false);
                proxy.setPullLabel("下拉可以刷新");
                proxy.setRefreshingLabel("正在刷新");
                proxy.setReleaseLabel("松开立即刷新");
                String time = DateUtils.formatDateTime(Guanli.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + time);
                // The worker sleeps 800 ms and then posts the reload to the UI thread, because
                // initData reads the EditText, shows a dialog and changes the adapter's list.
                new Thread() {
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

                    ;
                }.start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // (false, true) selects only the footer loading layout, so these labels apply to
                // the pull-up indicator.
                ILoadingLayout proxy = recycler.getLoadingLayoutProxy(false, true);
                proxy.setPullLabel("上拉可以加载");
                proxy.setRefreshingLabel("正在加载");
                proxy.setReleaseLabel("松开立即加载");

                String time = DateUtils.formatDateTime(Guanli.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + time);
                new Thread() {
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
                                // For example, with pageCount 3, page 2 becomes 3 and a flag-2
                                // load appends that page; at page 3 no request is sent and the
                                // indicator is simply stopped.
                                if (page < pageCount) {
                                    page++;
                                    initData(2);

                                } else {
                                    recycler.onRefreshComplete();
                                }
                            }
                        });
                    }

                    ;
                }.start();

            }

        });


    }

    /**
     * Reloads from page 1 on every start, including a return from Xiangqing. The search text in
     * the box is kept and applied.
     */
    @Override
    public void onStart() {
        super.onStart();
        initData(1);
    }

    protected ILayoutManager getLayoutManager() {
        return new MyLinearLayoutManager(this);
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(this, R.drawable.list_divider);
    }

    protected boolean isSectionHeader(int i) {
        return false;
    }

    protected int getItemType(int i) {
        return 0;
    }

    /**
     * flag 1 resets page and clears the rows before requesting. Any other value keeps the current
     * rows and sends the current page, so the caller must adjust page first.
     */
    private void initData(final int flag) {
        if (flag == 1) {
            page = 1;
            mDataList.clear();
            // The cleared list is announced before the request, because the adapter holds this
            // same list object and the request may take a while.
            if (orderListAdapter != null) {
                orderListAdapter.notifyDataSetChanged();
            }
        }
        // Every call opens a new progress dialog, which the success, error and failure paths below
        // dismiss.
        showProgress();
        HttpUtils hu = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneNo", phone);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        // page and rows are sent as decimal strings, for example "2" and "10".
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("rows", rows + "");
        params.addBodyParameter("sayStatus", "publish");
        // The current search box text is sent as the title filter, and it may be empty.
        params.addBodyParameter("title", ed_ss.getText().toString());
        if (types == 1) {
            params.addBodyParameter("type", "1");
        } else {
            params.addBodyParameter("type", "0");
        }

        String url = "https://api.example/forum/patient/listForumSay.do";
        hu.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                try {
                    progressDialog.dismiss();
                    JSONObject re = new JSONObject(responseInfo.result.toString());
                    int code = re.getInt("code");
                    // pageCount is read before the code check. A response without it throws into
                    // the catch below, which closes the dialog and stops the refresh even when
                    // code is 0.
                    pageCount = re.getInt("pageCount");
                    Log.i("曝光台列表曝光台列表曝光台列表", responseInfo.result.toString());
                    String msg = re.getString("msg");
                    // The server's msg is toasted on every response that parses this far, whatever
                    // the code.
                    ToastUtils.showToast(Guanli.this, msg);
                    // A nonzero code is the branch that parses and shows data; with code 0 only
                    // the server message is toasted and the refresh is ended.
                    if (code != 0) {
                        JSONArray info = re.getJSONArray("info");
                        for (int i = 0; i < info.length(); i++) {
                            Infobaoguang bao = new Infobaoguang();
                            JSONObject record = (JSONObject) info.get(i);
                            bao.setCommentNum(record.getInt("commentNum"));
                            JSONArray images = record.getJSONArray("images");
                            // Only the first image of a record is kept, and an empty images array
                            // stores "".
                            if(images.length()>0){
                                bao.setString((String) images.get(0));
                            }else{
                                bao.setString("");
                            }
                            bao.setCreateTime(record.getLong("createTime"));
                            bao.setFsId(record.getInt("fsId"));
                            bao.setTitle(record.getString("title"));
                            bao.setContent(record.getString("content"));
                            mDataList.add(bao);
                        }
                        // The adapter is built and set once over mDataList; later loads only
                        // notify it, which keeps the list scroll position.
                        if (orderListAdapter == null) {
                            orderListAdapter = new BaoguangtaiAdapter(mDataList, Guanli.this);
                            recycler.setAdapter(orderListAdapter);
                        }
                        orderListAdapter.notifyDataSetChanged();
                        recycler.onRefreshComplete();
                        // A new long-press listener is attached after each successful load,
                        // replacing the previous one.
                        recycler.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                longPressPosition = (int) id;
                                // The positive button only closes the dialog. The neutral button
                                // sends the delete request for the pressed row.
                                new AlertDialog.Builder(Guanli.this).setMessage("您确定要删除该订单么？")
                                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Log.i("sssiv", longPressPosition + "");
                                                // Copied so the delete callback uses the row
                                                // confirmed here, even if longPressPosition changes
                                                // before the response arrives.
                                                deletePosition = longPressPosition;
                                                Infobaoguang infobaoguang = mDataList.get(deletePosition);
                                                /**
                                                 * 删除订单
                                                 */
                                                HttpUtils hu = new HttpUtils();
                                                RequestParams params = new RequestParams();
                                                params.addBodyParameter("phoneNo", phone);
                                                params.addBodyParameter("clientId", clientId);
                                                params.addBodyParameter("sessionKey", sessionKey);
                                                params.addBodyParameter("version", "5.0");
                                                params.addBodyParameter("fsId", infobaoguang.getFsId() + "");
                                                // Sets the response cache expiry of this HttpUtils
                                                // instance to 10000 ms.
                                                hu.configCurrentHttpCacheExpiry(10000);
                                                String url = "https://api.example/forum/patient/delForumSay.do";
                                                hu.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {
                                                    @Override
                                                    public void onStart() {
                                                        super.onStart();
                                                    }

                                                    @Override
                                                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                                                        progressDialog.dismiss();
                                                        try {
                                                            Log.i("jieguone", responseInfo.result.toString());
                                                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                                                            int code = jsonObject.getInt("code");
                                                            // A nonzero code removes the row locally without
                                                            // reloading from the server. Code 0 leaves the list
                                                            // unchanged and shows no message.
                                                            if (code != 0) {
                                                                mDataList.remove(deletePosition);
                                                                orderListAdapter.notifyDataSetChanged();
                                                                recycler.onRefreshComplete();
                                                                Toast.makeText(Guanli.this, "删除成功", Toast.LENGTH_LONG).show();
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(HttpException error, String msg) {
                                                        // Network failure leaves the row in place and only
                                                        // reports the connection problem.
                                                        progressDialog.dismiss();
                                                        recycler.onRefreshComplete();
                                                        ToastUtils.showToast(Guanli.this, "请检查网络连接");
                                                    }
                                                });
                                            }
                                        }).create().show();
                                return true;
                            }
                        });
                    } else {
                        // With code 0 the rows stay as they are, which after a flag-1 load means
                        // the list remains empty.
                        recycler.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    // A missing or mistyped field ends parsing here. Rows appended before the
                    // error stay in mDataList, and the dialog and refresh indicator are still
                    // closed.
                    progressDialog.dismiss();
                    e.printStackTrace();
                    recycler.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Undoes the pull-up increment so the next pull-up asks for the same page again;
                // for example, page goes 2 to 3, the load fails, and page returns to 2.
                if (flag == 2) {
                    page--;
                }
                progressDialog.dismiss();
                ToastUtils.showToast(Guanli.this, "请检查网络连接");
                error.printStackTrace();
                recycler.onRefreshComplete();
            }

        });
    }

    /**
     * Assigns a fresh dialog to the inherited field each time. It cannot be closed by touching
     * outside it.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    /**
     * Returns true only when the top activity of the most recent task belongs to another package.
     * An empty task list or this app's own activity on top gives false.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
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
     * Posts notification id 1 with a custom sound that opens MainActivity when tapped. Repeated
     * calls replace the earlier notification, and FLAG_CANCEL_CURRENT replaces the earlier pending
     * intent with request code 0.
     */
    public void sendANotice() {
        Log.i("shoudao", "111");
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon_app) // 设置状态栏内的小图标
                .setContentTitle("你有一条新的信息没有处理")
                .setSound(Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.call)) // 设置通知时的声音
                .setContentIntent(pendingIntent)
                .setContentText("点击查看"); // TextView中显示的详细内容
        Notification notification = mBuilder.build();
        manager.notify(1, notification);// 通过通知管理器来发起通知
        Log.i("shoudao", "222");
    }
}
