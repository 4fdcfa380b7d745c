/*
 * Base activity that reports each screen start to Umeng push, pairs Umeng analytics with onResume
 * and onPause, and offers title bar helpers. The helpers look up fixed view ids, so a subclass
 * must first call setContentView with a layout that holds them. Otherwise findViewById returns
 * null and the helper throws.
 */
package com.lorverex.patient.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;

/**
 * 普通页面的Activity基类：标题栏（标题、返回、右侧文字、搜索）和进度条
 */
public class MyActivity extends Activity {
	public TextView rightTv;// 标题右侧文字按钮
	public SearchView svSearch;//标题搜索按钮
	public ProgressDialog progressDialog;// 进度条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		// Created here so subclasses can show it without a null check; onDestroy dismisses it if
		// it is still showing.
		progressDialog = new ProgressDialog(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 设置页面的标题
	 */
	protected void setCaption(Context context, String caption) {
		TextView txtCaption = (TextView) this.findViewById(R.id.txtCaption);
		txtCaption.setText(caption);
		// Setting a caption always shows the back button as well.
		showBackButton(true);
	}

	protected void setRightText(Context context, String rightText) {
		// Kept in a field so the subclass can attach its own click listener after this call.
		rightTv = (TextView) this.findViewById(R.id.right_text);
		rightTv.setClickable(true);
		rightTv.setText(rightText);
		rightTv.setVisibility(View.VISIBLE);
	}

	/**
	 * 控制back按键是否显示
	 */
	protected void showBackButton(boolean visible) {
		ImageView btnBack = (ImageView) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routed through onBack so a subclass can override what back does; the default
				// only finishes.
				onBack();
			}
		});
		btnBack.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	protected void onBack() {
		this.finish();
	}

	/**
	 * 显示搜索按钮
	 */
	protected void showSearchView() {
		svSearch = (SearchView) findViewById(R.id.sv_search);
		svSearch.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity is destroyed would leak its window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
