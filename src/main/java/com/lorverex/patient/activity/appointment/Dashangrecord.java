/*
 * Shows the list of rewards given for one item and lets the user send a new reward for it. The
 * intent extras "biaojis" and "id" pick one of three pairs of endpoints, and with them the id
 * parameter name, for both listing and rewarding. getData posts the stored session values with
 * page and rows, parses the reply's "info" array into WalletModel rows in the shared list, and
 * posts a message to handler. On page one, handler attaches a new adapter; on later pages it
 * notifies the existing one. Pull-down resets to page one, and pull-up moves to the next page only
 * while pageNum is below the pageCount from the last reply.
 */
package com.lorverex.patient.activity.appointment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import anetwork.channel.http.NetworkSdkSetting;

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
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.activity.personCenter.RechargeActivity;
import com.lorverex.patient.adapter.JiluAdapter;
import com.lorverex.patient.model.WalletModel;
import com.lorverex.patient.util.CheckEmoji;
import com.lorverex.patient.util.EditInputFilter;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 打赏记录页面
 */
public class Dashangrecord extends MyActivity {

    /**
     * Created by showProgress in onCreate before the first getData, because both getData callbacks
     * dismiss it on every reply.
     */
    private ProgressDialog progressDialog;
    private Double account;
    private List<WalletModel> list;
    /**
     * Reused as a scratch reference: each parsed row gets a new WalletModel assigned here before
     * it is added to list.
     */
    WalletModel model;
    private JiluAdapter walletListAdapter;
    /**
     * 1 means the next reply replaces the list (pull-down or first load), 2 means it appends a
     * further page (pull-up); it is the value handed to getData.
     */
    private int isRefresh = 1;
    private TextView qianbaoyue, balance_tv;
    private Button dashang;
    int pageNum = 1;//默认第一页
    /**
     * Runs on the main thread. It receives what=1 or what=2 from getData only after rows have been
     * added to list, so it only redraws and never parses.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1://刷新
                    // A new adapter is built around the same list object on each page-one reply,
                    // so later pages can simply append to list and notify.
                    walletListAdapter = new JiluAdapter(list,Dashangrecord.this);//数据刷新
                    walletList.setAdapter(walletListAdapter);
                    walletListAdapter.notifyDataSetChanged();
                    walletList.onRefreshComplete();
                    break;
                case 2://加载
                    // Depends on a page-one reply having already created walletListAdapter;
                    // pull-up can only be reached after such a load has set pageCount above
                    // pageNum.
                    walletListAdapter.notifyDataSetChanged();
                    walletList.onRefreshComplete();
                    break;
            }
        }

    };
    private LinearLayout quhb, rechargeTv, withdrawalsTv;
    private PullToRefreshListView walletList;
    private ImageView qushangcheng;
    private TextView hbyue;
    private double hbye;

    private int pageSize = 10;
    /**
     * Overwritten by every list or reward request with the endpoint chosen from biaoji, so it
     * holds whichever address was sent last.
     */
    private String url;
    /**
     * These fields are read in onCreate and again in onStart, once the context is attached, so
     * values saved later under these keys are seen when the screen comes back.
     */
    String phone;

    String clientId;
    String sessionKey;
    /**
     * Id of the item whose rewards are shown. It is sent as fsId, mId or illInfoId depending on
     * biaoji, and defaults to 0 when the extra is absent.
     */
    private int ids;
    /**
     * Selects the endpoint family: 0 (also the default when "biaojis" is missing) uses the Say
     * endpoints, 1 uses the Media endpoints, and any other value uses the IllInfo endpoints.
     */
    private int biaoji;
    /**
     * Total page count taken from the most recent list reply; onPullUpToRefresh compares pageNum
     * against it.
     */
    int pageCount;
    String tag = "打赏";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before getData below, since the request body is built from phone, clientId and
        // sessionKey.
        readSession();
        setContentView(R.layout.activity_dashangrecord);
        PushAgent.getInstance(this).onAppStart();

        biaoji = getIntent().getIntExtra("biaojis",0);
        ids = getIntent().getIntExtra("id",0);

        setCaption(this, "打赏记录");
        list = new ArrayList<WalletModel>();

        initView();

        balance_tv = (TextView) findViewById(R.id.balance_tv);

        // The dialog is shown once here; later reloads dismiss an already hidden dialog and show
        // no spinner.
        showProgress();
        getData(1);
    }

    private void setTranslucentStatus(boolean on) {

        Window win = getWindow();

        WindowManager.LayoutParams winParams = win.getAttributes();

        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        if (on) {

            winParams.flags |= bits;

        } else {

            winParams.flags &= ~bits;
        }

        win.setAttributes(winParams);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        readSession();
        // Runs each time the screen becomes visible, including on return from RechargeActivity or
        // LoginActivity. It re-reads the session saved there and reloads from page one.
        pageNum = 1;

        isRefresh = 1;
        getData(isRefresh);
    }
    /**
     * Each key falls back to "" when nothing is stored, so an unsaved session sends empty strings
     * rather than null.
     */
    private void readSession() {
        phone = SpUtil.getString(this, "phoneNo", "");
        clientId = SpUtil.getString(this, "clientId", "");
        sessionKey = SpUtil.getString(this, "sessionKey", "");
    }
    /**
     * 初始化view;
     */
    private void initView() {

        dashang = (Button) findViewById(R.id.dashang);
        dashang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field accepts digits and a decimal point only; EditInputFilter further
                // restricts what can be typed.
                final EditText inputServer = new EditText(Dashangrecord.this);
                inputServer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                inputServer.setFilters(new InputFilter[]{new EditInputFilter()});
                inputServer.setBackgroundColor(getResources().getColor(R.color.white));
                inputServer.setSingleLine();
                inputServer.setPadding(50, 20, 5, 5);
                inputServer.setMaxEms(6);//设置最大宽度
                inputServer.setTextSize(20);
                AlertDialog.Builder builder = new AlertDialog.Builder(Dashangrecord.this);
                builder.setTitle("请输入您要打赏多少钱").setView(inputServer)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String s = inputServer.getText().toString();
                        Log.i(tag," mSpecialty "+s);
                        // A lone "." would make Double.parseDouble throw NumberFormatException, so
                        // it is rejected before any parsing is done.
                        if (s.contains(".")){
                            if (s.length()<=1){
                                ToastUtil.showToast("充值金额有错误");
                                return;
                            }
                        }
                        // The emptiness check guards the parse; "0" or "0.00" stops here with a
                        // toast.
                        if (!TextUtils.isEmpty(s) && Double.parseDouble(s)<=0){
                            ToastUtils.showToast(Dashangrecord.this, "不能低于0元");
                            return;
                        }
                        if (CheckEmoji.containsEmoji(inputServer.getText().toString())){
                            ToastUtils.showToast(NetworkSdkSetting.context,"不能输入表情");
                            return;
                        }

                        // Empty input simply closes the dialog with no message and no request.
                        if (TextUtils.isEmpty(s)) {
                            return;
                        }
                        if (s.equals("")){
                            ToastUtils.showToast(Dashangrecord.this, "清选择或输入充值金额");
                            return;
                        }
                        // Accepted amounts are above 0 and below 100000000. For example
                        // "99999999.99" passes, while "100000000" gets the error toast.
                        if (Double.parseDouble(s) >= 100000000){
                            ToastUtil.showToast("充值金额有错误");
                            return;
                        } else if (Double.parseDouble(s)<=0){
                            ToastUtil.showToast("充值金额有错误");
                            return;
                        } else {
                            //发起打赏请求
                               HttpUtils utils = new HttpUtils();
                                // The reward is posted with the same session fields as the list
                                // request, plus the typed amount exactly as entered.
                                RequestParams params = new RequestParams();
                                params.addBodyParameter("phoneNo", phone);
                                params.addBodyParameter("clientId", clientId);
                                params.addBodyParameter("sessionKey", sessionKey);
                                params.addBodyParameter("version", "5.0");
                                params.addBodyParameter("money",""+s);

                              Log.i(tag,"phone "+phone+" clientId "+clientId +" ids " + ids + " biaoji "+biaoji + " url "+url);

                            // Uses the same biaoji-to-parameter mapping as getData, so the reward
                            // lands on the item whose records are being shown.
                            if (biaoji == 0){
                                params.addBodyParameter("fsId", ""+ids);
                                url = "https://api.clinic.example/app/patient/rewardSay.do";

                                Log.i(tag,"1"+url);
                            } else if (biaoji == 1){
                                params.addBodyParameter("mId", ""+ids);
                                url = "https://api.clinic.example/app/patient/rewardMedia.do";

                                 Log.i(tag,"url "+url);
                            } else {
                                params.addBodyParameter("illInfoId", ""+ids);
                                url = "https://api.clinic.example/app/patient/rewardIllInfo.do";

                                 Log.i(tag,"url "+url);
                            }
                                Log.i(tag,"mid " + ids + "  biaoji " + biaoji+"  url "+url);
                                utils.send(HttpRequest.HttpMethod.POST, url, params,
                                        new RequestCallBack<String>() {
                                            @Override
                                            public void onSuccess(ResponseInfo<String> arg0) {
                                                try {
                                                    JSONObject child = new JSONObject(arg0.result.toString());
                                                    int code = child.getInt("code");
                                                    String msg = child.getString("msg");
                                                    Log.i(tag,"response "+arg0.result.toString());

                                                    // On success, getData(1) clears the list and reloads
                                                    // it so the new reward appears; msg is the server's
                                                    // own text.
                                                    if (code == 1){
                                                        getData(1);
                                                        Toast.makeText(Dashangrecord.this, msg, Toast.LENGTH_SHORT).show() ;
                                                    }else {
                                                        Toast.makeText(Dashangrecord.this, "您的余额不足请先充值", Toast.LENGTH_SHORT).show() ;
                                                        Dashangrecord.this.startActivity(new Intent(Dashangrecord.this,RechargeActivity.class));
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onFailure(HttpException arg0, String arg1) {
                                            }
                                        });

                        }
                    }
                });
                builder.show();
            }
        });

        // Mode.BOTH turns on both the pull-down header (refresh) and the pull-up footer (load
        // more) handled by the listener below.
        walletList = ((PullToRefreshListView) findViewById(R.id.pullrecyclerss));
        walletList.setMode(PullToRefreshBase.Mode.BOTH);
        walletList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//刷新
                // The arguments (true, false) pick the header labels only; the pull-up branch uses
                // (false, true) for the footer.
                ILoadingLayout startLabels = walletList.getLoadingLayoutProxy(true,false);
                startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
                startLabels.setRefreshingLabel("正在刷新");// 刷新时
                startLabels.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示
                String label = DateUtils.formatDateTime(Dashangrecord.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + label);

                // Waits 800 ms on a worker thread, then switches back with runOnUiThread, so
                // pageNum, isRefresh and getData are only touched on the main thread where the
                // HTTP callbacks also run.
                new Thread(){
                    @Override
                    public void run() {
                        super.run();

                        try
                        {
                            Thread.sleep(800);
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }

                        Dashangrecord.this.runOnUiThread(new Runnable() {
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
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//加载
                ILoadingLayout endLabels = walletList.getLoadingLayoutProxy(false, true);
                endLabels.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示
                endLabels.setRefreshingLabel("正在加载");// 加载时
                endLabels.setReleaseLabel("松开立即加载");// 上拉达到一定距离时，显示的提示
                String labels = DateUtils.formatDateTime(Dashangrecord.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + labels);

                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try
                        {
                            Thread.sleep(800);
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }

                        Dashangrecord.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Example: with pageCount 3, pulls from page 1 load pages 2 and 3,
                                // and the next pull shows "no more data" without sending a
                                // request.
                                if (pageNum < pageCount)
                                {
                                    pageNum ++;
                                    isRefresh = 2;
                                    getData(isRefresh);
                                }

                                else
                                {
                                    ToastUtils.showToast(Dashangrecord.this, "没有更多数据了");
                                    // No request is sent in this branch, so the footer spinner has
                                    // to be stopped here or it would keep spinning.
                                    walletList.onRefreshComplete();
                                }
                            }
                        });

                    }
                }.start();
            }
        });

    }

    /**
     * 请求网络
     */
    private void getData(final int refresh) {
        // A new HttpUtils is made for each call. Its callbacks capture refresh, so replies that
        // overlap each keep their own append-or-replace mode.
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneNo", phone);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        // pageNum is 1-based and rows is fixed at pageSize (10). The reply's info array is
        // expected to hold up to that many records.
        params.addBodyParameter("page", ""+pageNum);
        params.addBodyParameter("rows", ""+pageSize);

        // The else branch takes every biaoji other than 0 and 1.
        if(biaoji == 0){
            params.addBodyParameter("fsId", ""+ids);
            url = "https://api.clinic.example/app/patient/rewardSayDetail.do";
                  Log.i(tag," getData uri1"+url);
        }else if(biaoji == 1){
            params.addBodyParameter("mId", ""+ids);
            url = "https://api.clinic.example/app/patient/rewardMediaDetail.do";
              Log.i(tag," getData uri2 "+url);
        }else{
            params.addBodyParameter("illInfoId", ""+ids);
            url = "https://api.clinic.example/app/patient/rewardIllDetail.do";
                 Log.i(tag," getData uri3 "+url);
        }
         Log.i(tag,"钱包明细 参数"+phone+" clientId "+clientId +" pageNum "+pageNum +" pageSize "+pageSize +" ids " + ids + " url "+url);
        // Sets this HttpUtils instance's response cache expiry to 10000 ms.
        utils.configCurrentHttpCacheExpiry(10000);
        utils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> response) {
                        // Dismissed before parsing, so the spinner closes even when the JSON below
                        // is malformed.
                        progressDialog.dismiss();
                        try {
                            Log.i(tag,"钱包明细 "+response.result.toString());
                            JSONObject child = new JSONObject(response.result
                                    .toString());
                            // The list is cleared only when a page-one reply has code 1, so a
                            // failed refresh keeps the rows the attached adapter shows.
                            if (refresh == 1 && child.getInt("code") == 1)
                            {
                                list.clear();
                            }

                            int code = child.getInt("code");

                            // getInt throws JSONException when "pageCount" is absent. The catch
                            // below then swallows it, so no rows, toast or handler message follow.
                            pageCount = child.getInt("pageCount");
                            if (code == 1) {// 请求成功数据
                                JSONArray jsonArray = child.getJSONArray("info");
                                // Rows are appended in reply order. On page one the list was
                                // cleared just above; on later pages the new rows go after the
                                // existing ones.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    model = new WalletModel();
                                    JSONObject object = (JSONObject) jsonArray
                                            .get(i);
                                    model.setCreateTime(object.getLong("createTime"));
                                    model.setMoney(object.getDouble("money"));
                                    // The person's name is stored through setOperateType and their
                                    // avatar value through setStatus. The adapter receives these
                                    // WalletModel fields.
                                    model.setOperateType(object.getString("userName"));
                                    model.setStatus(object.getString("headImage"));

                                    //所有的详情保存到list集合中
                                    list.add(model);
                                }
                                // what=1 makes handler attach a new adapter, and what=2 only
                                // notifies the current one; both also end the pull indicator.
                                Message message = new Message();
                                if (refresh == 1)
                                {
                                    message.what = 1;//刷新
                                }
                                else
                                {
                                    message.what = 2;//加载
                                }
                                handler.sendMessage(message);
                            } else if (code == 2) {
                                ToastUtils.showToast(Dashangrecord.this, "请先登录");
                                Dashangrecord.this.startActivity(new Intent(
                                        Dashangrecord.this, LoginActivity.class));
                            } else {
                                ToastUtils.showToast(Dashangrecord.this,"请求失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The pull indicator is stopped here as well, since handler is not
                        // messaged on failure.
                        progressDialog.dismiss();
                        walletList.onRefreshComplete();
                        Log.i(tag,"geteDate 失败 "+msg);
                        ToastUtils.showToast(Dashangrecord.this, "请检查网络连接");
                    }
                });
    }

    /**
     * 提示框
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }
}
