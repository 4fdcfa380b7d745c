/*
 * Shows the withdrawal rules as a web page inside this activity, with a progress bar visible while
 * each page loads.
 */
package com.lorverex.patient.activity.personCenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;

public class Tixianguize extends MyActivity {
    private WebView webview_item;
    private ProgressBar pbProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixianguize);
        // Reports the app start to the push agent from this screen's onCreate.
        PushAgent.getInstance(this).onAppStart();
        setCaption(this, "提现规则");
        webview_item = (WebView) findViewById(R.id.webview_item);
        pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
        // 设置在webview中打开网页
        webview_item.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbProgress.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pbProgress.setVisibility(View.VISIBLE);
            }
        });
        webview_item.loadUrl("https://clinic.example/api/admin/wxGuide.jsp");
    }
}
