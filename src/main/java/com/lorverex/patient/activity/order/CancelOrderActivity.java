/*
 * Lets a patient cancel an order by choosing a preset reason or typing one, then posting the
 * cancellation to the cancelOrder.do endpoint. onCreate reads the order id from the launching
 * intent, logs it and wires up the views. The reason buttons only store a choice in checked, and
 * the submit button turns it into description before cancelEvaluate builds and sends the request.
 * The callback shows a progress dialog at start, dismisses it on either outcome, and finishes the
 * screen once the reply parses.
 */
package com.lorverex.patient.activity.order;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.model.OrderReModel;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 病友 取消订单
 * */
public class CancelOrderActivity extends MyActivity implements View.OnClickListener {
	private String reason;
	private OrderReModel data;

	private RadioButton radioButton1, radioButton2, radioButton3, radioButton4;
	private EditText otherReason;
	private Button cancelBtn, submitBtn;
	/**
	 * Set by onClick from the reason buttons and stays 0 until one is clicked; on submit only 1,
	 * 2, 3 and 5 map to a preset text.
	 */
	private int checked;
	private String description;
	/**
	 * Order id from the intent extras; Bundle.getInt gives 0 when the key is absent, and that 0 is
	 * then posted.
	 */
	private int id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reason);
		this.setCaption(this, "取消订单");
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		id =this.getIntent().getExtras().getInt("id");
		// Logs the id read from the extras, so a logged 0 shows the id was missing or zero.
		Log.i("取消订单取消订单取消订单", id+"id");
		initView();
	}

	private void initView()

	{
		radioButton1 = (RadioButton) findViewById(R.id.reason_1);
		radioButton2 = (RadioButton) findViewById(R.id.reason_2);
		radioButton3 = (RadioButton) findViewById(R.id.reason_3);
		radioButton4 = (RadioButton) findViewById(R.id.reason_5);
		radioButton1.setOnClickListener(this);
		radioButton2.setOnClickListener(this);
		radioButton3.setOnClickListener(this);
		radioButton4.setOnClickListener(this);
		otherReason = (EditText) findViewById(R.id.other_reason);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A clicked preset wins over typed text: with checked at 1 and text in the field,
				// the preset text is sent. The typed text is used only when no preset matched, and
				// an empty field gives a toast and sends nothing.
				if (checked == 1) {
					description = "长时间未接单";
					cancelEvaluate();
				} else if (checked == 2) {
					description = "暂时改变主意了";
					cancelEvaluate();
				} else if (checked == 3) {
					description = "订单信息填写错误";
					cancelEvaluate();
				} else if (checked == 5) {
					description = "其他原因";
					cancelEvaluate();
				} else if (!TextUtils.isEmpty(otherReason.getText())) {
					description = otherReason.getText().toString();
					cancelEvaluate();
				} else {
					ToastUtils.showToast(CancelOrderActivity.this, "请选择或填写原因");
				}

			}
		});
	}

	private void cancelEvaluate() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Session values come from shared preferences with an empty-string default, so a missing
		// one is posted as an empty parameter.
		String phoneNo = SpUtil.getString(this, "phoneNo", "");
		String clientId = SpUtil.getString(this, "clientId", "");
		String sessionKey = SpUtil.getString(this, "sessionKey", "");
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		// For id 17 this posts orderId as "17".
		params.addBodyParameter("orderId", id + "");
		params.addBodyParameter("description", description);

		/**
		 * 设置数据缓存到期时间
		 */
		httpUtils.configCurrentHttpCacheExpiry(10000L);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://app.clinic.example/api/patient/cancelOrder.do",
				params, new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						// onStart runs before either result callback, so progressDialog is set
						// before onSuccess or onFailure dismisses it.
						showProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						// Dismissing first closes the dialog even when the reply fails to parse.
						progressDialog.dismiss();
						try {
							JSONObject jo = new JSONObject(
									responseInfo.result.toString());
							// getInt and getString throw JSONException when code or msg is absent,
							// and the catch then leaves the screen open with no toast; a reply
							// holding both shows msg and finishes the screen.
							jo.getInt("code");
							String msg = jo.getString("msg");
							ToastUtils.showToast(CancelOrderActivity.this, msg);
							finish();

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Each transport failure gets the same network toast, and the screen stays
						// open for another try.
						progressDialog.dismiss();
						ToastUtils
								.showToast(CancelOrderActivity.this, "请检查网络连接");

					}
				});
	}

	private ProgressDialog progressDialog;

	private void showProgress() {
		progressDialog = new ProgressDialog(CancelOrderActivity.this);
		// Outside touches can't close the dialog, so it stays up until a callback dismisses it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在刷新..");
		progressDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Only records the chosen reason; the request waits for the submit button.
		switch (v.getId()) {
		case R.id.reason_1:
			checked = 1;
			break;
		case R.id.reason_2:
			checked = 2;
			break;
		case R.id.reason_3:
			checked = 3;
			break;
		case R.id.reason_4:
			checked = 4;
			break;
		case R.id.reason_5:
			checked = 5;
			break;

		default:
			break;
		}

	}

}
