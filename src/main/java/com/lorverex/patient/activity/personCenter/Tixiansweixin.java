/*
 * Lets the user bind a WeChat account and withdraw part of a balance to it. On create, start and
 * resume, intdata asks getBankCard for the wx_pub binding and fills the account label, bankCard
 * and withdrawId. The bind row authorizes through ShareSDK's Wechat platform; onComplete posts
 * MSG_LOGIN through UIHandler to handleMessage, which posts bindBankCard and then calls intdata
 * again. The withdraw button needs a non-empty bankCard and an amount from 5 to 200, then posts to
 * one of two endpoints chosen by the type extra, sending the withdrawId from the last refresh.
 * Each button is disabled while its request runs and re-enabled in the callbacks, which also
 * dismiss the dialog opened by showProgress.
 */
package com.lorverex.patient.activity.personCenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mob.tools.utils.UIHandler;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.util.EditInputFilter;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.SinnaUser;
import com.lorverex.patient.van.util.SpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both the ShareSDK listener and the UIHandler callback, so authorization results
 * and the messages they post both come back to this instance.
 */
public class Tixiansweixin extends MyActivity implements Handler.Callback, PlatformActionListener {
    /**
     * Codes for handleMessage: MSG_LOGIN is the only case that sends a request, and the other
     * cases only print or do nothing.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    private ImageView next;
    /**
     * Balance string from the "money" intent extra, shown in yue and copied into the amount box by
     * the quanti row.
     */
    private String money;
    private TextView zhanghu;
    /**
     * Holds the cardholderName text from getBankCard or bindBankCard, not a card number; the
     * withdraw click refuses to run while it is empty.
     */
    private String bankCard;
    private LinearLayout bangdings;
    private String ids;
    private String nick;
    private TextView yue;
    private EditText tixianjine;
    private double tixianjines;
    /**
     * Intent extra that picks the withdraw endpoint on the withdraw click.
     */
    private String type;

    /**
     * Taken from the getBankCard info object and sent with every withdraw, and with a bind only
     * when typs is 2.
     */
    private int withdrawId;

    private String url;
    private TextView quanti;
    private Button tixian;
    /**
     * Set to 1 by intdata when getBankCard returns an empty info object; handleMessage adds
     * withdrawId to the bind request only when it is 2.
     */
    private int typs;
    private TextView quanti1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixiansweixin);
        setCaption(this, "微信提现");
        ImageView backBtn = (ImageView) findViewById(R.id.btnBack);
        next = (ImageView) findViewById(R.id.next);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        money = intent.getStringExtra("money");
        type = intent.getStringExtra("type");
        bangdings = (LinearLayout) findViewById(R.id.bangdings);
        quanti = (TextView) findViewById(R.id.quanti);
        zhanghu = (TextView) findViewById(R.id.zhanghu);
        InputFilter[] filters = {new EditInputFilter()};
        tixianjine = (EditText) findViewById(R.id.withdrawals_money);
        tixianjine.setFilters(filters);
        tixian = (Button) findViewById(R.id.tixian);
        yue = (TextView) findViewById(R.id.keti);
        type = intent.getStringExtra("type");
        Log.i("moneys", money);
        yue.setText(money);

        bangdings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first keeps repeated taps from starting a second authorization;
                // onError, onCancel and the bind response turn it back on.
                bangdings.setEnabled(false);
                if (checkApkExist(Tixiansweixin.this, "com.tencent.mm")) {
                    showProgress();
                    authorize(new Wechat(Tixiansweixin.this));
                } else {
                    Toast.makeText(Tixiansweixin.this, "您没有安装微信", 3).show();
                }
            }
        });
        // onStart and onResume also call intdata, so on first launch getBankCard is requested
        // three times.
        intdata();
        tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in this order and stop at the first failure: no binding, empty
                // box, a value of zero or less, then a value outside 5 to 200.
                if (TextUtils.isEmpty(bankCard)) {
                    Toast.makeText(Tixiansweixin.this, "请去绑定微信账号", 3).show();
                } else {
                    if (TextUtils.isEmpty(tixianjine.getText().toString())) {
                        Toast.makeText(Tixiansweixin.this, "请输入您要提现的金额", 3).show();
                    } else {
                        if (Double.parseDouble(tixianjine.getText().toString()) <= 0) {
                            Toast.makeText(Tixiansweixin.this, "请输入您要提现的金额必须大于0", 3).show();
                        } else {//微信
                            tixianjines = Double.parseDouble(tixianjine.getText().toString());
                            // Both bounds are inclusive: 4.99 and 200.01 are refused, while 5 and
                            // 200 pass.
                            if ((tixianjines < 5) || (tixianjines > 200)) {
                                Toast.makeText(Tixiansweixin.this, "您输入的金额必须大于等于5元且小于200元才能提现", 3).show();
                            } else {
                                // The "1" test comes first, so a type containing both digits goes
                                // to withdraw.do; a type with neither digit leaves url as it was.
                                if (type.contains("1")) {
                                    url = "https://api.example/app/patient/withdraw.do";
                                } else if (type.contains("2")) {
                                    url = "https://api.example/app/patient/incomeWithdraw.do";
                                }
                                // The button stays disabled until onSuccess or onFailure, so one
                                // withdraw runs at a time.
                                tixian.setEnabled(false);
                                showProgress();
                                HttpUtils hu = new HttpUtils();
                                RequestParams params = new RequestParams();
                                String phoneNo = GetPreference.getPhoneNo(Tixiansweixin.this);
                                String clientId = GetPreference.getClientID(Tixiansweixin.this);
                                String sessionKey = GetPreference.getSessionKey(Tixiansweixin.this);
                                params.addBodyParameter("phoneNo", phoneNo);
                                params.addBodyParameter("clientId", clientId);
                                params.addBodyParameter("sessionKey", sessionKey);
                                params.addBodyParameter("version", "5.0");
                                // The amount is sent as the raw text from the box, not as the
                                // parsed double.
                                params.addBodyParameter("money", tixianjine.getText().toString());
                                params.addBodyParameter("withdrawId", withdrawId + "");
                                hu.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        tixian.setEnabled(true);
                                        progressDialog.dismiss();
                                        try {
                                            JSONObject jobj = new JSONObject(responseInfo.result.toString());
                                            int code = jobj.getInt("code");
                                            String msg = jobj.getString("msg");
                                            // A nonzero code shows msg and closes the screen; a
                                            // zero code shows msg and leaves the user here to try
                                            // again.
                                            if (code != 0) {
                                                Toast.makeText(Tixiansweixin.this, msg, 3).show();
                                                finish();
                                            } else {
                                                Toast.makeText(Tixiansweixin.this, msg, 3).show();
                                            }
                                        } catch (JSONException e) {
                                            // On a parse failure the dialog is dismissed again and
                                            // the button is already enabled, so the screen stays
                                            // usable.
                                            progressDialog.dismiss();
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException e, String s) {
                                        Toast.makeText(Tixiansweixin.this, "请检查网络", 3).show();
                                        tixian.setEnabled(true);
                                        progressDialog.dismiss();
                                    }
                                });


                            }
                        }

                    }
                }
            }
        });

        quanti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the box with the whole balance string; the withdraw checks still apply, so
                // a balance above 200 is refused on submit.
                tixianjine.setText(money);
            }
        });
    }

    /**
     * Creates a new dialog on each call and stores it in progressDialog, which the HTTP and
     * ShareSDK callbacks dismiss; touches outside it do not close it.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    /**
     * 检查是否安装了客户端
     */
    public boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sets this activity as the listener and asks for the current user's profile with
     * showUser(null); the result arrives in onComplete, onError or onCancel.
     */
    private void authorize(Platform plat) {
        if (plat.isAuthValid()) {//判断是否已经登录
            Log.i("openids", "1111");
            String userId = plat.getDb().getUserId();//获取用户账号
        }
        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(false);
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        progressDialog.dismiss();
        Log.i("ssssschenggong1", "1235466");
        Log.i("ssssschenggong2", "1235466");
        Message m = new Message();
        Log.i("ssssschenggong3", "1235466");
        m.what = MSG_LOGIN;
        Log.i("ssssschenggong4", "1235466");
        m.obj = platform;
        Log.i("ssssschenggong5", "1235466");
        UIHandler.sendMessage(m, this);
        Log.i("ssssschenggong", "1235466");
        System.out.println("-----成功---2---" + platform.getDb().getUserId());
        System.out.println("-----成功---3---" + hashMap);
        SinnaUser sinnauser = new SinnaUser();
        // Two keys can fill each field: openid or idstr for the open id, nickname or name for the
        // nickname, headimgurl or profile_image_url for the avatar, and a later entry in the map
        // overwrites an earlier one.
        for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            if (key.equals("openid")) {
                sinnauser.setOpenid((String) value);
                System.out.print(value);
                Log.i("ssssopenid", "" + value);
            }
            if (key.equals("nickname")) {
                sinnauser.setNickname((String) value);
                System.out.print(value);
            }
            if (key.equals("headimgurl")) {
                sinnauser.setHeadimagurl((String) value);
                System.out.print(value);
            }
            if (key.equals("name")) {
                sinnauser.setNickname((String) value);
                System.out.print(value);
            }
            if (key.equals("idstr")) {
                // idstr is joined with an empty string instead of cast, so a non-String value
                // still works, while the other keys need String values.
                sinnauser.setOpenid(value + "");
                System.out.print(value);
            }
            if (key.equals("profile_image_url")) {
                sinnauser.setHeadimagurl((String) value);
                System.out.print(value);
            }
            Log.i("ssssoppenid", "" + sinnauser.getOpenid());
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Log.i("ssssscuowu", "12354");
        progressDialog.dismiss();
        // The SDK may call back off the main thread, so the view and the toast wait for it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Re-enabling the row lets the user try to authorize again after a failure.
                bangdings.setEnabled(true);
                Toast.makeText(Tixiansweixin.this, "绑定出错，您可能已经绑定过了", 3).show();
            }
        });
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        progressDialog.dismiss();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bangdings.setEnabled(true);
                Toast.makeText(Tixiansweixin.this, "取消绑定", 3).show();
            }
        });
        // Only this code posts MSG_AUTH_CANCEL, and handleMessage only prints for it.
        if (i == 8) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    private void login(String plat, String userId, HashMap<String, Object> userInfo) {

        Message m = new Message();
        m.what = MSG_LOGIN;
        m.obj = plat;
        UIHandler.sendMessage(m, this);
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_USERID_FOUND:
                break;
            case MSG_LOGIN:
                System.out.println("---------------");
                Platform plt = (Platform) msg.obj;
                // The platform user id is sent as bankCard and the user name as cardholderName in
                // the bind request below.
                ids = plt.getDb().getUserId();
                nick = plt.getDb().getUserName();
                Log.i("sssssplid", "" + plt.getDb().getUserId());
                Log.i("sssstype", "" + typs);
                HttpUtils hu = new HttpUtils();
                RequestParams params = new RequestParams();
                String phoneNo = GetPreference.getPhoneNo(Tixiansweixin.this);
                String clientId = GetPreference.getClientID(Tixiansweixin.this);
                String sessionKey = GetPreference.getSessionKey(Tixiansweixin.this);
                params.addBodyParameter("phoneNo", phoneNo);
                params.addBodyParameter("clientId", clientId);
                params.addBodyParameter("sessionKey", sessionKey);
                params.addBodyParameter("version", "5.0");
                params.addBodyParameter("cardholderName", nick);
                params.addBodyParameter("bankCard",ids);
                params.addBodyParameter("cardType","wx_pub");
                // withdrawId is added only when typs is 2; typs is 1 after intdata finds no
                // binding.
                if (typs == 2) {
                    params.addBodyParameter("withdrawId", withdrawId + "");
                }
                hu.send(HttpRequest.HttpMethod.POST, "https://api.example/app/patient/bindBankCard.do", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The row is re-enabled first, then a nonzero code disables it again
                            // and hides the next arrow because a binding now exists.
                            bangdings.setEnabled(true);
                            try {
                                JSONObject jobj = new JSONObject(responseInfo.result.toString());
                                Log.i("ssssjson", responseInfo.result.toString());
                                int code = jobj.getInt("code");
                                String msg = jobj.getString("msg");
                                if (code != 0) {
                                    Toast.makeText(Tixiansweixin.this, msg, 3).show();
                                    // The response's cardholderName becomes bankCard and the
                                    // label, so the withdraw button works even before intdata
                                    // returns.
                                    bankCard = jobj.getString("cardholderName");
                                    zhanghu.setText(jobj.getString("cardholderName"));
                                    bangdings.setEnabled(false);
                                    next.setVisibility(View.GONE);
                                } else {
                                    next.setVisibility(View.VISIBLE);
                                    Toast.makeText(Tixiansweixin.this, msg, 3).show();
                                }
                                // Runs for either code, so the label, bankCard and withdrawId are
                                // read again from getBankCard.
                                intdata();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        bangdings.setEnabled(true);
                        Toast.makeText(Tixiansweixin.this, "请检查网络", 3).show();
                    }
                });

                break;
            case MSG_AUTH_CANCEL: {
                System.out.println("-------MSG_AUTH_CANCEL--------");
            }
            break;
            case MSG_AUTH_ERROR: {
                System.out.println("-------MSG_AUTH_ERROR--------");
            }
            break;
            case MSG_AUTH_COMPLETE: {
                System.out.println("--------MSG_AUTH_COMPLETE-------");
            }
            break;
        }
        // Returning false tells UIHandler that this callback did not fully handle the message.
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        intdata();
    }

    @Override
    public void onResume() {
        super.onResume();
        intdata();

    }

    /**
     * Asks getBankCard for the wx_pub binding, using the session values saved in SpUtil (empty
     * strings if none are stored), and updates the bind row, label, bankCard and withdrawId from
     * the reply.
     */
    private void intdata() {
        HttpUtils hu = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");
        requestParams.addBodyParameter("phoneNo", phoneNo);
        requestParams.addBodyParameter("clientId", clientId);
        requestParams.addBodyParameter("sessionKey", sessionKey);
        requestParams.addBodyParameter("version", "5.0");
        requestParams.addBodyParameter("cardType","wx_pub");
        // Sets the cache expiry for this HttpUtils instance to 10000 before sending; each call
        // makes a new instance.
        hu.configCurrentHttpCacheExpiry(10000);
        hu.send(HttpRequest.HttpMethod.POST, "https://api.example/app/patient/getBankCard.do", requestParams, new RequestCallBack<Object>() {
            private JSONObject info;

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                try {
                    JSONObject jobj = new JSONObject(responseInfo.result.toString());
                    int code = jobj.getInt("code");
                    // A zero code changes nothing; only a nonzero code reads the info object.
                    if (code != 0) {
                        Log.i("hahahhajson", responseInfo.result.toString());
                        String msg = jobj.getString("msg");
                        double account = jobj.getDouble("account");

                        JSONObject info = jobj.getJSONObject("info");
                        // An empty info means no binding, so the row is enabled with its arrow;
                        // otherwise the row is locked and the arrow hidden.
                        if (info.length() < 1) {
                            Log.i("ssssidss", "250");
                            typs = 1;
                            bangdings.setEnabled(true);
                            next.setVisibility(View.VISIBLE);
                        } else {
                            bangdings.setEnabled(false);
                            next.setVisibility(View.GONE);
                        }
                        // With an empty info, getString throws JSONException, which the catch
                        // prints, so bankCard, withdrawId and the label keep their earlier values.
                        bankCard = info.getString("cardholderName");
                        withdrawId = info.getInt("withdrawId");
                        String cardholderPhone = info.getString("cardholderPhone");
                        zhanghu.setText(bankCard);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only a toast is shown on failure; the row state and bankCard stay as they were.
                ToastUtils.showToast(Tixiansweixin.this, "请检查网络连接");
            }
        });
    }
}
