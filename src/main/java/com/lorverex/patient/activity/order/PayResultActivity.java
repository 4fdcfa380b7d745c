/*
 * Shows the result of a payment from values passed in the launching intent: a success or failure
 * image, the order id, the order type, the amount and a label for the payment channel. The
 * displayed time comes from the device clock at the moment the screen opens. The back key and the
 * return-home button both go to MainActivity and close this screen, while the order button just
 * closes it.
 */
package com.lorverex.patient.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.activity.MyActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * description： 支付结果
 */
public class PayResultActivity extends MyActivity {
    /**
     * Both values are read with Bundle.getInt, which gives 0 for a missing key.
     */
    private int orderId, tag;
    private String mOrderType, serviceName, mOrderSn, result, mPayTime, mPayMoney, mPayChannel;
    private ImageView payResultImg, back;
    private TextView payResultId, payResultTime, payResultTppe, payResultMoney, payResultChannel;
    private Button payResultMain, payResultOrder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        PushAgent.getInstance(this).onAppStart();
        setCaption(this, "支付结果");
        serviceName = getIntent().getStringExtra("serviceName");
        result = getIntent().getStringExtra("result");
        mOrderSn = getIntent().getStringExtra("mOrderSn");
        mOrderType = getIntent().getStringExtra("mOrderType");
        mPayTime = getIntent().getStringExtra("mPayTime");
        mPayMoney = getIntent().getStringExtra("mPayMoney");
        mPayChannel = getIntent().getStringExtra("mPayChannel");
        orderId = getIntent().getExtras().getInt("id");
        tag = getIntent().getExtras().getInt("tag");
        initView();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void initView() {
        //支付结果
        payResultImg = (ImageView) findViewById(R.id.pay_result_img);
        // Any result other than the exact text success shows the failure image.
        if (result.equals("success")) {
            payResultImg.setImageResource(R.mipmap.pay_success);
        }else {
            payResultImg.setImageResource(R.mipmap.pay_fail);
        }
        //订单号
        payResultId = (TextView) findViewById(R.id.pay_result_id);
        payResultId.setText(""+orderId);
        //服务类型
        payResultTppe = (TextView) findViewById(R.id.pay_result_type);
        payResultTppe.setText(mOrderType);
        //支付时间
        payResultTime = (TextView) findViewById(R.id.pay_result_time);
        // The shown time is formatted from new Date() when the screen is created; the mPayTime
        // extra is not used for it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(new Date());
        payResultTime.setText(time);
        //支付金额
        payResultMoney = (TextView) findViewById(R.id.pay_result_money);
        // mPayMoney is parsed and shown with Double's toString, so "50" displays as 50.0 元, and a
        // non-numeric value throws NumberFormatException.
        Double money = Double.parseDouble(mPayMoney);
        payResultMoney.setText(money+" 元");
        //支付渠道
        payResultChannel = (TextView) findViewById(R.id.pay_result_channel);
        // The checks run in order, alipay first and then any channel containing ye; every other
        // value, including unrecognised ones, is labelled as WeChat payment.
        if (mPayChannel.contains("alipay")) {
            payResultChannel.setText("支付宝支付");
        }else if (mPayChannel.contains("ye")) {
            payResultChannel.setText("余额支付");
        }else {
            payResultChannel.setText("微信支付");
        }
        //返回首页
        payResultMain = (Button) findViewById(R.id.pay_result_main);

        //查看我的订单
        payResultOrder = (Button) findViewById(R.id.pay_result_detail);
        //订单详情
        payResultOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Both branches finish, so tag does not change what this button does.
               if (tag ==1) {
                   finish();

               }else {
                   finish();

               }

            }
        });
        payResultMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses onBackPressed, so this button also opens MainActivity and closes this
                // screen.
                PayResultActivity.this.onBackPressed();
            }
        });

    }
}
