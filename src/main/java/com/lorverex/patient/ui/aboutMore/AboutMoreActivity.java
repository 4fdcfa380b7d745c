/*
 * Shows the about screen and handles its button clicks: opening the feedback form, opening a
 * website in a browser the user picks, opening the service agreement and launching the share
 * dialog. Each click method takes a View, which is the signature Android needs for handlers named
 * in a layout's onClick attribute.
 */
package com.lorverex.patient.ui.aboutMore;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lorverex.patient.R;
import com.lorverex.patient.util.SetActionBar;

public class AboutMoreActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_more);
        SetActionBar.set(this,"关于更多");
    }
    public void openFeedback(View view) {
        Intent intent = new Intent(AboutMoreActivity.this,FeedbackActivity.class);
        startActivity(intent);

    }

    public void cpylss(View view) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setData(Uri.parse("http://company-site.example"));
        // Wrapping the view intent in a chooser makes the system ask each time which app should
        // open the page, instead of using a default. With a null title, the system supplies its
        // own.
        it = Intent.createChooser(it, null);
        startActivity(it);

    }

    public void openShare(View view) {
        showShare();

    }

    public void openAgreement(View view) {
        Intent intent = new Intent(getApplicationContext(),ServiceAgreementActivity.class);
        startActivity(intent);
    }
    private void showShare() {
        // The share SDK is initialised on each call, before the dialog is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、微博、QQ（新浪微博不需要标题）
        oks.setTitle("医来伸手");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("sharesdk");
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl("http://android.myapp.com/myapp/detail.htm?apkName=com.lorverex.patient");
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl("http://android.myapp.com/myapp/detail.htm?apkName=com.lorverex.patient");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("医来伸手 http://android.myapp.com/myapp/detail.htm?apkName=com.lorverex.patient");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://android.myapp.com/myapp/detail.htm?apkName=com.lorverex.patient");
        // 启动分享GUI
        oks.show(this);
    }
}
