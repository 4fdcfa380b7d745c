/*
 * Loads one of two agreement pages into a WebView, chosen by the "leixing" extra.
 */
package com.lorverex.patient.activity.personCenter;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;

/**
 * 服务协议："leixing"为1时是专家服务协议，否则是通用服务协议
 */
public class Xieyilianjie extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xieyilianjie);
        setCaption(this, "服务协议");
        WebView webview = (WebView) findViewById(R.id.webview_item);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to an
        // external browser.
        webview.setWebViewClient(new WebViewClient());
        // Only 1 selects the first page; a missing extra defaults to 2, which, like any other
        // value, selects the second.
        webview.loadUrl(getIntent().getIntExtra("leixing", 2) == 1
                ? "http://docs.clinic.example/privacy/zhuanjia_xieyi.html"
                : "http://docs.clinic.example/privacy/tongyong_xieyi.html");
    }
}
