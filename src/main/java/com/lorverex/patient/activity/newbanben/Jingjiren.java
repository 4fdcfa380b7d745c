/*
 * Shows one broker's detail screen. onCreate reads session values from preferences and the broker
 * id from the intent, then initData sends two detail requests. When the first reply carries a
 * nonzero code, its raw JSON goes to two pages in a ViewPager, and the chat and call buttons are
 * set up. The chat button posts an order and then opens a chat, or logs in to the chat service
 * first if it is not connected. getAllowChat runs on a background callback and hides the chat
 * button through mHandler on the main thread. initView depends on mlist already holding both
 * pages.
 */
package com.lorverex.patient.activity.newbanben;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.chat.ChatActivity;
import com.lorverex.patient.activity.chat.ConversationActivity;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.van.base.DepthPageTransformer;
import com.lorverex.patient.van.bean.AllowChatBean;
import com.lorverex.patient.van.bean.DoctorDetailInfo;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;
import com.lorverex.patient.view.FlakeView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Jingjiren extends FragmentActivity{
    private TextView serviceTimeTv;
    private TextView workAgeTv;
    private TextView zongjine;
    private TextView shouru;
    private TextView benci;
    private TextView distanceTv;
    private ImageView doctorHead;
    /**
     * Taken from the "doctorID" extra. It is sent as brokerId in the detail requests, as buserId
     * in the chat order, and as the "id" extra for the rating screen.
     */
    private int doctorID;
    private String headpath = "";
    private String doctorname = "";
    private String doctorTypeName = "";
    private String doctordepartment = "";
    private String doctorhospital = "";
    private String doctortype = "";
    private String doctoraddress = "";
    private String doctorphone = "";
    int isnew = 0;
    /**
     * The "type" extra with a space appended, so a missing extra becomes "null ".
     */
    private String types = "";
    @Bind(R.id.top_detail)
    TextView topDetail;
    @Bind(R.id.top_pj)
    TextView topPj;
    /**
     * Assigned only in initView, which runs after a successful detail reply, so it is null before
     * that.
     */
    ViewPager viewPager;
    /**
     * Page fragments: index 0 is the detail page and index 1 is the rating page, in the order
     * onSuccess adds them.
     */
    List<Fragment> mlist;
    @Bind(R.id.btnBack)
    ImageView btnBack;
    private RelativeLayout hb;
    /**
     * The extra with "" appended, so a missing extra is stored as the text "null".
     */
    private String hbts;
    /**
     * The broker's phone from the "phone" extra. It is used both as the chat userId and as the
     * number to dial.
     */
    private String phones;
    private ListView evaluateList;
    private LinearLayout container;
    private LinearLayout beijing;
    private PopupWindow pop;
    @Bind(R.id.tv_pj)
    TextView tvPj;
    /**
     * These are read from preferences in onCreate, once the activity has its context.
     */
    String phone = "";
    String clientId = "";
    String sessionKey = "";
    /**
     * mBtn_visting is first bound to btn_visiting in onCreate and later rebound to
     * btn_visiting_jingjiren once the detail reply arrives.
     */
    Button mBtn_online,mBtn_visting;
    Button mBtn_service;
    private FlakeView flakeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These values are read before anything else so that every request built in initData and
        // in the chat click handler can use them.
        phone = SpUtil.getString(this, "phoneNo", "");
        clientId = SpUtil.getString(this, "clientId", "");
        sessionKey = SpUtil.getString(this, "sessionKey", "");
        setContentView(R.layout.activity_jingjiren);
        // Binding has to come after setContentView so the annotated ids resolve inside this
        // layout.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        tvPj.setVisibility(View.VISIBLE);
        hbts=intent.getStringExtra("hbts")+"";
        mBtn_visting = (Button) findViewById(R.id.btn_visiting);
        beijing = (LinearLayout) findViewById(R.id.doctor);
        Bundle bundle = intent.getExtras();
        // The launching intent must carry extras. An absent "doctorID" key gives 0.
        doctorID = bundle.getInt("doctorID");
        mlist = new ArrayList<>();
        hb = (RelativeLayout) findViewById(R.id.hb);
        types = getIntent().getStringExtra("type") + " ";
        zongjine=(TextView)findViewById(R.id.zongjine);
        shouru=(TextView)findViewById(R.id.shouru);
        benci=(TextView)findViewById(R.id.benci);
        phones=intent.getExtras().getString("phone");
        // Only starts the network calls. The pager, the tabs and the two buttons are wired later,
        // in the first request's onSuccess.
        initData(1);


        tvPj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is sent as a String even though doctorID is an int.
                startActivity(new Intent(Jingjiren.this,JingjirenPingjia.class).putExtra("id",""+doctorID));
            }
        });


    }


    /**
     * Must run only after mlist holds both fragments, because the adapter below reports a fixed
     * count of 2 and indexes mlist directly.
     */
    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpage);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // The true argument draws pages in reverse order while the transformer animates them.
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        FragmentPagerAdapter fragmentPagerAdapter =
                new FragmentPagerAdapter(getSupportFragmentManager()) {
                    @Override
                    public Fragment getItem(int p) {
                        return mlist.get(p);
                    }
                    @Override
                    public int getCount() {
                        // Fixed at two pages. If mlist has fewer entries, getItem throws
                        // IndexOutOfBoundsException.
                        return 2;
                    }
                };
        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 is the detail tab. The selected tab's label turns black and the other
                // turns white.
                if (i == 0){
                    topDetail.setTextColor(Color.BLACK);
                    topPj.setTextColor(Color.WHITE);
                } else {
                    topPj.setTextColor(Color.BLACK);
                    topDetail.setTextColor(Color.WHITE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        topDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tab for the page being shown is made unclickable and the other is enabled.
                // Swiping changes only the colors, not this clickability.
                viewPager.setCurrentItem(0);
                topDetail.setClickable(false);
                topPj.setClickable(true);
            }
        });
        topPj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
                topDetail.setClickable(true);
                topPj.setClickable(false);
            }
        });
    }

    private void initButton(int type) {
    }

    //初始化数据
    private void initData(int type) {
        // Fallback coordinates used when preferences hold no saved location. Only the second
        // request sends them.
        final float defaultLatitude = 40.08028f;
        final float defaultLongitude = 116.44288f;
        double latitude = GetPreference.getLatitude(Jingjiren.this, "latitude", defaultLatitude);
        double longitude = GetPreference.getLongitude(Jingjiren.this, "longitude", defaultLongitude);
        // phoneNo goes only into the second request, while the first one uses the phone field.
        // Both come from the same "phoneNo" preference.
        final String phoneNo = SpUtil.getString(Jingjiren.this, "phoneNo", "");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        // Asks for the first page with five rows.
        requestParams.addBodyParameter("page", "1");
        requestParams.addBodyParameter("rows", "5");
        requestParams.addBodyParameter("phoneNo", phone);
        requestParams.addBodyParameter("clientId", clientId);
        requestParams.addBodyParameter("sessionKey", sessionKey);
        requestParams.addBodyParameter("brokerId", doctorID + "");
        requestParams.addBodyParameter("version", "5.0");
        // xUtils takes this expiry in milliseconds, so cached responses are kept for 10 000 ms.
        httpUtils.configCurrentHttpCacheExpiry(10000L);
        String url = "https://service.example/api/user/getBrokerDetail.do";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result.toString());
                    // A missing code or msg key throws, and the catch below swallows it, so no
                    // pages are built.
                    int code = object.getInt("code");
                    String msg = object.getString("msg");
                    Log.i("ssssqunime22", responseInfo.result.toString());
                    // Any nonzero code counts as success here; a code of 0 leaves the screen
                    // without pages or buttons. For example, code 1 builds both fragments.
                    if (code != 0) {
                        Bundle bundle = new Bundle();
                        // The same bundle, holding the full raw reply and the broker id, is handed
                        // to both fragments, and each one parses the JSON itself.
                        bundle.putString("json", responseInfo.result.toString());
                        bundle.putInt("did",doctorID);
                        JIngjiFragment jIngjiFragment = new JIngjiFragment();
                        jIngjiFragment.setArguments(bundle);
                        mlist.add(jIngjiFragment);

                        // If info or one of its two keys is missing, this throws after the detail
                        // fragment is already in mlist, and initView is never reached.
                        JSONObject info = object.getJSONObject("info");
                        headpath = info.getString("headImage");
                        doctorname = info.getString("userName");

                        fragmentpingjia fragmentpingjia = new fragmentpingjia();
                        fragmentpingjia.setArguments(bundle);
                        mlist.add(fragmentpingjia);
                        // Called only after both fragments are added, which meets the two-page
                        // count the adapter assumes.
                        initView();
                        // mBtn_online is assigned before getAllowChat starts, so the handler that
                        // may hide it already has the reference.
                        mBtn_online = (Button) findViewById(R.id.btn_online_jingjiren);
                        mBtn_visting = (Button) findViewById(R.id.btn_visiting_jingjiren);
                        getAllowChat();
                        mBtn_online.setVisibility(View.VISIBLE);
                        mBtn_visting.setVisibility(View.VISIBLE);

                        serviceTimeTv = (TextView) findViewById(R.id.servicetime);
                        workAgeTv = (TextView) findViewById(R.id.workage);
                        distanceTv = (TextView) findViewById(R.id.distance);
                        doctorHead = (ImageView) findViewById(R.id.detail_head);


                        mBtn_online.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final float defaultLatitude = 40.08028f;
                                final float defaultLongitude = 116.44288f;
                                double latitude = GetPreference.getLatitude(Jingjiren.this, "latitude", defaultLatitude);
                                double longitude = GetPreference.getLongitude(Jingjiren.this, "longitude", defaultLongitude);
                                final String phoneNo = SpUtil.getString(Jingjiren.this, "phoneNo", "");
                                HttpUtils httpUtils = new HttpUtils();
                                RequestParams requestParams = new RequestParams();
                                // Posts a chat-type order for this broker, using the session
                                // values read in onCreate.
                                requestParams.addBodyParameter("type", "chat");
                                requestParams.addBodyParameter("phoneNo", phone);
                                requestParams.addBodyParameter("clientId", clientId);
                                requestParams.addBodyParameter("sessionKey", sessionKey);
                                requestParams.addBodyParameter("buserId", doctorID + "");
                                requestParams.addBodyParameter("version", "5.0");
                                httpUtils.configCurrentHttpCacheExpiry(10000L);
                                String url = "https://service.example/api/user/addBrokerOrder.do";
                                httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<Object>() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                    }

                                    @Override
                                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                                        try {
                                            JSONObject object = new JSONObject(responseInfo.result.toString());
                                            int code = object.getInt("code");
                                            String msg = object.getString("msg");
                                            Log.i("ssssqunime", responseInfo.result.toString());
                                            // A nonzero code opens a chat. If the chat client is
                                            // not connected, a toast is shown and loginHx runs,
                                            // and loginHx opens the conversation list instead of
                                            // this chat.
                                            if (code != 0) {
                                                if (!EMClient.getInstance().isConnected()) {
                                                    Log.i("islogin","false");
                                                    ToastUtil.showToast("连接聊天服务器中，请稍后");
                                                    Jingjiren.this.loginHx();
                                                } else {
                                                    Intent intent = new Intent(Jingjiren.this, ChatActivity.class);
                                                    // The chat is opened with the new-task flag and the
                                                    // broker's phone as its userId, and this activity
                                                    // finishes right after.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.putExtra("chatType", 0);
                                                    intent.putExtra("userId", phones);
                                                    int end = 65;
                                                    intent.putExtra("end", end);
                                                    intent.putExtra("did",0);
                                                    startActivity(intent);
                                                    finish();

                                                }

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException e, String s) {
                                    }
                                });

                            }
                        });


                        mBtn_visting.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // ACTION_DIAL only opens the dialer with the number filled in, so
                                // it places no call and needs no call permission.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + phones);
                                intent.setData(data);
                                startActivity(intent);
                            }
                        });
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
        // The second detail request goes through OkHttpClientManager with location and verCode
        // added, and its reply is delivered already typed as DoctorDetailInfo.
        OkHttpClientManager.Param p1 = new OkHttpClientManager.Param("longitude", longitude + "");
        OkHttpClientManager.Param p2 = new OkHttpClientManager.Param("latitude", latitude + "");
        OkHttpClientManager.Param p3 = new OkHttpClientManager.Param("sessionKey", sessionKey + "");
        OkHttpClientManager.Param p4 = new OkHttpClientManager.Param("version", "5.0");
        OkHttpClientManager.Param p5 = new OkHttpClientManager.Param("verCode", "1");
        OkHttpClientManager.Param p6 = new OkHttpClientManager.Param("phoneNo", phoneNo);
        OkHttpClientManager.Param p7 = new OkHttpClientManager.Param("clientId", clientId);
        OkHttpClientManager.Param p8 = new OkHttpClientManager.Param("brokerId", doctorID + "");
        OkHttpClientManager.Param p9 = new OkHttpClientManager.Param("page", "1");
        OkHttpClientManager.Param p10 = new OkHttpClientManager.Param("rows", "5");

        String url1 = "https://service.example/api/user/getBrokerDetail.do";
        OkHttpClientManager.postAsyn(url1, new OkHttpClientManager.Param[]{p1, p2, p3, p4, p5, p6, p7, p8, p9, p10}, new OkHttpClientManager.ResultCallback<DoctorDetailInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("getdata993", e.toString());
            }

            @Override
            public void onResponse(DoctorDetailInfo doctorDetailInfo) {
                Log.i("getdata993", doctorDetailInfo.toString());
                // Unlike the first request, only code 1 counts as success here, and success just
                // logs. Any other code shows msg in a toast, and "" makes a null msg appear as
                // "null".
                if (doctorDetailInfo.getCode() == 1) {
                    types.contains("2");
                    Log.i("ddddid",doctorphone);
                    Log.i("hahahph",doctorID+"");
                } else {
                    ToastUtil.showToast("" + doctorDetailInfo.getMsg());
                }
            }
        });
    }

    /**
     * Logs in to the chat service with the credentials stored under "hxname1" and "hxPwd1", and
     * does nothing if either one is empty.
     */
    private void loginHx() {
        String hxName = SpUtil.getString(Jingjiren.this, "hxname1", "");
        String hxPwd = SpUtil.getString(Jingjiren.this, "hxPwd1", "");
        Log.d("main","登录"+hxName);
        if (!TextUtils.isEmpty(hxName) && !TextUtils.isEmpty(hxPwd)) {
            EMClient.getInstance().login(hxName, hxPwd, new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    Log.d("main", "登录聊天服务器ok！");
                    // The login callback is not tied to the UI thread, so loading groups and
                    // conversations and starting ConversationActivity are posted to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //获取所有群
                            EMClient.getInstance().groupManager().loadAllGroups();
                            //获取所有会话
                            EMClient.getInstance().chatManager().loadAllConversations();
                            Intent intent = new Intent(Jingjiren.this, ConversationActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                @Override
                public void onProgress(int progress, String status) {
                }
                @Override
                public void onError(int code, String message) {
                    // A failed login is only logged. The user stays on this screen after the
                    // earlier "please wait" toast.
                    Log.d("main", "登录聊天服务器失败！");
                }
            });
        }
    }

    /**
     * Sends a parameterless GET to learn whether chat is allowed. OkHttp runs these callbacks on a
     * worker thread, so the only view change is sent through mHandler.
     */
    public void getAllowChat(){
        OkHttpClient okHttpClient = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        Request request = builder.get().url("https://service.example/api/user/getAllowChat.do").build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                  }
            @Override
            public void onResponse(Response response) throws IOException {
                // The body of a non-successful response is closed before returning, which releases
                // the connection. The button is left as it is.
                if (!response.isSuccessful()) {
                    response.body().close();
                    return;
                }
                Gson gson = new Gson();
                AllowChatBean allowChatBean;
                try {
                    // string() reads the body and closes it. If the JSON fails to parse, the
                    // method returns and the button stays visible.
                    allowChatBean = gson.fromJson(response.body().string(), AllowChatBean.class);
                } catch (JsonParseException e) {
                    return;
                }
                // Gson returns null for empty input, so that case is checked along with code and
                // info. Only code 1 with info present is acted on.
                if (allowChatBean != null && allowChatBean.getCode() == 1 && allowChatBean.getInfo() != null) {
                    int allowChat = allowChatBean.getInfo().getAllowChat();
                    Log.i("allowChat", allowChat + "======>");
                    // Any value other than 1 hides the chat button. For example, allowChat 0 sends
                    // what 0, and handleMessage sets mBtn_online to GONE.
                    if (allowChat != 1){
                        Message m = new Message();
                        m.what=0;
                        mHandler.sendMessage(m);
                    }
                }
            }
        });

    }
    /**
     * Created with the no-argument constructor, so the handler is tied to the looper of the thread
     * that builds the activity. Only what 0 is handled.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mBtn_online.setVisibility(View.GONE);
                    break;
            }
        }
    };

}
