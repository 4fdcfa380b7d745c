/*
 * Shows a searchable, paged list of rare-disease entries fetched from a remote service, and opens
 * a detail screen for the tapped entry. onCreate wires the back and search buttons, registers a
 * chat message listener and calls initView. initView sets up pull-down refresh and pull-up paging,
 * then starts the first load. initData posts the stored login values, the page number and the
 * search text, parses the returned rows into mDataList, and refreshes a single adapter bound to
 * that list. The page and pageCount fields are shared between the pull handlers and the response
 * callbacks to decide whether another page can be requested.
 */
package com.lorverex.patient.activity.appointment;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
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
import com.lorverex.patient.activity.order.Hanjianxiangqing;
import com.lorverex.patient.util.MyTextUtil;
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

public class Hanjianbingliebiao extends MyActivity {


    /**
     * Page size sent as rows with every request.
     */
    int rows = 10;
    /**
     * Page number, starting at 1; a full reload resets it and pull-up paging advances it.
     */
    int page = 1;

    protected PullToRefreshListView recycler;
    protected BaseListAdapter adapter;
    /**
     * Holds every row loaded so far across pages; the adapter is built over this same list
     * instance, so it is cleared and appended in place and never replaced.
     */
    protected List<Infobaoguang> mDataList = new ArrayList<>();
    private TextView fabiao;

    protected int getItemType(int position) {
        return 0;
    }

    protected boolean isSectionHeader(int position) {
        return false;
    }

    private HanjianbingliebiaoAdapter orderListAdapter;

    /**
     * Total page count from the last response; pull-up only asks for another page while page is
     * below this value.
     */
    private int pageCount;

    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hanjianbingliebiao);
        setCaption(Hanjianbingliebiao.this, "罕见病列表");

        back = (ImageView) findViewById(R.id.btnBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ed_ss = findViewById(R.id.ed_ss);
        tv_ss = findViewById(R.id.ss);
        tv_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty search box only shows a toast; otherwise initData(1) reloads from page
                // 1, using the box text as the title filter.
                if (TextUtils.isEmpty(ed_ss.getText().toString())) {
                    ToastUtil.showToast("关键字不可为空");
                } else {
                    initData(1);
                }
            }
        });

        // The listener only logs the count of received messages. It is registered on every
        // onCreate and removed in onDestroy.
        messageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> list) {
                Log.i("unread22jianting", "" + list.size());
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
            public void onMessageChanged(EMMessage emMessage, Object o) {

            }
        };
        // Registration uses the instance just assigned to the field, so onDestroy removes exactly
        // this listener.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private EMMessageListener messageListener;

    @Override
    public void onDestroy() {
        // Removing the same instance added in onCreate leaves the chat client holding no reference
        // to this finished screen.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroy();
    }

    private RelativeLayout line_right;
    private TextView redpoint;
    private TextView tv_basetitle;

    private EditText ed_ss;
    private TextView tv_ss;

    private void initView() {
        // The list view must be looked up before the listeners below and before initData, which
        // calls its adapter and refresh methods.
        recycler = (PullToRefreshListView) findViewById(R.id.pullrecyclerss);

        recycler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Hanjianbingliebiao.this, Hanjianxiangqing.class);
                intent.putExtra("tel", tel1);
                intent.putExtra("username", username1);
                // The adapter returns the row index as the item id, so id indexes mDataList
                // directly; tel1 and username1 come from the most recent response with a non-zero
                // code.
                intent.putExtra("illid", mDataList.get((int) id).getFsId());
                startActivity(intent);
            }
        });
        // BOTH turns on pull-down refresh at the top and pull-up loading at the bottom.
        recycler.setMode(PullToRefreshBase.Mode.BOTH);
        recycler.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout startLabels = recycler.getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
                startLabels.setRefreshingLabel("正在刷新");// 刷新时
                startLabels.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示
                String label = DateUtils.formatDateTime(Hanjianbingliebiao.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);// 获取当前时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + label);
                // The worker thread only waits 800 ms and then hands back to the UI thread,
                // because initData and the page counter are used there and touch views.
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
                                // initData(1) also sets page to 1, so this reset only makes the
                                // state explicit before the request starts.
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
                ILoadingLayout endLabels = recycler.getLoadingLayoutProxy(false, true);
                endLabels.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示
                endLabels.setRefreshingLabel("正在加载");// 加载时
                endLabels.setReleaseLabel("松开立即加载");// 上拉达到一定距离时，显示的提示
                String label = DateUtils.formatDateTime(Hanjianbingliebiao.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);// 获取当前时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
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
                                // Example: with pageCount 3 and page 1, the first pull-up loads
                                // page 2 and the second loads page 3; the third sends no request
                                // and only stops the loading indicator.
                                if (page < pageCount) {
                                    page++;
                                    initData(2);
                                } else {
                                    // Without this call the pull-up indicator would stay in its
                                    // loading state, because no request callback runs to end it.
                                    recycler.onRefreshComplete();
                                }
                            }
                        });
                    }

                    ;
                }.start();
            }
        });

        initData(1);
    }

    protected ILayoutManager getLayoutManager() {
        return new MyLinearLayoutManager(this);
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(this, R.drawable.list_divider);
    }

    private int fsid;
    private String tel;
    private String tel1;
    private String username;
    private String username1;

    /**
     * inttype 1 means a full reload from page 1; any other value appends the current page to the
     * rows already shown.
     */
    private void initData(final int inttype) {
        if (inttype == 1) {
            page = 1;
            // Clearing and notifying before the request removes the old rows at once, so a slow or
            // failed reload leaves an empty list instead of stale results.
            mDataList.clear();
            if (orderListAdapter != null) {
                orderListAdapter.notifyDataSetChanged();
            }
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        // Login values come from shared preferences; a missing one is sent as an empty string.
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionId = SpUtil.getString(this, "sessionKey", "");
        requestParams.addBodyParameter("phoneNo", phoneNo);
        requestParams.addBodyParameter("clientId", clientId);
        requestParams.addBodyParameter("sessionKey", sessionId);
        requestParams.addBodyParameter("version", "5.0");
        requestParams.addBodyParameter("page", page + "");
        requestParams.addBodyParameter("rows", rows + "");
        // The search text is sent on every request, including pull-down refresh and paging, so
        // later pages keep the same filter.
        requestParams.addBodyParameter("title", ed_ss.getText().toString() + "");
        String msg = " phone " + phoneNo + " clientId " + clientId + " page " + page + " rows " + rows + " title " + ed_ss.getText().toString();
        Log.i("ssssniqune", msg);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/app/patient/listRareIllInfo.do", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                try {
                    String str = responseInfo.result.toString();
                    Log.i("ssssniqune", "responseInfo " + responseInfo.result.toString());
                    JSONObject jsonObject = new JSONObject(str);
                    int code = jsonObject.getInt("code");
                    // pageCount is read before the code check, so it updates even when no rows are
                    // parsed; a missing key throws JSONException, which the catch below handles by
                    // ending the refresh.
                    pageCount = jsonObject.getInt("pageCount");
                    Log.i("ssssniqune", responseInfo.result.toString());
                    String msg = jsonObject.getString("msg");
                    ToastUtils.showToast(Hanjianbingliebiao.this, msg);
                    // Rows are only parsed when code is non-zero. With code 0 the message is shown
                    // and the refresh indicator is completed.
                    if (code != 0) {
                        // The contact values are stored for the item-click handler, which passes
                        // them on to the detail screen.
                        tel1 = jsonObject.getString("customerTel");
                        username1 = jsonObject.getString("customerChat");
                        JSONArray array = jsonObject.getJSONArray("info");
                        Log.i("ssssniqune", array.length() + "");
                        for (int i = 0; i < array.length(); i++) {
                            Infobaoguang str1 = new Infobaoguang();
                            Log.i("sss2", "111");
                            JSONObject object = (JSONObject) array.get(i);
                            Log.i("sss3", "111");
                            // Only the first piece of the image field is kept, after splitting on
                            // whitespace or the listed commas, semicolons and full stops; for
                            // example "a.jpg, b.jpg" yields "a.jpg". An empty field leaves the
                            // image unset.
                            if (object.getString("image").length() > 0) {

                                String line = object.getString("image");
                                //根据",","、","，","；",";","。","\s+"进行分割(正则表达式)
                                String[] split = line.split("\\s+|,|、|，|;|；|。");
                                if (split != null && split.length > 0) {
                                    String s = split[0];
                                    if (!MyTextUtil.isEmpty(s)) {
                                        str1.setString(split[0]);
                                    }
                                }
                            }
                            Log.i("sss5", "111");
                            // createTime is kept as epoch milliseconds; the adapter formats it as
                            // a date.
                            str1.setCreateTime(object.getLong("createTime"));
                            Log.i("sss6", "111");
                            str1.setFsId(object.getInt("illInfoId"));
                            Log.i("sss7", "111");
                            str1.setTitle(object.getString("title"));
                            Log.i("sss8", "111");
                            mDataList.add(str1);
                        }
                        // The adapter is set once. It wraps the same mDataList, so
                        // appended pages show together.
                        if (orderListAdapter == null) {
                            orderListAdapter = new HanjianbingliebiaoAdapter(mDataList, Hanjianbingliebiao.this);
                            recycler.setAdapter(orderListAdapter);
                        }
                        orderListAdapter.notifyDataSetChanged();
                    }
                    // Every path through the success callback, including the parse error below,
                    // ends the refresh so the pull indicator is reset.
                    recycler.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                    recycler.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed append undoes the increment made in the pull-up handler, so the next
                // pull-up requests the same page again; a full reload keeps page at 1.
                if (inttype != 1) {
                    page--;
                }
                ToastUtils.showToast(Hanjianbingliebiao.this, "请检查网络连接");
                e.printStackTrace();
                recycler.onRefreshComplete();
            }
        });
    }

    private ProgressDialog progressDialog;

    /**
     * The dialog is kept in a field so it can be dismissed later; tapping outside it does not
     * close it.
     */
    private void showProgress() {

        // 显示一个进度框
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    //检测应用程序是否在后台运行
    public static boolean isBackground(Context context) {
        // Asks for only the single top running task.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(1);

        // Returns true only when the top task's activity belongs to another package; an empty task
        // list or this app on top gives false.
        if (!appProcesses.isEmpty() && !appProcesses.get(0).topActivity.getPackageName().
                equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

    //发送通知栏
    public void sendANotice() {
        Log.i("shoudao", "111");
        // Builds a notification that opens MainActivity when tapped.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent i = new Intent(this, MainActivity.class);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0 and this
        // intent before creating the new one.
        PendingIntent intent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_app)//设置通知图标
                .setContentTitle("你有一条新的信息没有处理")//设置通知标题
                .setSound(Uri.parse("android.resource://" + getPackageName() + "/2131689476"))//通知提示音
                .setContentIntent(intent)//设置通知启动的内容
                .setContentText("点击查看");//设置通知分内容
        // The fixed id 1 makes each call replace the notification already shown instead of adding
        // a second one.
        notificationManager.notify(1, builder.build());//通知一下才会生效
        Log.i("shoudao", "222");
    }

}
