/*
 * Shows one post's detail screen: a header with its title and content sits above a pull-to-refresh
 * list whose rows are the post's images, its paged comments and a footer with praise, read and
 * reward counts. onStart and pull-down call getdata(1), which resets to page 1 and clears the
 * shared image and comment lists. Pull-up advances pageNo while it is below the server's pageCount
 * and calls getdata(2) to append the next page. Each successful response refills the image list,
 * appends comments and then builds or reuses a XiangqingAdapter that reads those same lists.
 * Session values read in onCreate go with every request, and tapping the comment link opens
 * Pingjia with the post id from the last response.
 */
package com.lorverex.patient.activity.appointment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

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
import com.lorverex.patient.activity.Store.ShangpinAdapter;
import com.lorverex.patient.van.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements XiangqingAdapter.JieKou so each adapter built in getdata can report item clicks back
 * to this screen.
 */
public class Xiangqing extends MyActivity implements XiangqingAdapter.JieKou {
    private PullToRefreshListView listview;
    private View view;
    private TextView biaoti, neirong, pinglun;
    private Button btnCancel;
    /**
     * pageNo is the 1-based page last requested and is reset to 1 on every refresh; pageCount is
     * the total the last response reported, and pull-up only loads more while pageNo is below it.
     */
    private int pageNo, pageCount;
    private PopupWindow pop;
    private ImageView btnAlipay, btnWx, btnExtra;
    private ShangpinAdapter adapter;
    private ArrayList<String> imageUrlList = new ArrayList<>();
    ArrayList<String> linkUrlArray = new ArrayList<>();
    ArrayList<String> titleList = new ArrayList<>();
    /**
     * Comments accumulated across pages; this same list object is handed to every adapter, so
     * adding or clearing here changes what the list shows after notifyDataSetChanged.
     */
    private List<PingInfo> list = new ArrayList<>();
    /**
     * Image URLs of the post, also shared by reference with the adapters; each response clears and
     * refills it, so images never pile up across pages.
     */
    private List<String> tude = new ArrayList<>();
    String phone, clientId, sessionKey;
    /**
     * ids is the post id from the "fsid" extra (1 if absent) and is what requests send as fsId;
     * fsid is the id echoed back by the server and is what the comment link passes on.
     */
    private int fsid, ids, biaoshi, dianzans, yuedu, dashang, kun;
    private TextView shangpinmig;
    private String mingzi, tu;
    private double jiage, sevePrice, seveprice;
    private LinearLayout goumai;
    private ViewFlipper notice_vf;
    private LinearLayout notice_parent_ll;
    private LinearLayout notice_ll;
    private int mCurrPos;
    private XiangqingAdapter orderListAdapter, orderListAdapter1;
    String channel;
    private int types;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiangqing);
        setCaption(this, "详情");
        // initView must run before initListener because the listener is attached to the listview
        // it finds; the comment link reads fsid only when tapped, so it can be wired before any
        // data arrives.
        initView();
        Intent intent = getIntent();
        ids = intent.getIntExtra("fsid", 1);
        biaoshi = intent.getIntExtra("biaoshi", 0);
        // Missing preferences fall back to empty strings and are still sent as request parameters.
        phone = SpUtil.getString(this, "phoneNo", "");
        clientId = SpUtil.getString(this, "clientId", "");
        sessionKey = SpUtil.getString(this, "sessionKey", "");
        types = intent.getIntExtra("types", 1);
        initListener();

    }

    private void initListener() {

        // OnRefreshListener2 splits the gesture into a pull-down callback (reload from page 1) and
        // a pull-up callback (next page).
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {    // 下拉刷新
                ILoadingLayout startLabels = listview.getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
                startLabels.setRefreshingLabel("正在刷新");// 刷新时
                startLabels.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示
                String label = DateUtils.formatDateTime(Xiangqing.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + label);
                // 更新数据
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
                                getdata(1);
                            }
                        });
                    }
                }.start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 底部上拉加载
                // 上拉
                ILoadingLayout endLabels = listview.getLoadingLayoutProxy(false, true);
                endLabels.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示
                endLabels.setRefreshingLabel("正在加载");// 加载时
                endLabels.setReleaseLabel("松开立即加载"); // 上拉达到一定距离时，显示的提示
                String label1 = DateUtils.formatDateTime(Xiangqing.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label1);
                // 更新数据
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
                                // Example: with pageCount 3 and pageNo 2, pageNo becomes 3 and
                                // page 3 is appended; at pageNo 3 the pull only ends the refresh
                                // animation. pageNo is raised before the request, so onFailure
                                // lowers it again when the load fails.
                                if (pageNo < pageCount) {
                                    pageNo++;
                                    getdata(2);
                                } else {
                                    listview.onRefreshComplete();
                                }

                            }
                        });
                    }
                }.start();

            }
        });
    }

    /**
     * Runs on first display and again whenever the screen comes back to the front, such as
     * returning from Pingjia, so comments are reloaded from page 1 each time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getdata(1);
    }

    /**
     * s == 1 replaces everything with page 1; s == 2 fetches the page pageNo already points to and
     * appends its comments.
     */
    private void getdata(final int s) {
        // Creates a new dialog in the inherited progressDialog field; every callback path below
        // dismisses it.
        showProgress();
        if (s == 1) {
            pageNo = 1;
            list.clear();
            tude.clear();
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneNo", phone);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("type", "0");
        params.addBodyParameter("verCode", "2");
        params.addBodyParameter("fsId", ids + "");
        // Pages are 1-based with 10 comments per page.
        params.addBodyParameter("page", pageNo + "");
        params.addBodyParameter("rows", "10");

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/app/patient/getSayDetail.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                try {
                    // Any missing key makes getInt or getString throw JSONException, which lands
                    // in the catch below that still dismisses the dialog and ends the refresh.
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    int code = jsonObject.getInt("code");
                    jsonObject.getString("msg");
                    // pageCount is read before code is checked, so it is updated even when the
                    // server reports a non-success code.
                    pageCount = jsonObject.getInt("pageCount");
                    Log.i("responseInfoaaass", responseInfo.result.toString() + "");
                    // Only code 1 is handled as success; any other code just ends the refresh
                    // without touching the lists.
                    if (code == 1) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("sayInfo");

                            SayInfo sayInfo = new SayInfo();
                            JSONArray jsonArray1 = jsonObject1.getJSONArray("images");
                            if (jsonArray1.length() >= 0) {
                                tude.clear();
                                for (int j = 0; j < jsonArray1.length(); j++) {
                                    tude.add(jsonArray1.getString(j));
                                    Log.i("tujing", jsonArray1.getString(j));
                                }

                                dianzans = jsonObject1.getInt("praiseNum");
                                yuedu = jsonObject1.getInt("readNum");
                                dashang = jsonObject1.getInt("rewardNum");
                                sayInfo.setString(tude);
                                sayInfo.setTitle(jsonObject1.getString("title"));
                                sayInfo.setTitle(jsonObject1.getString("content"));
                                Log.i("tujing2", "wwww");
                                // A new adapter is built from the fresh counts on every response
                                // but is attached only on a refresh; on a refresh it is then
                                // replaced by orderListAdapter further down in the same call.
                                orderListAdapter1 = new XiangqingAdapter(tude, Xiangqing.this, list, types, ids, biaoshi, dianzans, yuedu, dashang);
                                orderListAdapter1.setOnClick(Xiangqing.this);
                                Log.i("tujing3", "wwww");
                                if (s == 1) {
                                    listview.setAdapter(orderListAdapter1);
                                }
                                Log.i("tujing4", "wwww");
                                orderListAdapter1.notifyDataSetChanged();
                                // Keeps the server's post id for the comment link in initView.
                                fsid = jsonObject1.getInt("fsId");

                                // "info" holds this page's comments; they are appended after any
                                // earlier pages already in list.
                                JSONArray jsonArray = jsonObject.getJSONArray("info");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    PingInfo info = new PingInfo();
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                    info.setCreateTime(jsonObject2.getLong("createTime"));
                                    info.setContent(jsonObject2.getString("content"));
                                    info.setAnonym(jsonObject2.getInt("anonym"));
                                    info.setContent(jsonObject2.getString("content"));
                                    info.setUserName(jsonObject2.getString("userName"));
                                    info.setPhoneNo(jsonObject2.getString("phoneNo"));
                                    list.add(info);
                                }
                                biaoti.setText(jsonObject1.getString("title"));
                                neirong.setText(jsonObject1.getString("content"));
                                // On a refresh the adapter is rebuilt so the footer picks up new
                                // praise, read and reward counts; on pull-up the existing adapter
                                // is kept and only notified, so its counts stay as of the last
                                // refresh while the comment rows grow.
                                if (s == 1 || orderListAdapter == null) {
                                    orderListAdapter = new XiangqingAdapter(tude, Xiangqing.this, list, types, ids, biaoshi, dianzans, yuedu, dashang);
                                    orderListAdapter.setOnClick(Xiangqing.this);
                                    listview.setAdapter(orderListAdapter);
                                }
                                orderListAdapter.notifyDataSetChanged();
                                // onRefreshComplete is called on every exit path, since the pull
                                // indicator keeps spinning until it is.
                                listview.onRefreshComplete();


                            }
                        } else {
                            listview.onRefreshComplete();
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    listview.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // Undoes the increment made before a pull-up, so the next pull retries the same
                // page; for example pageNo goes 2 to 3, the request fails, and it is back at 2.
                if (s == 2) {
                    pageNo--;
                }
                progressDialog.dismiss();
                listview.onRefreshComplete();
            }
        });
    }


    private void initView() {
        pinglun = (TextView) findViewById(R.id.pinglun);
        pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Xiangqing.this, Pingjia.class);
                intent.putExtra("fsid", fsid);
                startActivity(intent);
            }
        });
        listview = (PullToRefreshListView) findViewById(R.id.pullrecyclers);
        // The header is inflated once here and added before any adapter is set, which older
        // ListView versions require for addHeaderView.
        view = getLayoutInflater().inflate(R.layout.xiangxiang, null, false);
        biaoti = (TextView) view.findViewById(R.id.tittle);
        neirong = (TextView) view.findViewById(R.id.neirongs);
        ListView actualListView = listview.getRefreshableView();
        AbsListView.LayoutParams p = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(p);
        actualListView.addHeaderView(view);
    }

    /**
     * The dialog cannot be dismissed by touching outside it; only the request callbacks close it.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    /**
     * Handles clicks reported through JieKou by showing a long toast.
     */
    @Override
    public void OnItemC(int position) {
        Toast.makeText(this, "111111111111111111", Toast.LENGTH_LONG).show();

    }


    /**
     * Builds the bottom payment menu popup and shows it at once; it reassigns the view field that
     * initView used for the header, and changePopupWindowState later anchors on that new view.
     */
    private void initpop() {
        view = LayoutInflater.from(Xiangqing.this).inflate(R.layout.menu_view, null);
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置动画
        pop.setAnimationStyle(R.style.MenuAnimationFade);
        pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        pop.setBackgroundDrawable(new BitmapDrawable());
        btnAlipay = (ImageView) view.findViewById(R.id.btnAlipay);
        btnWx = (ImageView) view.findViewById(R.id.btnWx);
        btnExtra = (ImageView) view.findViewById(R.id.btnExtra);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btnAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the chosen payment channel, closes the menu and shows the progress
                // dialog.
                channel = "alipay";
                changePopupWindowState();
                showProgress();
            }
        });
        btnWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channel = "wx";
                changePopupWindowState();
                showProgress();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePopupWindowState();
            }
        });
    }

    /**
     * Toggles the popup: it is dismissed if showing, otherwise shown again at the bottom.
     */
    private void changePopupWindowState() {
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

}
