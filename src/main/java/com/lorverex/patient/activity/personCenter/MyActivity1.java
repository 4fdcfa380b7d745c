/*
 * Base activity for screens that take photos, built on TakePhotoActivity. It reports resume and
 * pause to analytics, starts push handling, and creates a shared progress dialog that onDestroy
 * dismisses if it is still showing. The title-bar helpers look up txtCaption, btnBack, right_text
 * and sv_search by id. Each subclass must therefore call setContentView with a layout holding
 * those views before using them.
 */
package com.lorverex.patient.activity.personCenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.jph.takephoto.app.TakePhotoActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;

/**
 * 带拍照功能的Activity基类
 */
public class MyActivity1 extends TakePhotoActivity {
	public TextView rightTv;// 标题右侧文字按钮
	public SearchView svSearch;//标题搜索按钮
	public ProgressDialog progressDialog;// 进度条
	/**
	 * onResume and onPause report in pairs so analytics can measure time on each screen.
	 */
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		// Created but not shown here; subclasses show it when they need it.
		progressDialog = new ProgressDialog(this);
	}

	/**
	 * 设置页面的标题
	 */
	protected void setCaption(Context context, String caption) {
		TextView txtCaption = (TextView) this.findViewById(R.id.txtCaption);
		txtCaption.setText(caption);
		ImageView btnBack = (ImageView) this.findViewById(R.id.btnBack);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyActivity1.this.onBack();
			}
		});

	}

	protected void setNoCaption() {
		TextView txtCaption = (TextView) this.findViewById(R.id.txtCaption);
		txtCaption.setVisibility(View.GONE);
	}

	protected void setRightText(Context context, String rightText) {
		rightTv = (TextView) this.findViewById(R.id.right_text);
		rightTv.setClickable(true);
		rightTv.setText(rightText);
		rightTv.setVisibility(View.VISIBLE);
	}

	/**
	 * 控制back按键是否显示
	 */
	protected void showBackButton(Boolean visible) {
		ImageView btnBack = (ImageView) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyActivity1.this.onBack();
			}
		});
		if (visible) {
			btnBack.setVisibility(View.VISIBLE);
		} else {
			btnBack.setVisibility(View.GONE);
		}
	}

	/**
	 * By default this closes the screen. Subclasses can override it to change what back does.
	 */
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

		// A dialog still showing when the activity is destroyed is dismissed first, so its window
		// does not outlive the activity.
		if (progressDialog != null
				&& progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}
}
