/*
 * Shows the signed-in patient's home-care orders as a paged list, loaded from the server by POST
 * into a pull-to-refresh list. getData builds the request from the stored phone number, client id
 * and session key plus the current pageNo. It parses the reply into Chanqiandingdan items in the
 * shared list and posts a message to the handler, which attaches or refreshes the adapter and
 * toggles the empty-state image. Pulling down resets to page one and replaces the list; pulling up
 * appends the next page while pageNo is below the pageCount from the last reply.
 */
package com.lorverex.patient.activity.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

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
import com.lorverex.patient.adapter.ChanqianAdapter;
import com.lorverex.patient.model.Chanqiandingdan;
import com.lorverex.patient.util.ACache;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/************************************
 **************上 门订单页面****************
 ***********************************/
public class Jujiadingdan extends MyActivity {

    /**
     * List widget for both pull directions; each request path calls its onRefreshComplete to end
     * the loading indicator.
     */
    private PullToRefreshListView appointList;
    /**
     * Placeholder image that the handler shows whenever list is empty after a load.
     */
    private ImageView kong;
    /**
     * Single backing list shared by the adapter, the item-click listener and getData. A refresh
     * clears it in place and a load-more appends to it, so the adapter keeps working on the same
     * instance.
     */
    private List<Chanqiandingdan> list;
    private ChanqianAdapter orderListAdapter;

    // 当前页
    private int pageNo = 1;
    // 总页数
    private int pageCount;
    // 每一页的大小
    private int pageSize = 10;
    // 判断加载模式
    private int isRefresh;
    /**
     * Created once in showProgress before the first getData; both request callbacks dismiss it, so
     * getData must not run before showProgress.
     */
    private ProgressDialog progressDialog;
    /**
     * Disk cache that receives each raw reply.
     */
    private ACache mCache;

    long iv;
    private int ig;

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, the main
     * thread, so its UI work runs there. Message 1 builds a fresh adapter over list; message 2
     * only notifies the existing one, so a 2 must follow an earlier 1 or orderListAdapter is still
     * null.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Checked before the switch so the empty image follows every load, including a refresh
            // whose reply had code 0 and left the list cleared.
            if (list.size() == 0) {
                kong.setVisibility(View.VISIBLE);
            } else {
                kong.setVisibility(View.GONE);
            }
            switch (msg.what) {
                case 1:
                    orderListAdapter = new ChanqianAdapter(list, Jujiadingdan.this);
                    appointList.setAdapter(orderListAdapter);
                    orderListAdapter.notifyDataSetChanged();
                    appointList.onRefreshComplete();
                    break;
                case 2:
                    orderListAdapter.notifyDataSetChanged();
                    appointList.onRefreshComplete();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jujiadingdan);
        PushAgent.getInstance(Jujiadingdan.this).onAppStart();
        setCaption(this, "门诊预约");
        // The list must exist before initView and getData, because the handler and the reply
        // parser both use it.
        list = new ArrayList<Chanqiandingdan>();
        mCache = ACache.get(this);
        initView();
        // The dialog is shown before the first request because getData's callbacks dismiss it.
        showProgress();
        getData(1);
    }

    @Override
    protected void onStart() {
        // Runs each time the activity becomes visible, including right after onCreate and on
        // return from the detail screen. It reloads page one in mode 1, which clears the list on
        // success.
        super.onStart();
        // 重新加载时从第一页开始
        pageNo = 1;
        getData(1);
    }

    private void initView() {

        kong = (ImageView) findViewById(R.id.kong);
        appointList = (PullToRefreshListView) findViewById(R.id.jujia_list);
        // BOTH enables the pull-down and pull-up callbacks set below.
        appointList.setMode(PullToRefreshBase.Mode.BOTH);

        appointList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                ILoadingLayout startLabels = appointList
                        .getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
                startLabels.setRefreshingLabel("正在刷新");// 刷新时
                startLabels.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示

                // 刷新时间
                String time = DateUtils.formatDateTime(Jujiadingdan.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后刷新时间:" + time);

                // 延迟后刷新
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // The worker thread waits 800 ms off the UI thread. runOnUiThread then
                            // does the reset and the request on the main thread, where the
                            // callbacks also read pageNo and the list widget.
                            sleep(800);
                        } catch (InterruptedException err) {
                            err.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reset to page one before the request, so the body asks for page
                                // 1 and the success path clears the list.
                                pageNo = 1;
                                /**
                                 * 这里就是刷新从网络上获取最新的服务器数据
                                 */
                                // 1刷新
                                isRefresh = 1;
                                getData(isRefresh);
                            }
                        });
                    }
                }.start();

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // 上拉加载
                ILoadingLayout endLabels = appointList
                        .getLoadingLayoutProxy(false, true);
                endLabels.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示
                endLabels.setRefreshingLabel("正在加载");// 加载时
                endLabels.setReleaseLabel("松开立即加载");// 上拉达到一定距离时，显示的提示

                // 加载时间
                String time = DateUtils.formatDateTime(Jujiadingdan.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后加载时间:" + time);
                // 延迟后加载
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            sleep(800);
                        } catch (InterruptedException err) {
                            err.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                /**
                                 * 获取网路数据
                                 */
                                if (pageNo < pageCount) {
                                    // Only advances while pages remain. With pageCount 3, pulls at
                                    // pageNo 1 and 2 request pages 2 and 3; at pageNo 3 the else
                                    // branch just ends the spinner. pageCount is 0 until a reply
                                    // with a non-zero code arrives, so pull-up loads nothing
                                    // before that.
                                    pageNo++;
                                    // 上拉加载
                                    isRefresh = 2;
                                    // 获取网络数据
                                    getData(isRefresh);
                                } else {
                                    appointList.onRefreshComplete();
                                }
                            }
                        });
                    }
                }.start();
            }
        });

    }

    /**
     * 网络请求上门订单列表
     */
    private void getData(final int refresh) {
        HttpUtils client = new HttpUtils();
        RequestParams params = new RequestParams();
        // Credentials come from shared preferences with empty-string defaults; clientId is sent
        // both as clientId and as patientId.
        final String phoneNo = SpUtil.getString(this, "phoneNo", "");
        final String userid = SpUtil.getString(this, "clientId", "");
        final String session = SpUtil.getString(this, "sessionKey", "");
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", userid);
        params.addBodyParameter("sessionKey", session);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("patientId", userid);
        // page and rows go out as decimal strings, for example page "2" and rows "10" on the first
        // load-more.
        params.addBodyParameter("page", pageNo + "");
        params.addBodyParameter("rows", pageSize + "");
        // Sets this client's xUtils HTTP cache expiry to 10 000 ms.
        client.configCurrentHttpCacheExpiry(10 * 1000);
        client.send(HttpRequest.HttpMethod.POST, "https://clinic.example/app/patient/listHomeCare.do", params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        // Dismissed on every success, though the dialog was shown only once, in
                        // onCreate.
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result.toString());
                            // 获取的页面数据保存在本地，2个小时 7200
                            mCache.put("prelistlist", responseInfo.result.toString(), 7200);
                            Log.i("sssssyuyue", "order list loaded");

                            responseInfo.result.toString();
                            // Clearing happens before the code is checked, so a refresh that
                            // returns code 0 still empties the list.
                            if (refresh == 1) {
                                list.clear();
                            }
                            int errorCode = jsonObject.getInt("code");
                            // Rows and pageCount are read only when code is non-zero; for code 0
                            // no rows are added, a refresh shows the emptied list and a load-more
                            // only completes the pull-to-refresh spinner.
                            if (errorCode != 0) {
                                JSONArray array = jsonObject.getJSONArray("info");
                                // pageCount is overwritten on each non-zero reply and bounds later
                                // pull-up loads.
                                pageCount = jsonObject.getInt("pageCount");
                                // 获取订单数据
                                for (int i = 0; i < array.length(); i++) {
                                    // 订单信息
                                    JSONObject post = (JSONObject) array.get(i);
                                    // Each info entry is mapped field by field. A missing key or
                                    // wrong type throws JSONException, caught below; entries
                                    // parsed before it stay in the list and no handler message is
                                    // sent.
                                    Chanqiandingdan dingdan = new Chanqiandingdan();
                                    dingdan.setPatientname(post.getString("patientName"));
                                    dingdan.setStatus(post.getString("status"));
                                    dingdan.setContactphone(post.getString("contactPhone"));
                                    dingdan.setAddress(post.getString("address"));
                                    dingdan.setAppointtime(post.getLong("appointTime"));
                                    dingdan.setCreatetime(post.getLong("createTime"));
                                    dingdan.setIlldesc(post.getString("illDesc"));
                                    dingdan.setPid(post.getInt("hcId"));
                                    list.add(dingdan);
                                }
                                // The listener is set again on each successful load. It reads list
                                // at click time, so it also sees pages appended later, and it
                                // finds the row by the click's id cast to int.
                                appointList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent = new Intent(
                                                Jujiadingdan.this, Chanqianxiangqing.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                        Chanqiandingdan dingdan = list.get((int) id);
                                        intent.putExtra("danhao", dingdan.getPid());
                                        intent.putExtra("xuqiu", dingdan.getIlldesc());
                                        intent.putExtra("phone", dingdan.getContactphone());
                                        intent.putExtra("shijian", dingdan.getAppointtime());
                                        intent.putExtra("dizhi", dingdan.getAddress());
                                        startActivity(intent);
                                    }
                                });
                                // 通知刷新列表
                                Message message = new Message();
                                // Mode 1 tells the handler to attach a new adapter; mode 2 tells
                                // it to notify the existing one.
                                if (refresh == 1) {
                                    message.what = 1;
                                } else {
                                    message.what = 2;
                                }
                                handler.sendMessage(message);

                            } else if (refresh == 1) {
                                // Code 0 on a refresh still goes through message 1, so the cleared
                                // list and the empty image are shown.
                                handler.sendEmptyMessage(1);
                            } else {
                                appointList.onRefreshComplete();
                            }

                        } catch (JSONException e) {
                            // Parse errors are only printed, so neither the handler nor
                            // onRefreshComplete runs after one.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure a load-more takes pageNo back, so the next pull-up asks
                        // for the failed page again.
                        if (refresh != 1) {
                            pageNo--;
                        }
                        // Runs on every failure, so both the progress dialog and the pull spinner
                        // end.
                        progressDialog.dismiss();
                        appointList.onRefreshComplete();
                        ToastUtils.showToast(Jujiadingdan.this, "请检查网络连接");

                    }
                });
    }

    /**
     * Touching outside does not dismiss the dialog; getData's callbacks do.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

}
