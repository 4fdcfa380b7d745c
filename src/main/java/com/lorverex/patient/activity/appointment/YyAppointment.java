/*
 * Books an outpatient appointment with a doctor and pays its fee. On open it loads the doctor's
 * schedule entries and a default patient. The user then picks a schedule entry, a visit date and a
 * patient, and the booking is posted; if the server accepts it, a popup offers account-balance
 * payment or a Ping++ charge on channel "alipay" or "wx". Network replies arrive in xUtils
 * callbacks, which store results in fields and post what-codes 1 to 3 to the handler that fills
 * the views. Both picker screens (request codes 1001 and 1111) and the Ping++ payment screen
 * report back through onActivityResult. The booking must succeed before any payment, since both
 * payment calls send the order number it stores in id.
 */
package com.lorverex.patient.activity.appointment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pingplusplus.android.Pingpp;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.activity.personCenter.RechargeActivity;
import com.lorverex.patient.model.PatientAddressModel;
import com.lorverex.patient.model.SchedulsModel;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;

import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YyAppointment extends MyActivity {
    private TextView doctorNameTv, departmentTv, appointmentMoney, patientNameTv, patientSexTv, patientPhoneTv, patientCardTv, timeTv;
    private Button appointmentNextBtn;
    /**
     * id holds the order number from the booking reply and is sent as order_no by both payment
     * calls; channel is set by the popup button just before getCharge reads it.
     */
    private String doctorName, doctorAddress, patientAddress, channel, id, mOrderSn, mOrderType, mPayTime, mPayMoney, mPayChannel;
    private TextView appointmentAddress, moneyTagTv;
    private double moneyfee; //预约挂号费用
    /**
     * Default patient object from the getData reply; it is read again after the schedule loop to
     * decide whether message 1 is posted.
     */
    private JSONObject address;
    private ImageView btnAlipay, btnWx, btnExtra;
    private LinearLayout appointmentTime, patientInfoLL, payChannelLL;
    private Button btnCancel;
    private View view;
    private String patientName, patientSex, patientPhone, patinetCard, time = "";
    private int infoId = 0;//挂号信息id
    private ProgressDialog progressDialog;
    private PopupWindow pop;
    /**
     * doctorId comes from the launching intent and is sent as hoId; dsId is the schedule entry id
     * returned by the 1001 picker and sent as hdId when booking.
     */
    private int doctorId, dsId;
    /**
     * Fee of the picked schedule entry, only displayed; the amount actually charged is moneyfee
     * from the booking reply.
     */
    private double money;
    /**
     * Schedule entries parsed by getData and handed whole to the schedule picker; getData runs
     * once per onCreate, so entries are added once.
     */
    private List<SchedulsModel> list;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * main looper, where the views may be updated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Default patient from getData: the name and sex are shown as received, and the
                // phone and ID card are shown masked.
                case 1:
                    patientNameTv.setText(patientName);
                    patientSexTv.setText(patientSex);
                    // Characters at indexes 3 to 6 become stars, so 12345678901 shows as
                    // 123****8901; patientPhone must be non-null and at least 3 characters long,
                    // or the StringBuffer calls throw.
                    StringBuffer sb1 = new StringBuffer(patientPhone);
                    sb1.replace(3, 4, "*");
                    sb1.replace(4, 5, "*");
                    sb1.replace(5, 6, "*");
                    sb1.replace(6, 7, "*");
                    patientPhoneTv.setText(sb1 + "");
                    // Indexes 6 to 17 become stars, and the last call inserts one more star at
                    // index 18 without removing anything. An 18-character card therefore shows its
                    // first six characters followed by thirteen stars.
                    StringBuffer sb2 = new StringBuffer(patinetCard);
                    sb2.replace(6, 7, "*");
                    sb2.replace(7, 8, "*");
                    sb2.replace(8, 9, "*");
                    sb2.replace(9, 10, "*");
                    sb2.replace(10, 11, "*");
                    sb2.replace(11, 12, "*");
                    sb2.replace(12, 13, "*");
                    sb2.replace(13, 14, "*");
                    sb2.replace(14, 15, "*");
                    sb2.replace(15, 16, "*");
                    sb2.replace(16, 17, "*");
                    sb2.replace(17, 18, "*");
                    sb2.replace(18, 18, "*");
                    patientCardTv.setText(sb2 + "");
                    break;
                // Schedule picked under request 1001: its time text goes into departmentTv, and
                // its fee is shown after the money tag is made visible.
                case 2:
                    departmentTv.setText(time);
                    moneyTagTv.setVisibility(View.VISIBLE);
                    appointmentMoney.setText(Double.toString(money));
                    break;
                case 3:
                    // addressData is set in onActivityResult just before message 3 is sent, so it
                    // is non-null here.
                    patientNameTv.setText(addressData.getPatientName());
                    // Only the exact value "man" shows 男; any other value shows 女, and a null sex
                    // throws here.
                    if (addressData.getSex().equals("man")) {
                        patientSexTv.setText("男");
                    } else {
                        patientSexTv.setText("女");
                    }

                    StringBuffer sb3 = new StringBuffer(addressData.getContactPhone());
                    sb3.replace(3, 4, "*");
                    sb3.replace(4, 5, "*");
                    sb3.replace(5, 6, "*");
                    sb3.replace(6, 7, "*");

                    StringBuffer sb4 = new StringBuffer(addressData.getIdCard());
                    sb4.replace(6, 7, "*");
                    sb4.replace(7, 8, "*");
                    sb4.replace(8, 9, "*");
                    sb4.replace(9, 10, "*");
                    sb4.replace(10, 11, "*");
                    sb4.replace(11, 12, "*");
                    sb4.replace(12, 13, "*");
                    sb4.replace(13, 14, "*");
                    sb4.replace(14, 15, "*");
                    sb4.replace(15, 16, "*");
                    sb4.replace(16, 17, "*");
                    sb4.replace(17, 18, "*");
                    sb4.replace(18, 18, "*");

                    patientPhoneTv.setText(sb3 + "");
                    patientCardTv.setText(sb4 + "");
                    break;
            }
        }

        ;
    };
    /**
     * These are read in onCreate, once the activity has its base context. submitAppointment reads
     * the login values again, so a login made later on this screen is used from the booking on.
     */
    String phone;
    String clientId;
    String sessionKey;
    /**
     * Set to 1 only when a picked date passes every check in the date dialog; the Next button
     * refuses to book while it is 0.
     */
    int timeSelected = 0;
    int unusedCounter=0;

    /**
     * Sent by getData to request one page of schedule entries; nothing in this class changes them,
     * so only the first 10 entries are fetched.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = SpUtil.getString(this, "phoneNo", "");
        clientId = SpUtil.getString(this, "clientId", "");
        sessionKey = SpUtil.getString(this, "sessionKey", "");
        setContentView(R.layout.activity_yy_appointment);
        setCaption(this, "预约挂号");
        PushAgent.getInstance(this).onAppStart();
        list = new ArrayList<SchedulsModel>();
        // getExtras() must be non-null, so the launching intent has to carry extras, with
        // "doctorid" among them.
        doctorId = getIntent().getExtras().getInt("doctorid");
        doctorName = getIntent().getStringExtra("doctorname");
        doctorAddress = getIntent().getStringExtra("doctorAddress");
        // The views must exist before getData runs, because its reply and the messages it posts
        // write into them.
        initView();
        getData();
    }


    private void initView() {
        doctorNameTv = (TextView) findViewById(R.id.appointment_dname);
        doctorNameTv.setText(doctorName);
        departmentTv = (TextView) findViewById(R.id.appointment_ddepartment);
        // Opens the schedule picker with the loaded entries; its choice comes back under request
        // code 1001.
        departmentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("list", (Serializable) list);
                intent.putExtra("doctorId", doctorId);
                intent.setClass(YyAppointment.this, YyKeshi.class);
                startActivityForResult(intent, 1001);
            }
        });

        appointmentAddress = (TextView) findViewById(R.id.appointment_daddress);
        appointmentAddress.setText(doctorAddress);
        appointmentMoney = (TextView) findViewById(R.id.appointment_moey);
        timeTv = (TextView) findViewById(R.id.appointment_times);
        moneyTagTv = (TextView) findViewById(R.id.money_tag);

        appointmentTime = (LinearLayout) findViewById(R.id.appointment_time);
        appointmentTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Calendar is read when the dialog opens. It seeds the picker's initial date
                // and serves as "today" in the checks below, and its MONTH is 0-based like the
                // picker's month.
                final Calendar c = Calendar.getInstance();

                new DatePickerDialog(YyAppointment.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker dp, int year,
                                                  int month, int day) {
                                Date date = new Date();
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                String dateString = format.format(date);


                                Log.i("ssssda", (c.get(Calendar.MONTH)) + "");
                                Log.i("ssssmonth", getNextMon(dateString, "10") + "");
                                Log.i("ssssmonth2", day + "");
                                // Computes the day of month ten days from today; as a side effect
                                // it also sets the static month to that day's month, numbered 1 to
                                // 12.
                                int nextDay = getNextDay(dateString, "10");
                                // Months are counted from January of the current year, so January
                                // of next year is 13, both for the picked date and for the cutoff.
                                int pickMonth = (month + 1) + 12 * (year - c.get(Calendar.YEAR));
                                // If ten days ahead falls in next year, month is smaller than the
                                // current month, so 12 is added. For example, in month 12 with the
                                // cutoff landing in month 1, cutMonth becomes 13, and a pick in
                                // month 1 of next year gives pickMonth 1 + 12 × 1 = 13.
                                int cutMonth = YyAppointment.month < (c.get(Calendar.MONTH) + 1) ? YyAppointment.month + 12 : YyAppointment.month;
                                Log.i("sssd", (c.get(Calendar.DAY_OF_MONTH)) + "");
                                // Only the day of month is compared with today's, so any picked
                                // date whose day equals today's day is refused.
                                if (date.getDate() == day) {
                                    ToastUtil.showToast("不可以挂当天的号");
                                } else {
                                    // The year may exceed the current one only when the cutoff has
                                    // crossed into next year, and then only by one.
                                    if (year > c.get(Calendar.YEAR) + (cutMonth > 12 ? 1 : 0)) {
                                        ToastUtil.showToast("选择时间年限不可大于本年");
                                    } else {
                                        if (pickMonth > cutMonth) {
                                            ToastUtil.showToast("选择时间不可超过14天");
                                        } else {
                                            // Here pickMonth equals cutMonth. For example, if
                                            // today is day 25 of a 30-day month 6, the cutoff is
                                            // day 5 of month 7: picking 7-4 passes and is
                                            // accepted, while picking 7-6 fails the day > nextDay
                                            // test.
                                            if (pickMonth >= cutMonth) {
                                                if (day > nextDay) {
                                                    ToastUtil.showToast("选择时间不可超过14天");
                                                } else {
                                                    if (year < c.get(Calendar.YEAR)) {
                                                        ToastUtil.showToast("选择时间不可低于当前时间");
                                                    } else {
                                                        if (pickMonth < (c.get(Calendar.MONTH) + 1)) {
                                                            ToastUtil.showToast("选择时间不可低于当前时间");
                                                        } else {
                                                            // A later month is always accepted; in the current
                                                            // month, the picked day must not be before today's
                                                            // day.
                                                            if (pickMonth > (c.get(Calendar.MONTH) + 1) || day >= c.get(Calendar.DAY_OF_MONTH)) {
                                                                // Written as year-month-day without zero padding,
                                                                // e.g. month 7 day 4 gives "…-7-4". This text is
                                                                // sent unchanged as appointTime.
                                                                timeTv.setText(year + "-" + (month + 1) + "-" + day);
                                                                timeSelected = 1;
                                                            } else {
                                                                ToastUtil.showToast("选择时间不可低于当前时间");
                                                            }

                                                        }
                                                    }
                                                }
                                            } else {
                                                // Picked month is before the cutoff month. With
                                                // today at day 25 of month 6, picking 6-28 is
                                                // accepted, while 6-20 is refused as earlier than
                                                // today.
                                                if (year < c.get(Calendar.YEAR)) {
                                                    ToastUtil.showToast("选择时间不可低于当前时间");
                                                } else {
                                                    if ((month + 1) < (c.get(Calendar.MONTH) + 1)) {
                                                        ToastUtil.showToast("选择时间不可低于当前时间");
                                                    } else {
                                                        if ((month + 1) > (c.get(Calendar.MONTH) + 1) || day >= c.get(Calendar.DAY_OF_MONTH)) {
                                                            timeTv.setText(year + "-" + (month + 1) + "-" + day);
                                                            timeSelected = 1;
                                                        } else {
                                                            ToastUtil.showToast("选择时间不可低于当前时间");
                                                        }

                                                    }
                                                }
                                            }
                                        }

                                    }

                                }
                            }
                        }, c.get(Calendar.YEAR), // 传入年份
                        c.get(Calendar.MONTH), // 传入月份
                        c.get(Calendar.DAY_OF_MONTH)// 传入天数
                ).show();
            }
        });

        patientNameTv = (TextView) findViewById(R.id.appointment_pname);
        patientSexTv = (TextView) findViewById(R.id.appointment_psex);
        patientPhoneTv = (TextView) findViewById(R.id.appointment_pphone);
        patientCardTv = (TextView) findViewById(R.id.appointment_pcard);
        patientInfoLL = (LinearLayout) findViewById(R.id.patinetinfo_ll);
        patientInfoLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(YyAppointment.this, PatientVisitsActivity.class);
                startActivityForResult(intent, 1111);
            }
        });
        payChannelLL = (LinearLayout) findViewById(R.id.appointment_paychannle);
        appointmentNextBtn = (Button) findViewById(R.id.appointment_next);
        appointmentNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: schedule picked (time is set only by the 1001
                // result), date accepted, patient shown, user logged in. Only when all pass is the
                // booking posted.
                if (TextUtils.isEmpty(time)) {
                    ToastUtils.showToast(YyAppointment.this, "请选择科室");
                } else {
                    if (timeSelected == 0) {
                        ToastUtils.showToast(YyAppointment.this, "请选择就诊时间");
                    } else {
                        if (TextUtils.isEmpty(patientNameTv.getText().toString())) {
                            ToastUtils.showToast(YyAppointment.this, "请选择就诊人");
                        } else {
                            if (GetPreference.getAlreadyLogin(YyAppointment.this)) {
                                submitAppointment();
                            } else {
                                ToastUtils.showToast(YyAppointment.this, "请先登录");
                                Intent myIntent = new Intent(YyAppointment.this, LoginActivity.class);
                                // This starts the login screen without waiting for a result, so
                                // the user must tap Next again after logging in.
                                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(myIntent);
                            }

                        }

                    }
                }


            }
        });


    }

    //获取相隔n天后的日期
    public static int getNextDay(String oldDate, String afterDays) {
        // Parses oldDate as yyyy-MM-dd and adds afterDays whole days as seconds. It returns the
        // resulting day of month and stores its 1-based month in the static month field.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = strToDate(oldDate);
            long time = date.getTime() / 1000;//转化为秒
            // The product is computed in int arithmetic, so afterDays must stay below about 24855
            // to avoid overflow.
            time = time + 24 * 60 * 60 * Integer.parseInt(afterDays);//加上秒数
            date.setTime(time * 1000);//转化为毫秒
            String mdate = simpleDateFormat.format(date);
            month = (date.getMonth()) + 1;
            Log.i("monthsss", date.getDate() + "");

            return date.getDate();
        } catch (Exception ex) {
        }
        // Reached when the string does not parse (strToDate returns null) or afterDays is not a
        // number; month is then left unchanged.
        return 0;
    }


    /**
     * Same arithmetic as getNextDay, but returns Date.getMonth(), which is 0-based, while the
     * static month it sets is 1-based.
     */
    public static int getNextMon(String oldDate, String afterDays) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = strToDate(oldDate);
            long time = date.getTime() / 1000;//转化为秒
            time = time + 24 * 60 * 60 * Integer.parseInt(afterDays);//加上秒数
            date.setTime(time * 1000);//转化为毫秒
            String mdate = simpleDateFormat.format(date);
            month = (date.getMonth()) + 1;
            Log.i("monthsss", date.getDate() + "");

            return date.getMonth();
        } catch (Exception ex) {
        }
        return 0;
    }

    // 将String转化为Date
    public static Date strToDate(String strDate) {
        // Parsing with a ParsePosition returns null on failure instead of throwing, so callers
        // must handle a null Date.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }


    /**
     * Shared by every instance; both date helpers write it, and the date dialog reads it right
     * after calling them.
     */
    private static int month;

    private void submitAppointment() {
        phone = SpUtil.getString(this, "phoneNo", "");
        clientId = SpUtil.getString(this, "clientId", "");
        sessionKey = SpUtil.getString(this, "sessionKey", "");
        // Books the appointment for the picked schedule entry, date and patient; a successful
        // reply leads straight to the payment popup.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addBodyParameter("phoneNo", phone);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        // hdId is dsId from the 1001 picker, which the Next button guarantees was chosen, since
        // time is set in the same step.
        params.addBodyParameter("hdId", dsId + "");
        params.addBodyParameter("verCode", "2");
        params.addBodyParameter("appointTime", timeTv.getText().toString());

        // infoId is the patient shown: the default one from getData or the one picked last.
        if (infoId == 0) {
            params.addBodyParameter("patientInfoId", addressData.getInfoId() + "");
        } else {
            params.addBodyParameter("patientInfoId", infoId + "");
        }

        // The xUtils callbacks here run in order: onStart first, which creates the progress
        // dialog, then either onSuccess or onFailure, which dismiss it.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/app/patient/outHospAppoint.do",
                params,
                new RequestCallBack<Object>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgress();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> arg0) {
                        progressDialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result.toString());
                            int code = jsonObject.getInt("code");
                            Log.i("ssssniqune", arg0.result.toString());
                            String msg = jsonObject.getString("msg");
                            // The server message is shown whether or not the booking succeeded.
                            ToastUtils.showToast(YyAppointment.this, msg);

                            // A nonzero code counts as success here. The reply must then carry
                            // orderSn and appointFee, or the JSONException skips the popup.
                            if (code != 0) {


                                Log.i("SSSSodr", msg);
                                id = jsonObject.getString("orderSn");
                                Log.i("SSSSodr2", id);
                                moneyfee = jsonObject.getDouble("appointFee");
                                Log.i("SSSSodr3", moneyfee + "");

                                initpop();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(YyAppointment.this, "请检查网络连接");
                        arg0.printStackTrace();
                    }
                });

    }

    /**
     * Creates a new focusable, full-width popup at the bottom of the window on each successful
     * booking, replacing the reference held in pop.
     */
    private void initpop() {

        view = LayoutInflater.from(this).inflate(R.layout.menu_view, null);
        pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        pop.setAnimationStyle(R.style.MenuAnimationFade);
        pop.showAtLocation(appointmentNextBtn, Gravity.BOTTOM, 0, 0);
        pop.setBackgroundDrawable(new BitmapDrawable());

        btnAlipay = (ImageView) view.findViewById(R.id.btnAlipay);
        btnWx = (ImageView) view.findViewById(R.id.btnWx);
        btnExtra = (ImageView) view.findViewById(R.id.btnExtra);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        // Balance payment leaves the popup open, while the two channel buttons close it before
        // charging.
        btnExtra.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                balancePay();
            }
        });
        // showProgress must come before getCharge, because getCharge's callbacks dismiss
        // progressDialog and it defines no onStart of its own.
        btnAlipay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                channel = "alipay";
                changePopupWindowState();
                showProgress();

                getCharge();
            }
        });

        btnWx.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                channel = "wx";
                changePopupWindowState();
                showProgress();
                getCharge();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                changePopupWindowState();
            }
        });
    }

    /**
     * Toggles the popup: it closes it if shown and otherwise shows it again at the same place.
     */
    private void changePopupWindowState() {
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            pop.showAtLocation(appointmentNextBtn, Gravity.BOTTOM, 0, 0);

        }
    }

    /*余额支付*/
    private void balancePay() {
        String ip = NetWork.getLocalIpAddress(this);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // These credentials were just refreshed by submitAppointment, which always runs before the
        // popup exists.
        params.addBodyParameter("phoneNo", phone);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("order_no", id);
        params.addBodyParameter("noPopups", "1");
        httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/app/patient/balancePay.do",
                params,
                new RequestCallBack<Object>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgress();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> arg0) {
                        progressDialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result.toString());
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");


                            // Code 3 shows the message and opens the recharge screen, keeping this
                            // screen and the order so payment can be retried.
                            if (code == 3) {

                                ToastUtils.showToast(YyAppointment.this, msg);
                                startActivity(new Intent(YyAppointment.this, RechargeActivity.class));



                            } else if (code == 0) {
                                ToastUtils.showToast(YyAppointment.this, msg);
                            } else {
                                // Any code other than 3 or 0 shows the message and then closes the
                                // booking screen.
                                ToastUtils.showToast(YyAppointment.this, msg);
                                finish();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(YyAppointment.this, "请检查网络连接");
                    }
                });

    }

    /* 调用ping＋＋支付
       */

    private void getCharge() {
        String ip = NetWork.getLocalIpAddress(this);
        HttpUtils httpUtils = new HttpUtils();
        // Declares UTF-8 for the body parameters, since subject and body are Chinese text.
        RequestParams pensonParams = new RequestParams("UTF-8");
        pensonParams.addBodyParameter("phoneNo", phone);
        pensonParams.addBodyParameter("clientId", clientId);
        pensonParams.addBodyParameter("sessionKey", sessionKey);
        pensonParams.addBodyParameter("version", "5.0");
        pensonParams.addBodyParameter("order_no", id);
        pensonParams.addBodyParameter("subject", "预约挂号");
        pensonParams.addBodyParameter("body", "挂号费");
        pensonParams.addBodyParameter("client_ip", ip);
        // moneyfee is a double turned into text, so a fee of 15 is sent as "15.0".
        pensonParams.addBodyParameter("amount", moneyfee + "");
        pensonParams.addBodyParameter("channel", channel);
        pensonParams.addBodyParameter("extra", "");
        httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/app/patient/charge.do",
                pensonParams,
                new RequestCallBack<Object>() {

                    @Override
                    public void onSuccess(ResponseInfo<Object> arg0) {
                        // This dismisses the dialog that the channel button opened just before
                        // calling getCharge.
                        progressDialog.dismiss();
                        String data = arg0.result.toString();

                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result.toString());
                            mOrderSn = jsonObject.getString("order_no");
                            mOrderType = jsonObject.getString("subject");
                            mPayTime = jsonObject.getString("created");
                            mPayMoney = jsonObject.getString("amount");
                            mPayChannel = jsonObject.getString("channel");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The raw reply is passed to Ping++ whether or not the fields above
                        // parsed; the payment result returns through onActivityResult with
                        // Pingpp.REQUEST_CODE_PAYMENT.
                        Pingpp.createPayment(YyAppointment.this, data);


                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(YyAppointment.this, "请检查网络连接");
                    }
                });

    }


    //科室和就诊人选择回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Payment result: "success" closes the screen, and any other pay_result keeps it open so
        // another channel can be tried.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            if ("success".equals(data.getStringExtra("pay_result"))) {
                ToastUtils.showToast(YyAppointment.this, "支付成功");
                finish();
            } else {
                ToastUtils.showToast(YyAppointment.this, "支付未成功");
            }
        }
        // Picker results are handled whatever resultCode is; a null data, such as after backing
        // out, leaves the current choice unchanged.
        switch (requestCode) {
            case 1001:
                if (data != null) {
                    // The schedule entry id, fee and time text come from the picker; message 2
                    // then shows the time and fee.
                    dsId = data.getExtras().getInt("id");
                    money = data.getExtras().getDouble("money");
                    time = data.getStringExtra("time");
                    data.getExtras().getString("pay_result");
                    Message msg2 = new Message();
                    msg2.what = 2;
                    handler.sendMessage(msg2);
                }
                break;
            case 1111:
                if (data != null) {
                    if (!data.equals("")) {
                        Log.i("sssszou", "4556");
                        // The picked patient replaces the default one; storing its infoId makes
                        // submitAppointment send this patient.
                        addressData = (PatientAddressModel) data.getExtras().getParcelable("data");
                        infoId = addressData.getInfoId();
                        Message msg1 = new Message();
                        msg1.what = 3;
                        handler.sendMessage(msg1);
                    }
                }

                break;
        }

    }

    /**
     * Set only by the patient picker result; it stays null while the screen shows the default
     * patient from getData.
     */
    private PatientAddressModel addressData = null;

    /**
     * Loads the doctor's schedule entries and the account's default patient, using the credentials
     * read in onCreate.
     */
    private void getData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneNo", phone);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("hoId", doctorId + "");
        params.addBodyParameter("pageNo", pageNo + "");
        params.addBodyParameter("pageSize", pageSize + "");

        httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/app/patient/getAppointAddress.do",
                params,
                new RequestCallBack<Object>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgress();

                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> arg0) {
                        Log.i("ssssdejson", "getAppointAddress response received");
                        progressDialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result.toString());
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");

                            // Code 1 is success, and code 2 means the session is not valid, which
                            // sends the user to login.
                            if (code == 1) {
                                if (!(jsonObject.getJSONObject("addressInfo") == null) || !jsonObject.getJSONObject("addressInfo").equals(null) || !jsonObject.getJSONObject("addressInfo").equals("null")) {
                                    address = jsonObject.getJSONObject("addressInfo");
                                    // A null infoId means there is no default patient, so the name
                                    // stays empty and the Next button asks for one.
                                    if (!address.isNull("infoId")) {
                                        patientName = address.getString("patientName");
                                        patientAddress = address.getString("address");
                                        patinetCard = address.getString("idCard");
                                        patientPhone = address.getString("contactPhone");
                                        patientSex = address.getString("sex");
                                        infoId = address.getInt("infoId");
                                    }
                                }


                                // The result is not kept, but a missing docInfo throws and skips
                                // the schedule list and the patient update.
                                jsonObject.getJSONObject("docInfo");
                                JSONArray infoList = jsonObject.getJSONArray("infoList");

                                // Each entry needs dsId, registFee and workTime, or parsing stops
                                // at that entry and the rest of the reply is skipped.
                                for (int i = 0; i < infoList.length(); i++) {
                                    JSONObject info = (JSONObject) infoList.get(i);
                                    SchedulsModel model = new SchedulsModel();
                                    model.setDsId(info.getInt("dsId"));
                                    model.setRegistFee(info.getDouble("registFee"));
                                    model.setWordTime(info.getString("workTime"));
                                    list.add(model);
                                }

                                // Message 1 is posted only after the list is filled, and only when
                                // a default patient was found.
                                if (!address.isNull("infoId")) {

                                    Message msg1 = new Message();
                                    msg1.what = 1;
                                    handler.sendMessage(msg1);
                                }

                            } else if (code == 2) {
                                ToastUtils.showToast(YyAppointment.this, "请先登录");
                                startActivity(new Intent(YyAppointment.this, LoginActivity.class));

                            } else {
                                ToastUtils.showToast(YyAppointment.this, msg);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(YyAppointment.this, "请检查网络连接");
                    }
                });

    }

    /**
     * Each call makes a new dialog and stores it in progressDialog, so the callbacks dismiss
     * whichever dialog was created last.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(YyAppointment.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }
}
