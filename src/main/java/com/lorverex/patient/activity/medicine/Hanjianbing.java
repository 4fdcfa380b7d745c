/*
 * Shows a searchable, paged list of rare illnesses fetched from a remote service, and opens a
 * detail screen for the tapped entry. Every load goes through initData. Mode 1 resets to page 1
 * and clears mDataList, while mode 2 appends the page that a pull-up has already advanced to. Both
 * modes post the search box text plus session values read from SpUtil. Each response sets
 * pageCount, which bounds pull-up paging, and fills mDataList, which HanjianbingAdapter reads by
 * reference. A static foreground check and a notification helper sit alongside.
 */
package com.lorverex.patient.activity.medicine;

import android.app.ActivityManager;
import android.app.Notification;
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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.appointment.HanjianbingInfo;
import com.lorverex.patient.activity.appointment.Hanjianbingliebiao;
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

public class Hanjianbing extends MyActivity {
    protected PullToRefreshListView recycler;
    protected BaseListAdapter adapter;
    private HanjianbingAdapter orderListAdapter;
    private RelativeLayout line_right;
    private TextView redpoint;
    private ImageView back;
    /**
     * Page size sent as rows, and the 1-based page number of the most recent request.
     */
    int rows = 10;
    int page = 1;
    private int illid;
    /**
     * Backing list for the rows; HanjianbingAdapter keeps this same reference, and only
     * initData(1) clears it.
     */
    protected List<HanjianbingInfo> mDataList = new ArrayList<HanjianbingInfo>();
    /**
     * Total page count from the last parsed response. It stays 0 until a reply arrives, so a
     * pull-up before that only ends the animation, since 1 < 0 is false.
     */
    private int pageCount;
    private TextView fabiao;
    private EditText ed_ss1;
    private EditText ed_ss;
    private TextView tv_ss;
    private TextView sousuo;
    private TextView tv_basetitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hanjianbing);
        setCaption(Hanjianbing.this, "罕见病");

        back = findViewById(R.id.btnBack);

        // The text in this field is sent as title on every request, including pull refreshes and
        // page loads, not only when search is tapped.
        ed_ss1= findViewById(R.id.ed_ss);

        sousuo = findViewById(R.id.ss);
        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(ed_ss1.getText().toString())) {
                    ToastUtil.showToast("疾病不可为空");
                } else {
                    // A new search goes through mode 1, so results start again at page 1 with an
                    // empty list.
                    initData(1);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recycler = findViewById(R.id.hanjianbing);
        // This listener lasts until the first successful load, which installs one that passes
        // illid, tel and username instead of fsid.
        recycler.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(Hanjianbing.this, Hanjianbingliebiao.class);
                // id comes from the adapter's getItemId, which equals the index into mDataList.
                intent.putExtra("fsid", mDataList.get((int)id).getIllid());
                startActivity(intent);
            }
        });

        // BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
        recycler.setMode(PullToRefreshBase.Mode.BOTH);
        recycler.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 加载下拉刷新内容
                ILoadingLayout loadingLayoutProxy = recycler.getLoadingLayoutProxy(true, false);
                loadingLayoutProxy.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
                loadingLayoutProxy.setRefreshingLabel("正在刷新");// 刷新时
                loadingLayoutProxy.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示
                String label = DateUtils.formatDateTime(Hanjianbing.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                //加载下拉时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + label);
               // The 800 ms wait runs on a worker thread, then hops back with runOnUiThread,
               // because initData touches views and shows a dialog.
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
                                initData(1);//重新加载数据
                            }
                        });
                    }
                }.start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载上拉刷新内容开始相反
                ILoadingLayout loadingLayoutProxy = recycler.getLoadingLayoutProxy(false, true);
                loadingLayoutProxy.setPullLabel("上拉可以加载");// 刚下拉时，显示的提示
                loadingLayoutProxy.setRefreshingLabel("正在加载");// 刷新时
                loadingLayoutProxy.setReleaseLabel("松开立即加载");// 下来达到一定距离时，显示的提示
                String label = DateUtils.formatDateTime(Hanjianbing.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                //刷新下拉时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);//加载更多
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
                                // With pageCount 3, pull-ups move page from 1 to 2 and then 2 to
                                // 3. At page 3 no request is sent, and onRefreshComplete is needed
                                // so the footer stops spinning.
                                if (page<pageCount){
                                    page++;
                                    initData(2);//重新加载数据
                                }else {
                                    recycler.onRefreshComplete();
                                }
                            }
                        });
                    }
                }.start();
            }
        });
        // First load when the screen opens, using whatever the search field holds, initially its
        // layout text.
        initData(1);
    }

    @Override
    public void onStart(){
        super.onStart();
    }



    protected ILayoutManager getLayoutManager() {
        return new MyLinearLayoutManager(this);
    }

    /**
     * Every position reports item type 0.
     */
    protected int getItemType(int i) {
        return 0;
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(this, R.drawable.list_divider);
    }

    /**
     * No position is treated as a section header.
     */
    protected boolean isSectionHeader(int i) {
        return false;
    }




    //罕见病列表
    private void initData(final int what) {
        // Mode 1 clears the shared list and notifies at once, so the list view's count, taken from
        // list.size, matches the now-empty data while the request runs.
        if (what == 1) {
            page = 1;
            mDataList.clear();
            if (orderListAdapter != null) {
                orderListAdapter.notifyDataSetChanged();
            }
        }

        // Each call builds its own HttpUtils and parameter set.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();   //请求参数的封装
        // Missing session values default to empty strings and are still posted.
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        // page is read here, so mode 2 relies on the caller having already incremented it.
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("rows", rows + "");   //每页几条
        params.addBodyParameter("type", "0");
        params.addBodyParameter("title", ed_ss1.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.clinic.example/bjylss/patient/listRareIllness.do",
                params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // A dialog is shown when the request starts; both onSuccess and onFailure
                        // dismiss it.
                        showProgress();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        progressDialog.dismiss();
                        try {
                            Log.i("ssssniqune",responseInfo.result.toString());
                            // Any missing key or wrong type below throws JSONException, which the
                            // catch handles by stopping the pull animation.
                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());

                            int code = jsonObject.getInt("code");
                            // pageCount is read before the code check, so it updates even when
                            // code is 0.
                            pageCount = jsonObject.getInt("pageCount");
                            String msg = jsonObject.getString("msg");
                            // The server's msg is toasted for every response that parses this far.
                            ToastUtils.showToast(Hanjianbing.this, msg);
                            // A nonzero code is the branch that reads the info array and appends
                            // rows.
                            if (code != 0) {
                                JSONArray jsonArray = jsonObject.getJSONArray("info");
                                Log.i("sss2",""+jsonArray.length());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    HanjianbingInfo info = new HanjianbingInfo();
                                    Log.i("sss2","111");
                                    JSONObject s = (JSONObject) jsonArray.get(i);
                                    Log.i("sss3","111");
                                    info.setIllid(s.getInt("illId"));
                                    // After the loop, illid holds the id of the last entry in this
                                    // page.
                                    illid = s.getInt("illId");
                                    Log.i("sss1","111");
                                    info.setImage(s.getString("image"));
                                    info.setCustomerchat(s.getString("customerChat"));
                                    info.setCustomertel(s.getString("customerTel"));

                                    // Rows are appended, so in mode 2 the new page follows the
                                    // earlier ones.
                                    mDataList.add(info);
                                }
                                // The click listener is reinstalled on every successful load and
                                // reads the entry at the adapter id.
                                recycler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        {
                                            Intent intent = new Intent(Hanjianbing.this, Hanjianbingliebiao.class);
                                            HanjianbingInfo info = mDataList.get((int)id);
                                            intent.putExtra("illid", info.getIllid());
                                            intent.putExtra("tel",info.getCustomertel());
                                            intent.putExtra("username",info.getCustomerchat());
                                            startActivity(intent);
                                        }
                                    }
                                });
                                // A fresh adapter wrapping the same mDataList is set on each
                                // success, so the whole accumulated list is redisplayed.
                                orderListAdapter = new HanjianbingAdapter(mDataList, Hanjianbing.this);
                                recycler.setAdapter(orderListAdapter);
                                orderListAdapter.notifyDataSetChanged();
                                // Stops the pull animation. The code-0 path stops it in the else
                                // branch below.
                                recycler.onRefreshComplete();
                            } else {
                                recycler.onRefreshComplete();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure still ends the refresh, so the list does not stay in
                            // its loading state.
                            recycler.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        // Every request failure shows the same network message, whatever the
                        // cause.
                        ToastUtils.showToast(Hanjianbing.this, "请检查网络连接");
                        e.printStackTrace();
                        recycler.onRefreshComplete();
                    }
                });
    }

    /**
     * A new non-dismissable-by-touch dialog is created for each request and stays up until a
     * callback dismisses it.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    /**
     * Returns true only when the top activity of the most recent task belongs to another package.
     * An empty task list returns false, so the app counts as foreground.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appProcesses = activityManager
                .getRunningTasks(1);
        if (!appProcesses.isEmpty()) {
            if (!appProcesses.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            } else { // 处于栈顶,表明该app已经处于前台状态
                return false;
            }
        }
        return false;
    }

    public void sendANotice() {
        Log.i("shoudao","111");
        // The sound is addressed as an android.resource URI to the raw resource hsqn in this
        // package.
        Uri uri = Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.hsqn);
        NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent2 = new Intent(this,MainActivity.class);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent built this
        // way before creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0,intent2, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon_app)  //通知个的图标
                .setContentTitle("你有一条新的信息没有处理")                            //标题
                .setSound(uri)
                .setContentIntent(pendingIntent)
                .setContentText("点击查看");
        Notification notification = builder.build();
        // Posting with id 1 each time means repeated calls replace one notification rather than
        // stacking.
        mNotifyManager.notify(1, notification);
        Log.i("shoudao","222");
    }

}
