/*
 * Shows one pharmacy's details and a paged list of its evaluations, all fetched by a single POST
 * request per page. getData sends the saved session values with msId and pageNum; its success
 * callback stores the store fields, sets button visibility, appends the page's evaluations to
 * evList and posts message 1 or 2 to handler on the UI thread. Message 1 runs setData and rebuilds
 * the adapter; message 2 only refreshes it. Pull-down resets pageNum to 1, and pull-up advances it
 * while it is below pageCount, so pageNum, pageCount and evList are shared state across requests.
 */
package com.lorverex.patient.activity.medicine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.chat.ChatActivity;
import com.lorverex.patient.activity.dialog.MedicineDialogActivity;
import com.lorverex.patient.adapter.MeEvaluateAdapter;
import com.lorverex.patient.model.EvaluateModel;
import com.lorverex.patient.model.InfoModel;
import com.lorverex.patient.model.MedicineModel;
import com.lorverex.patient.util.ACache;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 药店详情
 */
public class MedicineDetailActivity extends MyActivity implements View.OnClickListener {

    /**
     * 头像
     */
    private ImageView head;

    /**
     * 简介
     */
    private TextView introduction;

    /**
     * 药店名字
     */
    private TextView name;

    /**
     * 地址
     */
    private TextView address;

    /**
     * 手机号
     */
    private TextView phone;

    /**
     * 评价列表
     */
    private PullToRefreshListView evaluateList;

    /**
     * 建立处方按钮
     */
    private Button goPrescriptionBtn, onlineBtn;

    /**
     * Filled from the response's "isNew" and forwarded as the "isnew" extra to both DrugActivity
     * and PrescriptionActivity.
     */
    int isNew;

    private Button btn_hx;
    //刷新和加载的标识
    private int isRefresh;
    /**
     * Created during field initialisation on the main thread, so messages posted from the request
     * callback are handled there. what 1 follows a page-1 load: it binds the store fields and
     * builds a new adapter over the current infoModel and evList. what 2 follows a later page:
     * evList was appended in place, so notifying the existing adapter is enough.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setData();
                    evaluateAdapter = new MeEvaluateAdapter(infoModel, evList,
                            MedicineDetailActivity.this);
                    evaluateList.setAdapter(evaluateAdapter);
                    evaluateAdapter.notifyDataSetChanged();
                    evaluateList.onRefreshComplete();
                    break;
                case 2:
                    evaluateAdapter.notifyDataSetChanged();
                    evaluateList.onRefreshComplete();
                    break;
            }
        }
    };
    /**
     * 评价适配器
     */
    private MeEvaluateAdapter evaluateAdapter;

    /**
     * 评价集合
     */
    private List<EvaluateModel> evList;

    /**
     * 药店数据
     */
    private MedicineModel data;

    /**
     * Store id taken from the starting intent and sent as the "msId" request parameter; the string
     * mId is a separate value read back from the response.
     */
    private int msId;

    private ImageLoader imageLoader;

    private String mId;
    private String mPhoneNo;
    private String mHeadImage;
    private String mAddress;
    public ProgressDialog progressDialog;
    /**
     * One-based page index sent as "pageNo"; pageCount stays 0 until the first successful response
     * sets it.
     */
    int pageNum = 1;
    int pageCount;
    private ACache mCache;
    private String headpath;
    private String mIntroduction;
    private String mName;
    private InfoModel infoModel;
    private List<MedicineModel> list;
    /**
     * Raw body of the last successful response, handed to DrugActivity as the "pjjson" extra.
     */
    String pjjson = "";
    String hxname = "";
    /**
     * Static reference to the most recently created instance, reassigned in each onCreate.
     */
    public static MedicineDetailActivity medicineDetailActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_detail);
        PushAgent.getInstance(this).onAppStart();
        setCaption(this, "药店详情");

        medicineDetailActivity=this;
        mCache=ACache.get(this);
        // The starting intent must carry extras; if the "msID" key is absent, getInt returns 0.
        msId = getIntent().getExtras().getInt("msID");

        imageLoader = ImageLoader.getInstance();
        evList = new ArrayList<EvaluateModel>();
        initView();
        initListener();
        // Passing 1 makes the first successful response clear evList and post message 1, which is
        // what first calls setData.
        getData(1);
    }

    private void initView() {

        head = (ImageView) findViewById(R.id.medicine_head);
        introduction = (TextView) findViewById(R.id.medicine_ins);
        name = (TextView) findViewById(R.id.medicine_name);
        address = (TextView) findViewById(R.id.medicine_address);
        phone = (TextView) findViewById(R.id.medicine_phone);
        evaluateList = (PullToRefreshListView) findViewById(R.id.listView_medicine_evaluate);
        // BOTH enables the pull-down and pull-up callbacks registered in initListener.
        evaluateList.setMode(PullToRefreshBase.Mode.BOTH);
        goPrescriptionBtn = (Button) findViewById(R.id.medicine_btn);
        btn_hx = (Button) findViewById(R.id.btn_hx);
        onlineBtn = (Button) findViewById(R.id.online_btn);
    }

    private void initListener() {
        evaluateList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        /**
                         * 刷新在这里
                         */
                        //设置刷新标签
                        ILoadingLayout startLabels = evaluateList
                                .getLoadingLayoutProxy(true, false);
                        startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
                        startLabels.setRefreshingLabel("正在刷新");// 刷新时
                        startLabels.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示
                        // 设置刷新的时间
                        String label = DateUtils.formatDateTime(
                                MedicineDetailActivity.this,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_ABBREV_ALL
                                        | DateUtils.FORMAT_SHOW_DATE);
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel("最后刷新时间:" + label);
                        // The 800 ms pause runs on a worker thread, and the fetch is then started
                        // back on the UI thread, where pageNum, isRefresh and the views are
                        // touched.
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
                                        // pageNum must be reset before getData, because getData
                                        // reads it when building the "pageNo" parameter.
                                        pageNum = 1;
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

                        /*
                         * 加载
						 */
                        ILoadingLayout endLabels = evaluateList
                                .getLoadingLayoutProxy(false, true);
                        endLabels.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示
                        endLabels.setRefreshingLabel("正在加载");
                        endLabels.setReleaseLabel("松开立即加载");
                        // 设置加载的时间
                        String label = DateUtils.formatDateTime(
                                MedicineDetailActivity.this,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_ABBREV_ALL
                                        | DateUtils.FORMAT_SHOW_DATE);

                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel("最后加载时间:" + label);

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
                                        // With pageCount 3, a pull-up on page 2 requests page 3,
                                        // and a pull-up on page 3 only ends the loading animation.
                                        // Before any successful load pageCount is 0, so a pull-up
                                        // makes no request.
                                        if (pageNum < pageCount) {
                                            pageNum++;
                                            isRefresh = 2;
                                            getData(isRefresh);
                                        } else {
                                            evaluateList.onRefreshComplete();
                                        }
                                    }
                                });

                            }
                        }.start();

                    }
                });
    }

    /**
     * Reads the fields stored by the success callback, so it must only run after a response has
     * filled them. The click listeners read mId, hxname, isNew and infoModel when clicked, not
     * when registered. Each call replaces the listeners set by the previous call.
     */
    private void setData() {

        onlineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("mId", mId);
                intent.putExtra("number", mPhoneNo);
                intent.putExtra("hxname", hxname);
                intent.putExtra("isnew", isNew);
                intent.putExtra("phone",infoModel.getPhone());
                intent.putExtra("pjjson",pjjson);
                intent.setClass(MedicineDetailActivity.this, DrugActivity.class);
                startActivity(intent);
            }
        });


        // 处方按钮
        goPrescriptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // This extra is keyed "msId" but carries mId from the response, whereas
                // DrugActivity receives the same value under "mId".
                intent.putExtra("msId", mId);
                Log.i("mmmmmsid", mId);
                intent.putExtra("hxname", hxname);
                intent.putExtra("isnew", isNew);
                intent.putExtra("phone",infoModel.getPhone());
                intent.setClass(MedicineDetailActivity.this, PrescriptionActivity.class);
                startActivity(intent);
            }
        });

        // An empty image address skips loading, so the head view keeps whatever its layout
        // provides.
        if (!mHeadImage.equals("")) {
            // The placeholder is shown while loading, for an empty address and on failure. RGB_565
            // stores two bytes per pixel instead of four, and a corner radius of 0 keeps the
            // corners square.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .showImageOnLoading(R.drawable.zhanweibanner)
                    .showImageForEmptyUri(R.drawable.zhanweibanner)
                    .showImageOnFail(R.drawable.zhanweibanner)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(0)).build();
            imageLoader.displayImage(mHeadImage, head, options);
        }
        introduction.setText(mIntroduction);
        // Tapping the introduction opens MedicineDialogActivity with the full text in the "ins"
        // extra.
        introduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent();
                intent.setClass(MedicineDetailActivity.this,MedicineDialogActivity.class);
                intent.putExtra("ins",mIntroduction);
                startActivity(intent);

            }
        });
        name.setText(mName);
        address.setText(mAddress);
        phone.setText(mPhoneNo);
    }

    /**
     * refresh is 1 for the first page or a pull-down and 2 for a pull-up; it only selects whether
     * evList is cleared and which handler message is sent. A new HttpUtils instance is built for
     * each call.
     */
    private void getData(final int refresh) {

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("msId", msId + "");
        params.addBodyParameter("pageNo", pageNum + "");
        // The page size is fixed at 10 evaluations, and the response's pageCount is relied on to
        // reflect it.
        params.addBodyParameter("pageSize", "10");
        Log.e("params", params + "");
        String url = "https://pharmacy-service.example/patient/getMedStoreEvaluat.do";

        // Sets this instance's response cache expiry to 10 000 ms (1000 * 10).
        httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                url,
                params, new RequestCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Each request opens its own dialog, and only that request's success or
                        // failure callback dismisses it.
                        showProgress();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        // The dialog is dismissed before parsing, so it still closes when the body
                        // is not valid JSON.
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                            pjjson=responseInfo.result.toString();
                            Log.i("midzaine",pjjson);

                            // The raw body is cached under "meevaluatelist" with a save time of
                            // 60*60*2 = 7200, which is two hours in seconds.
                            MedicineDetailActivity.this.mCache.put("meevaluatelist", responseInfo.result.toString(), 60*60*2);
                            Log.e("params", responseInfo.result.toString() + "");

                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            // Any nonzero code is handled as a result carrying storeInfo and
                            // evalutInfo; code 0 takes the else branch and shows the server's msg.
                            if (code != 0) {
                                JSONObject storeInfo = jsonObject.getJSONObject("storeInfo");
                                // A value of 0 hides the matching button and any other value shows
                                // it; for example, saleTcm 1 with saleWm 0 leaves only the
                                // prescription button visible.
                                int saleTcm=storeInfo.getInt("saleTcm");
                                int saleWm=storeInfo.getInt("saleWm");
                             if(saleTcm==0){
                                 goPrescriptionBtn.setVisibility(View.GONE);
                             }else{
                                 goPrescriptionBtn.setVisibility(View.VISIBLE);
                             }
                                if(saleWm==0){
                                    onlineBtn.setVisibility(View.GONE);
                                }else{
                                    onlineBtn.setVisibility(View.VISIBLE);
                                }
                                isNew =storeInfo.getInt("isNew");
                                hxname = storeInfo.getString("hxName");
                                mPhoneNo = storeInfo.getString("phoneNo");
                                mHeadImage = storeInfo.getString("storeImage");
                                mAddress = storeInfo.getString("address");
                                mIntroduction = storeInfo.getString("introduction");
                                mName = storeInfo.getString("medStoreName");
                                mId = storeInfo.getString("msId");

                                // A fresh InfoModel is built from the same storeInfo fields on
                                // every successful page; the adapter and the phone extras both
                                // read from it.
                                infoModel = new InfoModel();
                                infoModel.setPhone(storeInfo.getString("phoneNo"));

                                infoModel.setImage(storeInfo.getString("storeImage"));
                                infoModel.setAddress(storeInfo.getString("address"));
                                infoModel.setDescribe(storeInfo.getString("introduction"));
                                infoModel.setName(storeInfo.getString("medStoreName"));
                                infoModel.setMsId(storeInfo.getString("msId"));
                                // 按聊天账号保存药店头像和名称
                                SpUtil.putString(MedicineDetailActivity.this, "hxm" + hxname, mHeadImage);
                                SpUtil.putString(MedicineDetailActivity.this, "hx" + hxname, mName);
                                // Re-registered on every successful response, and the current
                                // hxname is read when clicked; it is passed as the chat "userId"
                                // along with fixed type and flag extras.
                                btn_hx.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        Intent intent=new Intent(MedicineDetailActivity.this, ChatActivity.class);
                                        intent.putExtra("chatType", 2);
                                        intent.putExtra("userId", hxname);
                                        intent.putExtra("end", 0);
                                        intent.putExtra("did", 0);
                                        startActivity(intent);
                                    }
                                });

                                JSONObject evalutInfo = jsonObject.getJSONObject("evalutInfo");
                                // pageCount is refreshed from every page, so the pull-up limit
                                // follows the latest response.
                                pageCount = evalutInfo.getInt("pageCount");
                                JSONArray evalList = evalutInfo.getJSONArray("evalList");
                                // On refresh the list is cleared only once the page has arrived.
                                if (refresh == 1) {
                                    evList.clear();
                                }

                                EvaluateModel evaluateModel = null;
                                JSONObject qb = null;
                                for (int i = 0; i < evalList.length(); i++) {
                                    // Each array element must be an object with every field read
                                    // below. If one is missing, getString or getInt throws: items
                                    // added before it stay in evList, no handler message is sent,
                                    // and the exception is only printed.
                                    qb = (JSONObject) evalList.get(i);
                                    evaluateModel = new EvaluateModel();
                                    evaluateModel.setEvaluate_content(qb.getString("evaluation"));
                                    evaluateModel.setPatient_name(qb.getString("patientName"));
                                    evaluateModel.setEvaluate_date(qb.getString("createTime"));
                                    String createTime = qb.getString("createTime");
                                    evaluateModel.setStar_evaluate(qb.getInt("satisfaction"));
                                    evList.add(evaluateModel);
                                }

                                // For example, a pull-up sets isRefresh to 2, so its page arrives
                                // with refresh 2 and posts message 2.
                                Message message = new Message();

                                if (refresh == 1) {
                                    message.what = 1;
                                } else {
                                    message.what = 2;
                                }

                                handler.sendMessage(message);

                            } else {

                                // The pull animation is stopped here because no handler message
                                // will be sent to stop it.
                                evaluateList.onRefreshComplete();
                                ToastUtils.showToast(MedicineDetailActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Failure performs the same cleanup as the code-0 branch, but shows a
                        // fixed network message instead of the server's text.
                        progressDialog.dismiss();
                        evaluateList.onRefreshComplete();
                        ToastUtils.showToast(MedicineDetailActivity.this, "请检查网络连接");
                    }
                });
    }

    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        // A touch outside the dialog does not close it while a request is running.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
