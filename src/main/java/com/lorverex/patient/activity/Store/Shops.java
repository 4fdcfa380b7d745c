/*
 * Shows one commodity's detail screen: it fetches the item by the id passed in the launching
 * Intent, then fills a header inside a pull-to-refresh list, a swipeable image banner and a
 * rolling text notice. It also wires a buy button and a customer-service call button. initView
 * must run before initListener and getdata, because both use the views it looks up. getdata runs
 * on every onStart and after each pull gesture, and each successful response rewrites the item
 * fields that the buy button later forwards to Dingdan. A Timer drives the notice; initRollNotice
 * restarts it and onDestroy cancels it.
 */
package com.lorverex.patient.activity.Store;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import android.app.ProgressDialog;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.personCenter.MyHongbao;
import com.lorverex.patient.van.util.SpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Shops extends MyActivity {
    /**
     * Per-notice values read by index in setView's click handler and handed to ImagePagerAdapter;
     * an index beyond its size sends a title with no url.
     */
    ArrayList<String> linkUrlArray = new ArrayList<>();
    /**
     * Texts cycled by the notice flipper. setView indexes into it after wrapping, so it must hold
     * at least one entry before the first timer tick.
     */
    ArrayList<String> titleList = new ArrayList<>();

    private LinearLayout goumai;
    private PullToRefreshListView listview;
    private ShangpinAdapter adapter;
    private TextView jiaqian;
    private TextView kucun;
    private TextView shangpinmig;
    /**
     * kun, mingzi, jiage and tu are copied from the last successful detail response and sent as
     * extras to Dingdan when the buy button is tapped.
     */
    private int kun;
    private String mingzi;
    private double jiage;
    private String tu;

    private List<String> list;
    /**
     * Commodity id from the "ids" Intent extra, 1 when absent; sent as commodityId in every detail
     * request and as "shangpinid" to Dingdan.
     */
    private int ids;
    private double seveprice;
    /**
     * Taken from the response's servePrice and forwarded to Dingdan under the "seveprice" key.
     */
    private double sevePrice;
    private LinearLayout notice_parent_ll;
    private LinearLayout notice_ll;
    private ViewFlipper notice_vf;
    /**
     * Index into titleList of the notice row set last; setView updates it and the row's click
     * handler reads it at tap time.
     */
    private int mCurrPos;
    private LinearLayout esm_chat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shops);
        setCaption(this, "商品详情");
        // initView runs first because initListener registers on the listview it looks up.
        initView();
        Intent intent = getIntent();
        ids = intent.getIntExtra("ids", 1);
        seveprice = intent.getDoubleExtra("seveprice", 0.00);
        initListener();
        // The titles are added here, before onStart's first load can start the notice timer, so
        // setView never indexes an empty list.
        titleList.add("常见Android进阶笔试题");
        titleList.add("GridView之仿支付宝钱包首页");
        titleList.add("仿手机QQ网络状态条的显示与消失 ");
        titleList.add("Android循环滚动广告条的完美实现 ");
    }

    /**
     * Banner image URLs; each successful load appends the response's commodityImage and passes the
     * whole list to initBanner.
     */
    private ArrayList<String> imageUrlList = new ArrayList<>();

    private void initListener() {
        // Both pull directions do the same work: they set the loader labels, wait 800 ms on a
        // worker thread and then call getdata on the UI thread. That reloads the same single item;
        // there is no paging here.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout startLabels = listview.getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
                startLabels.setRefreshingLabel("正在刷新");// 刷新时
                startLabels.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示
                String label = DateUtils.formatDateTime(Shops.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后刷新时间:" + label);

                // The pause runs on its own thread so the UI thread is not blocked; getdata is
                // posted back with runOnUiThread because it touches views and opens a dialog.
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
                            public void run() {
                                getdata();
                            }

                        });

                    }
                }.start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ILoadingLayout endLabels = listview.getLoadingLayoutProxy(false, true);
                endLabels.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示
                endLabels.setRefreshingLabel("正在加载");// 加载时
                endLabels.setReleaseLabel("松开立即加载");// 上拉达到一定距离时，显示的提示
                String label = DateUtils.formatDateTime(Shops.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后加载时间:" + label);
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
                            public void run() {
                                getdata();

                            }

                        });

                    }
                }.start();

            }

        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs the load each time the activity becomes visible, including on return from Dingdan
        // or the dialer, so stock and price are re-read then.
        getdata();

    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops the notice task from posting moveNext to a destroyed activity.
        if (rollTimer != null) {
            rollTimer.cancel();
            rollTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Posts the login values saved in SpUtil (empty strings when missing) plus the commodity id to
     * the detail endpoint. Only a code of 1 updates the screen, and any other code shows the
     * server's msg in a Toast. Every path through both callbacks ends the pull-to-refresh state
     * and dismisses the dialog.
     */
    private void getdata() {
        // showProgress puts a new dialog in progressDialog, and the callback dismisses whatever
        // that field holds when it fires.
        showProgress();
        HttpUtils httpUtils = new HttpUtils(); //创建httpUtils
        RequestParams rp = new RequestParams();
        String phone = SpUtil.getString(Shops.this, "phoneNo", "");
        String clientId = SpUtil.getString(Shops.this, "clientId", "");
        String sessionKey = SpUtil.getString(Shops.this, "sessionKey", "");
        rp.addBodyParameter("phoneNo", phone);
        rp.addBodyParameter("clientId", clientId);
        rp.addBodyParameter("sessionKey", sessionKey);
        rp.addBodyParameter("version", "5.0");
        rp.addBodyParameter("commodityId", ids + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.clinic.example/app/patient/getCommodityDetail.do", rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dismissed before parsing, so a JSONException still leaves no dialog on screen.
                progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result.toString());
                    int code = json.getInt("code");
                    String msg = json.getString("msg");
                    Log.i("responseInfoaaass", responseInfo.result.toString() + "");
                    if (code == 1) {
                        JSONObject info = json.getJSONObject("info");
                        // Each value is both shown in a header view and kept in a field, because
                        // the buy listener reads the fields, not the views.
                        kun = info.getInt("inventory");
                        kucun.setText(info.getInt("inventory") + "");
                        shangpinmig.setText(info.getString("commodityName"));
                        mingzi = info.getString("commodityName");
                        jiage = info.getDouble("price");
                        jiaqian.setText(info.getDouble("price") + "");
                        sevePrice = info.getDouble("servePrice");
                        imageUrlList.add(info.getString("commodityImage"));
                        tu = info.getString("commodityImage");
                        // The adapter gets a one-element list holding the commodityDetail text.
                        list = new ArrayList<>();
                        String detail = info.getString("commodityDetail");
                        list.add(detail);
                        initBanner(imageUrlList);
                        // This is reached on every successful load. Each call replaces the
                        // notice view and restarts its Timer.
                        initRollNotice();
                        // A new adapter is set on each successful load, replacing the previous
                        // one.
                        adapter = new ShangpinAdapter(list, Shops.this);
                        listview.setAdapter(adapter);
                        listview.onRefreshComplete();
                        // The buy listener is attached only after a successful load. It reads the
                        // fields at tap time, so it forwards the values from the most recent load.
                        goumai.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Shops.this, Dingdan.class);
                                intent.putExtra("kucun", kun);
                                intent.putExtra("mingzi", mingzi);
                                intent.putExtra("jiage", jiage);
                                intent.putExtra("tu", tu);
                                intent.putExtra("shangpinid", ids);
                                intent.putExtra("seveprice", sevePrice);
                                startActivity(intent);
                            }
                        });

                    } else {
                        listview.onRefreshComplete();
                        Toast.makeText(Shops.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listview.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure leaves the header and fields as they were and only ends the
                // loading state.
                progressDialog.dismiss();
                listview.onRefreshComplete();
            }
        });
    }

    /**
     * Banner view and its indicator, both found inside the list header in initView.
     */
    private ViewFlow mViewFlow;
    private CircleFlowIndicator mFlowIndicator;
    /**
     * Timer behind the rolling notice, kept so initRollNotice and onDestroy can cancel it.
     */
    private Timer rollTimer;

    /**
     * The price, stock and name views and the banner sit in the inflated header layout, so they
     * are looked up on that view. goumai, the list and esm_chat are looked up in the activity
     * layout.
     */
    private void initView() {
        goumai = (LinearLayout) findViewById(R.id.goumai);
        listview = (PullToRefreshListView) findViewById(R.id.shop_list);
        View view = getLayoutInflater().inflate(R.layout.shangpinxiangqings, null, false);
        esm_chat = (LinearLayout) findViewById(R.id.esm_chat);
        esm_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the service number through call, which first checks that CALL_PHONE is
                // granted.
                call("tel:4000000000");
            }
        });
        jiaqian = (TextView) view.findViewById(R.id.jiaqian);
        kucun = (TextView) view.findViewById(R.id.kucun);
        shangpinmig = (TextView) view.findViewById(R.id.shangpinming);
        mViewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
        mFlowIndicator = (CircleFlowIndicator) view.findViewById(R.id.viewflowindic);
        ListView lv = listview.getRefreshableView();   //从PullToRefresh拿到ListView

        // The header needs AbsListView.LayoutParams because it becomes a ListView child, and it is
        // added before any adapter is set.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        lv.addHeaderView(view); //将商品详情头部嵌入ListView头部

    }

    /**
     * 初始化滚动公告条
     */
    private void initRollNotice() {
        // Rebuilds the notice on each call: it stops the old timer and removes the old view before
        // inflating a new one, so only one notice view and one timer exist at a time.
        FrameLayout home_notice_fl = (FrameLayout) findViewById(R.id.main_notice);
        if (rollTimer != null) {
            rollTimer.cancel();
            rollTimer = null;
        }
        if (notice_parent_ll != null) {
            home_notice_fl.removeView(notice_parent_ll);
        }
        notice_parent_ll = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_notice, null);
        notice_ll = (LinearLayout) notice_parent_ll.findViewById(R.id.homepage_notice_ll);
        notice_vf = (ViewFlipper) notice_parent_ll.findViewById(R.id.homepage_notice_vf);
        home_notice_fl.addView(notice_parent_ll);
        // A TimerTask runs on the Timer's own thread, so the view change is posted to the UI
        // thread.
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        moveNext();
                        Log.d("Task", "下一个");
                    }
                });

            }
        };

        Timer timer = new Timer();
        rollTimer = timer;
        // A delay of 0 makes the first switch happen at once, and later switches follow every 4000
        // ms.
        timer.schedule(task, 0, 4000);
    }

    /**
     * 切换到下一条公告
     */
    private void moveNext() {
        // Asks setView for the position after mCurrPos; setView wraps it and stores it, then the
        // flipper animates in the newly appended row. With four titles and mCurrPos 3, setView(3,
        // 4) wraps to 0.
        int currPos = mCurrPos;
        setView(currPos, ++currPos);
        notice_vf.setInAnimation(this, R.anim.in_bottomtop);
        notice_vf.setOutAnimation(this, R.anim.out_bottomtop);
        notice_vf.showNext();
    }

    /**
     * Inflates one notice row for currPos, wrapping past either end, appends it to the flipper and
     * records the position. With four titles, moving forward from 3 gives 4, which is past index
     * 3, so 0 is shown; moving back from 0 gives -1, which becomes 3. On the first tick mCurrPos
     * is 0, so the first row shown is titleList[1].
     */
    private void setView(final int oldPos, int currPos) {

        final View v = getLayoutInflater().inflate(R.layout.notice_item, null);
        final TextView txtView = (TextView) v.findViewById(R.id.notice_tv);
        if (oldPos < currPos && currPos > titleList.size() - 1) {//向后翻页,最后一条
            currPos = 0;
        } else if (oldPos > currPos && currPos < 0) {//向前翻,第一条
            currPos = titleList.size() - 1;
        }

        txtView.setText(titleList.get(currPos));
        // The handler reads mCurrPos when tapped, not the position this row was built for.
        txtView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle b = new Bundle();
                // The url is added only when linkUrlArray has an entry at that index; the title is
                // added in every case.
                if (mCurrPos < linkUrlArray.size()) {
                    b.putString("url", linkUrlArray.get(mCurrPos));
                }
                b.putString("title", titleList.get(mCurrPos));
                Intent intent = new Intent(Shops.this, MyHongbao.class);
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        // Keeps at most two children, the outgoing row for the exit animation and the new one, by
        // dropping the oldest before appending.
        if (notice_vf.getChildCount() > 1) {
            notice_vf.removeViewAt(0);
        }
        notice_vf.addView(v, notice_vf.getChildCount());

        mCurrPos = currPos;
    }

    /**
     * Binds the URL list to the banner with a looping adapter and hooks up the indicator.
     * setSelection starts at size * 1000, for example 1000 with one image or 3000 with three,
     * which puts the position far from zero. Automatic flipping starts only when there is more
     * than one image.
     */
    private void initBanner(ArrayList<String> imageUrlList) {
        mViewFlow.setAdapter(new ImagePagerAdapter(
                this, imageUrlList, linkUrlArray, titleList).setInfiniteLoop(true));
        mViewFlow.setmSideBuffer(imageUrlList.size());
        //把指示器绑定到ViewFlow
        mViewFlow.setFlowIndicator(mFlowIndicator);
        mViewFlow.setTimeSpan(4500);
        mViewFlow.setSelection(imageUrlList.size() * 1000);

        //开始滚动
        if (imageUrlList.size() > 1) {
            mViewFlow.startAutoFlowTimer();
        }
    }

    private void showProgress() {
        // Each call opens a new dialog that a touch outside does not dismiss, stored in the
        // inherited progressDialog field for the request callbacks.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    /**
     * 联系客服
     *
     * @param url
     */
    public void call(String url) {

        // Dials at once only when CALL_PHONE is already granted. Otherwise checkReadPermission
        // asks for it and returns, and onRequestPermissionsResult calls back here once the user
        // answers.
        if (checkReadPermission(Manifest.permission.CALL_PHONE, 10111)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * Returns true when the permission is granted. When it is not, it starts a system request with
     * requestCode and returns false without waiting for the answer.
     */
    public boolean checkReadPermission(String permission, int requestCode) {
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            flag = false;
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request code 10111, the one call uses, is handled. A denied first result shows a
        // Toast; any other result runs call again. An empty permissions array also reaches call,
        // which re-checks the permission and may ask again.
        if (requestCode == 10111) {
            if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "请允许拨号权限，否则无法资询！", Toast.LENGTH_SHORT).show();
            } else {
                call("tel:4000000000");
            }
        }
    }
}
