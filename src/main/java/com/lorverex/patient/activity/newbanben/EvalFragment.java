/*
 * Shows one doctor's evaluations as a paged list with summary counts and label chips, using the
 * doctor id from the fragment arguments. getData posts the page, the page size and the filters,
 * which are mtype for good, common or bad and evaLabe for a label. It hands the info array to the
 * handler with a sequence number, so only the latest request's result is applied. For a first page
 * the handler replaces adapterList and initData rebuilds the adapter, counts and chips; later
 * pages are appended through the adapter. Pull-to-refresh, the four filter tabs and the chips call
 * refresh, which resets paging before loading, and scrolling to the last row loads the next page.
 */
package com.lorverex.patient.activity.newbanben;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.adapter.CommonAdapter;
import com.lorverex.patient.adapter.ViewHolder;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.van.bean.Einfo;
import com.lorverex.patient.van.bean.EvalBean;
import com.lorverex.patient.van.bean.FeatureBean;
import com.lorverex.patient.van.util.DateUtils;
import com.lorverex.patient.van.util.ToastUtil;
import com.lorverex.patient.van.view.XCFlowLayout;
import com.lorverex.patient.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvalFragment extends Fragment implements View.OnClickListener {
    private View view;

    private LinearLayout line_good, line_mid, line_bad, line_all;
    private TextView tv_good, tv_mid, tv_bad, tv_all;
    private XCFlowLayout vg;
    /**
     * Type filter sent with each request: empty for all, or good, common or bad as set by onClick.
     */
    private String mtype = "";
    /**
     * Label filter sent as evaLabel. The tabs clear it and a chip sets it.
     */
    private String evaLabe = "";

    private int doctorID;
    /**
     * Label counts from the latest successful response. initData turns them into chips.
     */
    private List<FeatureBean> tempInfo;
    /**
     * Summary counts from the latest successful response. initData writes them into the tab texts.
     */
    private Einfo einfo;
    private CommonAdapter adapter;
    private LoadMoreListView lv_income;
    private boolean isLoading;//是否上啦加载中
    /**
     * Incremented by every getData call, and responses or messages carrying an older value are
     * dropped. For example, tapping good and then bad issues seq 1 and then 2; if reply 1 arrives
     * last, 1 != 2 and it is ignored, so it cannot overwrite the bad results.
     */
    private int requestSeq;
    private int pageSize = 10; //每页数据条数默认为10条
    private int pageNo = 1; //从第一页开始加载
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean isFirstLoading = true;//判断是否第一次加载

    private boolean hasMoreData = true; //判断是否还有数据
    private List<EvalBean> adapterList = new ArrayList<>();
    /**
     * Applies parsed pages on the looper of the thread that created the fragment, which is where
     * the list and refresh views are touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Repeats the sequence test for messages that were already queued when a newer request
            // started.
            if (msg.what == 100 && msg.arg1 == requestSeq) {
                JSONArray jsonArray = (JSONArray) msg.obj;
                List<EvalBean> listNews = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<EvalBean>>() {
                }.getType());

                Log.d("评价大小评价大小", "" + listNews.size());
                // A full page, 10 of 10, advances pageNo from 1 to 2 and keeps the footer visible.
                // A short page, such as 7 rows, clears hasMoreData and hides the footer, so
                // scrolling stops requesting.
                if (listNews.size() >= pageSize) { //说明还有更多数据
                    lv_income.footLoadingLayout.setVisibility(View.VISIBLE);//显示底部加载更多
                    pageNo++;
                } else {//说明已经完全加载
                    hasMoreData = false;//已经没有更多数据了
                    lv_income.footLoadingLayout.setVisibility(View.GONE);
                }
                // After refresh, isFirstLoading is true, so the old rows are dropped and initData
                // builds a new adapter over adapterList. Later pages go through adapter.addData
                // instead.
                if (isFirstLoading) {//如果是第一次加载
                    isFirstLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    adapterList.clear();
                    adapterList.addAll(listNews);
                    initData();
                } else {
                    adapter.addData(listNews);
                }
                isLoading = false; //加载完毕
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must carry an int doctorID. If getArguments returns null, this line
        // throws.
        doctorID = getArguments().getInt("doctorID");
        view = inflater.inflate(R.layout.fragment_eval, container, false);
        initView();
        // The first page is requested as soon as the views exist. No adapter is set on the list
        // until that response reaches initData.
        getData();
        return view;
    }

    private void initView() {
        tv_all = (TextView) view.findViewById(R.id.tv_all);
        tv_good = (TextView) view.findViewById(R.id.tv_good);
        tv_mid = (TextView) view.findViewById(R.id.tv_mid);
        tv_bad = (TextView) view.findViewById(R.id.tv_bad);
        line_good = (LinearLayout) view.findViewById(R.id.line_good);
        line_mid = (LinearLayout) view.findViewById(R.id.line_mid);
        line_bad = (LinearLayout) view.findViewById(R.id.line_bad);
        line_all = (LinearLayout) view.findViewById(R.id.line_all);

        line_good.setOnClickListener(this);
        line_mid.setOnClickListener(this);
        line_bad.setOnClickListener(this);
        line_all.setOnClickListener(this);

        vg = (XCFlowLayout) view.findViewById(R.id.vg);

        lv_income = (LoadMoreListView) view.findViewById(R.id.lv);

        lv_income.footLoadingLayout.setVisibility(View.GONE);
        lv_income.setOnScrollListener(new AbsListView.OnScrollListener() {
            //添加事件的方法
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // State 0 is idle. Once scrolling stops, the next page is requested only if
                    // more data exists, no load is running and the last row is visible.
                    case 0:
                        if (lv_income.getCount() == 0) {
                            return;
                        }
                        // 判断滚动位置
                        int lastItemPosition = view.getLastVisiblePosition();
                        if (hasMoreData && !isLoading //当数据加载完毕并且有数据的情况下
                                && lastItemPosition == lv_income.getCount() - 1) {// 滚动到最后一行
                            lv_income.footLoadingLayout.setVisibility(View.VISIBLE);//显示底部加载更多
                            getData(); //再次加载更多数据
                        }
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        //获取下拉刷新组件
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        //设置刷新图标的颜色变化
        swipeRefreshLayout.setColorSchemeResources(
                R.color.holo_blue_bright, //蓝色
                R.color.holo_green_light,//绿色
                R.color.holo_orange_light,//橙色
                R.color.holo_red_light);//红色
        //向下滑动监听事件
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() { //刷新重新去加载数据
                // Pull-to-refresh restarts at page 1 and keeps the current filters.
                refresh();
            }
        });
    }

    private void getData() {
        // Set before sending so the scroll listener cannot start a second load of the same page.
        isLoading = true;
        // The captured value lets the callbacks below compare against requestSeq and recognise
        // requests that a newer one has replaced.
        final int seq = ++requestSeq;
        String sessionKey = GetPreference.getSessionKey(getActivity());
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("pageNo", "" + pageNo);
        params.addBodyParameter("pageSize", "" + pageSize);
        params.addBodyParameter("doctorId", "" + doctorID);
        // Empty strings mean no type filter or no label filter.
        params.addBodyParameter("type", mtype);
        params.addBodyParameter("evaLabel", evaLabe);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/bjylss/patient/listDoctorEvaluat.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A newer request has started, so this reply is stale. It is dropped without
                // touching the loading state.
                if (seq != requestSeq) {
                    return;
                }

                Log.i("评价列表评价列表", responseInfo.result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // When the JSON is malformed, isLoading stays true and
                    // the refresh spinner keeps turning, which blocks any later load more.
                    if (code == 1) {
                        // einfo and tempInfo are overwritten on every successful reply but are
                        // shown only when initData runs for a first load.
                        einfo = new Gson().fromJson(jsonObject.getJSONObject("einfo").toString(), Einfo.class);
                        tempInfo = new Gson().fromJson(jsonObject.getJSONArray("tempInfo").toString(), new TypeToken<List<FeatureBean>>() {
                        }.getType());
                        JSONArray getMessage = jsonObject.getJSONArray("info");
                        // The array travels with seq as arg1 so the handler can run its own
                        // staleness check.
                        handler.obtainMessage(100, seq, 0, getMessage).sendToTarget();
                    } else {
                        //其他原因，哪里出错了
                        isLoading = false;
                        lv_income.footLoadingLayout.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        ToastUtil.showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (seq != requestSeq) {
                    return;
                }
                // Clears the loading state so a later scroll or pull can retry.
                isLoading = false;
                lv_income.footLoadingLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                ToastUtil.showToast("请检查网络连接");
            }
        });
    }

    private void initData() {
        // Captured once so the row binder loads the star animations with the activity context.
        Context mcontext=getActivity();
        lv_income.footLoadingLayout.setVisibility(View.GONE);
        adapter = new CommonAdapter<EvalBean>(getActivity(), adapterList, R.layout.item_pingjia) {
            @Override
            public void convert(com.lorverex.patient.adapter.ViewHolder holder, EvalBean evalBean, int position) {
                TextView name = holder.getView(R.id.name);
                TextView time = holder.getView(R.id.time);
                ImageView star = holder.getView(R.id.star);
                TextView content = holder.getView(R.id.intro);
                TextView biaoqian = holder.getView(R.id.biaoqian);
                // Anonym 0 shows the patient's name, and any other value shows the anonymous
                // label.
                if (evalBean.getAnonym() == 0) {
                    name.setText(evalBean.getPatientName());
                } else

                name.setText("匿名用户");
                content.setText(evalBean.getEvaluation());
                time.setText(DateUtils.longtoData(evalBean.getCreateTime()));

                // The evaluation is split on ";": the first segment becomes the main text and the
                // rest, with its leading separator, becomes the tag line. For example, "很好;耐心;专业"
                // gives "很好" and ";耐心;专业". Pattern.quote makes replaceFirst match the segment
                // literally even if it contains regex characters.
                String[] strings = evalBean.getEvaluation().split(";");
                if (strings != null && strings.length > 0) {
                    content.setText(strings[0]);
                    biaoqian.setText(evalBean.getEvaluation().replaceFirst(Pattern.quote(strings[0]), ""));
                    biaoqian.setVisibility(View.VISIBLE);
                } else {
                    biaoqian.setVisibility(View.GONE);
                }

                // Star levels 0 to 5 map to the gifstar1, 2, 4, 6, 8 and 10 animations. Any other
                // value loads no image.
                int starcount = evalBean.getStarLevel();
                if (starcount == 0) {
                    Glide.with(mcontext).load(R.drawable.gifstar1).asGif().into(star);
                } else if (starcount == 1) {
                    Glide.with(mcontext).load(R.drawable.gifstar2).asGif().into(star);
                } else if (starcount == 2) {
                    Glide.with(mcontext).load(R.drawable.gifstar4).asGif().into(star);
                } else if (starcount == 3) {
                    Glide.with(mcontext).load(R.drawable.gifstar6).asGif().into(star);
                } else if (starcount == 4) {
                    Glide.with(mcontext).load(R.drawable.gifstar8).asGif().into(star);
                } else if (starcount == 5) {
                    Glide.with(mcontext).load(R.drawable.gifstar10).asGif().into(star);
                }

            }
        };
        lv_income.setAdapter(adapter);

        // Stays null until a successful reply has been parsed.
        if (einfo != null) {
            tv_all.setText(einfo.getAllEvaluat() + "");
            tv_good.setText(einfo.getGoodEvaluat() + "");
            tv_mid.setText(einfo.getCommonEvaluat() + "");
            tv_bad.setText(einfo.getBadEvaluat() + "");
        }

        if (tempInfo != null) {
            // Old chips are removed first so that repeated first loads do not duplicate labels.
            vg.removeAllViews();
            for (int i = 0; i < tempInfo.size(); i++) {
                FeatureBean featureBean = tempInfo.get(i);
                // Each chip shows the label with its count, such as "耐心(3)", and filters by the
                // bare label when tapped.
                addView(i, featureBean.getEvaLabel() + "(" + featureBean.getCount() + ")", featureBean.getEvaLabel());
            }
        }


    }

    @Override
    public void onClick(View view) {
        // Each tab sets the type filter, clears any label filter and reloads from page 1.
        switch (view.getId()) {
            case R.id.line_good:
                mtype = "good";
                evaLabe = "";
                refresh();
                break;
            case R.id.line_mid:
                mtype = "common";
                evaLabe = "";
                refresh();
                break;
            case R.id.line_bad:
                mtype = "bad";
                evaLabe = "";
                refresh();
                break;
            case R.id.line_all:
                mtype = "";
                evaLabe = "";
                refresh();
                break;
        }

    }

    /**
     * Resets paging so the next result replaces the list. The filters stay as the caller set them.
     */
    private void refresh() {
        pageNo = 1;
        isFirstLoading = true;//判断是否第一次加载
        hasMoreData = true; //判断是否还有数据
        getData();
    }

    // 添加标签的view
    public void addView(final int id, String str,final String evaLabel) {
        // Empty text produces no chip.
        if (!TextUtils.isEmpty(str)) {
            TextView textView = new TextView(getActivity());
            // The chip's id is its index in tempInfo.
            textView.setId(id);
            textView.setTag(false);
            textView.setText(str);
            textView.setPadding(10, 5, 10, 5);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(16);
            textView.setGravity(4);
            textView.setBackgroundResource(R.drawable.round_blue_bg);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Keeps the current type filter, adds this label and reloads.
                    evaLabe = evaLabel;
                    refresh();
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(20, 20, 20, 20);// 4个参数按顺序分别是左上右下
            textView.setLayoutParams(layoutParams);
            // Inserts the chip just before the last existing child; an empty layout gives index
            // -1, which appends. Tracing it: chip A is appended as [A], B goes in at index 0
            // giving [B, A], then C goes in at index 1 giving [B, C, A].
            vg.addView(textView, vg.getChildCount() - 1);
        }
    }


}
