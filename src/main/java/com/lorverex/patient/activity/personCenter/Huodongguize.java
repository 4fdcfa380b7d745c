/*
 * Shows the red-packet rules page in a WebView. A progress bar is shown while a page is loading
 * and hidden once it finishes.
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

public class Huodongguize extends MyActivity {
	private WebView webview_item;
	private ProgressBar pbProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodongguize);
		PushAgent.getInstance(this).onAppStart();

		setCaption(Huodongguize.this, "红包规则");
		webview_item = (WebView) findViewById(R.id.webview_item);
		pbProgress = (ProgressBar) findViewById(R.id.pb_progress);

		// The client is attached before loadUrl so the first load's start and finish callbacks
		// reach the progress bar. With a WebViewClient set, links also open inside this WebView.
		webview_item.setWebViewClient(new WebViewClient() {
			// 页面加载完成时隐藏进度条
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pbProgress.setVisibility(View.GONE);
			}

			// 页面开始加载时显示进度条
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pbProgress.setVisibility(View.VISIBLE);
			}
		});
		webview_item
				.loadUrl("http://rules.example:8080/ylss/admin/extenAgreementp.jsp");
	}
}
