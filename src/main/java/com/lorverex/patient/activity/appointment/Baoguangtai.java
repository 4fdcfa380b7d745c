/*
 * Shows a paged, searchable list of user posts from the server, in one of two categories chosen by
 * the "leixing" extra. Every load goes through initData. It posts the saved session values plus
 * page, rows and the search text, parses the JSON reply into Infobaoguang items in mDataList, and
 * refreshes the BaoguangtaiAdapter that shares that list. Mode 1 starts over at page 1 and mode 2
 * appends the next page. The page and pageCount fields, shared by the pull handlers and the
 * network callback, decide whether more rows can be loaded. Rows open Xiangqing, and the post
 * button opens Guanli, both with the same category.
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
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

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

public class Baoguangtai extends MyActivity {
    protected BaseListAdapter adapter;
    private ImageView back;
    private TextView biaoti;
    private EditText ed_ss;
    private TextView fabiao;
    private BaoguangtaiAdapter orderListAdapter;
    /**
     * Total page count from the most recent reply that parsed as far as the "pageCount" key; it
     * stays 0 until then, so pull-up loads nothing before the first reply.
     */
    private int pageCount;
    protected PullToRefreshListView recycler;
    private TextView tv_ss;
    /**
     * Category for the whole screen, 1 by default; it is separate from initData's own types
     * parameter, which only picks reset or append.
     */
    private int types;
    int rows = 10;
    /**
     * One-based page number sent with each request; pull-up raises it before loading and a failed
     * append lowers it again.
     */
    int page = 1;
    /**
     * This same list object is handed to BaoguangtaiAdapter, so items added here reach the screen
     * once the adapter is notified.
     */
    protected List<Infobaoguang> mDataList = new ArrayList();

    protected boolean isSectionHeader(int position) {
        return false;
    }

    protected int getItemType(int position) {
        return 0;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoguangtai);
        // A missing extra gives 1, so the screen falls back to the well-regarded board; any other
        // value selects the exposure board.
        this.types = getIntent().getIntExtra("leixing", 1);
        this.biaoti = (TextView) findViewById(R.id.tv_nearpeople);
        if (this.types == 1) {
            setCaption(this, "医生医院名优榜");
            this.biaoti.setText("本栏目展示国内口碑好的医生及医院，栏目信息均来自用户，其言论造成的后果与该平台无关");
        } else {
            setCaption(this, "曝光台");
            this.biaoti.setText("本栏目展示国内口碑不好的医生及医院，栏目信息均来自用户，其言论造成的后果与该平台无关");
        }
        this.back = (ImageView) findViewById(R.id.btnBack);
        this.fabiao = (TextView) findViewById(R.id.fabiao);
        this.fabiao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Baoguangtai.this, Guanli.class);
                // Guanli gets the same category, so a new post goes to the board the user is
                // looking at.
                intent.putExtra("leixing", Baoguangtai.this.types);
                Baoguangtai.this.startActivity(intent);
            }
        });
        this.back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Baoguangtai.this.finish();
            }
        });
        this.ed_ss = (EditText) findViewById(R.id.ed_ss);
        this.tv_ss = (TextView) findViewById(R.id.ss);
        this.tv_ss.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only this button rejects empty text; onStart and pull loads send whatever the
                // box holds, including an empty string.
                if (TextUtils.isEmpty(Baoguangtai.this.ed_ss.getText().toString())) {
                    ToastUtil.showToast("关键字不可为空");
                } else {
                    // A search always restarts from page 1 with the list cleared, filtered by the
                    // text in ed_ss.
                    Baoguangtai.this.initData(1);
                }
            }
        });
        this.recycler = (PullToRefreshListView) findViewById(R.id.pullrecycler_baoguang);
        this.recycler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(Baoguangtai.this, Xiangqing.class);
                // Uses id, which BaoguangtaiAdapter.getItemId sets to the row's index in
                // mDataList, to pick the post whose fsId is passed on.
                intent.putExtra("fsid", Baoguangtai.this.mDataList.get((int) id).getFsId());
                intent.putExtra("types", Baoguangtai.this.types);
                Baoguangtai.this.startActivity(intent);
            }
        });
        // BOTH enables pull-down (reload) and pull-up (next page) on the same list.
        this.recycler.setMode(PullToRefreshBase.Mode.BOTH);
        this.recycler.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout startLabels = Baoguangtai.this.recycler.getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");
                startLabels.setRefreshingLabel("正在刷新");
                startLabels.setReleaseLabel("松开立即刷新");
                String label = DateUtils.formatDateTime(Baoguangtai.this, System.currentTimeMillis(), 524305);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + label);
                // The 800 ms pause runs off the main thread, and runOnUiThread brings the reload
                // back because initData touches views and dialogs.
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Baoguangtai.this.runOnUiThread(new Runnable() {
                            public void run() {
                                Baoguangtai.this.page = 1;
                                Baoguangtai.this.initData(1);
                            }
                        });
                    }
                }.start();
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The labels are set on the end (footer) loading layout only, since pull-up shows
                // at the bottom.
                ILoadingLayout startLabels = Baoguangtai.this.recycler.getLoadingLayoutProxy(false, true);
                startLabels.setPullLabel("上拉可以加载");
                startLabels.setRefreshingLabel("正在加载");
                startLabels.setReleaseLabel("松开立即加载");
                String label = DateUtils.formatDateTime(Baoguangtai.this, System.currentTimeMillis(), 524305);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Baoguangtai.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // Load the next page only while more pages remain
                                if (Baoguangtai.this.page < Baoguangtai.this.pageCount) {
                                    Baoguangtai.this.page = Baoguangtai.this.page + 1;
                                    Baoguangtai.this.initData(2);
                                    return;
                                }
                                // With no pages left, the refresh indicator still has to be closed
                                // or it would keep spinning; for example page 3 of pageCount 3
                                // stops here.
                                Baoguangtai.this.recycler.onRefreshComplete();
                            }
                        });
                    }
                }.start();
            }
        });
    }

    public void onStart() {
        super.onStart();
        // onStart runs on first show and again whenever the screen comes back to the front, for
        // example after Guanli closes, so the list is rebuilt from page 1.
        initData(1);
    }

    protected ILayoutManager getLayoutManager() {
        return new MyLinearLayoutManager(this);
    }

    protected DividerItemDecoration getItemDecoration() {
        return new DividerItemDecoration(this, R.drawable.list_divider);
    }

    /**
     * Mode 1 resets page and list; mode 2 keeps both and adds the page already set by the pull-up
     * handler, and any other value behaves like mode 2 except on failure.
     */
    private void initData(final int types) {
        if (types == 1) {
            this.page = 1;
            this.mDataList.clear();
            if (this.orderListAdapter != null) {
                // The adapter is told the list is empty at once, because the view must not keep
                // drawing rows that are no longer in mDataList while the request runs.
                this.orderListAdapter.notifyDataSetChanged();
            }
        }
        // showProgress replaces progressDialog, which every callback branch below dismisses.
        showProgress();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        // Missing saved values are sent as empty strings rather than left out.
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");
        requestParams.addBodyParameter("phoneNo", phoneNo);
        requestParams.addBodyParameter("clientId", clientId);
        requestParams.addBodyParameter("sessionKey", sessionKey);
        requestParams.addBodyParameter("version", "5.0");
        // Page and rows go as text; page 2 with rows 10 asks the server for the second block of
        // ten posts.
        requestParams.addBodyParameter("page", this.page + "");
        requestParams.addBodyParameter("rows", this.rows + "");
        requestParams.addBodyParameter("title", this.ed_ss.getText().toString());
        // Reads the field, not the parameter, so the category never depends on reset or append
        // mode.
        if (this.types == 1) {
            requestParams.addBodyParameter("type", "1");
        } else {
            requestParams.addBodyParameter("type", "0");
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/app/patient/listForumSay.do", requestParams, new RequestCallBack<Object>() {
            public void onStart() {
                super.onStart();
            }

            public void onSuccess(ResponseInfo<Object> info) {
                try {
                    // The dialog is closed before parsing, so it also goes away when code is 0.
                    Baoguangtai.this.progressDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(info.result.toString());
                    int code = jsonObject.getInt("code");
                    // pageCount is read before the code check, so a code 0 reply still updates it;
                    // a missing key throws and lands in the catch.
                    Baoguangtai.this.pageCount = jsonObject.getInt("pageCount");
                    Log.i("ssssniqune", info.result.toString());
                    String msg = jsonObject.getString("msg");
                    // Code 0 is the failure case: the server's msg is shown and nothing is added
                    // to the list.
                    if (code == 0) {
                        ToastUtils.showToast(Baoguangtai.this, msg);
                        Baoguangtai.this.recycler.onRefreshComplete();
                        return;
                    }
                    JSONArray info1 = jsonObject.getJSONArray("info");
                    Log.i("sss2", info1.length() + "");
                    for (int i = 0; i < info1.length(); i++) {
                        Infobaoguang infobaoguang = new Infobaoguang();
                        Log.i("sss2", "111");
                        JSONObject record = (JSONObject) info1.get(i);
                        Log.i("sss3", "111");
                        // Each getInt, getLong, getString and getJSONArray throws JSONException on
                        // a missing key, which ends the loop and jumps to the catch.
                        infobaoguang.setCommentNum(record.getInt("commentNum"));
                        Log.i("sss1", "111");
                        JSONArray images = record.getJSONArray("images");
                        Log.i("sss4", "111");
                        // Only the first image URL is kept; an empty string marks a post without
                        // one, and the adapter hides the image for it.
                        if (images.length() > 0) {
                            infobaoguang.setString((String) images.get(0));
                        } else {
                            infobaoguang.setString("");
                        }
                        Log.i("sss5", infobaoguang.getString() + "1");
                        infobaoguang.setCreateTime(record.getLong("createTime"));
                        Log.i("sss6", "111");
                        infobaoguang.setFsId(record.getInt("fsId"));
                        Log.i("sss7", "111");
                        infobaoguang.setTitle(record.getString("title"));
                        Log.i("sss8", "111");
                        infobaoguang.setContent(record.getString("content"));
                        Log.i("sss9", "111");
                        Baoguangtai.this.mDataList.add(infobaoguang);
                    }
                    // The adapter is built and set once; later loads only notify it, which keeps the
                    // list scroll position.
                    if (Baoguangtai.this.orderListAdapter == null) {
                        Baoguangtai.this.orderListAdapter = new BaoguangtaiAdapter(Baoguangtai.this.mDataList, Baoguangtai.this);
                        Baoguangtai.this.recycler.setAdapter(Baoguangtai.this.orderListAdapter);
                    }
                    Baoguangtai.this.orderListAdapter.notifyDataSetChanged();
                    Baoguangtai.this.recycler.onRefreshComplete();
                } catch (JSONException e) {
                    Baoguangtai.this.progressDialog.dismiss();
                    e.printStackTrace();
                    Baoguangtai.this.recycler.onRefreshComplete();
                }
            }

            public void onFailure(HttpException e, String s) {
                Baoguangtai.this.progressDialog.dismiss();
                ToastUtils.showToast(Baoguangtai.this, "请检查网络连接");
                // Undoes the increment from the pull-up handler so the next pull asks for the same
                // page again; for example page 3 goes back to 2.
                if (types == 2) {
                    Baoguangtai.this.page = Baoguangtai.this.page - 1;
                }
                e.printStackTrace();
                Baoguangtai.this.recycler.onRefreshComplete();
            }
        });
    }

    private void showProgress() {
        this.progressDialog = new ProgressDialog(this);
        // Touches outside the dialog do not close it, so it stays up until a callback dismisses
        // it.
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setMessage("正在刷新..");
        this.progressDialog.show();
    }

    // True when the foreground task belongs to another package
    public static boolean isBackground(Context context) {
        boolean background = true;
        // Asks for only the top running task and compares its package with this app's.
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        if (tasks.isEmpty()) {
            // An empty task list counts as foreground.
            return false;
        }
        if (tasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
            background = false;
        }
        return background;
    }

    /**
     * Posts a notification with fixed id 1, so a later call replaces the earlier one instead of
     * stacking.
     */
    public void sendANotice() {
        Log.i("shoudao", "111");
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Tapping the notification opens MainActivity.
        PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 268435456);
        manager.notify(1, new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_app).setContentTitle("你有一条新的信息没有处理").setSound(Uri.parse("android.resource://" + getPackageName() + "/2131689476")).setContentIntent(intent).setContentText("点击查看").build());
        Log.i("shoudao", "222");
    }
}
