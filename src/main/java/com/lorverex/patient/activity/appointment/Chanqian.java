/*
 * Loads a paged list of hospitals and doctors from a remote endpoint, using the location stored in
 * preferences and an optional search keyword, and shows it in a pull-to-refresh recycler. When a
 * row is tapped, a second endpoint is asked whether the user may view it, and the result opens a
 * detail screen, the login screen or a message toast. onRefresh and the search button drive
 * initData. Its callback writes mDataList, pageNo and pagecont, and ListAdapter and
 * SampleViewHolder read mDataList to draw the rows. A chat message listener is registered in
 * onCreate, only logs the unread count, and is removed in onDestroy.
 */
package com.lorverex.patient.activity.appointment;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.Request;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.fragment.InjectDetailActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.MyTextUtil;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.activity.YyDetailActivity;
import com.lorverex.patient.van.bean.Vaninfo;
import com.lorverex.patient.van.bean.Zkinfo;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.van.util.GlideUtil;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;
import com.lorverex.patient.van.view.pull.BaseListAdapter;
import com.lorverex.patient.van.view.pull.BaseViewHolder;
import com.lorverex.patient.van.view.pull.DividerItemDecoration;
import com.lorverex.patient.van.view.pull.PullRecycler;
import com.lorverex.patient.van.view.pull.layoutmanager.ILayoutManager;
import com.lorverex.patient.van.view.pull.layoutmanager.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Chanqian extends MyActivity implements PullRecycler.OnRecyclerRefreshListener{
    private RelativeLayout line_right;
    private TextView tv_basetitle;
    private TextView redpoint;
    protected PullRecycler recycler;
    private TextView tishi;
    /**
     * pageSize is sent with every request. pageNo is the next page to ask for: it is reset to 1
     * for a fresh load and advanced only after a non-empty page arrives.
     */
    int pageSize=10;
    int pageNo=1;
    /**
     * pagecont holds the page count from the latest response and starts at 0. A load-more before
     * any response therefore finds pageNo 1 > 0 and sends no request.
     */
    private int pagecont;
    /**
     * mDataList is null until the first non-empty page arrives, and is set back to null when the
     * first page comes back empty. The adapter treats null as zero rows.
     */
    protected List<Vaninfo> mDataList;
    private EditText ed_ss;
    private TextView tv_ss;
    protected BaseListAdapter adapter;
    /**
     * messageListener is kept in a field so that onDestroy can remove the same instance it
     * registered.
     */
    private EMMessageListener messageListener;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chanqian);

        recycler = (PullRecycler) findViewById(R.id.pullrecycler_chanqian);
        setCaption(this, "男科*妇科*产科 ");

        ((ImageView) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        // The adapter must be created here, before setAdapter below, or the recycler would receive
        // null.
        setUpAdapter();

        recycler.setOnRefreshListener(this);
        tishi = (TextView) findViewById(R.id.tishi);
        recycler.setLayoutManager(getLayoutManager());
        recycler.addItemDecoration(getItemDecoration());;
        recycler.setAdapter(adapter);
        recycler.enableLoadMore(true);
        recycler.enablePullToRefresh(true);
        ed_ss = (EditText) findViewById(R.id.ed_ss);
        tv_ss = (TextView) findViewById(R.id.ss);
        tv_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty keyword only shows a toast and sends no request. Otherwise initData(1)
                // restarts from page 1 with the keyword.
                if (TextUtils.isEmpty(ed_ss.getText().toString())) {
                    ToastUtil.showToast("关键字不可为空");
                } else {
                    initData(1);
                }
            }
        });
        recycler.setRefreshing();
        // Only onMessageReceived acts: it logs the batch size and calls refreshRed. The other
        // callbacks are left empty.
        messageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> list) {
                Log.i("unread22jianting", "" + list.size());


                refreshRed();
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> list) {

            }

            @Override
            public void onMessageRead(List<EMMessage> list) {

            }

            @Override
            public void onMessageDelivered(List<EMMessage> list) {

            }

            @Override
            public void onMessageChanged(EMMessage emMessage, Object o) {

            }
        };
        // Registered here and removed in onDestroy, so the chat manager does not keep calling into
        // this activity after it is destroyed.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);

    }
    @Override
    protected void onDestroy() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroy();
    }
    @Override
    public void onStart() {
        super.onStart();

        // Logs the current unread count each time the activity starts.
        refreshRed();
    }

    /**
     * setUpAdapter, getLayoutManager and getItemDecoration are protected hooks, so a subclass can
     * replace the adapter, the layout or the divider.
     */
    protected void setUpAdapter() {
        adapter = new ListAdapter();
    }

    protected ILayoutManager getLayoutManager() {
        return new MyLinearLayoutManager(this);
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(this, R.drawable.list_divider);
    }
    /**
     * refreshRed only logs the chat client's unread message count. It changes no view.
     */
    public void refreshRed() {

        Log.i("unread22", "" + EMClient.getInstance().chatManager().getUnreadMsgsCount());

    }
    /**
     * A type of 1 restarts at page 1 and replaces the list. Any other type requests pageNo and
     * appends to it. All six parameter slots are filled, and the location falls back to the given
     * defaults when nothing is stored.
     */
    private void initData(final int type) {

        if (type==1){
            pageNo=1;
        }
        double latitude2=GetPreference.getLatitude(this, "latitude", 40.08028f);
        double longitude2 = GetPreference.getLongitude(this,"longitude", 116.44288f);
        String latitude=latitude2+"";
        String longitude=longitude2+"";
        String url = "https://api.clinic.example/app/patient/getFamousSpecial.do";
        OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[6];
        param[0] = new OkHttpClientManager.Param("pageNo",pageNo+"");
        param[1] = new OkHttpClientManager.Param("pageSize",pageSize+"");
        param[2] = new OkHttpClientManager.Param("longitude",longitude);
        param[3] = new OkHttpClientManager.Param("latitude",latitude);
        param[4] = new OkHttpClientManager.Param("type","preProduct");
        // The keyword is read from the search box at call time. A load-more keeps the same filter
        // only while the box text is unchanged.
        param[5] = new OkHttpClientManager.Param("searchCondition",ed_ss.getText().toString()+"");
        OkHttpClientManager.postAsyn(url, param, new OkHttpClientManager.ResultCallback<Zkinfo>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("getdata993", e.toString());
                // An error only ends the refresh indicator. pageNo and mDataList stay as they
                // were, so the next pull retries the same page.
                recycler.onRefreshCompleted();

            }

            @Override
            public void onResponse(Zkinfo vaninfo) {
                Log.i("getdata9931", vaninfo.toString());
                // pagecont is updated before the code check, so even a response with a non-success
                // code changes when load-more stops.
                pagecont=vaninfo.getPageCount();
                recycler.onRefreshCompleted();
                // Only code 1 is handled as data. Any other code shows the server's msg as a
                // toast.
                if (vaninfo.getCode() == 1) {
                    // Without a keyword, the hint includes the server's serve count. With a
                    // keyword, it uses the shorter text.
                    if (TextUtils.isEmpty(ed_ss.getText().toString() + "")) {
                        tishi.setText("全国知名产前产后机构，系统默认推荐" + vaninfo.getServeNum() + "个，如需查看更多，请搜索产前产后机构名称或疾病名称");
                    } else
                        tishi.setText("全国知名产前产后机构，如需查看更多，请搜索产前产后机构称名称或疾病名称");
                    List<Vaninfo> list = new ArrayList<Vaninfo>();
                    if (type == 1) {
                        list.clear();
                    }
                    if (vaninfo.getHospInfo() != null) {
                        for (int i = 0; i < vaninfo.getHospInfo().size(); i++) {
                            Zkinfo.HospInfoBean zkinfo = vaninfo.getHospInfo().get(i);
                            // Each HospInfoBean becomes a Vaninfo, with its length turned into a
                            // string for display.
                            list.add(new Vaninfo(zkinfo.getHospital(), zkinfo.getSpecials(), zkinfo.getHoId(), zkinfo.getHospitalImage(), zkinfo.getUserType(), zkinfo.getLength() + ""));

                        }
                    }
                    // An empty page on page 1 shows the no-data image and clears the rows. An
                    // empty later page changes nothing and does not advance pageNo.
                    if (list.size() == 0) {
                        if (pageNo==1){
                            recycler. IsShowNoDataImageView(true);
                            mDataList=null;
                            adapter.notifyDataSetChanged();
                        }

                    } else {

                        // Page 1 replaces the list and later pages are appended, then pageNo
                        // advances. For example, page 1 with 10 items gives 10 rows and pageNo 2.
                        // Loading page 2 appends its rows and sets pageNo to 3.
                        if (pageNo == 1) {
                            mDataList = list;
                        } else
                            mDataList.addAll(list);
                        recycler. IsShowNoDataImageView(false);
                        adapter.notifyDataSetChanged();
                        pageNo+=1;
                    }
                } else
                    ToastUtil.showToast(vaninfo.getMsg() + "");
            }
        });
    }

    /**
     * Every row inflates item_zk into a SampleViewHolder. getItemType always returns 0 and
     * isSectionHeader always returns false, so the list has one row type and no headers.
     */
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_zk, parent, false);
        return new SampleViewHolder(itemView);
    }




    protected int getItemType(int position) {
        return 0;
    }

    protected boolean isSectionHeader(int position) {
        return false;
    }

    @Override
    public void onRefresh(int action) {
        // 1 reloads from the first page, 2 loads the next page
        if (action== 1){
            pageNo=1;
            initData(1);
        }else if (action== 2){

            // Load-more stops once pageNo passes pagecont. With pagecont 3, after three pages
            // pageNo is 4, and 4 > 3 only completes the indicator. An action other than 1 or 2
            // matches neither branch.
            if (pageNo > pagecont) {
                recycler.onRefreshCompleted();
            } else
            initData(2);
        }
    }
    /**
     * Returns true only when the top activity of the most recent task belongs to another package.
     * An empty task list returns false.
     */
    public static boolean isBackground(Context context) {

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * A new dialog is created on every call and stored in progressDialog, which the request
     * callbacks dismiss. Touching outside it does not close it.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(Chanqian.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    public void setUpView(View v) {

    }

    /**
     * Posts notification id 1, which opens MainActivity. Reusing id 1 replaces any earlier
     * notification, and FLAG_CANCEL_CURRENT replaces any earlier pending intent for the same
     * request.
     */
    public void sendANotice() {
        Log.i("shoudao","111");
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notify1 = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon_app)
                .setContentTitle("你有一条新的信息没有处理")
                .setSound(Uri.parse("android.resource://"+getPackageName()+"/2131689476"))
                .setContentIntent(pendingIntent).setContentText("点击查看").build();
        nm.notify(1, notify1);
        Log.i("shoudao","222");
    }
    /**
     * SampleViewHolder binds one Vaninfo row: its name, distance, image, labels, up to three
     * specialty tags and a click handler.
     */
    class SampleViewHolder extends BaseViewHolder {

        TextView juli;
        TextView name;
        TextView rzname;
        ImageView head;

        RelativeLayout main;
        TextView typename;
        TextView sc1;
        TextView sc2;
        TextView sc3;

        public SampleViewHolder(View itemView) {
            super(itemView);
            this.juli = (TextView) itemView.findViewById(R.id.juli);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.rzname = (TextView) itemView.findViewById(R.id.rzname);
            this.head = (ImageView) itemView.findViewById(R.id.head);
            this.main = (RelativeLayout) itemView.findViewById(R.id.main_zk);
            this.typename = (TextView) itemView.findViewById(R.id.type_name);
            this.sc1 = (TextView) itemView.findViewById(R.id.sc1);
            this.sc2 = (TextView) itemView.findViewById(R.id.sc2);
            this.sc3 = (TextView) itemView.findViewById(R.id.sc3);
        }

        public void onItemClick(View v, int position) {

        }

        /**
         * position indexes mDataList directly, so it depends on getDataCount matching the list
         * size.
         */
        public void onBindViewHolder(int position) {
            final Vaninfo content =  mDataList.get(position);
            name.setText(content.getName());

            // All three tags are hidden first because holders are reused. Otherwise tags from a
            // previous row would stay visible.
            sc1.setVisibility(View.INVISIBLE);
            sc2.setVisibility(View.INVISIBLE);
            sc3.setVisibility(View.INVISIBLE);
            GlideUtil.GlideImageForYuan( content.getHeadImage(), head,R.drawable.yyzw,90);
            juli.setText(content.getLength() + "km");
            Log.i("ssssleixing", content.getUserType());
            // userType "hospital" gets hospital labels and a check with serveType "hospital". Any
            // other value gets doctor labels and serveType "doctor".
            if (content.getUserType().equals("hospital")) {
                rzname.setText("专科医院");
                typename.setText("医院");
                main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The hospital branch asks the server without a local login check. A code
                        // of 2 in the reply sends the user to the login screen.
                        showProgress();
                        String hxname = SpUtil.getString(Chanqian.this, "hxname1", "");

                        HttpUtils http = new HttpUtils();
                        RequestParams params = new RequestParams();
                        String phoneNo = SpUtil.getString(Chanqian.this, "phoneNo", "");
                        String clientId = SpUtil.getString(Chanqian.this, "clientId", "");
                        String sessionKey = SpUtil.getString(Chanqian.this, "sessionKey", "");
                        params.addBodyParameter("phoneNo", phoneNo);//手机号(String)
                        params.addBodyParameter("clientId", clientId);//ID(String)
                        params.addBodyParameter("sessionKey", sessionKey);
                        params.addBodyParameter("version", "5.0");
                        params.addBodyParameter("serveId", content.getId() + "");
                        params.addBodyParameter("serveType", "hospital");
                        // The stored phone number, client id and session key are sent together
                        // with the row's id as serveId.
                        http.send(HttpRequest.HttpMethod.POST,
                                "https://api.clinic.example/app/patient/allowViewServer.do",
                                params,
                                new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {

                                        try {
                                            // The dialog is dismissed before parsing, and again in
                                            // the catch, so it closes whether or not the JSON
                                            // parses.
                                            progressDialog.dismiss();
                                            JSONObject object = new JSONObject(responseInfo.result.toString());
                                            int code = object.getInt("code");
                                            String msg = object.getString("msg");
                                            Log.i("responseInfo", responseInfo.result.toString() + "");
                                            // Code 1 opens YyDetailActivity with the id as a
                                            // string and type "0". Code 2 opens the login screen.
                                            // Any other code shows msg.
                                            if (code == 1) {
                                                Intent intent = new Intent(Chanqian.this, YyDetailActivity.class);
                                                intent.putExtra("id", content.getId() + "");
                                                intent.putExtra("type", "0");
                                                startActivity(intent);
                                            } else if (code == 2) {
                                                ToastUtils.showToast(Chanqian.this, "请先登录");
                                                startActivity(new Intent(Chanqian.this, LoginActivity.class));
                                            } else {
                                                Toast.makeText(Chanqian.this, msg, 2).show();
                                            }
                                        } catch (JSONException e) {
                                            progressDialog.dismiss();
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onFailure(HttpException error, String msg) {
                                        // A transport failure only closes the dialog. No message
                                        // is shown.
                                        progressDialog.dismiss();
                                    }
                                });


                    }
                });
            } else {
                rzname.setText("知名专家");
                typename.setText("医生");
                main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgress();

                        String hxname = SpUtil.getString(Chanqian.this, "hxname1", "");
                        // The doctor branch requires the login flag and a non-empty hxname.
                        // Otherwise it closes the dialog and opens the login screen without
                        // sending a request.
                        if (GetPreference.getAlreadyLogin(Chanqian.this) && !MyTextUtil.isEmpty(hxname)) {

                            HttpUtils http = new HttpUtils();
                            RequestParams params = new RequestParams();
                            String phoneNo = SpUtil.getString(Chanqian.this, "phoneNo", "");
                            String clientId = SpUtil.getString(Chanqian.this, "clientId", "");
                            String sessionKey = SpUtil.getString(Chanqian.this, "sessionKey", "");
                            params.addBodyParameter("phoneNo", phoneNo);//手机号(String)
                            params.addBodyParameter("clientId", clientId);//ID(String)
                            params.addBodyParameter("sessionKey", sessionKey);
                            params.addBodyParameter("version", "5.0");
                            params.addBodyParameter("serveId", content.getId() + "");
                            params.addBodyParameter("serveType", "doctor");
                            http.send(HttpRequest.HttpMethod.POST,
                                    "https://api.clinic.example/app/patient/allowViewServer.do",
                                    params,
                                    new RequestCallBack<String>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {

                                            try {
                                                progressDialog.dismiss();
                                                JSONObject object = new JSONObject(responseInfo.result.toString());
                                                int code = object.getInt("code");
                                                String msg = object.getString("msg");
                                                Log.i("responseInfo", responseInfo.result.toString() + "");
                                                if (code == 1) {
                                                    Intent intent = new Intent(Chanqian.this, InjectDetailActivity.class);
                                                    // The id is passed as getId returns it, whereas the
                                                    // hospital branch converts it to a string.
                                                    intent.putExtra("doctorID", content.getId());
                                                    startActivity(intent);
                                                } else if (code == 2) {
                                                    ToastUtils.showToast(Chanqian.this, "请先登录");
                                                    startActivity(new Intent(Chanqian.this, LoginActivity.class));
                                                } else {
                                                    Toast.makeText(Chanqian.this, msg, 2).show();
                                                }
                                            } catch (JSONException e) {
                                                progressDialog.dismiss();
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            progressDialog.dismiss();

                                        }
                                    });
                        } else {
                            progressDialog.dismiss();
                            Intent in = new Intent(Chanqian.this, LoginActivity.class);
                            startActivity(in);
                        }
                    }
                });
            }
            if (!MyTextUtil.isEmpty(content.getSpecials())) {
                // The specialties are split on whitespace, commas, the enumeration comma, either
                // width of semicolon and the full stop. For example, "A,B;C D" gives A, B, C and
                // D, and only the first three fill sc1 to sc3.
                String[] ss = content.getSpecials().split("\\s+|,|、|，|;|；|。");

                // The empty branch hides all tags when the first part is empty, as with text such
                // as ",A" that starts with a separator.
                if (ss == null || ss.length <= 0 || MyTextUtil.isEmpty(ss[0]));
                else {
                    if (ss.length > 0){
                        sc1.setVisibility(View.VISIBLE);
                        sc1.setText(ss[0]);}
                    if (ss.length > 1) {
                        sc2.setVisibility(View.VISIBLE);
                        sc2.setText(ss[1]);
                    }
                    if (ss.length > 2) {
                        sc3.setVisibility(View.VISIBLE);
                        sc3.setText(ss[2]);
                    }
                }
            }

        }
    }

    /**
     * ListAdapter takes its row count from mDataList and its views, types and headers from the
     * outer activity's methods.
     */
    public class ListAdapter extends BaseListAdapter {
        @Override
        protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
            return getViewHolder(parent, viewType);
        }

        @Override
        protected int getDataCount() {
            // A null list counts as zero rows, which covers the time before the first load and
            // after an empty first page.
            return mDataList != null ? mDataList.size() : 0;
        }

        @Override
        protected int getDataViewType(int position) {
            return getItemType(position);
        }

        @Override
        public boolean isSectionHeader(int position) {
            return Chanqian.this.isSectionHeader(position);
        }
    }
}
