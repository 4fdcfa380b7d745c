package com.lorverex.patient.activity.appointment;

import android.app.ActivityManager;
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

public class Zhengxing extends MyActivity implements PullRecycler.OnRecyclerRefreshListener {
    int pageSize = 10;
    int pageNo = 1;
    private RelativeLayout line_right;
    // Read in onStart, once the context is attached, so a later login is seen too.
    String phone;
    String clientId;
    String sessionKey;
    private int pagecont;
    protected PullRecycler recycler;
    protected BaseListAdapter adapter;
    private EMMessageListener messageListener;
    protected List<Vaninfo> mDataList;
    private EditText ed_ss;
    private TextView tv_ss;
    private TextView tishi;
    private TextView tv_basetitle;
    private TextView redpoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhengxing);
        recycler = (PullRecycler) findViewById(R.id.pullrecycler_zhengxing);
        setCaption(this, "整形");
        ImageView imageView = (ImageView) findViewById(R.id.btnBack);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setUpAdapter();
        recycler.setOnRefreshListener(this);
        tishi = (TextView) findViewById(R.id.tishi);
        recycler.setLayoutManager(getLayoutManager());
        recycler.addItemDecoration(getItemDecoration());
        recycler.setAdapter(adapter);
        recycler.enableLoadMore(true);
        recycler.enablePullToRefresh(true);
        ed_ss = (EditText) findViewById(R.id.ed_ss);
        tv_ss = (TextView) findViewById(R.id.ss);
        tv_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(ed_ss.getText().toString())) {
                    ToastUtil.showToast("关键字不可为空");
                } else {
                    initData(1);
                }
            }
        });
        recycler.setRefreshing();
        messageListener = new EMMessageListener() {

            @Override
            public void onMessageReceived(List<EMMessage> list) {
                //收到消息
                Log.i("unread22jianting", "" + list.size());
                refreshRed();
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> list) {
                //收到透传消息
            }

            @Override
            public void onMessageRead(List<EMMessage> list) {
                //收到已读回执
            }

            @Override
            public void onMessageDelivered(List<EMMessage> list) {
                //收到已送达回执
            }

            @Override
            public void onMessageChanged(EMMessage emMessage, Object o) {
                //消息状态变动
            }
        };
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
        phone = SpUtil.getString(this, "phoneNo", "");
        clientId = SpUtil.getString(this, "clientId", "");
        sessionKey = SpUtil.getString(this, "sessionKey", "");
        refreshRed();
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

    protected int getItemType(int position) {
        return 0;
    }

    protected boolean isSectionHeader(int position) {
        return false;
    }

    /**
     * 获取未读消息的消息数
     */
    public void refreshRed() {
        int unreadMsgCount = EMClient.getInstance().chatManager().getUnreadMsgsCount();
        Log.i("unread22", unreadMsgCount + "");
    }

    private void initData(final int num) {
        if (num == 1) {
            pageNo = 1;
        }
        double latitude1 = GetPreference.getLatitude(this, "latitude", (float) 40.08028);
        double longitude1 = GetPreference.getLongitude(this, "longitude", (float) 116.44288);
        String v1 = "https://clinic.example/portal/patient/getFamousSpecial.do";
        OkHttpClientManager.Param p1 = new OkHttpClientManager.Param("pageNo", pageNo + "");
        OkHttpClientManager.Param p2 = new OkHttpClientManager.Param("pageSize", pageSize + "");
        OkHttpClientManager.Param p3 = new OkHttpClientManager.Param("longitude", longitude1 + "");
        OkHttpClientManager.Param p4 = new OkHttpClientManager.Param("latitude", latitude1 + "");
        OkHttpClientManager.Param p5 = new OkHttpClientManager.Param("type", "plastic");
        OkHttpClientManager.Param p6 = new OkHttpClientManager.Param("searchCondition", ed_ss.getText().toString() + "");
        OkHttpClientManager.postAsyn(v1, new OkHttpClientManager.Param[]{p1, p2, p3, p4, p5, p6}, new OkHttpClientManager.ResultCallback<Zkinfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i("getdata993", e.toString());
                        recycler.onRefreshCompleted();
                    }

                    @Override
                    public void onResponse(Zkinfo response) {
                        Log.i("getdata9931", response.toString());
                        pagecont = response.getPageCount();
                        recycler.onRefreshCompleted();
                        if (response.getCode() == 1) {
                            if (TextUtils.isEmpty(ed_ss.getText().toString() + "")) {
                                tishi.setText("全国知名整形美容机构，系统默认推荐" + response.getServeNum() + "个，如需查看更多，请搜索整形美容机构名称或疾病名称");

                            } else {
                                tishi.setText("全国知名整形美容机构，如需查看更多，请搜索整形美容机构称名称或疾病名称");
                            }
                            List<Vaninfo> list = new ArrayList<>();
                            if (num == 1) {
                                list.clear();
                            }
                            if (response.getHospInfo() != null) {
                                for (int i = 0; i < response.getHospInfo().size(); i++) {
                                    Zkinfo.HospInfoBean p = response.getHospInfo().get(i);
                                    list.add(new Vaninfo(p.getHospital(), p.getSpecials(), p.getHoId(), p.getHospitalImage(), p.getUserType(), p.getLength() + ""));
                                }
                            }
                            if (list.size() == 0) {
                                if (pageNo == 1) {
                                    recycler.IsShowNoDataImageView(true);
                                    mDataList = null;
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (pageNo == 1) {
                                    mDataList = list;
                                } else {
                                    mDataList.addAll(list);
                                }
                                recycler.IsShowNoDataImageView(false);
                                adapter.notifyDataSetChanged();
                                pageNo++;
                            }

                        } else {
                            ToastUtil.showToast(response.getMsg() + "");
                        }
                    }

                }
        );


    }

    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        final View view
                = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_zk, parent, false);
        return new SampleViewHolder(view);
    }

    @Override
    public void onRefresh(int action) {
        // 1: pull to refresh, 2: load more
        if (action == 1) {
            pageNo = 1;
            initData(1);
        } else if (action == 2) {
            if (pageNo > pagecont) {
                recycler.onRefreshCompleted();
            } else {
                initData(2);
            }
        }
    }

    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();

    }

    public void sendANotice() {
        Log.i("shoudao", "111");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
        notificationManager.notify(1,
                new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_app)
                        .setContentTitle("你有一条新的信息没有处理")
                        .setSound(Uri.parse("android.resource://" + getPackageName() + "/2131689476"))
                        .setContentIntent(pendingIntent).setContentText("点击查看").build());
        Log.i("shoudao", "222");
    }

    public class ListAdapter extends BaseListAdapter {

        @Override
        protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
            return getViewHolder(parent, viewType);
        }

        @Override
        protected int getDataCount() {
            return mDataList != null ? mDataList.size() : 0;
        }

        @Override
        protected int getDataViewType(int position) {
            return getItemType(position);
        }

        @Override
        public boolean isSectionHeader(int position) {
            return Zhengxing.this.isSectionHeader(position);
        }


    }

    public void setUpView(View itemView) {

    }

    class SampleViewHolder extends BaseViewHolder {
        TextView juli, name, rzname, typename, sc1, sc2, sc3;
        ImageView head;
        RelativeLayout main;

        public SampleViewHolder(View itemView) {
            super(itemView);
            juli = (TextView) itemView.findViewById(R.id.juli);
            name = (TextView) itemView.findViewById(R.id.name);
            rzname = (TextView) itemView.findViewById(R.id.rzname);
            head = (ImageView) itemView.findViewById(R.id.head);
            main = itemView.findViewById(R.id.main_zk);
            typename = itemView.findViewById(R.id.type_name);
            sc1 = itemView.findViewById(R.id.sc1);
            sc2 = itemView.findViewById(R.id.sc2);
            sc3 = itemView.findViewById(R.id.sc3);
        }

        @Override
        public void onItemClick(View view, final int position) {
        }

        @Override
        public void onBindViewHolder(int position) {
            final Vaninfo mContent = mDataList.get(position);
            name.setText(mContent.getName());
            sc1.setVisibility(View.INVISIBLE);
            sc2.setVisibility(View.INVISIBLE);
            sc3.setVisibility(View.INVISIBLE);
            GlideUtil.GlideImageForYuan(mContent.getHeadImage(), head, R.drawable.yyzw, 90);
            juli.setText(mContent.getLength() + "km");
            if (mContent.getUserType().equals("hospital")) {
                rzname.setText("专科医院");
                typename.setText("医院");
                main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProgress();
                        SpUtil.getString(Zhengxing.this, "hxname1", "");
                        HttpUtils httpUtils = new HttpUtils();
                        RequestParams requestParams = new RequestParams();
                        requestParams.addBodyParameter("phoneNo", phone);
                        requestParams.addBodyParameter("clientId", clientId);
                        requestParams.addBodyParameter("sessionKey", sessionKey);
                        requestParams.addBodyParameter("version", "5.0");
                        requestParams.addBodyParameter("serveId", mContent.getId() + "");
                        requestParams.addBodyParameter("serveType", "hospital");
                        httpUtils.send(HttpRequest.HttpMethod.POST, "https://clinic.example/portal/patient/allowViewServer.do", requestParams, new RequestCallBack<String>() {


                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                try {
                                    progressDialog.dismiss();
                                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                                    int code = jsonObject.getInt("code");
                                    String msg = jsonObject.getString("msg");
                                    Log.i("responseInfo", "" + responseInfo.result.toString());
                                    if (code == 1) {
                                        startActivity(new Intent(Zhengxing.this, YyDetailActivity.class).putExtra("id", mContent.getId() + "").putExtra("type", "3"));
                                    } else if (code == 2) {
                                        ToastUtils.showToast(Zhengxing.this, "请先登录");
                                        startActivity(new Intent(Zhengxing.this, LoginActivity.class));
                                    } else {
                                        Toast.makeText(Zhengxing.this, msg, 2).show();
                                    }
                                } catch (JSONException e) {
                                    progressDialog.dismiss();
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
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
                    public void onClick(View view) {
                        showProgress();
                        String hxname1 = SpUtil.getString(Zhengxing.this, "hxname1", "");
                        if (!GetPreference.getAlreadyLogin(Zhengxing.this) || MyTextUtil.isEmpty(hxname1)) {
                            progressDialog.dismiss();
                            Intent intent1 = new Intent(Zhengxing.this, LoginActivity.class);
                            startActivity(intent1);
                        } else {
                            HttpUtils httpUtils = new HttpUtils();
                            RequestParams requestParams = new RequestParams();
                            requestParams.addBodyParameter("phoneNo", phone);
                            requestParams.addBodyParameter("clientId", clientId);
                            requestParams.addBodyParameter("sessionKey", sessionKey);
                            requestParams.addBodyParameter("version", "5.0");
                            requestParams.addBodyParameter("serveId", mContent.getId() + "");
                            requestParams.addBodyParameter("serveType", "doctor");
                            httpUtils.send(HttpRequest.HttpMethod.POST, "https://clinic.example/portal/patient/allowViewServer.do", requestParams, new RequestCallBack<String>() {


                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    try {
                                        progressDialog.dismiss();
                                        JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                                        int code = jsonObject.getInt("code");
                                        String msg = jsonObject.getString("msg");
                                        Log.i("responseInfo", "" + responseInfo.result.toString());
                                        if (code == 1) {
                                            Intent intent = new Intent(Zhengxing.this, InjectDetailActivity.class);
                                            intent.putExtra("doctorID", mContent.getId());
                                            startActivity(intent);
                                        } else if (code == 2) {
                                            ToastUtils.showToast(Zhengxing.this, "请先登录");
                                            startActivity(new Intent(Zhengxing.this, LoginActivity.class));
                                        } else {
                                            Toast.makeText(Zhengxing.this, msg, 2).show();
                                        }
                                    } catch (JSONException e) {
                                        progressDialog.dismiss();
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    progressDialog.dismiss();
                                }
                            });
                        }
                    }
                });

            }


            if (!MyTextUtil.isEmpty(mContent.getSpecials())) {
                String[] str = mContent.getSpecials().split("\\s+|,|、|，|;|；|。");
                if (str != null && str.length > 0 && !MyTextUtil.isEmpty(str[0])) {
                    if (str.length > 0) {
                        sc1.setVisibility(View.VISIBLE);
                        sc1.setText(str[0]);
                    }
                    if (str.length > 1) {
                        sc2.setVisibility(View.VISIBLE);
                        sc2.setText(str[1]);
                    }
                    if (str.length > 2) {
                        sc3.setVisibility(View.VISIBLE);
                        sc3.setText(str[2]);
                    }
                }
            }
        }
    }

}
