/*
 * Shows an order-type menu of eight clickable rows and six count badges. onCreate inflates the
 * layout, binds five badges through ButterKnife, and finds the rows and the sixth badge in
 * initView. Every onStart posts the stored phoneNo, clientId and sessionKey to the getSelfWork
 * endpoint, and the RedInfo callback either refreshes the badges and stores a count, sends the
 * user to LoginActivity on code 2, or shows a toast. Each row click goes to onClick, which picks
 * the Activity to start from the clicked view's id.
 */
package com.lorverex.patient.activity.personCenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.okhttp.Request;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.appointment.YyList;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.activity.order.Chanqianyuyue;
import com.lorverex.patient.activity.order.Jujiadingdan;
import com.lorverex.patient.activity.order.OrderHistoryActivity;
import com.lorverex.patient.activity.order.WmHistoryActivity;
import com.lorverex.patient.util.MySharedPreferences;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.bean.RedInfo;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.van.util.SpUtil;

/**
 * 描述:选择订单类型页
 */
public class SelectOrderActivity extends MyActivity implements View.OnClickListener {
    /**
     * Row containers are assigned in initView, so they stay null until onCreate has run it.
     */
    private LinearLayout normalLl,jujia;

    private LinearLayout appointLl,yyapointment;
    private LinearLayout  wmLl;
    private   LinearLayout chanqian  ;

    /**
     * ButterKnife.bind and initView must both come after setContentView, because they look views
     * up in the layout that call inflates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_order);
        ButterKnife.bind(this);
        setCaption(this, "订单管理");
        initView();

    }

    /**
     * Because the request is sent from onStart rather than onCreate, the badge counts are fetched
     * again each time the screen becomes visible, including on return from one of the order lists.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initData();
    }
    private void initData(){
        // Each SpUtil value falls back to an empty string when nothing is stored, and the request
        // is sent either way, so the reply's code decides what happens.
        String phoneNo = SpUtil.getString(SelectOrderActivity.this,"phoneNo","");
        String clientId=SpUtil.getString(SelectOrderActivity.this,"clientId","");
        String sessionKey=SpUtil.getString(SelectOrderActivity.this,"sessionKey","");
        // postAsyn returns at once and the reply arrives later through the callback; the version
        // parameter is always sent as the fixed string "5.0".
        OkHttpClientManager.postAsyn("https://api.example/app/patient/getSelfWork.do",new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("clientId",clientId),new OkHttpClientManager.Param("sessionKey",sessionKey),new OkHttpClientManager.Param("version","5.0"),new OkHttpClientManager.Param("phoneNo",phoneNo)},new OkHttpClientManager.ResultCallback<RedInfo>(){
            @Override
            public void onError(Request request, Exception e) {
                // A failed request is only logged, so the badges keep whatever state they had
                // before, which is the layout's default on the first load.
                Log.i("getdata99",e.toString());

            }

            @Override
            public void onResponse(RedInfo info) {
                Log.i("getdata9966",""+info.toString());
                if (info.getCode()==1){

                   int gouwuche= info.getMedCarCount();
                    Log.i("gouwuche",""+gouwuche);
                    // The cart count is saved as a decimal string under the key "gouwucheshu";
                    // this screen does not display it.
                    MySharedPreferences.StorageBySharedPreference(SelectOrderActivity.this,"gouwucheshu",""+gouwuche);
                    // Each badge follows the same rule: a count above 0 makes it visible, a count
                    // above 99 shows "99", and a count of 0 or less hides it. For example, 150
                    // shows "99", 7 shows "7" and 0 hides the badge. INVISIBLE keeps the badge's
                    // space in the layout, unlike GONE.
                    if (  info.getWmedCount()>0){
                        xyredpoint.setVisibility(View.VISIBLE);
                        if (info.getWmedCount() >99){
                            xyredpoint.setText("99");
                        }else {
                            // Appending "" turns the int into text; passing the int alone would
                            // call the setText(int) overload, which treats it as a string resource
                            // id.
                            xyredpoint.setText(info.getWmedCount() +"");
                        }
                    }else {
                        xyredpoint.setVisibility(View.INVISIBLE);
                    }

                    if (  info.getCommodCount()>0){
                        schongdian.setVisibility(View.VISIBLE);
                        if (info.getCommodCount() >99){
                            schongdian.setText("99");
                        }else {
                            schongdian.setText(info.getCommodCount() +"");
                        }
                    }else {
                        schongdian.setVisibility(View.INVISIBLE);
                    }
                    if (  info.getMedCount()>0){
                        zyredpoint.setVisibility(View.VISIBLE);
                        if (info.getMedCount() >99){
                            zyredpoint.setText("99");
                        }else {
                            zyredpoint.setText(info.getMedCount() +"");
                        }
                    }else {
                        zyredpoint.setVisibility(View.INVISIBLE);
                    }
                    if (  info.getPaCount()>0){
                        yyredpoint.setVisibility(View.VISIBLE);
                        if (info.getPaCount() >99){
                            yyredpoint.setText("99");
                        }else {
                            yyredpoint.setText(info.getPaCount() +"");
                        }
                    }else {
                        yyredpoint.setVisibility(View.INVISIBLE);
                    }
                    //医院预约
                   if (info.getHospAppointCount()>0){
                       // yyshu comes from findViewById in initView, not from ButterKnife, but it
                       // uses the same capping rule for the hospital-appointment count.
                       yyshu.setVisibility(View.VISIBLE);
                       if (info.getHospAppointCount()>99){
                           yyshu.setText("99");
                       }else {
                           yyshu.setText(info.getHospAppointCount()+"");
                       }
                   }else {
                       yyshu.setVisibility(View.INVISIBLE);
                   }
                    if (info.getOrderCount()>0){
                        ptredpoint.setVisibility(View.VISIBLE);
                        if (info.getOrderCount()>99){
                            ptredpoint.setText("99");
                        }else{
                            ptredpoint.setText(info.getOrderCount()+"");
                        }

                    }else {
                        ptredpoint.setVisibility(View.INVISIBLE);
                    }


                }else if (info.getCode()==2){
                    // Opens login in place of this screen; leaving login without logging in goes
                    // back past it.
                    ToastUtils.showToast(SelectOrderActivity.this, "请先登录");
                    startActivity(new Intent(SelectOrderActivity.this,LoginActivity.class));
                    finish();
                }else{
                    // Any code other than 1 or 2 only shows a toast and leaves the badges
                    // unchanged.
                    ToastUtils.showToast(SelectOrderActivity.this, "请求失败");
                }

            }
        });

    }
    /**
     * These fields are package-private, not private, because the generated
     * SelectOrderActivity$$ViewBinder in the same package assigns and clears them directly.
     */
    @Bind(R.id.ptredpoint)
    TextView ptredpoint;
    @Bind(R.id.yyredpoint)
    TextView yyredpoint;
    @Bind(R.id.zyredpoint)
    TextView zyredpoint;
    @Bind(R.id.xyredpoint)
    TextView xyredpoint;
    @Bind(R.id.scredpoint)
    TextView schongdian;
    private TextView yyshu;
    /**
     * Each id looked up here must exist in activity_select_order; if one is missing, findViewById
     * returns null and the setOnClickListener call on it throws. The activity itself is the one
     * listener for all eight rows.
     */
    private void initView() {
        jujia = (LinearLayout) findViewById(R.id.jj_order_ll);
        yyshu=(TextView)findViewById(R.id.yyredpointyy);
        chanqian =(LinearLayout) findViewById(R.id.cq_order_ll);
        yyapointment=(LinearLayout)findViewById(R.id.appoint_order_yy);
        //平台订单
        normalLl = (LinearLayout) findViewById(R.id.normal_order_ll);

        //商城充值订单
        shangchengdingdan = (LinearLayout) findViewById(R.id.sc_order_ll);
        //挂号的线性布局
        appointLl = (LinearLayout) findViewById(R.id.appoint_order_ll);
        medicineLl = (LinearLayout) findViewById(R.id.medicine_order_ll);
        wmLl = (LinearLayout) findViewById(R.id.wm_order_ll);

        shangchengdingdan.setOnClickListener(this);
        yyapointment.setOnClickListener(this);
        normalLl.setOnClickListener(this);
        appointLl.setOnClickListener(this);
        medicineLl.setOnClickListener(this);
        wmLl.setOnClickListener(this);
        jujia.setOnClickListener(this);
        chanqian.setOnClickListener(this);
    }

    /**
     * The field is declared after initView, but Java field order does not matter; initView assigns
     * it and registers it for clicks.
     */
    private LinearLayout medicineLl;
    /**
     * 描述：商城充值订单
     *
     */
    private LinearLayout shangchengdingdan;

    @Override
    public void onClick(View v) {
        // Only the eight row ids registered in initView reach this switch; each case builds a new
        // Intent for its own target screen.
        switch (v.getId()) {
            case R.id.normal_order_ll://平台订单
                // intent is declared in the first case, and its scope is the whole switch block.
                // Later cases assign it before use, so moving this declaration into another case
                // would break compilation.
                Intent intent = new Intent();
                intent.setClass(SelectOrderActivity.this, OrderHistoryActivity.class);
                // The boolean extra "isWm" is false for this row and true for the row at
                // wm_order_ll, whose target class is also different.
                intent.putExtra("isWm", false);
                startActivity(intent);
                break;
            case R.id.appoint_order_ll://预约门诊
                intent = new Intent(SelectOrderActivity.this, AppListActivity.class);
                startActivity(intent);
                break;
            case R.id.medicine_order_ll:
                intent = new Intent(SelectOrderActivity.this, PreListActivity.class);
                startActivity(intent);
                break;

            case R.id.wm_order_ll://西药充值
                intent = new Intent();
                intent.setClass(SelectOrderActivity.this, WmHistoryActivity.class);
                intent.putExtra("isWm", true);
                startActivity(intent);
                break;
            case R.id.sc_order_ll://商城充值
                intent = new Intent(SelectOrderActivity.this, Shangcheng.class);
                startActivity(intent);

                break;
            case R.id.appoint_order_yy://医院预约
                intent = new Intent(SelectOrderActivity.this, YyList.class);
                startActivity(intent);
                break;

            case R.id.jj_order_ll://居家管家
                intent=new Intent(SelectOrderActivity.this,Jujiadingdan.class);
                startActivity(intent);
                break;
            case R.id.cq_order_ll://产前预约
                intent=new Intent(SelectOrderActivity.this,Chanqianyuyue.class);
                startActivity(intent);
                break;
            // A click from any other view is ignored.
            default:
                break;

        }
    }
}
