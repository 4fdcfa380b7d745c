/*
 * Shows a web page in a WebView under an action bar with a fixed title; the address comes from the
 * starting intent's "url" string extra and is loaded once on creation.
 */
package com.lorverex.patient.ui.findDoctor;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;
import com.lorverex.patient.util.SetActionBar;

//信息详情界面
public class WebViewActivity extends ActionBarActivity {
	private WebView webview_item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webviewactivity_item);
		ButterKnife.bind(this);
		
		SetActionBar.set(this, "今日资讯");

		String url = getIntent().getStringExtra("url");

		webview_item = (WebView) findViewById(R.id.webview_item);

		webview_item.loadUrl(url);

	}
}
