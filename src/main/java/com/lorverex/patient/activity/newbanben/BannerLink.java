/*
 * Shows a web page inside the app, taking the address from the "helpId" extra of the launching
 * intent. initView finds the WebView and progress bar, configures the WebView, and installs a
 * client that keeps link navigation in the same view and shows the bar while a page loads. It then
 * starts the load, and onCreate applies further settings after it returns. The handler re-applies
 * UTF-8 as the text encoding when it receives message 1.
 */
package com.lorverex.patient.activity.newbanben;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;

public class BannerLink extends MyActivity {

	private WebView webview_item;
	private ProgressBar pbProgress;

	private String helpId;
	private String data;
	/**
	 * The no-argument constructor ties it to the looper of the thread that builds the activity;
	 * only message code 1 is acted on.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 1:
					webview_item.getSettings().setDefaultTextEncodingName("UTF-8");
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner_link);
		PushAgent.getInstance(this).onAppStart();
		setCaption(this, "详情");
		// The launching intent must carry an extras bundle with a "helpId" string, because that
		// string is the URL handed to loadUrl at the end of initView.
		helpId = this.getIntent().getExtras().getString("helpId");
		initView();
		// These run after initView has already called loadUrl, and setUseWideViewPort(false) below
		// replaces the true value set in initView.
		webview_item.getSettings().setDefaultTextEncodingName("UTF-8");//设置默认为utf-8
		webview_item.getSettings().setJavaScriptEnabled(true);
		webview_item.getSettings().setDomStorageEnabled(true);
		webview_item.getSettings().setUseWideViewPort(false);
		webview_item.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		Log.i("ssssssdatas", helpId);
		Log.i("ssssssdatas", helpId);
	}

	private void initView() {



		webview_item = (WebView) findViewById(R.id.webview_item);

		pbProgress = (ProgressBar) findViewById(R.id.pb_progress);

		webview_item.getSettings().setDomStorageEnabled(true);
		webview_item.getSettings().setJavaScriptEnabled(true);
		// Uses a cached copy whenever one exists, even a stale one, and goes to the network only
		// when nothing is cached.
		webview_item.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		pbProgress = (ProgressBar) findViewById(R.id.pb_progress);

		webview_item.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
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

		webview_item.getSettings().setJavaScriptEnabled(true);
		webview_item.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview_item.getSettings().setUseWideViewPort(true);// 将图片调整到适合webview的大小
		webview_item.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小

		webview_item.setVerticalScrollBarEnabled(false); // 垂直不显示
		webview_item.setHorizontalScrollBarEnabled(false); // 水平不显示
		webview_item.loadUrl(helpId);
	}




}
