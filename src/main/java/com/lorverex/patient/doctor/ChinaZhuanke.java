package com.lorverex.patient.doctor;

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

public class ChinaZhuanke extends MyActivity implements PullRecycler.OnRecyclerRefreshListener {
    protected PullRecycler recycler;
    private TextView tv_ss, tishi, redpoint;
    private RelativeLayout line_right;
    protected List<Vaninfo> mDataList;
    protected BaseListAdapter adapter;
    /**
     * Each request asks for 10 rows per page.
     */
    int pageSize = 10;
    int pageNo = 1;//页数
    private int pagecont;
    private EditText ed_ss;
    private TextView tv_basetitle;
    private EMMessageListener messageListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_china_zhuanke);
        setCaption(this, "中国名院");
        recycler = (PullRecycler) this.findViewById(R.id.pullrecycler_zhuanke);
        setUpAdapter();
        // The refresh listener, adapter, layout manager and decoration are all set up before
        // setRefreshing is called.
        recycler.setOnRefreshListener(this);
        tishi = this.findViewById(R.id.tishi);
        recycler.setLayoutManager(getLayoutManager());
        recycler.addItemDecoration(getItemDecoration());
        recycler.setAdapter(adapter);

        recycler.enableLoadMore(true);
        recycler.enablePullToRefresh(true);
        ed_ss = (EditText) findViewById(R.id.ed_ss);
        tv_ss = (TextView) findViewById(R.id.ss);
        tv_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty keyword is rejected here. A pull-to-refresh still sends whatever text
                // is in the box, empty or not.
                if (TextUtils.isEmpty(ed_ss.getText().toString())) {
                    ToastUtil.showToast("关键字不可为空");
                } else {
                    initData(1);
                }

            }
        });

        recycler.setRefreshing();
        // The listener is kept in a field so onDestroy can remove the same instance. If it is not
        // removed, it keeps a reference to this activity after it is gone.
        EMClient.getInstance().chatManager().addMessageListener(messageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                //收到消息
                Log.i("unread22jianting", messages.size() + "");
                refreshRed();
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                //收到透传消息
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
                //收到已读回执
            }

            @Override
            public void onMessageDelivered(List<EMMessage> messages) {
                //收到已送达回执
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
                //消息状态变动
            }
        });


    }

    @Override
    public void onStart() {
        super.onStart();
        //在onStart中call刷新页面的method
        refreshRed();
    }

    @Override
    public void onDestroy() {
        // This removal pairs with the add in onCreate.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroy();
    }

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
     * This only logs the unread count; it does not change any view.
     */
    public void refreshRed() {
        Log.i("unread22", EMClient.getInstance().chatManager().getUnreadMsgsCount() + "");
    }


    private void initData(final int type) {
        // Type 1 restarts at page 1 for a refresh or a new search. Type 2 keeps pageNo for
        // load-more.
        if (type == 1) {
            pageNo = 1;
        }
        // The default coordinates are used when no stored location exists, so the request always
        // carries a position.
        double latitude = GetPreference.getLatitude(this, "latitude", 40.08028F);
        double longitude = GetPreference.getLongitude(this, "longitude", 116.44288F);
        OkHttpClientManager.postAsyn("https://api.medclinic.example/app/patient/getFamousSpecial.do", new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("pageNo", pageNo + ""),
                new OkHttpClientManager.Param("pageSize", pageSize + ""),
                new OkHttpClientManager.Param("longitude", longitude + ""),
                new OkHttpClientManager.Param("latitude", latitude + ""),
                new OkHttpClientManager.Param("searchCondition", ed_ss.getText().toString() + ""),

        }, new OkHttpClientManager.ResultCallback<Zkinfo>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("getdata993", e.toString());
                recycler.onRefreshCompleted();
            }

            @Override
            public void onResponse(Zkinfo response) {

                Log.i("getdata9931", response.toString());

                // pagecount is stored before the code check, so a reply with a failing code still
                // sets the limit that onRefresh compares against.
                pagecont = response.getPageCount();
                // The pull spinner is stopped here and in onError, so every reply, failed or not,
                // ends the refresh.
                recycler.onRefreshCompleted();
                if (response.getCode() == 1) {
                    // The count of default recommendations is only shown when the search box is
                    // empty. A keyword search gets the shorter hint.
                    if (TextUtils.isEmpty(ed_ss.getText().toString() + "")) {
                        tishi.setText("全国知名医院，系统默认推荐" + response.getServeNum() + "个，如需查看更多，请搜索医院名称或疾病名称");

                    } else {
                        tishi.setText("全国知名医院，如需查看更多，请搜索医院名称或疾病名称");

                    }

                    List<Vaninfo> vaninfoList = new ArrayList<>();
                    if (type == 1) {
                        vaninfoList.clear();
                    }
                    if (null != response.getHospInfo()) {
                        for (int i = 0; i < response.getHospInfo().size(); i++) {
                            Zkinfo.HospInfoBean hospInfo = response.getHospInfo().get(i);
                            Vaninfo vaninfo = new Vaninfo(hospInfo.getHospital(), hospInfo.getSpecials(),
                                    hospInfo.getHoId(), hospInfo.getHospitalImage(), hospInfo.getUserType(), hospInfo.getLength() + "");

                            vaninfoList.add(vaninfo);
                        }
                    }

                    // An empty first page clears the list and shows the no-data image. An empty
                    // later page changes nothing, so the rows already loaded stay on screen.
                    if (vaninfoList.size() == 0) {
                        if (pageNo == 1) {
                            recycler.IsShowNoDataImageView(true);
                            // Setting the list to null is fine here because getDataCount treats
                            // null as zero rows.
                            mDataList = null;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Page 1 replaces the list and later pages append to it. Without this, a
                        // refresh or a new search would pile onto the old results.
                        if (pageNo == 1) {
                            mDataList = vaninfoList;
                        } else {
                            mDataList.addAll(vaninfoList);
                        }
                        recycler.IsShowNoDataImageView(false);
                        adapter.notifyDataSetChanged();
                        // pageNo points at the next page to fetch. After page 1 loads it is 2,
                        // which is why load-more sends it as it stands.
                        pageNo++;
                    }


                } else {

                    ToastUtil.showToast(response.getMsg() + "");
                }

            }
        });


    }

    public class ListAdapter extends BaseListAdapter {

        @Override
        protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
            return getViewHolder(parent, viewType);
        }

        @Override
        protected int getDataCount() {
            // A null list counts as zero rows, so the adapter works before the first load and
            // after an empty first page.
            return mDataList != null ? mDataList.size() : 0;
        }

        @Override
        protected int getDataViewType(int position) {
            return getItemType(position);
        }

        @Override
        public boolean isSectionHeader(int position) {
            return ChinaZhuanke.this.isSectionHeader(position);
        }


    }

    class SampleViewHolder extends BaseViewHolder {
        TextView juli, name, typename, rzname, sc1, sc2, sc3;
        ImageView head;
        RelativeLayout main;

        public SampleViewHolder(View itemView) {
            super(itemView);
            juli = (TextView) itemView.findViewById(R.id.juli);
            name = (TextView) itemView.findViewById(R.id.name);
            rzname = (TextView) itemView.findViewById(R.id.rzname);
            head = (ImageView) itemView.findViewById(R.id.head);
            main = (RelativeLayout) itemView.findViewById(R.id.main_zk);
            typename = (TextView) itemView.findViewById(R.id.type_name);
            sc1 = (TextView) itemView.findViewById(R.id.sc1);
            sc2 = (TextView) itemView.findViewById(R.id.sc2);
            sc3 = (TextView) itemView.findViewById(R.id.sc3);


        }

        @Override
        public void onItemClick(View view, int position) {
        }

        @Override
        public void onBindViewHolder(final int position) {
            final Vaninfo mContent = (Vaninfo) mDataList.get(position);
            name.setText(mContent.getName());
            // All three tags are hidden first because view holders are reused. Without this, tags
            // from an earlier row would show on a row with fewer specials.
            sc1.setVisibility(View.GONE);
            sc2.setVisibility(View.GONE);
            sc3.setVisibility(View.GONE);
            GlideUtil.GlideImageForYuan(mContent.getHeadImage(), head, R.drawable.yyzw, 90);
            juli.setText(mContent.getLength() + "km");
            // Any userType other than "hospital" is treated as a doctor and uses the doctor detail
            // screen and serveType.
            if (mContent.getUserType().equals("hospital")) {
                rzname.setText("专科医院");
                typename.setText("医院");
                main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog opened here is dismissed on every path below: success, JSON
                        // parse failure and network failure.
                        showProgress();
                        SpUtil.getString(ChinaZhuanke.this, "hxname1", "");
                        HttpUtils httpUtils = new HttpUtils();
                        RequestParams params = new RequestParams();
                        // This branch reads the credentials through SpUtil; the doctor branch
                        // reads them through GetPreference.
                        String phoneNo = SpUtil.getString(ChinaZhuanke.this, "phoneNo", "");
                        String clientId = SpUtil.getString(ChinaZhuanke.this, "clientId", "");
                        String sessionKey = SpUtil.getString(ChinaZhuanke.this, "sessionKey", "");
                        Log.i("responseInfo", mContent.getId() + "<=====");
                        params.addBodyParameter("phoneNo", phoneNo);
                        params.addBodyParameter("clientId", clientId);
                        params.addBodyParameter("sessionKey", sessionKey);
                        params.addBodyParameter("version", "5.0");
                        params.addBodyParameter("serveId", mContent.getId() + "");
                        params.addBodyParameter("serveType", "hospital");
                        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.medclinic.example/app/patient/allowViewServer.do", params,
                                new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        try {
                                            progressDialog.dismiss();
                                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                                            int code = jsonObject.getInt("code");
                                            String msg = jsonObject.getString("msg");
                                            Log.i("responseInfo", "" + responseInfo.result.toString());
                                            // Code 1 opens the hospital detail with the id as a
                                            // string and type "4". Code 2 sends the user to login.
                                            // Any other code shows the server message.
                                            if (code == 1) {
                                                Log.i("responseInfo", "1111111111111111111111111");
                                                startActivity(new Intent(ChinaZhuanke.this, YyDetailActivity.class).putExtra("id", (mContent.getId() + "")).putExtra("type", "4"));
                                            } else if (code == 2) {
                                                Log.i("responseInfo", "22222222222222222222222222");
                                                ToastUtils.showToast(ChinaZhuanke.this, "请先登录");
                                                startActivity(new Intent(ChinaZhuanke.this, LoginActivity.class));
                                            } else {
                                                Toast.makeText(ChinaZhuanke.this, msg, Toast.LENGTH_LONG).show();
                                            }
                                        } catch (JSONException e) {
                                            progressDialog.dismiss();
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException arg0, String arg1) {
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
                        SpUtil.getString(ChinaZhuanke.this, "hxname1", "");
                        HttpUtils httpUtils = new HttpUtils();
                        RequestParams params = new RequestParams();
                        String phoneNo = GetPreference.getPhoneNo(ChinaZhuanke.this);
                        String clientId = GetPreference.getClientID(ChinaZhuanke.this);
                        String sessionKey = GetPreference.getSessionKey(ChinaZhuanke.this);
                        params.addBodyParameter("phoneNo", phoneNo);
                        params.addBodyParameter("clientId", clientId);
                        params.addBodyParameter("sessionKey", sessionKey);
                        params.addBodyParameter("version", "5.0");
                        params.addBodyParameter("serveId", mContent.getId() + "");
                        params.addBodyParameter("serveType", "doctor");
                        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.medclinic.example/app/patient/allowViewServer.do", params,
                                new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        try {
                                            progressDialog.dismiss();
                                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                                            int code = jsonObject.getInt("code");
                                            String msg = jsonObject.getString("msg");
                                            Log.i("responseInfo", "" + responseInfo.result.toString());
                                            if (code == 1) {
                                                Log.i("responseInfo", "3333333333333333333333");
                                                Intent intent = new Intent(ChinaZhuanke.this, InjectDetailActivity.class);
                                                // The doctor detail screen gets the id under
                                                // "doctorID" in whatever type getId returns, not
                                                // converted to a string.
                                                intent.putExtra("doctorID", mContent.getId());
                                                startActivity(intent);
                                            } else if (code == 2) {
                                                Log.i("responseInfo", "4444444444444444444444444444");
                                                ToastUtils.showToast(ChinaZhuanke.this, "请先登录");
                                                startActivity(new Intent(ChinaZhuanke.this, LoginActivity.class));
                                            } else {
                                                Toast.makeText(ChinaZhuanke.this, msg, Toast.LENGTH_LONG).show();
                                            }
                                        } catch (JSONException e) {
                                            progressDialog.dismiss();
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException arg0, String arg1) {
                                        progressDialog.dismiss();

                                    }
                                });


                    }
                });
            }


            if (!MyTextUtil.isEmpty(mContent.getSpecials())) {
                // Specials are split on whitespace, commas (ASCII and full-width), the Chinese
                // enumeration comma, semicolons (both widths) and the Chinese full stop. For
                // example "心内科、神经科，骨外科手术" gives three parts; the third is 5 characters, so it
                // still shows.
                String[] spilt = mContent.getSpecials().split("\\s+|,|、|，|;|；|。");
                if (null != spilt && spilt.length > 0) {
                    // If the text starts with a separator, the first part is empty and none of the
                    // three tags are shown.
                    if (!MyTextUtil.isEmpty(spilt[0])) {
                        if (spilt.length > 0) {
                            sc1.setVisibility(View.VISIBLE);
                            sc1.setText(spilt[0]);
                        }


                        if (spilt.length > 1) {

                            // The second and third tags are hidden when longer than 5 characters,
                            // but the first tag is shown at any length.
                            if (spilt[1].length() > 5) {

                                sc2.setVisibility(View.GONE);

                            } else {
                                sc2.setVisibility(View.VISIBLE);
                                sc2.setText(spilt[1]);
                            }

                        }
                        if (spilt.length > 2) {
                            if (spilt[2].length() > 5) {

                                sc3.setVisibility(View.GONE);
                            } else {
                                sc3.setVisibility(View.VISIBLE);
                                sc3.setText(spilt[2]);
                            }

                        }
                    }


                }
            }

        }
    }

    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zk, parent, false);
        return new ChinaZhuanke.SampleViewHolder(view);
    }


    public void setUpView(View view) {

    }


    /**
     * There are no section headers and only one view type; subclasses can override these two
     * methods.
     */
    protected boolean isSectionHeader(int position) {
        return false;
    }

    protected int getItemType(int position) {
        return 0;
    }

    @Override
    public void onRefresh(int action) {
        PullRecycler recycler = this.recycler;
        if (action == 1) {//refresh action
            pageNo = 1;
            initData(1);
        } else if (action == 2) {

            // Load-more stops once pageNo passes the page count from the last response, for
            // example pageCount 3 and pageNo 4. pageNo only advances when a page comes back
            // non-empty, so an empty page leaves it where it is and the same page is asked for
            // again on the next pull.
            if (pageNo > pagecont) {
                recycler.onRefreshCompleted();
            } else {
                initData(2);
            }
        }

    }

    /**
     * Only the top task is checked. The result is true only when that task's top activity belongs
     * to another package, and false when the task list is empty.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    private void showProgress() {
        // A new dialog is created on every call and stored in the inherited progressDialog field,
        // so dismiss calls act on the latest one.
        progressDialog = new ProgressDialog(ChinaZhuanke.this);
        // Touching outside does not close the dialog; it stays until a request callback dismisses
        // it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    public void sendANotice() {
        Log.i("shoudao", "111");//获取NotificationManager实例
        NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent resultIntent = new Intent(this, MainActivity.class);

        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0 before
        // creating this one.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The sound is played from a raw resource addressed through an android.resource URI built
        // from the package name.
        NotificationCompat.Builder mBuilderNoImage = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_app).setContentTitle("你有一条新的信息没有处理").setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.hikvision)).setContentIntent(resultPendingIntent).setContentText("点击查看");
        Notification mNotification3 = mBuilderNoImage.build();
        //将制定ID的notification通过NotificationManager显示出来
        notifyManager.notify(1, mNotification3);
        Log.i("shoudao", "222");
    }


}
