/*
 * Shows the detail of one media post: a header with the author's avatar, name, title, content, up
 * to three tags and a follow button, above a pull-to-refresh list whose adapter gets the post's
 * image URLs and its read, reward and praise counts. onCreate reads the saved credentials, builds
 * the header in initView, reads the post id from the "fsid" extra and wires the refresh listener;
 * onStart then calls getdata(1), which POSTs to the detail endpoint and, on code 1, fills the
 * fields, the header, the share and author click handlers and a new adapter. The click handlers
 * read serveid, usertype, isRare, tittle, con, urls and tude at click time, so they act on
 * whatever the last successful load stored. The follow button toggles isAtten and its label
 * locally once the server accepts the request.
 */
package com.lorverex.patient.activity.appointment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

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
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.Store.ShangpinAdapter;
import com.lorverex.patient.activity.fragment.InjectDetailActivity;
import com.lorverex.patient.activity.fragment.NewMedcineDetailActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.util.MyTextUtil;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.activity.YyDetailActivity;
import com.lorverex.patient.van.util.GlideUtil;
import com.lorverex.patient.van.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Zimeitixiangqing extends MyActivity {
    private ViewFlipper notice_vf;
    private ZimeitixiangqingAdapter orderListAdapter;
    private ZimeitixiangqingAdapter orderListAdapter1;
    private LinearLayout notice_parent_ll;
    private LinearLayout notice_ll;
    private TextView shangpinmig;
    private TextView yuedu;
    private TextView dashangNum;
    private TextView dianzanNum;
    private LinearLayout goumai;
    /**
     * Post id taken from the "fsid" intent extra and sent as "mId" in every detail request.
     */
    private int ids;
    /**
     * Server-supplied string code read when opening a hospital author; it selects the "type" extra
     * passed to YyDetailActivity.
     */
    private String isRare;
    private ImageView dashang;
    private ImageView dianzan;
    private TextView pinglun;
    private LinearLayout quxiangqing;
    private LinearLayout dashangLayout;
    /**
     * Set from the response's "mId" on each successful load.
     */
    private int fsid;
    private View footview;
    private RelativeLayout quxiangqing1;
    private TextView mingzi1;
    /**
     * Read, praise and reward counts from the last load; handed to each new adapter.
     */
    private int readnum;
    /**
     * Upper bound for pageNo in the pull-up handler; while pageNo is not below it, pull-up only
     * ends the refresh.
     */
    private int pageCount;
    private int kun;
    private String mingzi;
    private LinearLayout dianzanLayout;
    private int dianzanshu;
    private int dashangshu;
    private ImageView touxiang;
    private TextView biaoti;
    private TextView neirong;
    private View view;
    private TextView biaoqian;
    private ShangpinAdapter adapter;
    private PullToRefreshListView listview;
    private int mCurrPos;
    private String tittle;
    private String tu;
    private TextView scl1;
    private TextView scl2;
    private TextView scl3;
    private double sevePrice;
    /**
     * Author's service id from the response; sent by the follow and author-detail requests, and 0
     * until the first load succeeds.
     */
    private int serveid;
    private Button guanzhu;
    private ArrayList<String> imageUrlList = new ArrayList<String>();
    ArrayList<String> linkUrlArray = new ArrayList<>();
    ArrayList<String> titleList = new ArrayList<>();


    private List<PingInfo> list = new ArrayList<PingInfo>();
    private double jiage;
    /**
     * Image URLs of the post, shared with the adapter; the first entry also becomes the share
     * image.
     */
    private List<String> tude = new ArrayList<>();
    private int pageNo;
    /**
     * Share link, read from the top-level "shareUrl" of the response rather than from "info".
     */
    private String urls;
    /**
     * Follow state: 0 means not followed, anything else followed; the follow button's label
     * mirrors it.
     */
    private int isAtten = 0;
    /**
     * Post content, used as the share text.
     */
    private String con;
    /**
     * Author type from the response ("hospital", "doctor", "expert" or other); chooses the request
     * and the screen opened from the author area.
     */
    private String usertype;
    private double seveprice;

    /**
     * Credentials read from SpUtil in onCreate, defaulting to "" when absent, and sent with every
     * request on this screen.
     */
    String phone;
    String clientId;
    String sessionKey;

    /**
     * Sets up the views and listeners; data is loaded later in onStart, so this only prepares the
     * screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The credentials are read before any request is built, because each request copies them
        // into its body.
        phone = SpUtil.getString(this, "phoneNo", "");
        clientId = SpUtil.getString(this, "clientId", "");
        sessionKey = SpUtil.getString(this, "sessionKey", "");

        setContentView(R.layout.activity_zimeitixiangqing);
        setCaption(this, "自媒体详情");
        // initView must run before initListener, since it assigns the listview field the listener
        // is attached to.
        initView();

        // Falls back to post id 1 when the launching intent has no "fsid" extra.
        ids = this.getIntent().getIntExtra("fsid", 1);

        setRightText(Zimeitixiangqing.this, "分享");
        // The share text is made visible here, but its click handler is only attached in getdata
        // after a successful load.
        rightTv.setVisibility(View.VISIBLE);

        initListener();


    }

    /**
     * Registers separate handlers for pull-down (reload from scratch) and pull-up (load the next
     * page) on the pull-to-refresh list.
     */
    private void initListener() {
        //listview的上下拉刷新的监听器
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The (true, false) proxy changes only the header-side loading layout, so these
                // labels apply to pull-down alone.
                ILoadingLayout startLabels = listview.getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
                startLabels.setRefreshingLabel("正在刷新");//刷新时

                startLabels.setReleaseLabel("松开立即刷新");// 下拉达到一定距离时
                // Abbreviated date plus time of this pull, shown as the last-refresh label.
                String label = DateUtils.formatDateTime(Zimeitixiangqing.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + label);

                // A worker thread sleeps 800 ms so the refresh indicator stays visible briefly,
                // then posts back to the UI thread because getdata clears the adapter's list and
                // its callbacks update views.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // If the sleep is interrupted, the trace is printed and the reload
                            // still runs.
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
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The (false, true) proxy targets only the footer-side loading layout, so these
                // labels apply to pull-up.
                ILoadingLayout endLabels = listview.getLoadingLayoutProxy(false, true);
                endLabels.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示
                endLabels.setRefreshingLabel("正在加载");//加载时

                endLabels.setReleaseLabel("松开立即加载");// 上拉达到一定距离时
                String label = DateUtils.formatDateTime(Zimeitixiangqing.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
                // 显示最后更新的时间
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
                                // Example: pageNo 1 and pageCount 3 gives pageNo 2 and getdata(2);
                                // once pageNo reaches pageCount, only onRefreshComplete runs,
                                // which stops the spinner that would otherwise stay up.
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
     * Reloads every time the screen becomes visible, including on return from the login or detail
     * screens, so the follow state and counts are read again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getdata(1);

    }

    /**
     * Fetches the post detail and rebuilds the header and list. f == 1 clears tude first; any
     * other value keeps the existing URLs and appends the response's images after them.
     */
    private void getdata(final int f) {
        // tude is the same list object the current adapter holds, so clearing it empties the
        // adapter's data too.
        if (f == 1) {
            tude.clear();
        }
        Log.i("ssssids", ids + "/");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneNo", phone);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        // The version, verCode, page and rows values are fixed strings in this request.
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("verCode", "2");
        params.addBodyParameter("mId", ids + "");
        params.addBodyParameter("page", "1");
        params.addBodyParameter("rows", "10");

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://clinic.example/api/patient/medicalMediaDetail.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Log.i("responseInfoaaass", responseInfo.result.toString() + "");
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    // getInt and getString throw JSONException on a missing key, so any absent
                    // field skips the remaining steps and lands in the catch, which ends the
                    // refresh.
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // Only code 1 changes the screen; other codes leave the views as they were.
                    if (code == 1) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("info");
                        SayInfo sayInfo = new SayInfo();
                        sayInfo.setString(tude);
                        sayInfo.setHeadImage(jsonObject1.getString("headImage"));
                        sayInfo.setUserName(jsonObject1.getString("userName"));
                        // serveid is stored in the field so the follow and author-detail requests
                        // made later can use it.
                        serveid = jsonObject1.getInt("serveId");
                        isAtten = jsonObject1.getInt("isAtten");

                        // The label reflects the server's follow state on each load, overriding
                        // any earlier local toggle.
                        if (isAtten == 0) {
                            guanzhu.setText("关注");
                        } else {
                            guanzhu.setText("已关注");
                        }
                        sayInfo.setServeId(jsonObject1.getInt("serveId"));
                        sayInfo.setmId(jsonObject1.getInt("mId"));
                        sayInfo.setUserType(jsonObject1.getString("userType"));
                        urls = jsonObject.getString("shareUrl");
                        readnum = jsonObject1.getInt("readNum");
                        dianzanshu = jsonObject1.getInt("praiseNum");
                        dashangshu = jsonObject1.getInt("rewardNum");
                        // Kept as a string; the hospital branch of the author click compares it
                        // with "0" to "4".
                        isRare = jsonObject1.getString("isRare");
                        usertype = jsonObject1.getString("userType");

                        sayInfo.setReadnum(readnum);
                        sayInfo.setRewardNum(dashangshu);

                        sayInfo.setPraiseNum(dianzanshu);

                        Log.i("sssssread", readnum + "/" + dianzanshu + "/" + dashangshu + "/");

                        Log.i("sssstype", "1111");
                        // A userType containing "medicine" shows its address in the first tag slot
                        // and sets an empty specialty, so the split below is skipped; any other
                        // type supplies a specialty to split into tags.
                        if (jsonObject1.getString("userType").contains("medicine")) {
                            Log.i("sssstype2", "1111");
                            sayInfo.setAddress(jsonObject1.getString("address"));
                            scl1.setVisibility(View.VISIBLE);
                            scl1.setText(jsonObject1.getString("address"));
                            sayInfo.setSpecialty("");

                        } else {

                            Log.i("sssstype3", "1111");
                            sayInfo.setSpecialty(jsonObject1.getString("specialty"));


                        }
                        Log.i("sssstype4", "1111");
                        sayInfo.setTitle(jsonObject1.getString("title"));

                        tittle = jsonObject1.getString("title");
                        con = jsonObject1.getString("content");
                        Log.i("sssstype5", "1111");


                        // The specialty is split on runs of whitespace or on ASCII and full-width
                        // commas, the enumeration comma, ASCII and full-width semicolons, and the
                        // full-width period. Example: "A、BB，CCCCCC" gives ["A", "BB", "CCCCCC"],
                        // so scl1 shows "A", scl2 shows "BB", and scl3 is hidden because "CCCCCC"
                        // has 6 characters. Elements after the third are ignored.
                        if (!MyTextUtil.isEmpty(sayInfo.getSpecialty())) {

                            String[] split = sayInfo.getSpecialty().split("\\s+|,|、|，|;|；|。");
                            if (split != null && split.length > 0) {
                                // A leading separator makes split[0] empty, and then no tag slot
                                // is changed at all.
                                if (!MyTextUtil.isEmpty(split[0])) {
                                    if (split.length > 0) {
                                        scl1.setVisibility(View.VISIBLE);
                                        scl1.setText(split[0]);
                                    }
                                    // Second and third tags over 5 characters are hidden instead
                                    // of shown; a slot with no element keeps its earlier
                                    // visibility and text.
                                    if (split.length > 1) {
                                        if (split[1].length() > 5) {
                                            scl2.setVisibility(View.GONE);
                                        } else {
                                            scl2.setVisibility(View.VISIBLE);
                                            scl2.setText(split[1]);
                                        }
                                    }
                                    if (split.length > 2) {
                                        if (split[2].length() > 5) {
                                            scl3.setVisibility(View.GONE);
                                        } else {
                                            scl3.setVisibility(View.VISIBLE);
                                            scl3.setText(split[2]);
                                        }

                                    }
                                }

                            }
                        }

                        sayInfo.setTitle(jsonObject1.getString("content"));
                        Log.i("tujing2", "wwww");
                        //mid
                        fsid = jsonObject1.getInt("mId");
                        //图片key

                        JSONArray jsonArray = jsonObject1.getJSONArray("images");

                        // Each URL is appended in response order to the list the adapter receives.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                tude.add(jsonArray.getString(i));
                                Log.i("tujing", jsonArray.getString(i));
                            }
                        }
                        // A new share listener replaces the previous one on each load; it reads
                        // tittle, urls, con and tude when tapped, so it shares the latest loaded
                        // post.
                        rightTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // ShareSDK is initialised before the OnekeyShare panel is built
                                // and shown.
                                ShareSDK.initSDK(Zimeitixiangqing.this);
                                OnekeyShare oks = new OnekeyShare();
                                oks.disableSSOWhenAuthorize();
                                oks.setTitle(tittle);
                                oks.setSite("sharesdk");  //分享来源
                                oks.setUrl(urls);   //分享链接
                                oks.setTitleUrl(urls);  //标题栏链接
                                oks.setText(con);   //分享文本
                                // The share gets an image only when the post has at least one; the
                                // first URL is used.
                                if (tude.size() > 0) {
                                    oks.setImageUrl(tude.get(0));
                                }
                                oks.setSiteUrl(urls);//微信回话点击后进入的链接


                                // 启动分享GUI
                                oks.show(Zimeitixiangqing.this);
                            }
                        });

                        // Tapping the author area first asks allowViewServer for permission, and
                        // only a response with code 1 opens a detail screen. Hospitals send the
                        // literal serveType "hospital"; every other author type sends usertype.
                        quxiangqing1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // usertype is assigned earlier in the same successful load that
                                // installs this listener, so it is set by the time the area can be
                                // tapped.
                                if (usertype.equals("hospital")) {
                                    HttpUtils httpUtils = new HttpUtils();
                                    RequestParams requestParams = new RequestParams();
                                    requestParams.addBodyParameter("phoneNo", phone);
                                    requestParams.addBodyParameter("clientId", clientId);
                                    requestParams.addBodyParameter("sessionKey", sessionKey);
                                    requestParams.addBodyParameter("version", "5.0");
                                    requestParams.addBodyParameter("serveId", serveid + "");
                                    requestParams.addBodyParameter("serveType", "hospital");
                                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://clinic.example/api/patient/allowViewServer.do", requestParams, new RequestCallBack<String>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                                                int code = jsonObject.getInt("code");
                                                String msg = jsonObject.getString("msg");
                                                Log.i("responseInfo", responseInfo.result.toString() + "");
                                                if (code == 1) {

                                                    // Mapping from isRare to the YyDetailActivity "type"
                                                    // extra: "1" gives "4", "2" gives "1", "3" gives
                                                    // "0", "4" gives "3". "0" opens nothing. Example:
                                                    // isRare "2" opens YyDetailActivity with type "1"
                                                    // and the id as a String.
                                                    if (isRare.equals("0") || isRare.equals("1")) {
                                                        if (isRare.equals("1")) {
                                                            startActivity(new Intent(Zimeitixiangqing.this, YyDetailActivity.class).putExtra("id", serveid + "").putExtra("type", "4").putExtra("hbts", "1"));
                                                        }
                                                    } else {
                                                        if (isRare.equals("2")) {
                                                            startActivity(new Intent(Zimeitixiangqing.this, YyDetailActivity.class).putExtra("id", serveid + "").putExtra("type", "1").putExtra("hbts", "1"));
                                                        } else {
                                                            if (isRare.equals("3")) {
                                                                startActivity(new Intent(Zimeitixiangqing.this, YyDetailActivity.class).putExtra("id", serveid + "").putExtra("type", "0").putExtra("hbts", "1"));
                                                            } else {
                                                                if (isRare.equals("4")) {
                                                                    startActivity(new Intent(Zimeitixiangqing.this, YyDetailActivity.class).putExtra("id", serveid + "").putExtra("type", "3").putExtra("hbts", "1"));
                                                                } else {
                                                                    if (isRare.equals("4")) {
                                                                        startActivity(new Intent(Zimeitixiangqing.this, YyDetailActivity.class).putExtra("id", serveid + "").putExtra("type", "2").putExtra("hbts", "1"));
                                                                    }
                                                                }
                                                            }

                                                        }
                                                    }


                                                } else {
                                                    // Code 2 means the user must log in: a toast, then
                                                    // the login screen. Any other non-1 code shows the
                                                    // server's msg.
                                                    if (code == 2) {
                                                        ToastUtils.showToast(Zimeitixiangqing.this, "请先登录");
                                                        startActivity(new Intent(Zimeitixiangqing.this, LoginActivity.class));
                                                    } else {
                                                        Toast.makeText(Zimeitixiangqing.this, msg, 2).show();
                                                    }
                                                }

                                            } catch (JSONException e) {

                                                e.printStackTrace();
                                            }
                                        }

                                        // A network failure gives no feedback and opens nothing.
                                        @Override
                                        public void onFailure(HttpException e, String s) {

                                        }
                                    });
                                } else {

                                    HttpUtils httpUtils = new HttpUtils();
                                    RequestParams requestParams = new RequestParams();
                                    requestParams.addBodyParameter("phoneNo", phone);
                                    requestParams.addBodyParameter("clientId", clientId);
                                    requestParams.addBodyParameter("sessionKey", sessionKey);
                                    requestParams.addBodyParameter("version", "5.0");
                                    requestParams.addBodyParameter("serveId", serveid + "");
                                    requestParams.addBodyParameter("serveType", usertype);
                                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://clinic.example/api/patient/allowViewServer.do", requestParams, new RequestCallBack<String>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                                                int code = jsonObject.getInt("code");
                                                String msg = jsonObject.getString("msg");
                                                Log.i("responseInfo", responseInfo.result.toString() + "");
                                                if (code == 1) {
                                                    // "doctor" and "expert" both open
                                                    // InjectDetailActivity, with type "2" and "1"
                                                    // respectively; every other non-hospital type opens
                                                    // NewMedcineDetailActivity with "msID". Here the id
                                                    // is put as an int extra, while YyDetailActivity
                                                    // gets it as a String, so each receiver must read
                                                    // the matching type.
                                                    if (usertype.equals("doctor")) {
                                                        Intent intent = new Intent(Zimeitixiangqing.this, InjectDetailActivity.class);
                                                        intent.putExtra("doctorID", serveid);
                                                        intent.putExtra("type", "2");
                                                        intent.putExtra("hbts", "1");
                                                        startActivity(intent);
                                                    } else {
                                                        if (usertype.equals("expert")) {
                                                            Intent intent = new Intent(Zimeitixiangqing.this, InjectDetailActivity.class);
                                                            intent.putExtra("doctorID", serveid);
                                                            intent.putExtra("type", "1");
                                                            intent.putExtra("hbts", "1");
                                                            startActivity(intent);
                                                        } else {
                                                            Intent intent = new Intent();
                                                            intent.setClass(Zimeitixiangqing.this, NewMedcineDetailActivity.class);
                                                            intent.putExtra("msID", serveid);
                                                            startActivity(intent);
                                                        }
                                                    }
                                                } else {
                                                    // Same handling as the hospital branch: code 2 goes
                                                    // to login, other codes toast the server message.
                                                    if (code == 2) {
                                                        ToastUtils.showToast(Zimeitixiangqing.this, "请先登录");
                                                        startActivity(new Intent(Zimeitixiangqing.this, LoginActivity.class));
                                                    } else {
                                                        Toast.makeText(Zimeitixiangqing.this, msg, 2).show();
                                                    }
                                                }

                                            } catch (JSONException e) {

                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(HttpException e, String s) {

                                        }
                                    });
                                }
                            }
                        });
                        // Header text and avatar are filled from the same "info" object; the
                        // avatar uses R.drawable.yyzw as its placeholder.
                        biaoti.setText(jsonObject1.getString("title"));
                        neirong.setText(jsonObject1.getString("content"));
                        mingzi1.setText(jsonObject1.getString("userName"));
                        GlideUtil.GlideImageForYuan(jsonObject1.getString("headImage"), touxiang, R.drawable.yyzw, 90);
                        // A new adapter is built on each load over the shared tude list and the
                        // fresh counts, then set on the list.
                        orderListAdapter = new ZimeitixiangqingAdapter(tude, Zimeitixiangqing.this, 2, ids, readnum, dashangshu, dianzanshu);
                        listview.setAdapter(orderListAdapter);
                        orderListAdapter.notifyDataSetChanged();
                        // Ends the pull-to-refresh animation started by a pull; a load from
                        // onStart passes through here as well.
                        listview.onRefreshComplete();


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    listview.onRefreshComplete();
                }

            }

            // A network failure only ends the refresh; the views keep their previous content.
            @Override
            public void onFailure(HttpException e, String s) {
                listview.onRefreshComplete();
            }
        });

    }


    /**
     * Inflates the header layout, finds its views, wires the follow button and adds the header to
     * the list's inner ListView. This runs in onCreate, before any adapter is set in getdata.
     */
    private void initView() {
        listview = (PullToRefreshListView) this.findViewById(R.id.pullrecyclers);
        // Inflated with a null parent, so the header's layout params are set explicitly below as
        // AbsListView.LayoutParams, the type a ListView child needs.
        view = getLayoutInflater().inflate(R.layout.xiangqingssss, null, false);
        mingzi1 = (TextView) view.findViewById(R.id.type_name);
        quxiangqing1 = (RelativeLayout) view.findViewById(R.id.quxiangqing);
        guanzhu = (Button) view.findViewById(R.id.guanzhu);
        // Follow and unfollow use the same request; serveid is whatever the last load stored, or 0
        // before any load succeeds.
        guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HttpUtils httpUtils = new HttpUtils();
                RequestParams params1 = new RequestParams();
                params1.addBodyParameter("phoneNo", phone);
                params1.addBodyParameter("clientId", clientId);
                params1.addBodyParameter("sessionKey", sessionKey);
                params1.addBodyParameter("version", "5.0");
                params1.addBodyParameter("serveId", serveid + "");
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://clinic.example/api/patient/attenService.do", params1, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            Log.i("responseInfo", responseInfo.result.toString() + "");
                            // On success the state is flipped locally rather than re-read, so it
                            // relies on isAtten matching the server. Example: isAtten 0 becomes 1
                            // and the label changes to "已关注".
                            if (code == 1) {
                                if (isAtten == 0) {
                                    guanzhu.setText("已关注");
                                    isAtten = 1;
                                } else {
                                    guanzhu.setText("关注");
                                    isAtten = 0;
                                }

                            } else {
                                // Code 2 prompts for login and opens LoginActivity; other failures
                                // toast the server's msg.
                                if (code == 2) {
                                    ToastUtils.showToast(Zimeitixiangqing.this, "请先登录");
                                    startActivity(new Intent(Zimeitixiangqing.this, LoginActivity.class));
                                } else {
                                    Toast.makeText(Zimeitixiangqing.this, msg, 2).show();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }


                    }

                    // A network failure leaves the follow state and label unchanged and shows
                    // nothing.
                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
            }


        });
        biaoqian = (TextView) view.findViewById(R.id.biaoqian);

        touxiang = (ImageView) view.findViewById(R.id.head);


        biaoti = (TextView) view.findViewById(R.id.tittle);
        neirong = (TextView) view.findViewById(R.id.neirongs);
        // getRefreshableView returns the plain ListView inside the pull-to-refresh wrapper; the
        // header is added to that inner list.
        ListView listView = listview.getRefreshableView();
        scl1 = (TextView) view.findViewById(R.id.sc1);
        scl2 = (TextView) view.findViewById(R.id.sc2);
        scl3 = (TextView) view.findViewById(R.id.sc3);
        // The header fills the list's width and wraps its content's height.
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(headerParams);
        listView.addHeaderView(view);
    }

    /**
     * Creates and shows a progress dialog with a refreshing message that a touch outside cannot
     * dismiss, so the caller has to dismiss it.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();

    }

}
