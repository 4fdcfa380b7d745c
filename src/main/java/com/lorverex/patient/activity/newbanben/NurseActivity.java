/*
 * Lists nearby nurses page by page, with pull-to-refresh, loading more when the list is scrolled
 * to its end, and a keyword search. getData posts the current page number, page size, stored
 * coordinates and search text. On code 1 it hands the doctorList array to the handler as message
 * 100, which parses it with Gson, decides whether another page may exist, and either rebuilds the
 * adapter or appends to it. The fields pageNo, isLoading, isFirstLoading and hasMoreData are
 * shared by these paths, and refresh and search reset them before calling getData. Tapping a row
 * first asks the server whether that item may be viewed, and opens NurseDetailActivity only when
 * it answers code 1.
 */
package com.lorverex.patient.activity.newbanben;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.van.bean.NewDInfo;
import com.lorverex.patient.van.util.GlideUtil;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;
import com.lorverex.patient.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NurseActivity extends MyActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LoadMoreListView lv_income;
    private SwipeRefreshLayout swipeRefreshLayout;  // 下拉刷新控件
    /**
     * Sent as pageSize and also used by the handler as the full-page threshold: a response with at
     * least this many rows means another page may follow.
     */
    private int pageSize = 10;    // 每页条数
    /**
     * One-based page sent to the server; the handler advances it only after a full page arrives,
     * and refresh and search put it back to 1.
     */
    private int pageNo = 1;    // 第几页数据
    /**
     * Set by getData and cleared when a response is handled or fails; the scroll listener starts
     * no new request while it is true, so the same page is not requested twice at once.
     */
    private boolean isLoading;  // 是否正在加载
    /**
     * When true the handler replaces adapterList and builds a new adapter through initData; when
     * false it appends the page to the existing adapter.
     */
    private boolean isFirstLoading = true; // 是否第一次\下拉刷新  加载数据
    /**
     * Turned off by the handler after a short page, which stops scroll loading until refresh or
     * search turns it back on.
     */
    private boolean hasMoreData = true;  // 是否有更多数据加载
    private CommonAdapter adapter;
    /**
     * Backing list for the adapter built in initData; row clicks index into it by position.
     */
    private List<NewDInfo.InfoBean.DoctorListBean> adapterList = new ArrayList<>();
    private View nodata;
    private TextView tv_gongli;

    private EditText ed_ss;
    private TextView tv_ss;
    /**
     * Latest trimmed search text, sent as serachCondition; an empty field gives an empty string.
     */
    String ss;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nurse);
        // initView must run first, since getData reads ed_ss and writes tv_gongli, which initView
        // looks up.
        initView();
        getData();

    }

    public void initView() {
        setCaption(this, "护士上门");
        tv_gongli = (TextView) findViewById(R.id.tv_gongli);
        ed_ss = (EditText) findViewById(R.id.ed_ss);
        tv_ss = (TextView) findViewById(R.id.ss);
        tv_ss.setOnClickListener(this);
        nodata = findViewById(R.id.nodata);
        lv_income = (LoadMoreListView) findViewById(R.id.lv);
        // The loading footer stays hidden until the handler sees a full page.
        lv_income.footLoadingLayout.setVisibility(View.GONE);
        lv_income.setOnItemClickListener(this);
        lv_income.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 不加此判断  会 持续加载数据
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lv_income.getCount() != 0) {
                    // 当界面停止滑动后
                    int last = view.getLastVisiblePosition(); // 最后一个可见的item
                    int count = lv_income.getCount();
                    if (hasMoreData) { // 如果有更多数据
                        if (!isLoading) {
                            // Loads the next page only when the last visible position is the final
                            // row, e.g. with 10 rows the last visible position must be 9.
                            if (last == count - 1) {
                                // 获取更多数据
                                getData();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // 下拉刷新处理事件
            @Override
            public void onRefresh() {
                // Resets paging so the response replaces the list instead of appending, and
                // re-enables load-more after an earlier short page.
                pageNo = 1;
                isFirstLoading = true;
                hasMoreData = true;
                getData();
            }
        });
    }

    String tag = "周边护士";
    /**
     * Receives message 100, whose obj is the doctorList JSONArray from getData, and applies it to
     * the list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                JSONArray jsonArray = (JSONArray) msg.obj;
                Gson gson = new Gson();
                List<NewDInfo.InfoBean.DoctorListBean> mDataList = gson.fromJson(jsonArray.toString(), new TypeToken<List<NewDInfo.InfoBean.DoctorListBean>>() {
                }.getType());
                Log.d(tag, "size " + mDataList.size());
                // With pageSize 10, a 10-row page moves pageNo from 1 to 2 and shows the footer,
                // while a 7-row page sets hasMoreData to false. A last page of exactly 10 rows
                // therefore costs one more request, which comes back short.
                if (mDataList.size() >= pageSize) {
                    lv_income.footLoadingLayout.setVisibility(View.VISIBLE);
                    pageNo++;
                } else {
                    hasMoreData = false;
                    lv_income.footLoadingLayout.setVisibility(View.GONE);
                }
                if (isFirstLoading) {
                    isFirstLoading = false;
                    // The refresh spinner is stopped only on this first-load path.
                    swipeRefreshLayout.setRefreshing(false);// 刷新停止
                    adapterList.clear();// 清空list集合
                    adapterList.addAll(mDataList);
                    // initData also sets the no-data view, which is updated only on this path.
                    initData();
                } else {
                    adapter.addData(mDataList);
                }
                Log.d(tag, "pageNo  " + mDataList.size() + "  mDataList " + mDataList);
                isLoading = false;
            }
        }
    };

    /**
     * Sends one page request for the current pageNo and search text. The page counter is not
     * changed here, only in the handler after success, so a failed request is retried with the
     * same page.
     */
    private void getData() {
        isLoading = true;
        ss = ed_ss.getText().toString().trim();
        // Stored as float preferences with 0.0F as default, widened to double.
        double latitude = GetPreference.getLatitude(this, "latitude", 0.0F);
        double longitude = GetPreference.getLongitude(this, "longitude", 0.0F);
        // 0.0 when no location is stored. If either coordinate is 0.0, no request is sent and a
        // location prompt is shown instead.
        if (latitude != 0.0 && longitude != 0.0) {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("pageNo", pageNo + "");
            params.addBodyParameter("pageSize", pageSize + "");
            params.addBodyParameter("doctorType", "allNurse");// 服务类型
            params.addBodyParameter("latitude",  latitude+"");
            params.addBodyParameter("longitude", longitude+"");
            params.addBodyParameter("serachCondition", ss);
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/app/patient/findDoctorByType.do", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.i("周边护士", "response " + responseInfo.result.toString());
                    String message;
                    int code = 0;
                    try {
                        JSONObject json = new JSONObject(responseInfo.result.toString());
                        code = json.getInt("code");
                        message = json.getString("msg");
                        // optString gives an empty string when range is absent; the label is set
                        // before code is checked, so it changes even on an error code.
                        String range = json.optString("range");
                        tv_gongli.setText("显示当前" + range + "公里内服务者,可上门服务，也可在线咨询");
                        // Code 1 means success; the array goes through the handler rather than
                        // being applied here.
                        if (code == 1) {
                            JSONObject jsonObject = json.getJSONObject("info");
                            JSONArray jsonArray = jsonObject.getJSONArray("doctorList");
                            // 将数据 发到handle中
                            handler.obtainMessage(100, jsonArray).sendToTarget();
                        } else {
                            // Any other code leaves the list as it is, clears the loading flag and
                            // spinner, and shows the server's msg.
                            isLoading = false;
                            swipeRefreshLayout.setRefreshing(false);
                            ToastUtil.showToast(message);
                        }
                    } catch (JSONException e) {
                        // A malformed body or a missing key lands here: the same recovery as an
                        // error code, but with no message to the user.
                        isLoading = false;
                        swipeRefreshLayout.setRefreshing(false);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    isLoading = false;
                    // Failure also hides the footer, so the list shows no pending load.
                    lv_income.footLoadingLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    Log.i(tag, "失败  " + s);
                    ToastUtil.showToast("请检查网络连接");
                }
            });
        } else {
            tv_gongli.setText("获取不到位置信息，请前去开启定位权限");
        }

    }


    /**
     * Builds a fresh adapter over adapterList on each first load; each row shows name, department,
     * specialties, distance and head image.
     */
    public void initData() {
        lv_income.footLoadingLayout.setVisibility(View.GONE);
        adapter = new CommonAdapter<NewDInfo.InfoBean.DoctorListBean>(NurseActivity.this, adapterList, R.layout.item_nurse) {
            @Override
            public void convert(ViewHolder holder, NewDInfo.InfoBean.DoctorListBean item, int position) {
                holder.setText(R.id.name, item.getDoctorName());
                holder.setText(R.id.type, item.getDepartment());
                holder.setText(R.id.goodat, "擅长：" + item.getSpecials());
                TextView juli = holder.getView(R.id.juli);
                // Distances above 1 are shown with a km suffix, e.g. 2.5 as 2.5km; 1 or less shows
                // the fixed within-one-kilometre text.
                if (item.getLength() > 1) {
                    juli.setText(item.getLength() + "km");
                } else {
                    juli.setText("1千米内");
                }
                ImageView head = holder.getView(R.id.head);
                GlideUtil.GlideImageForYuan(item.getHeadImage(), head, R.drawable.yyzw, 90);

            }
        };
        lv_income.setAdapter(adapter);

        // The empty-state view is shown when the first page has no rows.
        if (adapterList.size() > 0) {
            nodata.setVisibility(View.GONE);
        } else {
            nodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Search button: starts again from page 1 with the current field text.
        if (view.getId() == R.id.ss) {
            ss = ed_ss.getText().toString().trim();
            pageNo = 1;
            // Empties the list right away for the new search and tells the adapter. The handler
            // clears it again because isFirstLoading is true.
            if (adapter != null) {
                adapterList.clear();
                adapter.notifyDataSetChanged();
            }
            isFirstLoading = true;
            hasMoreData = true;
            getData();
        }
    }

    /**
     * Checks with the server whether the tapped item may be viewed, sending the stored phoneNo,
     * clientId and sessionKey with the item's doctor id and a fixed version and serveType. Only
     * code 1 opens the detail screen; other codes show the server's msg.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("responseInfo", "333333333333333333333333333");
        if (adapterList != null) {
            NewDInfo.InfoBean.DoctorListBean itemNP1 = adapterList.get(position);
            String chatname = SpUtil.getString(this, "hxname1", "");
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            String phoneNo = SpUtil.getString(this, "phoneNo", "");
            String clientId = SpUtil.getString(this, "clientId", "");
            String sessionKey = SpUtil.getString(this, "sessionKey", "");
            Log.i("responseInfo", phoneNo + clientId + "=====>");
            params.addBodyParameter("phoneNo", phoneNo);
            params.addBodyParameter("clientId", clientId);
            params.addBodyParameter("sessionKey", sessionKey);
            params.addBodyParameter("version", "5.0");
            params.addBodyParameter("serveId", itemNP1.getDoctorId() + "");
            params.addBodyParameter("serveType", "expert");
            http.send(HttpRequest.HttpMethod.POST, "https://api.example/app/patient/allowViewServer.do", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    int code = 0;
                    String message;
                    try {
                        JSONObject obj = new JSONObject(responseInfo.result.toString());
                        code = obj.getInt("code");
                        message = obj.getString("msg");
                        Log.i("responseInfo", "" + responseInfo.result.toString());
                        if (code == 1) {
                            Intent intent = new Intent(NurseActivity.this, NurseDetailActivity.class);
                            intent.putExtra("doctorID", itemNP1.getDoctorId());
                            // The whole bean is passed; NurseDetailActivity reads it back with
                            // getSerializableExtra under this key.
                            intent.putExtra("DoctorListBean", itemNP1);
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast(message);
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
}
