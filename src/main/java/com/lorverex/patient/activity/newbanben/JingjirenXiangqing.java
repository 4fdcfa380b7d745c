/*
 * Shows one medicine store's details and evaluations, loaded by msId from the launching intent.
 * onCreate reads login state, registers a receiver and starts initData; initData posts an async
 * request, and only on a code-1 response does it store the two sale flags, call initButton, maybe
 * play a one-second reward animation, fill mlist with two fragments and call initView. initView's
 * pager adapter indexes mlist directly, so it must run after both fragments are added. maizhongyao
 * and maixiyao are shared: initButton reads them, and myReceiver overwrites them and restyles the
 * two purchase buttons whenever its broadcast arrives.
 */
package com.lorverex.patient.activity.newbanben;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.okhttp.Request;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.chat.ChatActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.activity.medicine.DrugActivity;
import com.lorverex.patient.activity.medicine.PrescriptionActivity;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.van.base.DepthPageTransformer;
import com.lorverex.patient.van.bean.NewMedInfo;
import com.lorverex.patient.van.fragment.fragment_medcinedeatil;
import com.lorverex.patient.van.fragment.fragment_medcinepingjia;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;
import com.lorverex.patient.view.FlakeView;
import com.lorverex.patient.view.GifView;

import java.util.ArrayList;
import java.util.List;

public class JingjirenXiangqing extends FragmentActivity {
    private int msId;
    private LinearLayout container;
    private boolean logins;
    private ListView evaluateList;
    private TextView zongjine, benci, shouru;

    private FlakeView flakeView;
    private LinearLayout beijing;
    private RelativeLayout hb;
    private Button btn_hx;
    private Button button_stop1;
    private GifView imageView;
    private MediaPlayer mediaPlayer;
    private SoundPool soundPool;
    private PopupWindow pop;
    private Button goPrescriptionBtn;
    private Button onlineBtn;
    /**
     * Only broadcasts with this action reach myReceiver; they are expected to carry "saleTcm" and
     * "saleWm" string extras.
     */
    final String ACTION = "cn.etzmico.broadcastreceiverregister.SENDBROADCAST";
    @Bind(R.id.top_detail)
    TextView topDetail;

    @Bind(R.id.top_pj)
    TextView topPj;
    @Bind(R.id.btnBack)
    ImageView btnBack;    //返回
    /**
     * Sale flags: maixiyao gates onlineBtn and maizhongyao gates goPrescriptionBtn, each counting
     * as on when the string contains "1" (so "1" enables and "0" disables).
     */
    private String maixiyao;
    private String maizhongyao;
    ViewPager viewPager;
    @Bind(R.id.tv_pj)
    TextView tvPj;

    /**
     * Filled in the success callback with the details fragment at index 0 and the evaluation
     * fragment at index 1, matching the pager positions and the top tabs.
     */
    List<Fragment> mlist;
    int isnew = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingjiren_xiangqing);
        ButterKnife.bind(this);
        hb = (RelativeLayout) findViewById(R.id.hb);
        beijing = (LinearLayout) findViewById(R.id.beijing);
        // Login state is read only during creation, so btn_hx keeps using this value even if the
        // user logs in while this screen stays open.
        logins = GetPreference.getAlreadyLogin(JingjirenXiangqing.this);
        zongjine = (TextView) findViewById(R.id.zongjine);
        benci = (TextView) findViewById(R.id.benci);
        shouru = (TextView) findViewById(R.id.shouru);
        // The store id is sent as the msId request parameter and handed to both fragments under
        // "msid".
        msId = getIntent().getExtras().getInt("msID");
        mlist = new ArrayList<>();
        logins = GetPreference.getAlreadyLogin(JingjirenXiangqing.this);
        // The pager, tabs and buttons stay unset until this asynchronous load succeeds; the
        // argument is not read inside initData.
        initData(1);
        // 注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);

        // Maximum priority puts this receiver first among receivers of this action when the
        // broadcast is sent as ordered.
        filter.setPriority(Integer.MAX_VALUE);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        ContextCompat.registerReceiver(this, myReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the receiver is registered once per activity
        // instance.
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    /**
     * Called only from the success callback, after mlist already holds both fragments.
     */
    private void initView() {


        viewPager = (ViewPager) findViewById(R.id.viewpage);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // INVISIBLE hides the label while still reserving its space in the layout.
        tvPj.setVisibility(View.INVISIBLE);


        //设置切换动画
        viewPager.setPageTransformer(true, new DepthPageTransformer());


        // getCount is fixed at 2 to match the two fragments in mlist; getItem is asked for a
        // position only when the adapter has no fragment for it yet.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mlist.get(position);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the details page, so its tab turns black and the evaluation tab white;
                // page 1 reverses the colors. This runs for swipes as well as for tab taps.
                if (position == 0) {
                    topDetail.setTextColor(Color.BLACK);
                    topPj.setTextColor(Color.WHITE);


                } else {
                    topPj.setTextColor(Color.BLACK);
                    topDetail.setTextColor(Color.WHITE);


                }
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });


        // Selecting a tab disables that tab and re-enables the other one, so tapping the page
        // already shown does nothing.
        topDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);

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

    /**
     * Uses the sale flags that onResponse stores just before this call; the click listeners
     * capture response, so later broadcasts change which buttons are enabled but not the store
     * data they send.
     */
    private void initButton(final NewMedInfo response) {
        goPrescriptionBtn = (Button) findViewById(R.id.medicine_btn);
        btn_hx = (Button) findViewById(R.id.btn_hx);
        onlineBtn = (Button) findViewById(R.id.online_btn);
        Log.i("ssssbtn", maixiyao + "sss" + maizhongyao);

        // When maizhongyao is "1", the button is blue and clickable; otherwise it is gray and
        // ignores taps.
        if (maizhongyao.contains("1")) {

            goPrescriptionBtn.setClickable(true);
            goPrescriptionBtn.setBackgroundResource(R.color.deepskyblue);
        } else {

            goPrescriptionBtn.setClickable(false);
            goPrescriptionBtn.setBackgroundResource(R.color.btn_gray_pressed);

        }

        if (maixiyao.contains("1")) {

            onlineBtn.setClickable(true);
            onlineBtn.setBackgroundResource(R.color.deepskyblue);

        } else {

            onlineBtn.setClickable(false);
            onlineBtn.setBackgroundResource(R.color.btn_gray_pressed);
        }


        // Opens DrugActivity with the store id as a string under "mId", the phone number under
        // both "number" and "phone", the chat name, the isNew value and the whole response text
        // under "pjjson".
        onlineBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Log.i("sssphone", response.getStoreInfo().getPhoneNo());
                intent.putExtra("mId", "" + response.getStoreInfo().getMsId());
                intent.putExtra("number", response.getStoreInfo().getPhoneNo());
                intent.putExtra("hxname", response.getStoreInfo().getHxName());
                intent.putExtra("isnew", response.getStoreInfo().getIsNew());
                intent.putExtra("phone", response.getStoreInfo().getPhoneNo());
                intent.putExtra("pjjson", response.toString());
                intent.setClass(JingjirenXiangqing.this, DrugActivity.class);
                startActivity(intent);
            }
        });

        btn_hx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Chat opens only when the user was logged in at creation; otherwise the login
                // screen is started instead.
                if (logins) {
                    Intent intent = new Intent(JingjirenXiangqing.this,
                            ChatActivity.class);
                    intent.putExtra("chatType", 2);
                    intent.putExtra("userId", response.getStoreInfo().getHxName());
                    intent.putExtra("end", 0);
                    intent.putExtra("did", 0);


                    startActivity(intent);
                } else {
                    Intent intent = new Intent(JingjirenXiangqing.this, LoginActivity.class);
                    startActivity(intent);
                }

            }
        });

        // Same store data as onlineBtn, except that the id goes under "msId" and no response text
        // is passed.
        goPrescriptionBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent();
                intent.putExtra("msId", "" + response.getStoreInfo().getMsId());
                intent.putExtra("number", response.getStoreInfo().getPhoneNo());
                intent.putExtra("hxname", response.getStoreInfo().getHxName());
                intent.putExtra("isnew", response.getStoreInfo().getIsNew());
                intent.putExtra("phone", response.getStoreInfo().getPhoneNo());
                intent.setClass(JingjirenXiangqing.this, PrescriptionActivity.class);
                startActivity(intent);
            }
        });

        // setOnClickListener makes a view clickable, so the sale-flag state is applied again here.
        goPrescriptionBtn.setClickable(maizhongyao.contains("1"));
        onlineBtn.setClickable(maixiyao.contains("1"));
    }

    //BroadcastReceiver
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        // Replaces both sale flags with the broadcast's "saleTcm" and "saleWm" extras and applies
        // the same blue/gray and clickable rules that initButton uses.
        @Override
        public void onReceive(Context context, Intent intent) {
            maizhongyao = intent.getStringExtra("saleTcm");
            maixiyao = intent.getStringExtra("saleWm");

            if (maizhongyao.contains("1")) {

                goPrescriptionBtn.setClickable(true);
                goPrescriptionBtn.setBackgroundResource(R.color.deepskyblue);
            } else {

                goPrescriptionBtn.setClickable(false);
                goPrescriptionBtn.setBackgroundResource(R.color.btn_gray_pressed);

            }

            if (maixiyao.contains("1")) {

                onlineBtn.setClickable(true);
                onlineBtn.setBackgroundResource(R.color.deepskyblue);

            } else {

                onlineBtn.setClickable(false);
                onlineBtn.setBackgroundResource(R.color.btn_gray_pressed);
            }
        }
    };

    /**
     * Reads phoneNo, clientId and sessionKey from SpUtil, using "" when a key is missing, and asks
     * for evaluation page 1 with 5 entries for msId. The response is parsed into NewMedInfo;
     * onError only logs, so the screen keeps its empty layout when the request fails.
     */
    private void initData(final int type) {

        String phoneNo = SpUtil.getString(JingjirenXiangqing.this, "phoneNo", "");
        String clientId = SpUtil.getString(JingjirenXiangqing.this, "clientId", "");
        String sessionKey = SpUtil.getString(JingjirenXiangqing.this, "sessionKey", "");

        Log.i("getdata993", "" + msId);


        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("phoneNo", "" + phoneNo),
                new OkHttpClientManager.Param("clientId", "" + clientId),
                new OkHttpClientManager.Param("sessionKey", "" + sessionKey),
                new OkHttpClientManager.Param("version", "5.0"),
                new OkHttpClientManager.Param("msId", "" + msId),
                new OkHttpClientManager.Param("pageNo", "" + 1),
                new OkHttpClientManager.Param("pageSize", "" + 5),
                new OkHttpClientManager.Param("verCode", "" + 1)};
        OkHttpClientManager.postAsyn("https://api.example/app/patient/getMedStoreEvaluat.do",
                params, new OkHttpClientManager.ResultCallback<NewMedInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i("getdata993", e.toString());

                    }

                    @Override
                    public void onResponse(NewMedInfo response) {
                        Log.i("getdata993", response.toString());

                        // Only code 1 counts as success; any other code just shows the server's
                        // msg as a toast.
                        if (response.getCode() == 1) {
                            maizhongyao = response.getStoreInfo().getSaleTcm();
                            maixiyao = response.getStoreInfo().getSaleWm();
                            // Caches the store image and name keyed by its phone number; for phone
                            // P the keys are "hxmP" and "hxP".
                            SpUtil.putString(JingjirenXiangqing.this, "hxm" + response.getStoreInfo().getPhoneNo(), response.getStoreInfo().getStoreImage());
                            SpUtil.putString(JingjirenXiangqing.this, "hx" + response.getStoreInfo().getPhoneNo(), response.getStoreInfo().getMedStoreName());
                            // Must run after the two flags are assigned, because initButton calls
                            // contains on them.
                            initButton(response);
                            // A positive hospMoney shows the reward overlay: 50 flakes, the total
                            // amount, and the credited amount with a plus sign, e.g. 5 is shown as
                            // "+5".
                            if (response.getStoreInfo().getHospMoney() > 0) {
                                hb.setVisibility(View.VISIBLE);
                                benci.setVisibility(View.VISIBLE);
                                shouru.setVisibility(View.VISIBLE);
                                flakeView = new FlakeView(JingjirenXiangqing.this);
                                container = (LinearLayout) JingjirenXiangqing.this.findViewById(R.id.containers);
                                container.addView(flakeView);
                                flakeView.addFlakes(50);
                                zongjine.setText("" + response.getStoreInfo().getTotalMoney());
                                benci.setText("+" + response.getStoreInfo().getHospMoney());
                                // LAYER_TYPE_NONE means the flake view draws without an offscreen
                                // layer.
                                flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
                                // full-screen popup shown briefly over the animation
                                pop = new PopupWindow(-1, -1);
                                pop.setOutsideTouchable(true);
                                pop.setFocusable(true);
                                // The popup is anchored to container, so it can only be shown
                                // after that view has been looked up.
                                pop.showAtLocation(container, Gravity.CENTER, 0, 0);
                                // Plays the shake sound once over the animation.
                                MediaPlayer.create(JingjirenXiangqing.this, R.raw.shake).start();

                                // The Handler posts to the current thread's looper; after 1000 ms
                                // the popup is dismissed, the flake view is removed and the
                                // overlay views are hidden again.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        pop.dismiss();
                                        container.removeAllViews();
                                        hb.setVisibility(View.GONE);
                                        benci.setVisibility(View.GONE);
                                        zongjine.setVisibility(View.GONE);
                                        shouru.setVisibility(View.GONE);
                                    }
                                }, 1000);
                            }

                            // Both fragments get this same bundle, holding the full response text
                            // under "json" and the store id under "msid".
                            Bundle bd = new Bundle();
                            bd.putString("json", response.toString());
                            bd.putInt("msid", msId);
                            fragment_medcinedeatil fg1 = new fragment_medcinedeatil();
                            fg1.setArguments(bd);
                            mlist.add(fg1);
                            fragment_medcinepingjia fg2 = new fragment_medcinepingjia();
                            fg2.setArguments(bd);
                            mlist.add(fg2);


                            // Comes last because the adapter's getItem reads mlist by position.
                            initView();
                        } else {
                            ToastUtil.showToast("" + response.getMsg());
                        }
                    }
                });
    }
}
