/*
 * Settings-style screen that shows the app version and routes taps to web pages, sharing, logout
 * and account cancellation. onCreate binds the views through Butter Knife and wires the privacy
 * row to an OkHttp GET whose JSON reply supplies the page URL for WebViewActivity; initView then
 * sets the version text and the other click handlers. Logout and cancellation each pass through a
 * confirmation dialog and then a POST built from values read with SpUtil. A reply code other than
 * 0 calls MyApplication.logout, whose success callback wipes the stored login data and restarts
 * the task at LoginActivity. openShare posts for a share link and opens the ShareSDK share sheet.
 */
package com.lorverex.patient.activity.aboutmore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.MyApplication;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.activity.personCenter.OSeaWebActivity;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.bean.GetHtmlBean;
import com.lorverex.patient.van.util.SpUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutMoreActivity extends MyActivity {
    @Bind(R.id.versionname)
    TextView versionname;
    @Bind(R.id.outlogin)
    TextView outlogin;
    @Bind(R.id.cancle_register)
    TextView cancle_register;
    /**
     * These two rows are looked up with findViewById in initView instead of being bound by Butter
     * Knife.
     */
    private RelativeLayout aboutUsRl;
    private RelativeLayout serviceRl;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_more);

        // Must run after setContentView so the bound ids exist in the inflated layout, and before
        // initView, which dereferences versionname, outlogin and cancle_register.
        ButterKnife.bind(this);
        ((RelativeLayout) findViewById(R.id.yinsi_ll)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new client is built on every tap; the request is queued asynchronously and the
                // click handler returns at once.
                OkHttpClient client = new OkHttpClient();
                Request request=new Request.Builder().get().url("https://api.clinic.example/app/user/getPrivateUrl.do").build();
                Call call=client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // string() reads the whole body and closes it, so the body can be consumed
                        // only once per response.
                        String body=response.body().string();
                        final GetHtmlBean getHtmlBean=new Gson().fromJson(body, GetHtmlBean.class);
                        // The JSON is expected to hold an info object with a policy URL. If info
                        // is missing, the tap has no visible effect.
                        if (getHtmlBean == null || getHtmlBean.getInfo() == null) {
                            return;
                        }
                        // The policy value is passed on unchecked as the privacy extra.
                        String url=getHtmlBean.getInfo().getPolicy();
                        // WebViewActivity reads these extras back: privacy is the URL it loads,
                        // and type yinsi selects its privacy-policy title.
                        Intent intent=new Intent(AboutMoreActivity.this,WebViewActivity.class);
                        intent.putExtra("privacy",url);
                        intent.putExtra("type","yinsi");
                        startActivity(intent);
                    }
                });
            }
        });
        PushAgent.getInstance(this).onAppStart();
        setCaption(AboutMoreActivity.this, "更多");
        initView();
    }

    /**
     * Only the positive button sends the logout request; the negative button just closes the
     * dialog, leaving the session as it was.
     */
    public void logout() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否退出登录？");
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendHTTP();
            }
        });
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Same dialog flow as logout, but confirming calls sendHTTP_cancleRegister instead of
     * sendHTTP.
     */
    public void cancle_Register() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否注销账号？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendHTTP_cancleRegister();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Both web rows open OSeaWebActivity and differ only in the tag extra: 2 for the service row
     * and 3 for the about-us row.
     */
    private void initView() {
        // getVersion catches its own failures, so the label is set even when the package lookup
        // fails.
        versionname.setText(getVersion());

        serviceRl=(RelativeLayout) findViewById(R.id.service_ll);
        serviceRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AboutMoreActivity.this, OSeaWebActivity.class);
                intent.putExtra("tag", 2);
                startActivity(intent);
            }
        });
        aboutUsRl=(RelativeLayout) findViewById(R.id.about_us_ll);
        aboutUsRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AboutMoreActivity.this, OSeaWebActivity.class);
                intent.putExtra("tag", 3);
                startActivity(intent);
            }
        });
        // Both account buttons go through a confirmation dialog rather than sending their requests
        // directly.
        outlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//退出登录
                logout();
            }
        });
        cancle_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//注销账号
                cancle_Register();
            }
        });
    }

    public void cpylss(View view) {
    }

    public void openAgreement(View view) {
    }

    public void openFeedback(View view) {
    }

    /**
     * 分享到第三方平台
     *
     * @param v
     */
    public void openShare(View v) {

        // Posts the stored phoneNo, clientId and sessionKey, read with an empty-string default, to
        // the share endpoint; the reply decides which link the share sheet carries.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String phoneNo = SpUtil.getString(AboutMoreActivity.this, "phoneNo", "");
        String clientId = SpUtil.getString(AboutMoreActivity.this, "clientId", "");
        String sessionKey = SpUtil.getString(AboutMoreActivity.this, "sessionKey", "");
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        // version is always sent as 5.0, independent of the installed versionName shown by
        // getVersion.
        params.addBodyParameter("version", "5.0");
        String uriAPI = "https://api.clinic.example/app/user/shareUrl.do";
        httpUtils.send(HttpRequest.HttpMethod.POST, uriAPI, params, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> info) {
                try {
                    Object object = info.result;
                    // A reply that is not a JSON object, or one lacking code, raises
                    // JSONException; the catch below only logs it, so no sheet appears.
                    JSONObject jsonObject = new JSONObject(object.toString());
                    int code = jsonObject.getInt("code");
                    // 00 is an octal literal equal to 0, so the sheet opens for every code except
                    // 0.
                    if (code != 00) {
                        // getString throws if shareUrl is absent, which ends in the catch block;
                        // an empty value selects the store-page fallback.
                        String shareUrl = jsonObject.getString("shareUrl");
                        if (null == shareUrl || shareUrl.equals("")) {
                            // 没有分享链接时使用应用商店下载页
                            ShareSDK.initSDK(AboutMoreActivity.this);
                            OnekeyShare oks = new OnekeyShare();

                            oks.disableSSOWhenAuthorize();
                            // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
                            oks.setTitle("医来伸手");
                            oks.setSite("sharesdk");
                            // url仅在微信（包括好友和朋友圈）中使用
                            oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.lorverex.patient");
                            // titleUrl是标题的网络链接，仅在Linked-in,QQ和QQ空间使用
                            oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.lorverex.patient");
                            // text是分享文本，所有平台都需要这个字段
                            oks.setText("医来伸手APP,足不出户，医生上门看病服务，简单方便快捷!");
                            // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-in支持此字段
                            oks.setImageUrl("http://static.clinic.example/img/share.png");

                            oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.lorverex.patient");
                            // 启动分享GUI
                            oks.show(AboutMoreActivity.this);
                        } else {
                            // Same sheet as the fallback, but the server's shareUrl replaces the
                            // store page for url, titleUrl and siteUrl.
                            ShareSDK.initSDK(AboutMoreActivity.this);
                            OnekeyShare oks = new OnekeyShare();

                            oks.disableSSOWhenAuthorize();
                            // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
                            oks.setTitle("医来伸手");
                            oks.setSite("sharesdk");
                            // url仅在微信（包括好友和朋友圈）中使用
                            oks.setUrl(shareUrl);
                            // titleUrl是标题的网络链接，仅在Linked-in,QQ和QQ空间使用
                            oks.setTitleUrl(shareUrl);
                            // text是分享文本，所有平台都需要这个字段
                            oks.setText("医来伸手APP,足不出户，医生上门看病服务，简单方便快捷!");
                            // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-in支持此字段
                            oks.setImageUrl("http://static.clinic.example/img/share.png");

                            oks.setSiteUrl(shareUrl);
                            // 启动分享GUI
                            oks.show(AboutMoreActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void onFailure(HttpException e, String s) {
                // On a request failure it dismisses progressDialog and shows the check-network
                // toast; no share sheet appears.
                progressDialog.dismiss();
                ToastUtils.showToast(AboutMoreActivity.this, "请检查网络连接");
            }
        });
    }


    /**
     * 获取软件的版本号
     */
    public String getVersion() {
        // Builds the label from the installed package's versionName: for example, versionName 3.2
        // gives 版本号：3.2. Any lookup failure returns the bare label, so callers always get text.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = "版本号：" + info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "版本号：";
        }
    }

    /**
     * Sends the same stored credentials as openShare to the logout endpoint. Local data is cleared
     * only after the server replies with a code other than 0 and MyApplication.logout then reports
     * success.
     */
    private void sendHTTP() {

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String phoneNo = SpUtil.getString(AboutMoreActivity.this, "phoneNo", "");
        String clientId = SpUtil.getString(AboutMoreActivity.this, "clientId", "");
        String sessionKey = SpUtil.getString(AboutMoreActivity.this, "sessionKey", "");
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        String uriAPI = "https://api.clinic.example/app/user/logout.do";
        httpUtils.send(HttpRequest.HttpMethod.POST, uriAPI, params, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> info) {
                try {
                    Object object = info.result;
                    // A reply that is not a JSON object, or one lacking code or msg, raises
                    // JSONException; it is only logged, and the user stays signed in on this
                    // screen.
                    JSONObject jsonObject = new JSONObject(object.toString());
                    int code = jsonObject.getInt("code");
                    if (code != 00) {
                        String msg = jsonObject.getString("msg");
                        // Only the onSuccess branch of this callback clears local state and leaves
                        // the screen; onError keeps everything as it was.
                        MyApplication.getInstance().logout(false,
                                new EMCallBack() {

                                    @Override
                                    public void onSuccess() {
                                        // Removes the WeChat account that ShareSDK has stored for
                                        // this platform.
                                        Wechat wechat = new Wechat(AboutMoreActivity.this);
                                        wechat.removeAccount(true);
                                        SharedPreferences pref = AboutMoreActivity.this
                                                .getSharedPreferences(
                                                        "tokenSharedPref",
                                                        Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = pref
                                                .edit();
                                        // Within one Editor, a later remove cancels an earlier put
                                        // of the same key, and commit applies clear() before the
                                        // pending edits. Every key put here is also removed, so
                                        // tokenSharedPref is left with no entries.
                                        editor.putBoolean("alreadyLogin", true);
                                        editor.remove("alreadyLogin");
                                        editor.putString("hxName", "");
                                        editor.putString("hxPwd", "");
                                        editor.putString("hxNick", "");
                                        editor.putString("phoneNo", "");
                                        editor.putString("userName", "");
                                        editor.putString("userSex", "");
                                        editor.putString("headIconPath", "");
                                        editor.remove("hxName");
                                        editor.remove("hxPwd");
                                        editor.remove("hxNick");
                                        editor.remove("phoneNo");
                                        editor.remove("userName");
                                        editor.remove("verifyStatus");
                                        editor.remove("userSex");
                                        editor.remove("headIconPath");
                                        editor.remove("userType");
                                        editor.clear();
                                        editor.commit();
                                        // Blanks the SpUtil values that the POST requests in this
                                        // class read, including phoneNo, clientId and sessionKey.
                                        SpUtil.putString(MyApplication.getContext(),"phoneNo","");
                                        SpUtil.putString(MyApplication.getContext(),"clientId","");
                                        SpUtil.putString(MyApplication.getContext(),"sessionKey","");
                                        SpUtil.putString(MyApplication.getContext(),"token","");
                                        SpUtil.putString(MyApplication.getContext(),"userName","");

                                        Intent intent = new Intent(AboutMoreActivity.this,
                                                LoginActivity.class);
                                        // NEW_TASK combined with CLEAR_TASK makes LoginActivity
                                        // the root of a fresh task, so Back cannot return to
                                        // signed-in screens; finish then ends this instance.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onProgress(int progress, String status) {

                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMessage) {
                                        // Reached when MyApplication.logout fails; nothing local
                                        // is cleared and the user stays on this screen.
                                        Toast.makeText(AboutMoreActivity.this, "unbind devicetokens failed",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures only show the network toast; the session is left untouched.
                progressDialog.dismiss();
                ToastUtils.showToast(AboutMoreActivity.this, "请检查网络连接");
            }
        });
    }

    /**
     * Cancellation posts only the stored phoneNo, without clientId or sessionKey. On a reply code
     * other than 0 it runs the same local sign-out as sendHTTP.
     */
    private void sendHTTP_cancleRegister() {

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String phoneNo = SpUtil.getString(AboutMoreActivity.this, "phoneNo", "");
        Log.i("cancle_register","=====>"+ phoneNo);
        params.addBodyParameter("phoneNo", phoneNo);
        String uriAPI = "https://api.clinic.example/app/user/cancelRegister.do";
        httpUtils.send(HttpRequest.HttpMethod.POST, uriAPI, params, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> info) {
                try {
                    Object object = info.result;
                    JSONObject jsonObject = new JSONObject(object.toString());
                    int code = jsonObject.getInt("code");
                    Log.i("cancle_register","=====>"+ code);
                    // As in sendHTTP, 00 equals 0, so any non-zero code continues to the sign-out.
                    if (code != 00) {
                        String msg = jsonObject.getString("msg");
                        Log.i("cancle_register",msg+"=====>");
                        // From here on the flow matches sendHTTP's success path: clear the WeChat
                        // account and both preference stores, then restart at LoginActivity.
                        MyApplication.getInstance().logout(false,
                                new EMCallBack() {

                                    @Override
                                    public void onSuccess() {
                                        Wechat wechat = new Wechat(AboutMoreActivity.this);
                                        wechat.removeAccount(true);
                                        SharedPreferences pref = AboutMoreActivity.this
                                                .getSharedPreferences(
                                                        "tokenSharedPref",
                                                        Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = pref
                                                .edit();
                                        editor.putBoolean("alreadyLogin", true);
                                        editor.remove("alreadyLogin");
                                        editor.putString("hxName", "");
                                        editor.putString("hxPwd", "");
                                        editor.putString("hxNick", "");
                                        editor.putString("phoneNo", "");
                                        editor.putString("userName", "");
                                        editor.putString("userSex", "");
                                        editor.putString("headIconPath", "");
                                        editor.remove("hxName");
                                        editor.remove("hxPwd");
                                        editor.remove("hxNick");
                                        editor.remove("phoneNo");
                                        editor.remove("userName");
                                        editor.remove("verifyStatus");
                                        editor.remove("userSex");
                                        editor.remove("headIconPath");
                                        editor.remove("userType");
                                        editor.clear();
                                        editor.commit();
                                        SpUtil.putString(MyApplication.getContext(),"phoneNo","");
                                        SpUtil.putString(MyApplication.getContext(),"clientId","");
                                        SpUtil.putString(MyApplication.getContext(),"sessionKey","");
                                        SpUtil.putString(MyApplication.getContext(),"token","");
                                        SpUtil.putString(MyApplication.getContext(),"userName","");

                                        // As in logout, clearing the task removes earlier
                                        // activities below this one from the back stack.
                                        startActivity(new Intent(AboutMoreActivity.this, LoginActivity.class)
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        finish();
                                    }

                                    @Override
                                    public void onProgress(int progress, String status) {

                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMessage) {
                                        Toast.makeText(AboutMoreActivity.this, "unbind devicetokens failed",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                ToastUtils.showToast(AboutMoreActivity.this, "请检查网络连接");
            }
        });
    }

}
