/*
 * Displays a policy or agreement page. It reads the type and privacy extras from the launching
 * intent and sets the header to 服务协议 for type yonghu and to 隐私政策 for any other type. It then
 * configures the WebView's settings and loads the privacy URL. The back image simply finishes the
 * activity. AboutMoreActivity starts it with type yinsi, which selects the privacy title.
 */
package com.lorverex.patient.activity.aboutmore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorverex.patient.R;

public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        WebView webView= (WebView) findViewById(R.id.web);
        ImageView imageView=(ImageView) findViewById(R.id.img_web);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView= (TextView) findViewById(R.id.tv_web);
        Intent intent=getIntent();
        // type must be present, because equals is called on it; a null type throws here.
        String type=intent.getStringExtra("type");
        String  url=intent.getStringExtra("privacy");
        if(type.equals("yonghu")){
         textView.setText("服务协议");
        }else {
            textView.setText("隐私政策");
        }
        // Several settings are set more than once, and the last call wins. The app cache ends
        // enabled, the cache mode ends as LOAD_CACHE_ELSE_NETWORK so a cached copy is used before
        // the network, and the layout algorithm ends as SINGLE_COLUMN.
        WebSettings webSettings=webView.getSettings();
        webSettings.setNeedInitialFocus(true);
        // App cache and database files go under a webcache folder inside the app's cache
        // directory.
        String appCacheDir = this.getApplicationContext().getCacheDir().getAbsolutePath()
                + "/webcache";
        webSettings.setAppCachePath(appCacheDir);
        webSettings.setDatabasePath(appCacheDir);
        webSettings.setAppCacheEnabled(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // JavaScript is enabled for the loaded page, along with DOM storage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webView.requestFocus();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webView.loadUrl(url);
    }
}
