/*
 * Payment screen for one order: the order id comes from the launching intent, and the pay button
 * sends a token request for that id on a background task. The server's message is toasted, and
 * code 1 opens MainActivity; cancel opens MainActivity without any request.
 */
package com.lorverex.patient.ui.findDoctor;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.lorverex.patient.R;
import com.lorverex.patient.constant.UriPath;
import com.lorverex.patient.model.ResultModel;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.SetActionBar;
import com.lorverex.patient.util.ToastUtils;

/**
 * 付款
 */
public class PayOrderActivity extends ActionBarActivity {

	Integer orderId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order);
		
		SetActionBar.set(PayOrderActivity.this, "付款");
		
		Intent i = getIntent();
		// Defaults to 0 when the extra is missing; boxing into Integer allows toString in the
		// task.
		orderId = i.getIntExtra("orderId", 0);
	}

	/**
	 * 取消付款，返回主界面
	 */
	public void cancelPayOrder(View view) {
		Intent i = new Intent(PayOrderActivity.this, MainActivity.class);
		startActivity(i);
	}
	
	/**
	 * 付款
	 * 
	 * @param view
	 */
	public void payOrder(View view) {
		new PayOrder().execute();
	}
	
	
	// 付款请求
	private class PayOrder extends AsyncTask<String, Void, ResultModel> {
		
		@SuppressWarnings("unchecked")
		@Override
		protected ResultModel doInBackground(String... params) {
			
			// The order id goes to the pay-order path as a string argument.
			ResultModel resultModel = NetWork.getWithToken(getApplicationContext(),
					UriPath.PAY_ORDER, ResultModel.class, orderId.toString());
			
			return resultModel;
		}
		
		@Override
		protected void onPostExecute(ResultModel result) {
			// 此处还应考虑 服务器异常的情况
			ToastUtils.showToast(getApplicationContext(), result.getMsg());
			// Only code 1 counts as paid; any other code leaves the user on this screen after the
			// toast.
			if(result.getCode() == 1) {
				// 付款成功，返回主界面
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(i);
				return;
			}
			
		}
	}
	
}
