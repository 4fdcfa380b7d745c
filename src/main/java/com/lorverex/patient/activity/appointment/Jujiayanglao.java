/*
 * Shows a paged list of Vaninfo rows fetched by POST from getFamousSpecial.do, with keyword
 * search, pull-to-refresh and load-more. Those three paths all go through initData and share the
 * pageNo and pagecont counters, and the search box text is sent with every request. Tapping a row
 * checks the local login state, then asks allowViewServer.do whether the entry may be viewed
 * before opening a detail screen. A chat message listener is registered in onCreate and removed in
 * onDestroy; on each received message it logs the unread count.
 */
package com.lorverex.patient.activity.appointment;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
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

/**
 * Implements OnRecyclerRefreshListener, so the PullRecycler calls onRefresh with type 1 for a
 * pull-to-refresh and type 2 for a load-more, as handled below.
 */
public class Jujiayanglao extends MyActivity implements PullRecycler.OnRecyclerRefreshListener {

    /**
     * Holds the summary text, which is rewritten after each successful load.
     */
    private TextView tishi;
    protected PullRecycler recycler;
    protected BaseListAdapter adapter;
    /**
     * Backing list for the adapter. It is replaced on page 1, appended to on later pages, and set
     * to null when page 1 comes back empty; getDataCount treats null as zero rows.
     */
    protected List<Vaninfo> mDataList;

    private EditText ed_ss;
    private TextView tv_ss;
    private TextView redpoint;
    private RelativeLayout line_right;
    private TextView tv_basetitle;
    /**
     * Total page count from the last response; onRefresh uses it to stop load-more once pageNo
     * passes it.
     */
    private int pagecont;
    /**
     * Kept in a field so the same instance can be removed in onDestroy.
     */
    private EMMessageListener messageListener;

    /**
     * The three credentials are reloaded in onStart and sent as body parameters with every
     * allowViewServer request.
     */
    String phone;
    String clientId;
    String sessionKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jujiayanglao);
        setCaption(this, "居家养老");
        recycler = (PullRecycler) findViewById(R.id.pullrecycler_jujiayanglao);
        // Must run before setAdapter below, because adapter stays null until setUpAdapter assigns
        // it.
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

        // An empty keyword is rejected with a toast. Otherwise initData(1) restarts from page 1,
        // and the typed keyword goes out as searchCondition.
        tv_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //搜索
                if (TextUtils.isEmpty(ed_ss.getText().toString())) {
                    ToastUtil.showToast("关键字不可为空");
                } else {
                    initData(1);
                }
            }
        });

        recycler.setRefreshing();


        // Only onMessageReceived acts, by calling refreshRed; the other callbacks do nothing.
        messageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                Log.i("unread22jianting", messages.size() + "");
                refreshRed();
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {

            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {

            }

            @Override
            public void onMessageDelivered(List<EMMessage> messages) {

            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {

            }
        };
        // Registration on the chat manager is paired with the removal in onDestroy. Without that
        // removal, the chat manager would keep a listener that holds this activity after it is
        // destroyed.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read on every onStart, so values saved while another screen was on top, such as after
        // logging in, are used on return.
        phone = SpUtil.getString(this, "phoneNo", "");
        clientId = SpUtil.getString(this, "clientId", "");
        sessionKey = SpUtil.getString(this, "sessionKey", "");
        refreshRed();
    }

    @Override
    protected void onDestroy() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroy();
    }

    /**
     * Together with getLayoutManager and getItemDecoration, this is a protected hook that onCreate
     * calls while building the recycler.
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
     * Reads the total unread chat count and only logs it.
     */
    public void refreshRed() {
        int count = EMClient.getInstance().chatManager().getUnreadMsgsCount();
        Log.i("unread22", count + "");
    }


    /**
     * type 1 loads a fresh first page and type 2 loads the next page. Because searchCondition is
     * read from ed_ss on each call, pull-to-refresh and load-more keep filtering by whatever is in
     * the search box.
     */
    private void initData(final int type) {
        if (type == 1) {
            pageNo = 1;
        }
        // The fallback coordinates are used when no location has been stored in preferences.
        double latitude = GetPreference.getLatitude(this, "latitude", 40.08028f);
        double longitude = GetPreference.getLongitude(this, "longitude", 116.44288f);
        OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("pageNo", pageNo + ""),
                new OkHttpClientManager.Param("pageSize", pageSize + ""),
                new OkHttpClientManager.Param("longitude", longitude + ""),
                new OkHttpClientManager.Param("latitude", latitude + ""),
                new OkHttpClientManager.Param("type", "home"),
                new OkHttpClientManager.Param("searchCondition", ed_ss.getText().toString() + "")};
        OkHttpClientManager.postAsyn("https://service.example/app/patient/getFamousSpecial.do", params, new OkHttpClientManager.ResultCallback<Zkinfo>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("getdata993", e.toString());
                // Ends the refresh spinner so the list is not left in a loading state; the rows
                // already shown stay unchanged.
                recycler.onRefreshCompleted();
            }

            @Override
            public void onResponse(Zkinfo response) {

                Log.i("getdata9931", response.toString());

                // pagecont and the spinner are both updated before the code check, so the spinner
                // stops even when the server reports a failure.
                pagecont = response.getPageCount();
                recycler.onRefreshCompleted();
                if (response.getCode() == 1) {


                    // With a search term the hint omits the count. Without one, it includes the
                    // server's serveNum.
                    if (!TextUtils.isEmpty(ed_ss.getText().toString() + "")) {
                        tishi.setText("全国知名居家养老机构，如需查看更多，请搜索居家养老机构名称或疾病名称");
                    } else {
                        tishi.setText("全国知名居家养老机构，系统默认推荐" + response.getServeNum() + "个，如需查看更多，请搜索居家养老机构名称或疾病名称");
                    }

                    List<Vaninfo> datalist = new ArrayList<Vaninfo>();
                    if (type == 1) {
                        datalist.clear();
                    }


                    // Each HospInfoBean is copied into a Vaninfo. The numeric length is turned
                    // into a string, which the row later shows with "km" appended.
                    if (response.getHospInfo() != null) {
                        for (int i = 0; i < response.getHospInfo().size(); i++) {
                            Zkinfo.HospInfoBean zkinfo = response.getHospInfo().get(i);
                            Vaninfo bean = new Vaninfo(zkinfo.getHospital(), zkinfo.getSpecials(), zkinfo.getHoId(), zkinfo.getHospitalImage(), zkinfo.getUserType(), zkinfo.getLength() + "");
                            datalist.add(bean);
                        }
                    }

                    // An empty result on page 1 shows the no-data image and clears the list. An
                    // empty result on a later page leaves the existing rows and pageNo untouched.
                    if (datalist.size() == 0) {
                        if (pageNo == 1) {
                            recycler.IsShowNoDataImageView(true);
                            mDataList = null;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Page 1 replaces the list and any later page appends to it; this relies
                        // on pageNo still holding the page just requested.
                        if (pageNo == 1) {
                            mDataList = datalist;
                        } else {
                            mDataList.addAll(datalist);
                        }
                        recycler.IsShowNoDataImageView(false);
                        adapter.notifyDataSetChanged();
                        // pageNo only advances while it does not exceed pagecont. Example with
                        // pagecont 3: pages 1, 2 and 3 move pageNo to 2, 3 and 4. The next
                        // load-more sees 4 > 3 in onRefresh and stops without a request.
                        if (pagecont >= pageNo) {
                            pageNo++;
                        }
                    }
                } else {
                    // Any code other than 1 shows the server msg and leaves the list as it was.
                    ToastUtil.showToast("" + response.getMsg());
                }
            }
        });
    }

    /**
     * Every row uses item_zk, since getItemType returns 0 for all positions.
     */
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zk, parent, false);
        return new SampleViewHolder(view);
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
            main = (RelativeLayout) itemView.findViewById(R.id.main_zk);
            typename = (TextView) itemView.findViewById(R.id.type_name);
            sc1 = (TextView) itemView.findViewById(R.id.sc1);
            sc2 = (TextView) itemView.findViewById(R.id.sc2);
            sc3 = (TextView) itemView.findViewById(R.id.sc3);

        }

        @Override
        public void onItemClick(View v, int position) {

        }

        /**
         * pos indexes mDataList directly, so it must be below getDataCount.
         */
        @Override
        public void onBindViewHolder(int pos) {
            final Vaninfo mContent = mDataList.get(pos);
            name.setText(mContent.getName());
            // Holders are reused, so all three speciality labels are hidden first; otherwise a row
            // with fewer specialities would keep labels from an earlier row.
            sc1.setVisibility(View.INVISIBLE);
            sc2.setVisibility(View.INVISIBLE);
            sc3.setVisibility(View.INVISIBLE);

            GlideUtil.GlideImageForYuan(mContent.getHeadImage(), head, R.drawable.yyzw, 90);
            juli.setText(mContent.getLength() + "km");

            // Only the exact userType "hospital" takes this branch. Every other value is labelled
            // and handled as a doctor.
            if (mContent.getUserType().equals("hospital")) {
                rzname.setText("专科医院");
                typename.setText("医院");
                main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The progress dialog is shown before the login check and dismissed on
                        // every outcome: not logged in, parsed response, JSON parse failure and
                        // network failure.
                        showProgress();
                        String zxname = SpUtil.getString(Jujiayanglao.this, "hxname1", "");
                        // Both the logged-in flag and a non-empty hxname1 are required; if either
                        // is missing, the user goes to LoginActivity and no request is sent.
                        if (!GetPreference.getAlreadyLogin(Jujiayanglao.this) || MyTextUtil.isEmpty(zxname)) {
                            progressDialog.dismiss();
                            Intent intent = new Intent(Jujiayanglao.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            HttpUtils httpUtils = new HttpUtils();
                            RequestParams params = new RequestParams();
                            // The body carries the stored credentials plus serveId and serveType,
                            // which let the server decide whether this entry may be opened.
                            params.addBodyParameter("phoneNo", phone);
                            params.addBodyParameter("clientId", clientId);
                            params.addBodyParameter("sessionKey", sessionKey);
                            params.addBodyParameter("version", "5.0");
                            params.addBodyParameter("serveId", mContent.getId() + "");
                            params.addBodyParameter("serveType", "hospital");
                            httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/app/patient/allowViewServer.do", params, new RequestCallBack<String>() {

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    try {
                                        progressDialog.dismiss();
                                        JSONObject head = new JSONObject(responseInfo.result.toString());
                                        int code = head.getInt("code");
                                        String msg = head.getString("msg");
                                        Log.i("responseInfo", responseInfo.result.toString() + "");
                                        // code 1 opens YyDetailActivity with the id as a string
                                        // and type "1". code 2 sends the user to LoginActivity,
                                        // and any other code shows the server's msg.
                                        if (code == 1) {
                                            startActivity(new Intent(Jujiayanglao.this, YyDetailActivity.class).putExtra("id", mContent.getId() + "").putExtra("type", "1"));
                                        } else if (code == 2) {
                                            ToastUtils.showToast(Jujiayanglao.this, "请先登录");
                                            startActivity(new Intent(Jujiayanglao.this,
                                                    LoginActivity.class));
                                        } else {
                                            Toast.makeText(Jujiayanglao.this, msg, 2).show();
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
            } else {
                rzname.setText("知名专家");
                typename.setText("医生");

                // Same flow as the hospital branch, but with serveType "doctor"; on code 1 it
                // opens InjectDetailActivity with the id under "doctorID".
                main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgress();
                        String zxname = SpUtil.getString(Jujiayanglao.this, "hxname1", "");
                        if (!GetPreference.getAlreadyLogin(Jujiayanglao.this) || MyTextUtil.isEmpty(zxname)) {
                            progressDialog.dismiss();
                            Intent intent = new Intent(Jujiayanglao.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            HttpUtils httpUtils = new HttpUtils();
                            RequestParams params = new RequestParams();
                            params.addBodyParameter("phoneNo", phone);
                            params.addBodyParameter("clientId", clientId);
                            params.addBodyParameter("sessionKey", sessionKey);
                            params.addBodyParameter("version", "5.0");
                            params.addBodyParameter("serveId", mContent.getId() + "");
                            params.addBodyParameter("serveType", "doctor");
                            httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/app/patient/allowViewServer.do", params, new RequestCallBack<String>() {

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    try {
                                        progressDialog.dismiss();
                                        JSONObject head = new JSONObject(responseInfo.result.toString());
                                        int code = head.getInt("code");
                                        String msg = head.getString("msg");
                                        Log.i("responseInfo", responseInfo.result.toString() + "");
                                        if (code == 1) {
                                            Intent intent1 = new Intent(Jujiayanglao.this, InjectDetailActivity.class);
                                            intent1.putExtra("doctorID", mContent.getId());
                                            startActivity(intent1);
                                        } else if (code == 2) {
                                            ToastUtils.showToast(Jujiayanglao.this, "请先登录");
                                            startActivity(new Intent(Jujiayanglao.this,
                                                    LoginActivity.class));
                                        } else {
                                            Toast.makeText(Jujiayanglao.this, msg, 2).show();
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

            // Splits on whitespace runs, commas, the 、 mark and semicolons or full stops in either
            // width, then shows up to three tokens. Example: "A、B,C D" puts A, B and C in sc1 to
            // sc3 and drops D.
            if (!MyTextUtil.isEmpty(mContent.getSpecials())) {
                String teshu = mContent.getSpecials();
                String[] split = teshu.split("\\s+|,|、|，|;|；|。");
                // If the text starts with a separator, the first token is empty and no label is
                // shown at all.
                if (split != null && split.length > 0 && !MyTextUtil.isEmpty(split[0])) {

                    if (split.length > 0) {
                        sc1.setVisibility(View.VISIBLE);
                        sc1.setText(split[0]);
                    }

                    if (split.length > 1) {
                        sc2.setVisibility(View.VISIBLE);
                        sc2.setText(split[1]);
                    }
                    if (split.length > 2) {
                        sc3.setVisibility(View.VISIBLE);
                        sc3.setText(split[2]);
                    }

                }
            }
        }
    }

    public void setUpView(View view) {

    }

    /**
     * type 1 resets to page 1. type 2 ends the spinner without a request once pageNo has passed
     * pagecont.
     */
    @Override
    public void onRefresh(int type) {
        if (type == 1) {
            pageNo = 1;
            initData(1);
        } else if (type == 2) {
            if (pageNo > pagecont) {
                recycler.onRefreshCompleted();
                return;
            }
            initData(2);
        }
    }

    /**
     * Every adapter callback delegates to a method of the activity, so row creation, view type and
     * section headers are decided there.
     */
    public class ListAdapter extends BaseListAdapter {

        @Override
        protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
            return getViewHolder(parent, viewType);
        }

        @Override
        protected int getDataCount() {
            // Returning 0 for a null list lets the adapter render an empty list after page 1
            // clears mDataList.
            return mDataList != null ? mDataList.size() : 0;
        }


        @Override
        protected int getDataViewType(int position) {
            return getItemType(position);
        }

        @Override
        public boolean isSectionHeader(int position) {
            return Jujiayanglao.this.isSectionHeader(position);
        }
    }

    //如果要使用 section header
    protected boolean isSectionHeader(int position) {
        // Returns false for every position, so ListAdapter reports no section headers.
        return false;
    }


    /**
     * Every row shares view type 0, so only one holder kind is created.
     */
    protected int getItemType(int position) {
        return 0;
    }

    /**
     * Asks for the single most recent task and compares its top activity's package with this
     * app's. An empty task list yields false.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        return !tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
    }

    /**
     * pageSize is sent with every request, and pageNo is the next page to request, starting at 1.
     */
    int pageSize = 10;
    int pageNo = 1;

    //显示刷新对话框
    private void showProgress() {
        // A new dialog is created on each call and replaces the field, so later dismiss calls act
        // on the most recent dialog.
        progressDialog = new ProgressDialog(Jujiayanglao.this);
        progressDialog.setCanceledOnTouchOutside(false);// 对话框外不可取消
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    /**
     * Posts a notification whose tap opens MainActivity.
     */
    public void sendANotice() {
        Log.i("shoudao", "111");

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //点击通知进入主界面
        Intent notificationIntent = new Intent(this, MainActivity.class);

        // FLAG_CANCEL_CURRENT cancels any matching earlier PendingIntent before this one is
        // created.
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(

                this);

        builder.setSmallIcon(R.drawable.icon_app);       //设置通知的图标

        builder.setContentTitle("你有一条新的信息没有处理");  //设置通知的标题

        builder.setSound(Uri.parse("android.resource://" +
                getPackageName() + "/2131689476"));

        builder.setContentIntent(intent);           //设置点击通知时的跳转

        builder.setContentText("点击查看");

        Notification myNotification = builder.build();

        // Always posts with id 1, so each call replaces the notification shown by the previous
        // call.
        mNotificationManager.notify(1, myNotification);

        Log.i("shoudao", "222");

    }


}
