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

/**
 * Shows the famous eye hospitals and eye experts near the stored location. The list is paged and
 * can be narrowed by a search keyword.
 */
public class Eyes extends MyActivity implements PullRecycler.OnRecyclerRefreshListener{
    private RelativeLayout line_right;
    private TextView tv_basetitle;
    private TextView redpoint;
    private ImageView back;
    private TextView tishi;
    private EditText ed_ss;
    private TextView tv_ss;
    /**
     * Page count reported by the last response. It decides whether load-more asks for a page.
     */
    private int pagecont;
    protected BaseListAdapter adapter;
    private EMMessageListener messageListener;
    protected PullRecycler recycler;
    protected List<Vaninfo> mDataList;
    int pageSize = 10;
    int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eyes);
        setCaption(this, "眼科 ");
        recycler = (PullRecycler) findViewById(R.id.pullrecycler_eyes);
        setUpAdapter();
        setCaption(this, "眼科 ");
        back= (ImageView) findViewById(R.id.btnBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recycler.setOnRefreshListener(this);
        tishi= (TextView) findViewById(R.id.tishi);

        recycler.setLayoutManager(getLayoutManager());
        recycler.addItemDecoration(getItemDecoration());
        recycler.setAdapter(adapter);
        // 设置加载模式
        // 底部自动加载
        recycler.enableLoadMore(true);
        // 下拉刷新
        recycler.enablePullToRefresh(true);
        ed_ss= (EditText) findViewById(R.id.ed_ss);
        tv_ss= (TextView) findViewById(R.id.ss);
        tv_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank keyword is rejected here. Pull-to-refresh and load-more still send
                // whatever the box holds, including an empty string.
                if(TextUtils.isEmpty(ed_ss.getText().toString())){
                    ToastUtil.showToast("关键字不可为空");
                }else{
                    // Type 1 restarts from page 1, so a new search replaces the list instead of
                    // appending to it.
                    initData(1);

                }
            }
        });

        // This is called after the refresh listener and adapter are set, so the first load can
        // reach onRefresh and fill an adapter that is already attached.
        recycler.setRefreshing();
        // Received chat messages only trigger refreshRed, which just logs the unread count.
        messageListener = new EMMessageListener(){

            @Override
            public void onMessageReceived(List<EMMessage> list) {//收到消息
                Log.i("unread22jianting",list.size()+"");
                refreshRed();
            }
            @Override
            public void onCmdMessageReceived(List<EMMessage> list) {//收到透传消息

            }
            @Override
            public void onMessageRead(List<EMMessage> list) {//收到已读回执
            }
            @Override
            public void onMessageDelivered(List<EMMessage> list) {//收到已送达回执
            }
            @Override
            public void onMessageChanged(EMMessage emMessage, Object o) {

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
        // Logs the unread count each time the screen becomes visible again.
        refreshRed();
    }
    protected void setUpAdapter() {
        adapter = new ListAdapter();
    }
    public void setUpView(View view) {
    }
    public class ListAdapter extends BaseListAdapter {

        @Override
        protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
            return getViewHolder(parent, viewType);
        }

        @Override
        protected int getDataCount() {
            // mDataList is null before the first response and after a first page comes back empty,
            // so the count falls back to 0.
            return mDataList != null ? mDataList.size() : 0;
        }

        @Override
        protected int getDataViewType(int position) {
            return getItemType(position);
        }

        @Override
        public boolean isSectionHeader(int position) {
            return Eyes.this.isSectionHeader(position);
        }
    }

    /**
     * Every row uses the single view type 0 unless a subclass overrides this.
     */
    protected int getItemType(int position) {
        return 0;
    }

    /**
     * No row is a section header unless a subclass overrides this.
     */
    protected boolean isSectionHeader(int position) {
        return false;
    }

    protected ILayoutManager getLayoutManager() {
        return new MyLinearLayoutManager(this);
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(this, R.drawable.list_divider);
    }
    public   void  refreshRed(){
        Log.i("unread22",EMClient.getInstance().chatManager().getUnreadMsgsCount()+"");
    }
    /**
     * Type 1 is a fresh load or search starting at page 1. Any other type requests the current
     * pageNo for load-more.
     */
    private void initData(final int type){
        if(type ==1){
            pageNo =1;
        }
        // When no location has been stored, these fixed defaults are sent as latitude and
        // longitude.
        double latitude = GetPreference.getLatitude(this, "latitude", (float) 40.08028);//纬度
        double longitude =  GetPreference.getLongitude(this, "longitude", (float) 116.44288);//经度
        OkHttpClientManager.postAsyn("https://api.medapp.example/server/patient/getFamousSpecial.do",
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("pageNo",""+pageNo),
                        new OkHttpClientManager.Param("pageSize",""+pageSize),
                        new OkHttpClientManager.Param("longitude",""+longitude),
                        new OkHttpClientManager.Param("latitude",""+latitude),
                        new OkHttpClientManager.Param("type","eye"),
                        new OkHttpClientManager.Param("searchCondition",""+ed_ss.getText().toString())
                },new OkHttpClientManager.ResultCallback<Zkinfo>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("getdata993",e.toString());
                recycler.onRefreshCompleted();
            }

            @Override
            public void onResponse(Zkinfo response) {

                Log.i("getdata9931",response.toString());
                // The page count is taken before the code is checked, so an error response still
                // overwrites it.
                pagecont=response.getPageCount();
                recycler.onRefreshCompleted();
                if(response.getCode()==1) {
                    // The tip shows the recommended count only when no keyword is typed.
                    if(TextUtils.isEmpty(""+ed_ss.getText().toString())) {
                        tishi.setText("全国知名眼科，系统默认推荐" + response.getServeNum() + "个，如需查看更多，请搜索眼科名称或疾病名称");
                    }else{
                        tishi.setText("全国知名眼科，如需查看更多，请搜索眼科称名称或疾病名称");
                    }
                    List<Vaninfo> infoList=new ArrayList<>();
                    if(type ==1){
                        infoList.clear();
                    }
                        if (response.getHospInfo() != null) {
                            for (int i = 0; i < response.getHospInfo().size(); i++) {
                                Zkinfo.HospInfoBean hospInfoBean = response.getHospInfo().get(i);
                                infoList.add(new Vaninfo(hospInfoBean.getHospital(), hospInfoBean.getSpecials(),
                                        hospInfoBean.getHoId(), hospInfoBean.getHospitalImage(), hospInfoBean.getUserType(), hospInfoBean.getLength() + ""));
                            }
                        }
                    // An empty result clears the list and shows the no-data image only on page 1.
                    // An empty later page leaves the loaded rows as they are.
                    if(infoList.size()==0){
                        if (pageNo ==1) {
                            recycler.IsShowNoDataImageView(true);
                            mDataList=null;
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        // Page 1 replaces the list and later pages are appended. For example, with
                        // pageSize 10, pages 1 and 2 give 20 rows.
                        if (pageNo ==1){
                            mDataList =infoList;
                        }else {
                            mDataList.addAll(infoList);
                        }
                        recycler.IsShowNoDataImageView(false);
                        adapter.notifyDataSetChanged();
                        // pageNo moves past each loaded page; load-more stops once it is past
                        // pagecont. With pagecont 3, it stops at 4.
                        pageNo++;

                    }
                }else{
                    // A non-1 code shows the server message and leaves the list unchanged.
                    ToastUtil.showToast(""+response.getMsg());
                }
            }
        });
    }
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zk, parent, false);
        return new SampleViewHolder(view);
    }
    class SampleViewHolder extends BaseViewHolder {
        TextView name;
        TextView juli;
        TextView rzname;
        ImageView head;
        RelativeLayout main;
        TextView typename;
        TextView sc1;
        TextView sc2;
        TextView sc3;
        public SampleViewHolder(View itemView) {
            super(itemView);
            juli = (TextView) itemView.findViewById(R.id.juli);
            name = (TextView) itemView.findViewById(R.id.name);
            rzname = (TextView) itemView.findViewById(R.id.rzname);
            head = (ImageView) itemView.findViewById(R.id.head);
            main= (RelativeLayout) itemView.findViewById(R.id.main_zk);
            typename= (TextView) itemView.findViewById(R.id.type_name);
            sc1= (TextView) itemView.findViewById(R.id.sc1);
            sc2= (TextView) itemView.findViewById(R.id.sc2);
            sc3= (TextView) itemView.findViewById(R.id.sc3);
        }

        @Override
        public void onBindViewHolder(int position) {
            // content is final so the click handlers below keep the row they were bound to, even
            // after the holder is recycled.
            final Vaninfo content = mDataList.get(position);
            name.setText(content.getName());
            // All three tags are hidden first because recycled holders may still show tags from an
            // earlier row. Only the tokens present are shown again below.
            sc1.setVisibility(View.INVISIBLE);
            sc2.setVisibility(View.INVISIBLE);
            sc3.setVisibility(View.INVISIBLE);
            GlideUtil.GlideImageForYuan(content.getHeadImage(),head,R.drawable.yyzw,90);
            juli.setText(content.getLength()+"km");
            Log.i("ssssleixing",content.getUserType());
            // Only the exact value "hospital" opens the hospital flow. Every other userType is
            // treated as a doctor.
            if(content.getUserType().equals("hospital")){
                    rzname.setText("专科医院");
                typename.setText("医院");
                main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The hospital flow sends its request without a local login check. The
                        // server answers code 2 when the user must log in first.
                        showProgress();
                        String hxname1 = SpUtil.getString(Eyes.this, "hxname1", "");
                        HttpUtils httpU = new HttpUtils();
                        RequestParams params = new RequestParams();
                        String phoneNo = SpUtil.getString(Eyes.this, "phoneNo", "");
                        String clientId = SpUtil.getString(Eyes.this, "clientId", "");
                        String sessionKey = SpUtil.getString(Eyes.this, "sessionKey", "");
                        params.addBodyParameter("phoneNo", phoneNo);
                        params.addBodyParameter("clientId", clientId);
                        params.addBodyParameter("sessionKey", sessionKey);
                        params.addBodyParameter("version", "5.0");
                        params.addBodyParameter("serveId", content.getId()+"");
                        params.addBodyParameter("serveType", "hospital");
                        httpU.send(HttpRequest.HttpMethod.POST, "https://api.medapp.example/server/patient/allowViewServer.do"
                                , params, new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        try {
                                            // The dialog is dismissed before parsing so it also
                                            // closes when the JSON is malformed.
                                            progressDialog.dismiss();
                                            JSONObject object = new JSONObject(responseInfo.result.toString());
                                            // Code 1 opens the detail screen, code 2 asks for
                                            // login, and any other code shows the server msg.
                                            int resultCode = object.getInt("code");
                                            String msg = object.getString("msg");
                                            Log.i("responseInfo",""+responseInfo.result.toString());
                                            if (resultCode == 1) {
                                                // The hospital detail screen receives the id as a
                                                // string together with type 2.
                                                startActivity(new Intent(Eyes.this, YyDetailActivity.class)
                                                        .putExtra("id",content.getId()+"").putExtra("type",2));
                                            } else if(resultCode == 2) {
                                                ToastUtils.showToast(Eyes.this,"请先登录");
                                                startActivity(new Intent(Eyes.this, LoginActivity.class));
                                            }
                                            else {
                                                Toast.makeText(Eyes.this, msg, Toast.LENGTH_LONG).show();
                                            }
                                        } catch (JSONException e) {
                                            progressDialog.dismiss();
                                            e.printStackTrace();
                                        }
                                    }
                                    @Override
                                    public void onFailure(HttpException e, String s) {
                                        // A network failure only closes the dialog and shows
                                        // nothing to the user.
                                        progressDialog.dismiss();
                                    }
                                });

                    }
                });

            }else{
                    rzname.setText("知名专家");
                typename.setText("医生");
                main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgress();
                        String hxname1 = SpUtil.getString(Eyes.this, "hxname1", "");
                        // Doctors require both the stored login flag and a non-empty hxname1.
                        // Otherwise the user goes straight to login and no request is sent.
                        if (GetPreference.getAlreadyLogin(Eyes.this)&&!MyTextUtil.isEmpty(hxname1)){
                            HttpUtils httpU = new HttpUtils();
                            RequestParams params = new RequestParams();
                            String phoneNo = SpUtil.getString(Eyes.this, "phoneNo", "");
                            String clientId = SpUtil.getString(Eyes.this, "clientId", "");
                            String sessionKey = SpUtil.getString(Eyes.this, "sessionKey", "");
                            params.addBodyParameter("phoneNo", phoneNo);
                            params.addBodyParameter("clientId", clientId);
                            params.addBodyParameter("sessionKey", sessionKey);
                            params.addBodyParameter("version", "5.0");
                            params.addBodyParameter("serveId", content.getId()+"");
                            // This is the same permission check as for hospitals, but with
                            // serveType "doctor". Code 1 opens the doctor detail screen instead.
                            params.addBodyParameter("serveType", "doctor");
                            httpU.send(HttpRequest.HttpMethod.POST, "https://api.medapp.example/server/patient/allowViewServer.do"
                                    , params, new RequestCallBack<String>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            try {
                                                progressDialog.dismiss();
                                                JSONObject object = new JSONObject(responseInfo.result.toString());
                                                int resultCode = object.getInt("code");
                                                String msg = object.getString("msg");
                                                Log.i("responseInfo",""+responseInfo.result.toString());
                                                if (resultCode == 1) {
                                                    Intent intent_i = new Intent(Eyes.this, InjectDetailActivity.class);
                                                    // Unlike the hospital branch, the id is passed in
                                                    // its original type, not as a string.
                                                    intent_i.putExtra("doctorID", content.getId());
                                                    startActivity(intent_i);
                                                } else if(resultCode == 2) {
                                                    ToastUtils.showToast(Eyes.this,"请先登录");
                                                    startActivity(new Intent(Eyes.this, LoginActivity.class));
                                                }
                                                else {
                                                    Toast.makeText(Eyes.this, msg, Toast.LENGTH_LONG).show();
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
                        }else{
                            // The dialog opened by showProgress has to be closed here because no
                            // request will close it.
                            progressDialog.dismiss();
                            Intent intent = new Intent(Eyes.this, LoginActivity.class);
                            startActivity(intent);
                        }

                    }
                });

            }

            if(!MyTextUtil.isEmpty(content.getSpecials())){
                // Specialties are split on whitespace, ASCII or full-width commas and semicolons,
                // the ideographic enumeration comma and the full stop. For example, "白内障、青光眼，近视
                // 弱视" gives four tokens, and only the first three are shown.
                String[] split = content.getSpecials().split("\\s+|,|、|，|;|；|。");
                // A leading separator makes split[0] empty. In that case no tag is shown at all,
                // even if later tokens exist.
                if(split != null&&split.length>0&&!MyTextUtil.isEmpty(split[0])){
                    if (split.length > 0){
                        sc1.setVisibility(View.VISIBLE);
                        sc1.setText(split[0]);
                    }
                    if (split.length > 1){
                        sc2.setVisibility(View.VISIBLE);
                        sc2.setText(split[1]);
                    }
                    if (split.length > 2){
                        sc3.setVisibility(View.VISIBLE);
                        sc3.setText(split[2]);
                    }
                }
            }
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }
    @Override
    public void onRefresh(int action) {
        // Action 1 is pull-to-refresh and restarts at page 1. Action 2 is load-more and asks for
        // the current pageNo while it is not past pagecont. Other values are ignored.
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

    /**
     * This asks for only the top task. It returns true only when that task's top activity belongs
     * to another package, and false when the list is empty.
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (!taskList.isEmpty()) {
            ComponentName topActivity = taskList.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
    private void showProgress() {
        // A new dialog is created on each click and stored in the shared field, which the request
        // callbacks dismiss.
        progressDialog = new ProgressDialog(this);
        // Touching outside cannot close the dialog, so it stays until a callback or the login
        // branch dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }


    public void sendANotice() {
        Log.i("shoudao","111");
        NotificationManager manager1 = (NotificationManager)getSystemService(NOTIFICATION_SERVICE );
        Intent intent = new Intent(Eyes.this, MainActivity.class);
        // Tapping the notification opens MainActivity.
        PendingIntent pIntent = PendingIntent.getActivity(Eyes.this, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(Eyes.this)
                .setSmallIcon(R.drawable.icon_app)
                .setContentTitle("你有一条新的信息没有处理")
                .setSound(Uri.parse("android.resource://" +  getPackageName() + "/2131689476"))
                .setContentIntent(pIntent)
                .setContentText("点击查看");
        // The fixed id 1 means a later notice replaces the earlier one instead of stacking.
        manager1.notify(1,builder.build());
        Log.i("shoudao","222");
    }
}
