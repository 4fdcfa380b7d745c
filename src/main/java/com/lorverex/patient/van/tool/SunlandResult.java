/*
 * Wraps a network result callback with a loading dialog. The constructor builds the dialog from
 * the given activity, onBefore shows it when a request starts, and onAfter dismisses it when the
 * request ends. onError reports failures through a toast and skips the base handling.
 */
package com.lorverex.patient.van.tool;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;

import com.squareup.okhttp.Request;
import com.lorverex.patient.R;
import com.lorverex.patient.van.util.ToastUtil;
import com.lorverex.patient.van.util.UIUtils;

public abstract class SunlandResult<T> extends OkHttpClientManager.ResultCallback<T> {
	private Dialog dialog;
	private Activity mActivity;

	/**
	 * Instantiates a new sunland result.
	 * 构造方法初始化Dialog
	 * @param mActivity
	 *            the m activity
	 */
	public SunlandResult(Activity mActivity) {
		this.mActivity = mActivity;
		// Each callback instance owns its own dialog, so one instance per request keeps show and
		// dismiss paired.
		dialog = UIUtils.getProcessDialog(mActivity,
				R.layout.common_loading_progress);
		Window window = dialog.getWindow();
		window.getAttributes();
		window.setGravity(Gravity.CENTER);
	}

	/* (non-Javadoc)
	 * 在网络请求完成后关闭Dialog
	 */
	@Override
	public void onAfter() {
		super.onAfter();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/* (non-Javadoc)
	 * 请求异常
	 */
	@Override
	public void onError(Request request, Exception e) {
		String str="当前网络不给力，请检查网络！";
		Log.i("0711","onError");
		ToastUtil.showToast(str);
	}

	/* (non-Javadoc)
	 * 在网络请求前显示Dialog
	 */
	@Override
	public void onBefore(Request request) {
		super.onBefore(request);
		if (dialog != null) {
			dialog.show();
		}

	}

}
