/*
 * Shows a list of share options fetched from the server and, when a row is tapped, asks the server
 * for a share link and opens the ShareSDK one-key share panel with it. getData posts the stored
 * phone number, client id and session key; its callback parses the JSON reply and passes the
 * "info" array to the handler as message 100. The handler turns that array into ShareBean objects
 * with Gson and either builds the adapter on the first load or appends to it on later loads. The
 * flags isLoading, isFirstLoading and hasMoreData are shared by the scroll listener, the request
 * callbacks and the handler, and decide whether another request may start.
 */
package com.lorverex.patient.activity.personCenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.adapter.CommonAdapter;
import com.lorverex.patient.adapter.ViewHolder;
import com.lorverex.patient.model.ShareBean;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;
import com.lorverex.patient.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shareds extends MyActivity implements AdapterView.OnItemClickListener {
    private LoadMoreListView lv_income;
    private CommonAdapter adapter;
    /**
     * Page-size threshold. A response with this many items or more counts as a full page and
     * increments page; a shorter one marks the list as exhausted.
     */
    private int rows = 20;
    private int page = 1;
    private View ll_statement;
    private boolean isLoading;// 标识变量，表示，是否正在加载...
    /**
     * Stays true until the first successful list reaches the handler. It decides whether that list
     * replaces adapterList and creates the adapter, or is appended to an adapter that already
     * exists.
     */
    private boolean isFirstLoading = true;
    /**
     * Gates the load-more check in the scroll listener. The handler sets it to false whenever a
     * response has fewer than rows items.
     */
    private boolean hasMoreData = false;
    private List<ShareBean> adapterList = new ArrayList<>();// 分享列表集合

    /**
     * initView must run before getData. The request callbacks touch lv_income's footer, and
     * initData touches ll_statement, so both views have to be looked up first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initView();
        getData();

    }

    public void initView() {
        setCaption(this, "分享得红包");

        ll_statement = findViewById(R.id.ll_statement);
        lv_income = (LoadMoreListView) findViewById(R.id.lv);
        lv_income.setOnItemClickListener(this);

        // listview设置滚动的监听
        lv_income.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lv_income.getCount() != 0) {
                    // 判断是否滚动到底部
                    int lastVisiblePosition = view.getLastVisiblePosition();
                    // Another request starts only when all of these hold: the list is idle and not
                    // empty, the last visible row is the final row (for example position 19 of 20
                    // items), more data is expected, and no request is already running.
                    if (hasMoreData && !isLoading && lastVisiblePosition == lv_income.getCount() - 1) {
                        // The footer is shown before the request starts. The success and failure
                        // callbacks both hide it again.
                        lv_income.footLoadingLayout.setVisibility(View.VISIBLE);// 加载更多
                        getData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * 获取分享列表数据
     */
    private void getData() {
        // Set before sending so that scroll events during the request cannot start a second one.
        // It is cleared on failure, on a non-success code, or by the handler once the data has
        // been applied.
        isLoading = true;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://clinic.example/api/user/getShareDesp.do",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("分享列表分享列表", responseInfo.result.toString());
                        lv_income.footLoadingLayout.setVisibility(View.GONE);// 加载完成，隐藏... ...
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            // Only code 1 counts as success here. Any other code shows the
                            // server's msg text and releases the loading flag.
                            if (code == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("info");
                                // Parsing and the adapter update are handed off to the handler, so
                                // all list changes happen in handleMessage.
                                handler.obtainMessage(100, jsonArray).sendToTarget();
                            } else {
                                ToastUtil.showToast(msg);
                                isLoading = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        isLoading = false;
                        lv_income.footLoadingLayout.setVisibility(View.GONE);// 加载完成，隐藏... ...
                        ToastUtil.showToast("请检查网络连接");
                    }
                });
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs it. As a field
     * initializer, that is the thread creating the activity, so handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                JSONArray jsonArray = (JSONArray) msg.obj;
                Gson gson = new Gson();
                // The TypeToken keeps the generic element type, so Gson builds ShareBean objects
                // instead of generic maps.
                List<ShareBean> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<ShareBean>>() {
                }.getType());
                Log.d("分享列表分享列表", list.size() + "");
                // For example, 20 items move page from 1 to 2 and leave hasMoreData unchanged,
                // while 7 items set hasMoreData to false.
                if (list.size() >= rows) {// 本次获取的数据量大于每页要显示的最大行数，说明还有更多数据
                    page++;
                } else {
                    hasMoreData = false;
                }
                // On the first load the handler fills adapterList and creates the adapter around
                // it. Later loads go through adapter.addData, which is non-null by then because
                // the first load created it.
                if (isFirstLoading) {
                    isFirstLoading = false;
                    adapterList.clear();
                    adapterList.addAll(list);
                    initData();
                } else {
                    adapter.addData(list);
                }
                isLoading = false;
            }
        }
    };

    /**
     * Reveals the list container and binds a new adapter to adapterList. Each row shows the bean's
     * share type as its name and its share description below.
     */
    public void initData() {
        ll_statement.setVisibility(View.VISIBLE);// 设置分享列表可见
        // 分享列表适配器
        adapter = new CommonAdapter<ShareBean>(Shareds.this,
                adapterList, R.layout.item_share) {
            @Override
            public void convert(ViewHolder vh, ShareBean item, int position) {
                vh.setText(R.id.tv_name, item.getShareType());
                vh.setText(R.id.tv_des, item.getShareDesc());
            }
        };
        lv_income.setAdapter(adapter);
    }


    /**
     * The clicked position is used directly as an index into adapterList, the list the adapter was
     * built on, so it picks the bean shown in that row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if(adapterList!=null){
            share(adapterList.get(position));
        }
    }
    /**
     * Posts the session fields, a fixed version value and the bean's share name as shareType to
     * request a share link. A reply that parses is logged as an analytics event, and then a share
     * panel is opened.
     */
    private void share(final ShareBean item) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("shareType", item.getShareName());
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://clinic.example/api/user/shareUrl.do",
                params, new RequestCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                        try {
                            Log.i("分享链接分享链接分享链接", objectResponseInfo.result.toString());
                            JSONObject jsonObject = new JSONObject(objectResponseInfo.result.toString());
                            int code = jsonObject.getInt("code");
                            final HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("city", "shanghai");
                            hashMap.put("count", "10");
                            hashMap.put("price", "3");
                            // Records a custom analytics event with fixed attributes for every
                            // reply that parses. This happens before the code value is checked.
                            StatService.onEvent(Shareds.this, "event001", "label001", 1, hashMap);
                            // Unlike getData, any non-zero code is treated as success here. Code 0
                            // does nothing further.
                            if (code != 0) {
                                //成功
                                String shareUrl = "";
                                // getString throws JSONException if "shareUrl" is absent. The
                                // catch below only prints it, so no share panel appears in that
                                // case.
                                shareUrl = shareUrl + jsonObject.getString("shareUrl");
                                Log.i("fenxiangurl", shareUrl);
                                // A non-empty server URL is used for the link, title link and site
                                // link fields. An empty one falls back to a fixed download page
                                // link in the else branch.
                                if (shareUrl != null && !shareUrl.equals("")) {
                                    // The SDK is initialised with this activity before each
                                    // OnekeyShare is built and shown.
                                    ShareSDK.initSDK(Shareds.this);
                                    OnekeyShare oks = new OnekeyShare();
                                    //关闭sso授权
                                    oks.disableSSOWhenAuthorize();
                                    // title标题，微信、QQ和QQ空间等平台使用
                                    oks.setTitle("医来伸手");
                                    oks.setSite("sharesdk");
                                    //其他分享平台也需要关联地址
                                    oks.setUrl(shareUrl);
                                    oks.setTitleUrl(shareUrl);
                                    //分享文本 所有的平台都需要这个字段
                                    oks.setText("医来伸手APP,足不出户，医生上门看病服务，简单方便快捷!");
                                    //网络图片的url或者图片的本地路径
                                    oks.setImageUrl("http://cdn.clinic.example/img/share.png");
                                    oks.setSiteUrl(shareUrl);
                                    oks.show(Shareds.this);
                                } else {
                                    ShareSDK.initSDK(Shareds.this);
                                    OnekeyShare oks = new OnekeyShare();
                                    //关闭sso授权
                                    oks.disableSSOWhenAuthorize();
                                    // title标题，微信、QQ和QQ空间等平台使用
                                    oks.setTitle("医来伸手");
                                    oks.setSite("sharesdk");
                                    //其他分享平台也需要关联地址
                                    oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.lorverex.patient");
                                    oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.lorverex.patient");
                                    //分享文本 所有的平台都需要这个字段
                                    oks.setText("医来伸手APP,足不出户，医生上门看病服务，简单方便快捷!");
                                    //网络图片的url或者图片的本地路径
                                    oks.setImageUrl("http://cdn.clinic.example/img/share.png");
                                    oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.lorverex.patient");
                                    oks.show(Shareds.this);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Shareds.this.progressDialog.dismiss();
                        Log.i("分享链接分享链接分享链接", "分享失败");
                        Log.i("fenxiangurl", "分享失败");
                        // When the request fails, no share panel opens; only the network toast is
                        // shown.
                        ToastUtils.showToast(Shareds.this, "请检查网络连接");
                    }
                });
    }
}
