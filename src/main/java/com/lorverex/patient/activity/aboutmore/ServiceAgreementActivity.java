/*
 * Shows a document page in a WebView. The privacy extra gives the URL to load. The caption is 服务协议
 * when that URL equals one fixed agreement address and 隐私政策 otherwise. A WebViewClient shows the
 * progress bar while a page loads and hides it when loading finishes.
 */
package com.lorverex.patient.activity.aboutmore;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;

public class ServiceAgreementActivity extends MyActivity {
    private WebView webview_item;
    private ProgressBar pbProgress;
    String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_agreement);
        PushAgent.getInstance(this).onAppStart();
        // The privacy extra must be supplied; without it url is null and the equals call below
        // throws before anything is shown.
        url=getIntent().getStringExtra("privacy");
        if(url.equals("http://docs.clinic.example/privacy/tongyong_xieyi.html")){
            setCaption(ServiceAgreementActivity.this, "服务协议");
        }else{
            setCaption(ServiceAgreementActivity.this, "隐私政策");
        }
        webview_item= (WebView) findViewById(R.id.webview_item);
        pbProgress= (ProgressBar) findViewById(R.id.pb_progress);
        // With a client set, link taps also load inside this WebView, and each new page start
        // shows the bar again.
        webview_item.setWebViewClient(new WebViewClient(){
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
        webview_item.loadUrl(url);
    }

}
