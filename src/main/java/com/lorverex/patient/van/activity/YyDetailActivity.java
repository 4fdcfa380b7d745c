/*
 * Shows the detail screen for one hospital, whose id arrives in the launching Intent. onCreate
 * reads the stored login credentials and posts them with that id to the detail endpoint. At the
 * same time it fires a GET that can hide the online-chat button. When the detail reply carries
 * code 1, the response caches the hospital image and name under keys built from its hxPhone and
 * may play a short reward animation over the screen. It then wires the dial, chat and appointment
 * buttons and builds a two-page ViewPager whose fragments receive the raw JSON. The pager and its
 * tab listeners exist only after that successful reply, because initView runs inside it.
 */
package com.lorverex.patient.van.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.appointment.YyAppointment;
import com.lorverex.patient.activity.chat.ChatActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.base.DepthPageTransformer;
import com.lorverex.patient.van.bean.AllowChatBean;
import com.lorverex.patient.van.bean.Yydetail;
import com.lorverex.patient.van.fragment.fragment_yydeatil;
import com.lorverex.patient.van.fragment.fragment_yypingjia;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.van.util.JsonUtil;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;
import com.lorverex.patient.view.FlakeView;
import com.lorverex.patient.view.GifView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends FragmentActivity so the pager adapter can take getSupportFragmentManager; most view
 * wiring waits for the detail reply rather than happening in onCreate.
 */
public class YyDetailActivity extends FragmentActivity {

    ViewPager viewPager;
    TextView topDetail, topPj, tv_pj;
    List<Fragment> mlist;
    String phone3;  // 系统登录用户
    String clientId;// 设备id&&个推cid
    String devicetoken;// 个推token
    String sessionKey;// 登录成功后返回

    private ProgressDialog progressDialog;
    Button dzzx, btn, nouser;
    private Button dianhua;
    private String type;
    ImageView btnBack;
    String yid;
    /**
     * Login state read once in onCreate; the chat button checks this stored value, while the
     * evaluation link re-reads the preference on every click.
     */
    private boolean logins;
    private TextView zongjine, shouru, benci;
    private RelativeLayout hb;
    private LinearLayout beijing;
    private GifView imageView;
    private LinearLayout container;
    private FlakeView flakeView;
    /**
     * Holds the "hbts" extra as text; the value "1" suppresses the reward animation even when the
     * reply carries a positive amount.
     */
    private String hbts;
    private Button button_stop1;
    private PopupWindow pop;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Each credential defaults to an empty string when absent, and all four are sent as form
        // fields by intitData.
        phone3 = SpUtil.getString(this, "phoneNo", "");
        clientId = SpUtil.getString(this, "clientId", "");
        devicetoken = SpUtil.getString(this, "token", "");
        sessionKey = SpUtil.getString(this, "sessionKey", "");
        setContentView(R.layout.activity_docotordetail);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Appending "" turns a missing extra into the text "null", so the equals checks below
        // cannot throw; for example, with no "type" extra, type is "null" and the appointment
        // button stays hidden.
        type = intent.getStringExtra("type") + "";
        hbts = intent.getStringExtra("hbts") + "";
        // Unlike type and hbts, yid keeps null when the extra is missing; intitData then sends it
        // as "null" through its "" + yid concatenation.
        yid = getIntent().getStringExtra("id");
        mlist = new ArrayList<>();
        hb = (RelativeLayout) findViewById(R.id.hb);
        beijing = (LinearLayout) findViewById(R.id.doctor);
        logins = GetPreference.getAlreadyLogin(this);

        zongjine = (TextView) findViewById(R.id.zongjine);
        shouru = (TextView) findViewById(R.id.shouru);
        benci = (TextView) findViewById(R.id.benci);
        topDetail = (TextView) findViewById(R.id.top_detail);
        topPj = (TextView) findViewById(R.id.top_pj);
        tv_pj = (TextView) findViewById(R.id.tv_pj);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        dzzx = (Button) findViewById(R.id.btn_visiting);
        btn = (Button) findViewById(R.id.btn_online_doctordetail);
        // Must follow the lookup of btn, because the callback of this request may hide that button
        // as soon as the reply arrives.
        getAllowChat();

        nouser = (Button) findViewById(R.id.btn_service);
        dianhua = (Button) findViewById(R.id.btn_call);
        dianhua.setVisibility(View.GONE);
        // Only type "4" shows the appointment button; any other value, including "null", hides it.
        if (type.equals("4")) {
            nouser.setVisibility(View.VISIBLE);
        } else {
            nouser.setVisibility(View.GONE);
        }

        nouser.setText("预约挂号");
        dzzx.setText("电话预约咨询");
        // Starts the detail request; tabs, pager and the button listeners are all set up only in
        // its success branch.
        intitData();
    }

    /**
     * 对viewpage设置监听
     */
    private void initView() {
        // Checks the login preference fresh on each tap: a user who is not logged in goes to
        // LoginActivity, and a logged-in user opens the evaluation screen for this yid.
        tv_pj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean alreadyLogin = GetPreference.getAlreadyLogin(YyDetailActivity.this);
                if (!alreadyLogin) {
                    ToastUtils.showToast(YyDetailActivity.this, "请先登录");
                    startActivity(new Intent(YyDetailActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(YyDetailActivity.this, PingjiayyActivity.class).putExtra("id", yid));
                }
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置翻页动画
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        //监听viewpager滑动事件
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The pager holds exactly two pages, so any position other than 0 is the
                // evaluation page and gets the swapped colours.
                if (position == 0) {
                    topDetail.setTextColor(Color.BLACK);
                    topPj.setTextColor(Color.WHITE);
                } else {
                    topPj.setTextColor(Color.BLACK);
                    topDetail.setTextColor(Color.WHITE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        topDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                // Disabling the tab that was just selected stops a second tap on the same tab; the
                // other tab is re-enabled so the user can switch back.
                topDetail.setClickable(false);
                topPj.setClickable(true);
            }
        });

        topPj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                topDetail.setClickable(true);
                topPj.setClickable(false);
            }
        });

    }

    // 获取预约挂号单位
    private void intitData() {
        Log.i("预约挂号", " clientId " + clientId
                + " phone3 " + phone3);
        String mUrl = "https://clinic-api.example/app/patient/getHospitalDetail.do";
        // Form fields for the detail request; version and verCode are fixed strings, and the rest
        // come from the stored credentials and the Intent.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("clientId", clientId),
                new OkHttpClientManager.Param("sessionKey", sessionKey),
                new OkHttpClientManager.Param("version", "4.0"),
                new OkHttpClientManager.Param("phoneNo", phone3),
                new OkHttpClientManager.Param("deviceToken", devicetoken),
                new OkHttpClientManager.Param("hoId", "" + yid),
                new OkHttpClientManager.Param("verCode", "1")};

        OkHttpClientManager.postAsyn(mUrl, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i("getdata993", e.toString());

                    }

                    @Override
                    public void onResponse(final String s) {
                        Log.i("getdata993", s.toString());
                        // The raw string s is kept as well as the parsed bean, because both
                        // fragments later receive s unparsed.
                        final Yydetail response = JsonUtil.parseJsonToBean(s, Yydetail.class);

                        // Only code 1 builds the page; any other code shows the server message and
                        // leaves the pager without an adapter.
                        if (response.getCode() == 1) {
                            // The cache keys are prefixed with the chat id, so for hxPhone "abc"
                            // the image is stored under "hxmabc" and the name under "hxabc".
                            SpUtil.putString(YyDetailActivity.this, "hxm" + response.getInfo().getHxPhone(), response.getInfo().getHospitalImage());
                            SpUtil.putString(YyDetailActivity.this, "hx" + response.getInfo().getHxPhone(), response.getInfo().getHospital());
                            // The animation plays only for a positive amount with hbts not "1";
                            // for example, hospMoney 5.0 with no hbts extra (text "null") shows
                            // it, while hospMoney 0.0 or hbts "1" skips it.
                            if (response.getInfo().getHospMoney() > 0.0 && !hbts.equals("1")) {//如果大于0元 那么区开始给红包

                                hb.setVisibility(View.VISIBLE);
                                benci.setVisibility(View.VISIBLE);
                                shouru.setVisibility(View.VISIBLE);
                                // 粒子
                                flakeView = new FlakeView(YyDetailActivity.this);
                                container = (LinearLayout) findViewById(R.id.containers);
                                container.addView(flakeView);
                                // Adds 50 flake particles to the FlakeView, which has just been
                                // placed in the containers layout.
                                flakeView.addFlakes(50);
                                zongjine.setText(response.getInfo().getTotalMoney() + "");//设置总金额
                                benci.setText("+" + response.getInfo().getHospMoney());//设置本次金额
                                flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
                                // 显示半透明蒙版
                                pop = new PopupWindow(-1, -1);
                                pop.setOutsideTouchable(true);
                                pop.setFocusable(true);
                                // 在指定位置显示Pop
                                pop.showAtLocation(container, Gravity.CENTER, 0, 0);


                                // Plays the bundled shake sound once alongside the particles.
                                MediaPlayer.create(YyDetailActivity.this, R.raw.shake).start();
                                // After 1000 ms this undoes the whole effect: it closes the popup,
                                // removes the flake view, hides the amount views and resets the
                                // background to white.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pop.dismiss();
                                        container.removeAllViews();
                                        hb.setVisibility(View.GONE);
                                        benci.setVisibility(View.GONE);
                                        shouru.setVisibility(View.GONE);
                                        beijing.setBackgroundResource(R.color.white);

                                    }
                                }, 1000);


                            }


                            // ACTION_DIAL only opens the dialer with the number filled in, so no
                            // call permission is needed and the user still confirms the call.
                            dzzx.setOnClickListener(new View.OnClickListener() {//联系单位
                                @Override
                                public void onClick(View v) {
                                    Intent in = new Intent(Intent.ACTION_DIAL);
                                    in.setData(Uri.parse("tel:" + response.getInfo().getHospitalMobile()));
                                    startActivity(in);
                                }
                            });

                            btn.setOnClickListener(new View.OnClickListener() {//联系医院

                                @Override
                                public void onClick(View v) {
                                    // Uses the login value stored in onCreate, so logging in
                                    // elsewhere is not seen here until the activity is created
                                    // again.
                                    if (logins) {
                                        Intent mIntent = new Intent(YyDetailActivity.this, ChatActivity.class);
                                        mIntent.putExtra("chatType", 2);
                                        mIntent.putExtra("userId", response.getInfo().getHxPhone() + "");
                                        mIntent.putExtra("end", 0);
                                        mIntent.putExtra("did", 0);
                                        startActivity(mIntent);
                                    } else {
                                        ToastUtils.showToast(YyDetailActivity.this, "请先登录");
                                        startActivity(new Intent(YyDetailActivity.this, LoginActivity.class));
                                    }

                                }
                            });

                            nouser.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    // Hands the appointment screen the hospital name, id, address
                                    // and a fixed icon resource, under extras named as if for a
                                    // doctor.
                                    intent.putExtra("doctorname", response.getInfo().getHospital());//挂号信息
                                    intent.putExtra("doctorid", response.getInfo().getHoId());//id
                                    intent.putExtra("doctorType", R.mipmap.doctortype);
                                    intent.putExtra("doctorAddress", response.getInfo().getAddress());
                                    intent.setClass(YyDetailActivity.this, YyAppointment.class);
                                    startActivity(intent);
                                }
                            });
                            // One Bundle is shared by both fragments: each gets the full detail
                            // JSON and this activity's id under "did".
                            Bundle bu = new Bundle();
                            bu.putString("json", s);
                            bu.putString("did", yid);
                            fragment_yydeatil yy = new fragment_yydeatil();
                            yy.setArguments(bu);
                            mlist.add(yy);
                            fragment_yypingjia yj = new fragment_yypingjia();
                            yj.setArguments(bu);
                            mlist.add(yj);


                            // Has to run before setAdapter, because initView is where viewPager is
                            // first looked up.
                            initView();
                            viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                                @Override
                                public Fragment getItem(int position) {
                                    return mlist.get(position);
                                }

                                @Override
                                public int getCount() {
                                    // Fixed at two, which matches the two fragments just added to
                                    // mlist for this reply.
                                    return 2;
                                }
                            });



                        } else {
                            // Prefixing "" makes a null message show as the text "null" instead of
                            // failing the call.
                            ToastUtil.showToast("" + response.getMsg());
                        }
                    }
                });
    }

    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();

    }

    /**
     * 是否可以聊天
     */
    public void getAllowChat() {
        // Builds a separate client for this request and sends no credentials with it.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder().get();
        Request request = requestBuilder.url("https://clinic-api.example/app/user/getAllowChat.do")
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Closing the body on a non-2xx status frees the connection; the button stays
                // visible in that case.
                if (!response.isSuccessful()) {
                    response.body().close();
                    return;
                }
                // string() reads and consumes the body, so it can be read only once here.
                String jsdata = response.body().string();
                Gson gson = new Gson();
                AllowChatBean bean;
                try {
                    // Malformed JSON makes Gson throw JsonParseException, and the method returns
                    // without changing the button.
                    bean = gson.fromJson(jsdata, AllowChatBean.class);
                } catch (JsonParseException e) {
                    return;
                }
                // Any code other than 1, an error status or an unparsable body leaves the button
                // as it is, visible by default.
                if (bean != null && bean.getCode() == 1 && bean.getInfo() != null) {
                    // Any value other than 1 hides the online-chat button; a value of 1 leaves it
                    // as it is.
                    int allowChat = bean.getInfo().getAllowChat();
                    Log.i("allowChat", allowChat + "======>");
                    if (allowChat != 1) {
                        // OkHttp callbacks run off the main thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btn.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        });
    }
}
