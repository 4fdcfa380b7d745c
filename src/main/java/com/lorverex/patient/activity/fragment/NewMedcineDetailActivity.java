/*
 * Shows a medicine store's detail and evaluation pages for the store id passed in the launching
 * intent under "msID". onCreate binds views, registers a receiver and calls initData. On a success
 * code, initData builds the three action buttons, may play a one-second reward animation, fills
 * mlist with a detail and an evaluation fragment, and only then calls initView to attach the
 * two-page ViewPager. The sale flags maizhongyao and maixiyao are shared by the receiver and
 * initButton, and through contains("1") they decide whether the prescription and online buttons
 * are enabled.
 */
package com.lorverex.patient.activity.fragment;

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
import android.view.WindowManager;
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

public class NewMedcineDetailActivity extends FragmentActivity {
    @Bind(R.id.top_detail)
    TextView topDetail;
    @Bind(R.id.top_pj)
    TextView topPj;
    @Bind(R.id.btnBack)
    ImageView btnBack;
    private LinearLayout beijing;
    @Bind(R.id.tv_pj)
    TextView tvPj;
    /**
     * Store id read once in onCreate, then sent as the msId request parameter and passed to both
     * fragments.
     */
    private int msId;
    private TextView zongjine, benci, shouru;
    private GifView imageView;
    private MediaPlayer mediaPlayer;
    ViewPager viewPager;
    private SoundPool soundPool;
    List<Fragment> mlist;
    private FlakeView flakeView;
    private PopupWindow pop;
    private RelativeLayout   hb;
    private LinearLayout container;
    /**
     * Sale flags taken from the store's saleTcm and saleWm values, either from the server reply or
     * from a broadcast. A value containing "1", such as "1", enables the matching button, while
     * "0" greys it out.
     */
    private String maizhongyao;
    private String maixiyao;
    /**
     * Login state read at creation; btn_hx uses it to choose between chat and login, and it is not
     * read again later.
     */
    private boolean logins;
    private ListView evaluateList;
private Button goPrescriptionBtn;
    private Button btn_hx;
    private Button onlineBtn;
private Button button_stop1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medcinedetail);
        ButterKnife.bind(this);
        hb=(RelativeLayout)findViewById(R.id.hb);
        beijing=(LinearLayout)findViewById(R.id.beijing);
logins = GetPreference.getAlreadyLogin(this);
        zongjine=(TextView)findViewById(R.id.zongjine);
        benci=(TextView)findViewById(R.id.benci);
        shouru=(TextView)findViewById(R.id.shouru);

        // getExtras() must be non-null here, and getInt gives 0 when the "msID" key is absent.
        msId = this.getIntent().getExtras().getInt("msID");
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(ACTION);

        localIntentFilter.setPriority(2147483647);
        // Registered as not exported, so only broadcasts from this app reach myReceiver; the
        // filter matches just ACTION.
        ContextCompat.registerReceiver(this, myReceiver, localIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        mlist = new ArrayList<>();

        logins = GetPreference.getAlreadyLogin(this);

        // The pager and buttons are wired only after the request succeeds, so a failed or non-1
        // reply leaves them without listeners or an adapter.
        initData(1);



    }
    /**
     * Declared after onCreate, but as an instance field initializer it is set at construction, so
     * it is ready when onCreate adds it to the filter; myReceiver below is likewise created before
     * onCreate runs.
     */
    final String ACTION = "cn.etzmico.broadcastreceiverregister.SENDBROADCAST";
    /**
     * Takes updated sale flags from the broadcast; if either extra is missing, the broadcast is
     * ignored.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            String saleTcm = paramIntent.getStringExtra("saleTcm");
            String saleWm = paramIntent.getStringExtra("saleWm");
            if (saleTcm == null || saleWm == null) {
                return;
            }
            maizhongyao = saleTcm;
            maixiyao = saleWm;
            // The flags are stored even when the buttons do not exist yet, but onResponse replaces
            // them with the server's values before initButton reads them, so an early broadcast
            // does not reach the buttons.
            if (goPrescriptionBtn == null || onlineBtn == null) {
                return;
            }
            // For example, saleTcm "1" makes the prescription button clickable and blue, and "0"
            // makes it unclickable and grey; saleWm drives the online button the same way.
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
     * 初始化控件
     */
    private void initView() {
        // Called once mlist holds both fragments, because the adapter's getItem reads mlist by
        // position while getCount is fixed at 2.
        viewPager = (ViewPager) findViewById(R.id.viewpage);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvPj.setVisibility(View.INVISIBLE);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mlist.get(position);
            }

            @Override
            public int getCount() {
                // Fixed at two pages to match the detail and evaluation fragments added in
                // onResponse; an mlist shorter than two would make getItem throw.
                return 2;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The selected tab's label turns black and the other turns white; for example,
                // swiping to page 1 turns topPj black and topDetail white. Only the colors change
                // here, not the clickable state set by the tab listeners.
                if (position == 0) {

                    topDetail.setTextColor(Color.BLACK);
                    topPj.setTextColor(Color.WHITE);
                } else {
                    topPj.setTextColor(Color.BLACK);
                    topDetail.setTextColor(Color.WHITE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        topDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                // The shown tab's label becomes unclickable and the other becomes clickable, so
                // tapping the current tab again does nothing.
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
     * Applies the sale flags to the prescription and online buttons and wires all three buttons to
     * the store in response. maizhongyao and maixiyao must be set before the call, which
     * onResponse does just before calling it.
     */
    private void initButton(final NewMedInfo response) {

        goPrescriptionBtn = (Button) findViewById(R.id.medicine_btn);
        btn_hx= (Button) findViewById(R.id.btn_hx);
        onlineBtn = (Button) findViewById(R.id.online_btn);
        Log.i("ssssbtn",maixiyao+"sss"+maizhongyao);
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

        // Opens DrugActivity with the store's id, its phone number (sent as both "number" and
        // "phone"), its chat name, its new flag and the whole reply as text under "pjjson".
        onlineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Log.i("sssphone",response.getStoreInfo().getPhoneNo());
                intent.putExtra("mId", response.getStoreInfo().getMsId() + "");
                intent.putExtra("number", response.getStoreInfo().getPhoneNo());
                intent.putExtra("hxname", response.getStoreInfo().getHxName());
                intent.putExtra("isnew", response.getStoreInfo().getIsNew());
                intent.putExtra("phone", response.getStoreInfo().getPhoneNo());
                intent.putExtra("pjjson", response.toString());
                intent.setClass(NewMedcineDetailActivity.this, DrugActivity.class);

                startActivity(intent);
            }
        });
        btn_hx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user chats with the store's chat account, with chatType 2 and zero
                // end and did values passed as fixed extras; anyone else is sent to LoginActivity.
                if (logins) {

                        Intent intent=new  Intent(NewMedcineDetailActivity.this, ChatActivity.class);

                        intent.putExtra("chatType", 2);
                        intent.putExtra("userId",response.getStoreInfo().getHxName());
                        intent.putExtra("end", 0);
                        intent.putExtra("did", 0);
                        startActivity(intent);




                } else {


                    Intent intent  =  new Intent(NewMedcineDetailActivity.this,LoginActivity.class);
                    startActivity(intent);
                    return;

                }
            }
        });
        // Opens PrescriptionActivity with the same store extras as the online button, except that
        // the id key is "msId" and no reply text is passed.
        goPrescriptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.putExtra("msId", response.getStoreInfo().getMsId() + "");
                intent.putExtra("number", response.getStoreInfo().getPhoneNo());
                intent.putExtra("hxname", response.getStoreInfo().getHxName());
                intent.putExtra("isnew", response.getStoreInfo().getIsNew());
                intent.putExtra("phone", response.getStoreInfo().getPhoneNo());
                intent.setClass(NewMedcineDetailActivity.this, PrescriptionActivity.class);

                startActivity(intent);
            }
        });
        // setOnClickListener makes a view clickable, so the sale-flag state is applied again here.
        goPrescriptionBtn.setClickable(maizhongyao.contains("1"));
        onlineBtn.setClickable(maixiyao.contains("1"));
    }
    int isnew = 0;
    /**
     * 获取数据
     */
    private void initData(final int type) {
        // Session values default to empty strings, so a user with no stored session still sends
        // the request, with empty phoneNo, clientId and sessionKey.
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");
Log.i("getdata993",msId+"");
        // Requests the store's data and the first page of five evaluations; the reply reaches the
        // callback as a NewMedInfo.
        OkHttpClientManager.postAsyn(
                "https://medstore.example/service/patient/getMedStoreEvaluat.do",
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("phoneNo", "" + phoneNo),
                        new OkHttpClientManager.Param("clientId", "" + clientId),
                        new OkHttpClientManager.Param("sessionKey", "" + sessionKey),
                        new OkHttpClientManager.Param("version", "5.0"),
                        new OkHttpClientManager.Param("msId", msId+""),
                        new OkHttpClientManager.Param("pageNo", "1"),
                        new OkHttpClientManager.Param("pageSize", "5"),
                        new OkHttpClientManager.Param("verCode", "1")
                },
                new OkHttpClientManager.ResultCallback<NewMedInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                            // Failures are only logged: there is no retry or user message, and the
                            // pager and buttons stay unset.
                            Log.i("getdata993",e.toString());
                    }

                    @Override
                    public void onResponse(final NewMedInfo response) {
                        Log.i("getdata993",response.toString());
                        // Code 1 marks success; any other code shows the server's message in a
                        // toast.
                        if (response.getCode() == 1) {

                                maizhongyao = response.getStoreInfo().getSaleTcm();
                                maixiyao = response.getStoreInfo().getSaleWm();
                                // The store's image and name are cached under keys built from its
                                // phone number; for example, phone "123" gives "hxm123" for the
                                // image and "hx123" for the name.
                                SpUtil.putString(NewMedcineDetailActivity.this,"hxm"+response.getStoreInfo().getPhoneNo(),response.getStoreInfo().getStoreImage());
                                SpUtil.putString(NewMedcineDetailActivity.this,"hx"+response.getStoreInfo().getPhoneNo(),response.getStoreInfo().getMedStoreName());
                                initButton(response);



                            // A positive hospMoney triggers the reward display: 50 flakes in the
                            // containers layout, a full-screen focusable popup, the shake sound
                            // and the totals. For example, hospMoney 5 shows "+5" in benci.
                            if(response.getStoreInfo().getHospMoney()>0){
                                hb.setVisibility(View.VISIBLE);
                                benci.setVisibility(View.VISIBLE);
                                shouru.setVisibility(View.VISIBLE);
                                flakeView = new FlakeView(NewMedcineDetailActivity.this);
                                container =(LinearLayout)findViewById(R.id.containers);
                                container.addView(flakeView);
                                flakeView.addFlakes(50);

                                zongjine.setText(response.getStoreInfo().getTotalMoney()+"");
                                benci.setText("+"+response.getStoreInfo().getHospMoney());
                                flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
                                pop = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                                pop.setOutsideTouchable(true);
                                pop.setFocusable(true);
                                pop.showAtLocation(container, Gravity.CENTER, 0, 0);
                                MediaPlayer mediaPlayer = MediaPlayer.create(NewMedcineDetailActivity.this, R.raw.shake);
                                mediaPlayer.start();

                                // After 1000 ms the popup closes, the flakes are removed, and the
                                // overlay and amount views are hidden again, zongjine included.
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

                                    // Both fragments get the same bundle, with the reply as text
                                    // under "json" and the store id under "msid".
                                    Bundle bundle = new Bundle();
                                    bundle.putString("json", response.toString());
                                    bundle.putInt("msid", msId);

                                    final fragment_medcinedeatil tabOneFragment = new fragment_medcinedeatil();
                                    tabOneFragment.setArguments(bundle);
                                    mlist.add(tabOneFragment);
                                    final  fragment_medcinepingjia tabTwoFragment =new fragment_medcinepingjia();
                                    tabTwoFragment.setArguments(bundle);
                                    mlist.add(tabTwoFragment);
                                    initView();



                        } else {
                            ToastUtil.showToast(response.getMsg()+"");
                        }
                    }



                }
        );
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(myReceiver);
    }
        }
