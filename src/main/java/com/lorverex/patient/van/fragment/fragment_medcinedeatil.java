/*
 * Shows a medical store's details and a paged list of patient evaluations, all loaded from one
 * POST endpoint. onCreateView reads the store id from the "msid" argument, wires the
 * pull-to-refresh listeners and asks for page 1. Each parsed response fills the store fields,
 * replaces or extends evList, broadcasts the store's saleTcm and saleWm values and saves several
 * values to shared preferences. It then posts a message to the Handler, which builds a new adapter
 * on a first-page load and only notifies the adapter for later pages. The pull listeners, the
 * request callback and the Handler share pageNum, pageCount and evList.
 */
package com.lorverex.patient.van.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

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
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyApplication;
import com.lorverex.patient.activity.dialog.MedicineDialogActivity;
import com.lorverex.patient.adapter.MeEvaluateAdapter;
import com.lorverex.patient.model.EvaluateModel;
import com.lorverex.patient.model.InfoModel;
import com.lorverex.patient.model.MedicineModel;
import com.lorverex.patient.util.MySharedPreferences;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.base.BaseFragment;
import com.lorverex.patient.van.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be created with an arguments Bundle holding an int "msid", because onCreateView reads it
 * directly from getArguments().
 */
public class fragment_medcinedeatil  extends BaseFragment {

    private View view;
    private ImageLoader imageLoader;

    View head;
    ImageView shead;
    private TextView introduction;
    private TextView name;
    private TextView address;
    private TextView phone;
    /**
     * 1 reloads from page 1 and 2 appends the next page; the pull listeners set it just before
     * calling getData.
     */
    private int isRefresh;


    private List<MedicineModel> list;
    private Button goPrescriptionBtn; //前往开方按钮
    private Button onlineBtn; //配送上门按钮

    private MedicineModel data;
    public ProgressDialog progressDialog;
    private Button btn_hx;
    //医疗药店详情
    private String mHeadImage;
    private String mIntroduction;
    private String mName;
    private String mAddress;
    private String mPhoneNo;
    private String headpath;
    int isNew;
    private String mId;
    //声明一个广播发送者
    final String ACTION = "cn.etzmico.broadcastreceiverregister.SENDBROADCAST";
    private MeEvaluateAdapter evaluateAdapter;
    private PullToRefreshListView evaluateList;

    private List<EvaluateModel> evList;
    private InfoModel infoModel;
    /**
     * Page number sent as pageNo. It starts at 1, is reset to 1 on pull-down and is raised by one
     * before each load-more request.
     */
    int pageNum = 1;
    /**
     * Stays 0 until onCreateView replaces it with the "msid" argument; it is sent as msId on every
     * request.
     */
    private int msId = 0;
    /**
     * Holds the last raw response text, which is also saved under the "pjjson" preference key.
     */
    String pjjson = "";
    String hxname = "";

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.xiangqingss, container, false);
        //头部

        head = LayoutInflater.from(getActivity()).inflate(R.layout.medicine_head_view, null, false);
        shead=(ImageView)head.findViewById(R.id.medicine_head);
        introduction=(TextView)head.findViewById(R.id.medicine_ins);
        name=(TextView)head.findViewById(R.id.medicine_name);
        address=(TextView)head.findViewById(R.id.medicine_address);
        phone=(TextView)head.findViewById(R.id.medicine_phone);
        imageLoader=ImageLoader.getInstance();
        evaluateList=(PullToRefreshListView)view.findViewById(R.id.listView_medicine_evaluate);
        evList=new ArrayList<>();
        msId=getArguments().getInt("msid");

        // Listeners are registered before the first request. getData(1) with pageNum 1 leads to
        // handler case 1, which creates the adapter that later load-more messages rely on.
        initListener();
        getData(1);
        return view;
    }
    public void addView(int i, String content) {
        if (!TextUtils.isEmpty(content)) {
            TextView textView = new TextView(getActivity());
            textView.setId(i);
            textView.setText(content);
            textView.setPadding(10, 5, 10, 5);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(16);
            textView.setGravity(4);
            textView.setBackgroundResource(R.drawable.round_blue_bg);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 20, 20, 20);
            textView.setLayoutParams(params);
        }

    }


    /**
     * 注册监听
     */

    private void initListener() {
        // Set a listener to be invoked when the list should be refreshed.
        evaluateList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView) {

                // (true, false) selects only the header loading layout, so these labels apply to
                // pull-down and leave the footer labels alone.
                ILoadingLayout startLabels = evaluateList
                        .getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
                startLabels.setRefreshingLabel("正在刷新");// 刷新时
                startLabels.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示

                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // 显示最后的更新时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后刷新时间:" + label);
                // Waits 800 ms off the UI thread, then returns to the UI thread to issue the
                // request. The activity check stops a fragment that was detached during the wait
                // from touching views.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Resetting pageNum makes the request ask for page 1, and refresh
                                // 1 makes the response clear evList before refilling it.
                                pageNum = 1;
                                isRefresh = 1;
                                getData(isRefresh);
                            }
                        });
                    }
                }.start();
            }
            @Override
            public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView) {
                // (false, true) selects only the footer loading layout used by pull-up.
                ILoadingLayout startLabels = evaluateList
                        .getLoadingLayoutProxy(false, true);
                startLabels.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示
                startLabels.setRefreshingLabel("正在加载");// 加载时
                startLabels.setReleaseLabel("松开立即加载");// 上拉达到一定距离时，显示的提示

                String label = DateUtils
                        .formatDateTime(
                                getActivity(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                // display 显示最后的更新时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后加载时间:" + label);

                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Example: with pageCount 3 and pageNum 1, pageNum becomes 2 and
                                // page 2 is requested; once pageNum reaches 3, a further pull only
                                // ends the indicator.
                                if (pageNum < pageCount) {
                                    //评价页码+1

                                    pageNum++;
                                    isRefresh=2;
                                    getData(isRefresh);

                                } else {
                                    // The indicator has to be ended here as well, or the footer
                                    // spinner stays visible when no request is sent.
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
     * Stays 0 until a response is parsed. If the first load fails, 1 < 0 is false, so load-more
     * only ends the indicator and never requests a page.
     */
    int pageCount;

    private void setData() {

        // mHeadImage is non-null here because setData is only called from handler case 1, after a
        // parse assigned it. An empty value skips the image load and leaves the ImageView
        // unchanged.
        if(!mHeadImage.equals("")){

            // The placeholder drawable is shown while loading, for an empty URI and on failure.
            // Images are cached in memory and on disk, downsampled by an integer factor and
            // decoded as RGB_565, which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .showImageOnLoading(R.drawable.zhanweibanner)
                    .showImageForEmptyUri(R.drawable.zhanweibanner)
                    .showImageOnFail(R.drawable.zhanweibanner)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)

                    .displayer(new RoundedBitmapDisplayer(0))
                    .build();
            imageLoader.displayImage(mHeadImage,shead, options);
        }


        introduction.setText(mIntroduction);
        // The listener is set again on every page-1 load and replaces the earlier one; it opens
        // MedicineDialogActivity with the full introduction as the "ins" extra.
        introduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(getActivity(), MedicineDialogActivity.class);
                i.putExtra("ins", mIntroduction);
                startActivity(i);
            }
        });


        name.setText(mName);
        address.setText(mAddress);
        phone.setText(mPhoneNo);

    }


    /**
     * 数据请求
     *
     * @param refresh isRefresh=1刷新 2从新加载装
     */

    private void getData( final int refresh) {

        // Every call builds its own HttpUtils and RequestParams, so no request state is carried
        // between calls.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        // Session values come from SpUtil preferences and default to an empty string when missing;
        // they are sent as they are.
        String phoneNo = SpUtil.getString(getActivity(), "phoneNo", "");
        String clientId = SpUtil.getString(getActivity(), "clientId", "");
        String sessionKey = SpUtil.getString(getActivity(), "sessionKey", "");
        requestParams.addBodyParameter("phoneNo", phoneNo);
        requestParams.addBodyParameter("clientId", clientId);
        requestParams.addBodyParameter("sessionKey", sessionKey);
        requestParams.addBodyParameter("version", "5.0");
        requestParams.addBodyParameter("msId", msId+"");
        requestParams.addBodyParameter("pageNo", pageNum+"");
        // Each request asks for 10 evaluations for the page in pageNum.
        requestParams.addBodyParameter("pageSize", "10");
        Log.e("params", requestParams.toString() + "");

        // Sets the HTTP cache expiry to 10000 ms for this HttpUtils instance only.
        httpUtils.configCurrentHttpCacheExpiry(10000);
        String url = "https://service.example/api/patient/getMedStoreEvaluat.do";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
                // Each request creates a new ProgressDialog and stores it in the shared field, and
                // onSuccess or onFailure dismisses whichever dialog the field holds.
                showProgress();
            }
            @Override
            public void onSuccess( ResponseInfo<Object> responseInfo) {
                progressDialog.dismiss();

                try {
                    JSONObject object=new JSONObject(responseInfo.result.toString());
                    // The raw response is saved before code is checked, so it is stored even when
                    // code is 0.
                    pjjson = responseInfo.result.toString();

                    MySharedPreferences.StorageBySharedPreference(getActivity(), "pjjson", pjjson);
                    // Clearing happens only for refresh 1. For refresh 2 the parsed entries are
                    // appended after the ones already shown.
                    if(refresh==1){
                        evList.clear();
                    }
                    Log.e("params", responseInfo.result.toString() + "");
                     int code= object.getInt("code");
                    String msg=object.getString("msg");

                    // Store and evaluation data are parsed only when code is nonzero; a zero code
                    // shows msg as a toast, refreshes the list view and ends the refresh
                    // indicator.
                    if(code!=0){
                        JSONObject info=object.getJSONObject("storeInfo");
                        String saleTcm=info.getString("saleTcm");
                        String saleWm=info.getString("saleWm");
                        //发送广播，传递saleTcm，和saleWm
                        Intent intent1=new Intent(ACTION);
                        intent1.putExtra("saleTcm",saleTcm);
                        intent1.putExtra("saleWm",saleWm);
                        // Sent through the application context, so it does not depend on this
                        // fragment's activity.
                        MyApplication.getContext().sendBroadcast(intent1);

                        isNew=info.getInt("isNew");
                        hxname=info.getString("hxName");
                        mPhoneNo=  info.getString("phoneNo");
                        MySharedPreferences.StorageBySharedPreference(getActivity(),"mphone",mPhoneNo);
                        // The "" + makes mHeadImage a concatenated String. setData compares it
                        // with "" to decide whether to load the image.
                        mHeadImage=""+info.getString("storeImage");
                        mAddress=info.getString("address");
                        mIntroduction=info.getString("introduction");
                        mName=info.getString("medStoreName");
                        mId=info.getString("msId");
                        int newno=info.getInt("isNew");
                        String hxName=info.getString("hxName");
                        infoModel=new InfoModel();
                        infoModel.setPhone(info.getString("phoneNo"));
                        infoModel.setImage(info.getString("storeImage"));
                        infoModel.setAddress(info.getString("address"));
                        infoModel.setDescribe(info.getString("introduction"));
                        infoModel.setName(info.getString("medStoreName"));
                        infoModel.setMsId(info.getString("msId"));
                        // Example: with hxName "abc", the image is stored under key "hxmabc" and
                        // the store name under "hxabc".
                        SpUtil.putString(getActivity(),"hxm"+hxName,mHeadImage);
                        SpUtil.putString(getActivity(),"hx"+hxName,mName);
                        JSONObject evalinfo=object.getJSONObject("evalutInfo");
                        // pageCount is overwritten on every parsed response, so the load-more
                        // limit follows the latest server value.
                        pageCount=evalinfo.getInt("pageCount");
                        JSONArray reallist=evalinfo.getJSONArray("evalList");
                        for (int i=0;i<reallist.length();i++){
                            JSONObject evinfo=(JSONObject)reallist.get(i);
                            EvaluateModel evaluateModel=new EvaluateModel();
                            evaluateModel.setEvaluate_content(evinfo.getString("evaluation"));
                            evaluateModel.setPatient_name(evinfo.getString("patientName"));
                            evaluateModel.setEvaluate_date(evinfo.getString("createTime"));
                            String time=evinfo.getString("createTime");
                            evaluateModel.setStar_evaluate(evinfo.getInt("satisfaction"));
                            evaluateModel.setAnonym(evinfo.getInt("anonym"));
                            // evList is the same list instance handed to the adapter, so entries
                            // added here appear once the adapter is notified.
                            evList.add(evaluateModel);
                        }
                        Message message =new Message();

                        if(refresh==1){

                            // message.what mirrors refresh: 1 makes the handler rebuild the header
                            // and adapter, and 2 only refreshes the rows already bound.
                            message.what=1;
                        }else {
                             message.what=2;
                        }
                        handler.sendMessage(message);

                    }else {
                        // The adapter exists only after a handler case 1 has run, so a zero code
                        // on the first load must not call it.
                        if (evaluateAdapter != null) {
                            evaluateAdapter.notifyDataSetChanged();
                        }
                        evaluateList.onRefreshComplete();
                        ToastUtils.showToast(getActivity(),msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (evaluateAdapter != null) {
                        evaluateAdapter.notifyDataSetChanged();
                    }
                    evaluateList.onRefreshComplete();
                    // The catch covers any missing key or wrong type in the response, so every
                    // partly malformed body ends the indicator and shows the same message.
                    ToastUtils.showToast(getActivity(), "数据加载失败");
                }

            }

            @Override
            public void onFailure( HttpException e,  String s) {

                progressDialog.dismiss();
                // On failure the pull indicator is ended here; on a parsed nonzero-code success it
                // is ended by the handler.
                if (refresh == 2) {
                    pageNum--;
                }
                evaluateList.onRefreshComplete();
                ToastUtils.showToast(getActivity(), "请检查网络连接");

            }
        });
    }
    /**
     * The no-argument Handler is bound to the Looper of the thread that constructs the fragment;
     * the callback posts here instead of updating views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // setData runs before the adapter is built, so the header fields are bound
                    // from the freshly parsed store values.
                    setData();
                    // A new adapter wraps infoModel and the shared evList; setting it replaces any
                    // adapter from an earlier refresh.
                    evaluateAdapter = new MeEvaluateAdapter(infoModel,evList, getActivity());
                    evaluateList.setAdapter(evaluateAdapter);
                    evaluateAdapter.notifyDataSetChanged();
                    evaluateList.onRefreshComplete();
                    break;
                case 2:

                    // Case 2 relies on the adapter created by an earlier case 1. That adapter
                    // exists because load-more only sends a request once a parsed response has set
                    // pageCount above pageNum.
                    evaluateAdapter.notifyDataSetChanged();
                    evaluateList.onRefreshComplete();
                    break;
            }
        }
    };

    private void showProgress() {

        // A new dialog is built from the current activity each time. It ignores touches outside
        // but still follows the default Dialog behaviour for the back key.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }


}
