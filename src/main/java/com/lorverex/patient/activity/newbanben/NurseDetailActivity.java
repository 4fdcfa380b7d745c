/*
 * Shows one nurse's details and evaluations as two ViewPager tabs, with buttons to dial, order a
 * service, start an online consultation or book a hospital visit. The doctor id from the intent
 * goes as an argument to both tab fragments. DetailFragment reports the loaded DoctInfoBean back
 * through SendMessageValue, and initButton copies its fields into the string fields from which
 * each button's intent is built. Independently, getAllowChat asks the server on start whether
 * online chat is allowed and, through mHandler, hides the online button when the answer is not 1.
 */
package com.lorverex.patient.activity.newbanben;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.appointment.AppointmentActivity;
import com.lorverex.patient.activity.order.HServiceActivity;
import com.lorverex.patient.activity.order.OnlineOrderActivity;
import com.lorverex.patient.van.bean.AllowChatBean;
import com.lorverex.patient.van.bean.DoctorDetailInfo;
import com.lorverex.patient.van.bean.NewDInfo;
import com.lorverex.patient.van.util.ToastUtil;

import java.io.IOException;

/**
 * Detail page with two tabs, details and evaluations. The action buttons get click listeners only
 * after DetailFragment hands back a DoctorDetailInfo.DoctInfoBean.
 */
public class NurseDetailActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, DetailFragment.CallBackValue {
    /**
     * Intent extra doctorID, -1 when absent; passed unchanged to both fragments and to the order
     * screens.
     */
    private int doctorID;
    private NewDInfo.InfoBean.DoctorListBean doctorListBean;

    private ViewPager viewpage;
    private View btn_call;
    private View btn_service;
    private View btn_online;
    private View btn_visiting;
    private TextView top_detail;
    private TextView top_pj;
    private DoctorDetailInfo.DoctInfoBean doctorBean;
    /**
     * These fields stay empty, and isnew stays 0, until initButton fills them from the fragment's
     * bean.
     */
    private String headpath = "";
    private String doctorname = "";
    private String doctordepartment = "";
    private String doctorhospital = "";
    private String doctortype = "";
    private String doctoraddress = "";
    private String doctorphone = "";
    /**
     * 1 lets the online button open OnlineOrderActivity; any other value only shows a toast.
     */
    private int isnew = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nurse_detail);
        // getIntentData must precede initData, whose bundle carries doctorID, and initView must
        // precede initData, which uses viewpage.
        getIntentData();
        initView();
        initData();
    }

    private void getIntentData() {
        doctorID = getIntent().getIntExtra("doctorID", -1);
        doctorListBean = (NewDInfo.InfoBean.DoctorListBean) getIntent().getSerializableExtra("DoctorListBean");
    }

    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        top_detail = (TextView) findViewById(R.id.top_detail);
        top_detail.setOnClickListener(this);
        top_pj = (TextView) findViewById(R.id.top_pj);
        top_pj.setOnClickListener(this);
        viewpage = (ViewPager) findViewById(R.id.viewpage_nurse);


        btn_call = findViewById(R.id.btn_call);
        btn_service = findViewById(R.id.btn_service);
        btn_online = findViewById(R.id.btn_online_nursedetail);
        btn_visiting = findViewById(R.id.btn_visiting);
        // Hidden here, although initButton still attaches its click listener.
        btn_visiting.setVisibility(View.GONE); // 护士没有上门
        // The allow-chat check starts as soon as the views exist, alongside the fragments' own
        // loading.
        getAllowChat();

    }

    private void initData() {
        Bundle bundle = new Bundle();
        // One bundle instance is given to both fragments.
        bundle.putInt("doctorID", doctorID);

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getCount is 2, so only positions 0 and 1 are requested and the null default is
                // not returned.
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = new DetailFragment();
                        fragment.setArguments(bundle);
                        break;
                    case 1:
                        fragment = new EvalFragment();
                        fragment.setArguments(bundle);
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        };
        viewpage.setAdapter(adapter);
        // Page changes recolor the two tab titles in onPageSelected.
        viewpage.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent it;
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btn_call:
                it = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                it.setData(Uri.parse("tel:" + doctorphone));
                startActivity(it);
                break;
            case R.id.btn_online_nursedetail:
                // Online consultation sends orderType 4, with doctorType fixed to the string given
                // here rather than the nurse's own type.
                if (isnew == 1){
                    it = new Intent();
                    it.putExtra("headpath", headpath);
                    it.putExtra("doctorname", doctorname);
                    it.putExtra("doctorid", doctorID);
                    it.putExtra("orderType", 4);
                    it.putExtra("doctordepartment", doctordepartment);
                    it.putExtra("doctorhospital", doctorhospital);
                    it.putExtra("doctorType", "oniline");
                    it.putExtra("doctorphone", doctorphone);
                    it.setClass(this, OnlineOrderActivity.class);
                    startActivity(it);
                }else {
                    ToastUtil.showToast("您所选择的服务者没有更新版本，不支持在线咨询功能");
                }

                break;
            // Service orders use orderType 3 and pass the nurse's own doctorType.
            case R.id.btn_service:
                // "服务"下单
                it = new Intent();
                it.putExtra("headpath", headpath);
                it.putExtra("doctorname", doctorname);
                it.putExtra("doctorid", doctorID);
                it.putExtra("orderType", 3);
                it.putExtra("doctordepartment", doctordepartment);
                it.putExtra("doctorhospital", doctorhospital);
                it.putExtra("doctorType", doctortype);
                it.setClass(this, HServiceActivity.class);
                startActivity(it);
                break;
            // Visit booking sends the hospital address but no head image or orderType.
            case R.id.btn_visiting:
                // 到院下单
                it = new Intent();
                it.putExtra("doctorname", doctorname);
                it.putExtra("doctorid", doctorID);
                it.putExtra("doctordepartment", doctordepartment);
                it.putExtra("doctorhospital", doctorhospital);
                it.putExtra("doctorType", doctortype);
                it.putExtra("doctorAddress", doctoraddress);
                it.setClass(this, AppointmentActivity.class);
                startActivity(it);
                break;
            case R.id.top_detail:
                viewpage.setCurrentItem(0);
                break;
            case R.id.top_pj:
                viewpage.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                top_detail.setTextColor(Color.parseColor("#000000"));
                top_pj.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 1:
                top_detail.setTextColor(Color.parseColor("#ffffff"));
                top_pj.setTextColor(Color.parseColor("#000000"));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void SendMessageValue(DoctorDetailInfo.DoctInfoBean strValue) {
        doctorBean = strValue;
        initButton();
    }

    private void initButton() {
        // A null bean changes nothing, so the buttons remain without listeners.
        if (doctorBean != null) {
            headpath = doctorBean.getHeadImage();
            doctorname = doctorBean.getDoctorName();
            doctordepartment = doctorBean.getDepartment();
            doctorhospital = doctorBean.getHospital();
            doctortype = doctorBean.getDoctorType();
            doctoraddress = doctorBean.getHospitalAddress();
            doctorphone = doctorBean.getDoctorPhone();
            isnew = doctorBean.getIsNew();
            btn_call.setOnClickListener(this);
            btn_service.setOnClickListener(this);
            btn_online.setOnClickListener(this);
            btn_visiting.setOnClickListener(this);
        }
    }

    //  getAllowChat	获取用户是否可以在线咨询
    public void getAllowChat() {
        OkHttpClient okHttpclient = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        Request request = builder.get()
                .url("https://api.example/app/user/getAllowChat.do")
                .build();
        okHttpclient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A non-2xx response closes the body and keeps the button shown.
                if (!response.isSuccessful()) {
                    response.body().close();
                    return;
                }
                AllowChatBean allowchat;
                try {
                    // string() reads and closes the body; unparseable JSON returns and leaves the
                    // button visible.
                    allowchat = new Gson().fromJson(response.body().string(), AllowChatBean.class);
                } catch (JsonParseException e) {
                    return;
                }
                // Acts only on a code of 1 with an info object; then any allowChat value other
                // than 1 hides the online button.
                if (allowchat != null && allowchat.getCode() == 1 && allowchat.getInfo() != null) {
                    int allowChat = allowchat.getInfo().getAllowChat();
                    Log.i("allowChat", allowChat + "======>");
                    if (allowChat != 1) {
                        Message message = new Message();
                        message.what = 0;
                        mHandler.sendMessage(message);
                    }
                }
            }


        });
    }

    /**
     * Created on the main thread as a field of the activity, so its handleMessage runs there;
     * message 0 hides the online button.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                  btn_online.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
