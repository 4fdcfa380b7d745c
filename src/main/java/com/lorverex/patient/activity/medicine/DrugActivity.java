/*
 * Shows a paged catalogue of medicines fetched by POST from a remote endpoint. It offers
 * pull-to-refresh, load-more, a sort popup, a category picker and a text search. Every data path
 * ends in getData, which builds the request from the shared fields pageNum, categoryId,
 * medicineName, desc and isChange. On success it fills the shared list and posts message 3
 * (rebuild) or 4 (notify) to the handler, which updates the grid adapter. Category, search and
 * sort changes each restart paging through getData(1), while the toggle button only switches the
 * grid between one and two columns over the same list.
 */
package com.lorverex.patient.activity.medicine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.adapter.DrugListAdapter;
import com.lorverex.patient.adapter.WmBigImageAdapter;
import com.lorverex.patient.model.DrugModel;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and for the popup's sort entries, and as the
 * SearchView query listener; all clicks are dispatched by view id in onClick.
 */
public class DrugActivity extends MyActivity implements View.OnClickListener, SearchView.OnQueryTextListener {

    /**
     * Set in onCreate to each new instance, so it refers to the most recently created
     * DrugActivity.
     */
    public static DrugActivity drugActivity;
    /**
     * 单展示，网格展示控制
     */
    private TextView changeTv;
    /**
     * 分类与排序
     */
    private TextView sortTv;
    /**
     * 分类，排序，筛选布局
     */
    private LinearLayout classLl;
    /**
     * 分类
     */
    private TextView classTv;
    private ImageView kongview;
    /**
     * Single backing list shared by both adapters; a refresh clears it and load-more appends to
     * it, so after an append an adapter only needs notifyDataSetChanged.
     */
    private List<DrugModel> list;
    private DrugListAdapter adapter;


    private PullToRefreshListView drugList;
    private PullToRefreshGridView imageGV;
    private WmBigImageAdapter bigAdapter;
    /**
     * Request mode set by the pull handlers and sort choices: 1 means refresh from page 1, 2 means
     * load the next page. getData takes its own parameter of the same name, and its callback reads
     * that parameter, not this field.
     */
    private int isRefresh;

    private PopupWindow mPopWindow;
    /**
     * Next page to request. It starts at 1, is reset to 1 by every refresh, and rises by one only
     * when a successful response returns at least one item; after pages 1 and 2 have loaded it is
     * 3.
     */
    int pageNum = 1;//当前页
    int pageSize = 10;//每一页显示的条数
    /**
     * Category filter sent with every request; 0 after a grid pull-down or a search, otherwise the
     * mtId returned by the category screen.
     */
    private int categoryId = 0;
    private int type;
    private ProgressDialog progressDialog;

    /**
     * Name of the sort parameter posted to the server, one of sortCompre, sortSales, sortPraise or
     * sortPrice; its value is chosen from isChange in getData.
     */
    private String desc;

    /**
     * True while the grid shows two columns; handed to WmBigImageAdapter whenever message 3
     * rebuilds it.
     */
    private boolean isGvView = false;
    /**
     * Search text posted as medicineName; set on search submit, cleared when a category is chosen
     * or when the comprehensive sort is picked.
     */
    private String medicineName = "";///////////搜索
    private String serchText="";
    /**
     * Sort direction flag flipped on every sort choice, so picking the same option twice
     * alternates: starting from true, the first pick sends desc and the second sends asc.
     */
    private boolean isChange = true;
    private String msId;
    /**
     * Receives the results that getData posts; each message first takes focus away from the search
     * field, then applies the shared list to an adapter. Messages 1 and 2 target the list view, 3
     * and 4 the grid.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Builds a fresh list adapter over the shared list and ends the list's pull
                // indicator.
                case 1:
                    svSearch.setFocusable(false);
                    svSearch.setFocusableInTouchMode(false);
                    svSearch.clearFocus();
                    adapter = new DrugListAdapter(list, DrugActivity.this, msId,mPhone,hxname,isnew,pjjson);
                    drugList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    drugList.onRefreshComplete();
                    break;
                // Keeps the existing list adapter and only tells it the list grew.
                case 2:
                    svSearch.setFocusable(false);
                    svSearch.setFocusableInTouchMode(false);
                    svSearch.clearFocus();
                    adapter.notifyDataSetChanged();
                    drugList.onRefreshComplete();

                    break;
                // Rebuilds the grid adapter so it picks up the current isGvView, then ends the
                // grid's pull indicator; used after a refresh and after switching layouts.
                case 3:
                    svSearch.setFocusable(false);
                    svSearch.setFocusableInTouchMode(false);
                    svSearch.clearFocus();
                    bigAdapter = new WmBigImageAdapter(list, DrugActivity.this, isGvView, msId,mPhone,hxname,isnew,pjjson);
                    imageGV.setAdapter(bigAdapter);
                    bigAdapter.notifyDataSetChanged();
                    imageGV.onRefreshComplete();
                    break;
                // For an appended page the existing grid adapter is notified rather than replaced.
                case 4:
                    svSearch.setFocusable(false);
                    svSearch.setFocusableInTouchMode(false);
                    svSearch.clearFocus();
                    bigAdapter.notifyDataSetChanged();
                    imageGV.onRefreshComplete();
                    break;

                default:
                    break;
            }
        }
    };
    private TextView shuliang;
    private String mPhone;
    private String hxname;

    String pjjson="";
    /**
     * Reads the caller's extras, sets the default comprehensive sort and loads page 1. The mId
     * extra is read through getExtras(), which returns null when the intent carries no extras; the
     * other extras fall back to null or 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug);
        setCaption(DrugActivity.this, "西药");
        drugActivity = this;
        showSearchView();
         shuliang = (TextView) findViewById(R.id.shliang);
        // The search field is expanded and has a submit button; a search runs only on submit,
        // through onQueryTextSubmit.
        svSearch.setIconifiedByDefault(false);
        svSearch.setOnQueryTextListener( this );
        svSearch.setSubmitButtonEnabled(true);
        svSearch.setQueryHint("搜索");
        svSearch.setFocusable(false);
        svSearch.setFocusableInTouchMode(false);
         // msId, the phone number, hxname, isnew and pjjson are handed to whichever adapter the
         // handler builds; msId is also posted with every request.
         msId = getIntent().getExtras().getString("mId");
         mPhone = getIntent().getStringExtra("number");
         hxname = getIntent().getStringExtra("hxname");
         pjjson = getIntent().getStringExtra("pjjson");

         isnew = getIntent().getIntExtra("isnew",0);

        list = new ArrayList<DrugModel>();
        desc = "sortCompre";
        type = 1;
        // initView must run before getData, because the response callback uses the grid and the
        // empty-state image it looks up.
        initView();
        getData(1);
    }

    /**
     * Finds the views and wires both pull-to-refresh widgets. Each pull callback sets its labels
     * and timestamp, waits 800 ms on a background thread, then returns to the UI thread before
     * calling getData, since getData and the views it updates are used there.
     */
    private void initView() {
        kongview = (ImageView) findViewById(R.id.kongview);
        classTv = (TextView) findViewById(R.id.drug_class_tv);
        changeTv = (TextView) findViewById(R.id.change_view_tv);
        sortTv = (TextView) findViewById(R.id.drug_sort_tv);
        classLl = (LinearLayout) findViewById(R.id.drug_class_ll);


        classTv.setOnClickListener(this);
        changeTv.setOnClickListener(this);
        sortTv.setOnClickListener(this);
        imageGV = (PullToRefreshGridView) findViewById(R.id.big_image_gv);
        // BOTH enables pull-down to refresh and pull-up to load more on the grid.
        imageGV.setMode(PullToRefreshBase.Mode.BOTH);
        imageGV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // 下来刷新的设置
                ILoadingLayout startLabels = imageGV.getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");
                startLabels.setRefreshingLabel("正在刷新");
                startLabels.setReleaseLabel("松开立即刷新");

                // 设置最后刷新的时间
                String label = DateUtils.formatDateTime(DrugActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后刷新时间:" + label);

                // 模拟线程休眠显示下拉刷新效果
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A grid pull-down also drops the category filter, unlike the list
                                // pull-down below; the search text in medicineName is kept.
                                pageNum = 1;
                                isRefresh = 1;
                                categoryId = 0;
                                getData(isRefresh);
                            }
                        });
                    }
                }.start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // 上拉加载的设置
                ILoadingLayout endLabels = imageGV
                        .getLoadingLayoutProxy(false, true);
                endLabels.setPullLabel("上拉可以加载");
                endLabels.setRefreshingLabel("正在加载");
                endLabels.setReleaseLabel("松开立即加载");

                // 设置最后加载的时间
                String label1 = DateUtils.formatDateTime(DrugActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后加载时间:" + label1);

                // 模拟线程休眠显示上拉加载效果
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // pageCount holds the server's value plus one, so this strict test
                                // loads up to the server's count: with a server pageCount of 3,
                                // pageCount is 4 and pull-ups load pages 2 and 3, after which
                                // pageNum is 4 and the indicator is just closed.
                                if (pageNum < pageCount) {
                                    isRefresh = 2;
                                    getData(isRefresh);
                                } else {
                                    // Nothing left to load, so only the pull indicator is ended.
                                    imageGV.onRefreshComplete();
                                }

                            }
                        });
                    }
                }.start();
            }
        });

        // The list view gets the same two-way setup, but its pull-down keeps categoryId.
        drugList = (PullToRefreshListView) findViewById(R.id.drug_list);
        drugList.setMode(PullToRefreshBase.Mode.BOTH);
        drugList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下来刷新的设置
                ILoadingLayout startLabels = drugList
                        .getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");
                startLabels.setRefreshingLabel("正在刷新");
                startLabels.setReleaseLabel("松开立即刷新");

                // 设置最后刷新的时间
                String label = DateUtils.formatDateTime(DrugActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后刷新时间:" + label);

                // 模拟线程休眠显示下拉刷新效果
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pageNum = 1;
                                isRefresh = 1;
                                getData(isRefresh);
                            }
                        });
                    }
                }.start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载的设置
                ILoadingLayout endLabels = drugList
                        .getLoadingLayoutProxy(false, true);
                endLabels.setPullLabel("上拉可以加载");
                endLabels.setRefreshingLabel("正在加载");
                endLabels.setReleaseLabel("松开立即加载");

                // 设置最后加载的时间
                String label1 = DateUtils.formatDateTime(DrugActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后加载时间:" + label1);

                // 模拟线程休眠显示上拉加载效果
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This test uses <=, so with the same example (pageCount 4) a
                                // pull-up still requests page 4 after page 3 has loaded.
                                if (pageNum <= pageCount) {
                                    Log.i("yaoping",""+pageNum);
                                    isRefresh = 2;
                                    getData(isRefresh);
                                } else {
                                    drugList.onRefreshComplete();
                                }

                            }
                        });
                    }
                }.start();
            }
        });
    }

    /**
     * Server page count plus one, stored on each successful response and read by the pull-up
     * handlers.
     */
    int pageCount;

    /**
     * Read from the isnew extra with default 0 and handed to the adapters.
     */
    int isnew;

    /**
     * 获取药品
     *
     * @param isRefresh
     */
    private void getData(final int isRefresh) {
        // A refresh always restarts at the first page, whatever value a caller left in pageNum.
        if (isRefresh == 1) {
            pageNum = 1;
        }
        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();
        // The local patientId holds the stored phoneNo value and is posted as phoneNo, while the
        // patientId parameter is filled from clientId; all three stored values default to an empty
        // string.
        String patientId = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");

        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("patientId", clientId);
        params.addBodyParameter("phoneNo", patientId);
        params.addBodyParameter("msId",""+msId);
        params.addBodyParameter("categoryId",""+categoryId);
        // Asks for page pageNum with up to pageSize (10) items per page.
        params.addBodyParameter("pageNo",""+pageNum);
        params.addBodyParameter("pageSize",""+pageSize);
        params.addBodyParameter("medicineName",medicineName);
        // The sort is sent as a parameter named after desc. For the comprehensive sort the value
        // is empty; otherwise it is asc when isChange is true and desc when false, e.g.
        // sortPrice=desc after the first price pick from the initial state.
        if (!desc.contains("sortCompre")) {
            if (isChange) {
                params.addBodyParameter(desc, "asc");
                Log.i("ssssqunima1",desc);
            } else {
                params.addBodyParameter(desc, "desc");
                Log.i("ssssqunima2",desc);
            }
        }else{
            params.addBodyParameter(desc, "");

        }

        // Sets a 10 000 ms cache expiry on this HttpUtils instance; a new instance is built on
        // every call.
        httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://clinic.example/app/patient/getMedicineByCate.do",
                params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onStart() {
                        // A new progress dialog is shown for each request and dismissed at the
                        // start of onSuccess and of onFailure.
                        super.onStart();
                        showProgress();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        progressDialog.dismiss();
                        Log.i("yaoping", responseInfo.result.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());

                            int code = jsonObject.getInt("code");
                            // Stored as the server's pageCount plus one; the pull-up checks
                            // compare pageNum against it.
                            pageCount = jsonObject.getInt("pageCount") + 1;
                            if (isRefresh == 1) {
                                // The list is cleared before the code is checked. A refresh that
                                // comes back with a code other than 1 therefore empties the data,
                                // and the grid is redrawn from the else branch below.
                                list.clear();
                            }
                            String msg = jsonObject.getString("msg");
                            if (code == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("info");

                                // pageNum advances only when items came back, so an empty page
                                // leaves it unchanged and the next pull-up asks for the same page
                                // again.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    pageNum++;
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each item maps onto one DrugModel. getString and getInt
                                    // throw JSONException when a key is missing, which ends the
                                    // loop and skips the message posting below, leaving the items
                                    // read so far in the list.
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    DrugModel model = new DrugModel();
                                    model.setOldPrice(jsonObject1.getString("oldPrice"));
                                    model.setImage(jsonObject1.getString("image"));
                                    model.setMedicineName(jsonObject1.getString("medicineName"));
                                    model.setIntroduct(jsonObject1.getString("introduct"));
                                    // The server field mosId is stored as the model's mid.
                                    model.setMid(jsonObject1.getInt("mosId"));
                                    model.setPrice(jsonObject1.getString("price"));
                                    // Banners are kept as JSON array text, not parsed here.
                                    model.setBanners(jsonObject1.getJSONArray("banners").toString());
                                    model.setInventory(jsonObject1.getInt("inventory"));
                                    list.add(model);

                                }
                                // The empty-state image is shown only when a refresh returns no
                                // items; an empty load-more page hides it and keeps the items
                                // already shown.
                                if (isRefresh == 1 && (list == null || list.size() == 0)) {

                                    kongview.setVisibility(View.VISIBLE);
                                } else {
                                    Log.i("dolist",""+pageNum);
                                    kongview.setVisibility(View.GONE);
                                }

                                // Refresh results rebuild the grid adapter (message 3); load-more
                                // results only notify it (message 4).
                                if (isRefresh == 1) {
                                    Message message = new Message();
                                    message.what = 3;

                                    handler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = 4;

                                    handler.sendMessage(message);
                                }
                            } else {
                                // On a code other than 1, a refresh redraws the grid from the
                                // already-cleared list, while a load-more only closes the grid's
                                // pull indicator; either way the server's msg is shown as a toast.
                                if (isRefresh == 1) {
                                    handler.sendEmptyMessage(3);
                                } else {
                                    imageGV.onRefreshComplete();
                                }

                                ToastUtils.showToast(DrugActivity.this, msg);
                            }

                        } catch (JSONException e) {
                            // Only printed; the dialog was already dismissed at the top of
                            // onSuccess.
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Closes the dialog held in progressDialog, the one set by the latest
                        // showProgress call.
                        progressDialog.dismiss();
                        // Both refresh indicators are closed on failure.
                        drugList.onRefreshComplete();
                        imageGV.onRefreshComplete();
                        Log.i("yaoping", e.toString() + s);
                        ToastUtils.showToast(DrugActivity.this, "请检查网络连接");
                        e.printStackTrace();

                    }
                });
    }

    /**
     * Builds a new dialog each time and stores it in the field the request callbacks dismiss; a
     * touch outside does not close it.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(DrugActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Handles the activity's own buttons and the four sort entries of the popup, all
        // registered with this listener.
        switch (v.getId()) {

            case R.id.drug_class_tv:

                // Request code 1; onActivityResult acts on result code 22 whatever the request
                // code.
                Intent intent = new Intent(DrugActivity.this, DrugClassActivity.class);
                startActivityForResult(intent, 1);

                break;

            case R.id.change_view_tv:

                // Toggling sets the column count to match, 1 for the list look and 2 for big
                // images, and posts message 3 so the grid adapter is rebuilt with the new
                // isGvView. The column change runs first, because the message is handled later on
                // the main loop.
                if (isGvView) {
                    isGvView = false;
                    changeTv.setText("看大图");

                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                    imageGV.getRefreshableView().setNumColumns(1);

                } else {
                    isGvView = true;
                    changeTv.setText("看列表");
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                    imageGV.getRefreshableView().setNumColumns(2);
                }

                break;

            case R.id.drug_sort_tv:

                showPopupWindow(classLl);
                break;

            case R.id.pop_sort:

                // The comprehensive sort also clears the search text; the other three choices keep
                // it. Every choice flips isChange and reloads from page 1.
                sortTv.setText("综合排序");
                desc = "sortCompre";
                isRefresh = 1;
                this.medicineName = "";
                // Flipped even though the comprehensive sort sends no direction, so it changes the
                // direction of the next non-comprehensive pick.
                isChange = !isChange;
                getData(1);
                mPopWindow.dismiss();
                break;

            case R.id.pop_sales:

                sortTv.setText("按销量");
                // desc holds the parameter name to post; the direction comes from isChange.
                desc = "sortSales";
                isRefresh = 1;
                isChange = !isChange;
                getData(1);
                mPopWindow.dismiss();
                break;

            case R.id.pop_evaluate:

                sortTv.setText("按好评");
                desc = "sortPraise";
                isRefresh = 1;
                isChange = !isChange;
                getData(1);
                mPopWindow.dismiss();
                break;

            case R.id.pop_price:

                sortTv.setText("按价格");
                desc = "sortPrice";
                isRefresh = 1;
                isChange = !isChange;
                getData(1);
                mPopWindow.dismiss();
                break;



            default:
                break;
        }
    }

    /**
     * Inflates a new sort popup on each call and anchors it below the given view; its entries
     * route back to onClick, which dismisses the window held in mPopWindow.
     */
    private void showPopupWindow(View v) {

        View view = LayoutInflater.from(this).inflate(R.layout.popup_sort, null); // 这里获取到的布局是自己定义用来弹出的布局
        // The last argument makes the popup focusable while it is shown.
        mPopWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(view);
        TextView sortTv = (TextView) view.findViewById(R.id.pop_sort);
        TextView salesTv = (TextView) view.findViewById(R.id.pop_sales);
        TextView evaluateTv = (TextView) view.findViewById(R.id.pop_evaluate);
        TextView priceTv = (TextView) view.findViewById(R.id.pop_price);


        sortTv.setOnClickListener(this);
        salesTv.setOnClickListener(this);
        evaluateTv.setOnClickListener(this);
        priceTv.setOnClickListener(this);

        mPopWindow.setTouchable(true);
        // The interceptor returns false, so it never consumes a touch and events reach the popup
        // as usual.
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_date_gray));
        // Shown directly below the anchor, here the category, sort and filter bar.
        mPopWindow.showAsDropDown(v);
    }

    /**
     * A submitted query becomes the medicineName filter, drops the category filter and reloads
     * from page 1. Returning false leaves the SearchView to run its default submit handling.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {    //搜索内容的监听
        serchText = query;
        this.medicineName = query;
        categoryId = 0;
       this.pageNum = 1;
        getData(1);
        return false;
    }

    /**
     * Typing alone triggers no request; returning false lets the SearchView handle the change as
     * usual.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
            return false;
    }

    /**
     * Only result code 22 is handled: the chosen category id comes from the mtId extra (0 if
     * absent), the search text is cleared and page 1 is reloaded. Other results leave the filters
     * unchanged.
     */
    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        if (resCode == 22) {
            this.medicineName = "";
            categoryId = data.getIntExtra("mtId", 0);
            Log.e("mtid",""+categoryId);
            getData(1);
        }
    }
}
