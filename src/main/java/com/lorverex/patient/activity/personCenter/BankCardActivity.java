/*
 * Binds a bank card for withdrawals. Tapping the title-bar action copies name, phone and card
 * number into fields, checks they are non-empty and correctly formatted, then calls withdraw().
 * withdraw() re-checks all five inputs from the live views, rejects emoji, and posts them to
 * bindBankCard.do behind a progress dialog. On a nonzero response code the screen returns the card
 * number with result code 1 and closes.
 */
package com.lorverex.patient.activity.personCenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.util.CheckEmoji;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.util.VerifyCheck;
import com.lorverex.patient.van.util.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardActivity extends MyActivity {
	private EditText bankName;
	private EditText bankPhone;
	private EditText bankCard;
	/**
	 * Snapshots taken by initData on each tap; the request sends these values rather than
	 * re-reading the views.
	 */
	private String name;
	private String phone;
	private String card;
	private EditText kaihu;//开户行
	private EditText zhihang;//支行
	/**
	 * Created in onStart of each request and dismissed in onSuccess or onFailure.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bank_card);
		PushAgent.getInstance(this).onAppStart();
		setCaption(BankCardActivity.this, "绑定银行卡");
		setRightText(this,"绑定" );
		// rightTv is inherited from MyActivity and is configured by setRightText just above.
		this.rightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Must run first so the checks see the current text rather than the previous tap's
				// values.
				initData();
				// The order is empty name, empty phone, empty card, phone format, then card
				// format; withdraw runs only when every check passes.
				if (TextUtils.isEmpty(name)) {
					ToastUtils.showToast(getApplication(), "持卡人姓名不能为空");
				} else if (TextUtils.isEmpty(phone)) {
					ToastUtils.showToast(getApplication(), "电话号码不能为空");
				} else if (TextUtils.isEmpty(card)) {
					ToastUtils.showToast(getApplication(), "银行卡号不能为空");
				}
				else if (!VerifyCheck.isMobilePhoneVerify(phone)) {
					ToastUtils.showToast(BankCardActivity.this, "请输入正确的手机号");
					return;
				}
				else if (!VerifyCheck.isBankCard(card)) {
					ToastUtils.showToast(BankCardActivity.this, "请输入正确的银行卡号");
					return;
				}
				else {
					withdraw();
				}

			}
		});
		// Runs before any tap can occur, so the field references exist when initData dereferences
		// them.
		initView();
	}


	private void initData() {
		name = bankName.getText().toString();
		phone = bankPhone.getText().toString();
		card = bankCard.getText().toString();
	}

	private void initView() {
		kaihu=findViewById(R.id.bank_kaihu);
		zhihang=findViewById(R.id.bank_zhihang);
		bankName=findViewById(R.id.bank_name);
		bankPhone=findViewById(R.id.bank_phone);
		bankCard=findViewById(R.id.bank_card);
	}

	private void withdraw() {
		// Reads the live views again; the opening-bank and branch fields are checked only here.
		if(TextUtils.isEmpty(bankName.getText().toString())){
			ToastUtils.showToast(this,"姓名不能为空");
		}else if(TextUtils.isEmpty(bankPhone.getText().toString())){
			ToastUtils.showToast(this,"电话不能为空");
		}else if(TextUtils.isEmpty(bankCard.getText().toString())){
			ToastUtils.showToast(this,"卡号不能为空");
		}else if(TextUtils.isEmpty(kaihu.getText().toString())){
			ToastUtils.showToast(this,"开户行不能为空");
		}else if(TextUtils.isEmpty(zhihang.getText().toString())){
			ToastUtils.showToast(this,"支行不能为空");
		}else if (CheckEmoji.containsEmoji(bankName.getText().toString())) {
			ToastUtils.showToast(this,"不能输入表情");
			return;
		}else if (CheckEmoji.containsEmoji(bankPhone.getText().toString())) {
			ToastUtils.showToast(this,"不能输入表情");
			return;
		}else if (CheckEmoji.containsEmoji(bankCard.getText().toString())) {
			ToastUtils.showToast(this,"不能输入表情");
			return;
		}else if (CheckEmoji.containsEmoji(kaihu.getText().toString())) {
			ToastUtils.showToast(this,"不能输入表情");
			return;
		}else if (CheckEmoji.containsEmoji(zhihang.getText().toString())) {
			ToastUtils.showToast(this,"不能输入表情");
			return;
		}
		else{
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			String phoneNo = SpUtil.getString(this, "phoneNo", "");
			String clientId = SpUtil.getString(this, "clientId", "");
			String sessionKey = SpUtil.getString(this, "sessionKey", "");
			params.addBodyParameter("phoneNo", phoneNo);
			params.addBodyParameter("clientId", clientId);
			params.addBodyParameter("sessionKey", sessionKey);
			params.addBodyParameter("version", "5.0");

			// withdrawId is sent empty and userId is the stored clientId.
			params.addBodyParameter("withdrawId", "");//提现id
			params.addBodyParameter("userId",clientId+"");//当前用户id
			params.addBodyParameter("cardholderName",name);//持卡人名称
			params.addBodyParameter("cardholderPhone",phone);//持卡人电话号码
			params.addBodyParameter("bankCard",card);//银行卡号
			// branchAccount carries the zhihang field and bankAccount carries the kaihu field.
			params.addBodyParameter("branchAccount",zhihang.getText().toString());//开户支行
			params.addBodyParameter("bankAccount",kaihu.getText().toString());//开户银行

			// 1000 * 10 ms gives a 10-second cache expiry for this request.
			httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
			HttpRequest.HttpMethod POST = HttpRequest.HttpMethod.POST;
			String URL_BIND_CARD = "https://api.clinic.example/app/patient/bindBankCard.do";
			httpUtils.send(POST, URL_BIND_CARD, params, new RequestCallBack<Object>() {

				@Override
				public void onStart() {
					super.onStart();
					showProgress();
				}

				@Override
				public void onSuccess(ResponseInfo<Object> responseInfo) {
					// Depends on onStart having created the dialog for this request.
					progressDialog.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
						int code = jsonObject.getInt("code");
						// Only a nonzero code closes the screen; a code of 0 leaves it open with
						// no message.
						if (code != 0) {
							String msg = jsonObject.getString("msg");
							ToastUtils.showToast(BankCardActivity.this,msg);
							Intent intent=new Intent();
							// card is the snapshot from the tap that started this request.
							intent.putExtra("card",card);
							setResult(1,intent);
							finish();
						}

					} catch (JSONException e) {
						// A malformed response is only logged, and the screen stays open.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					progressDialog.dismiss();
					ToastUtils.showToast(BankCardActivity.this,"请检查网络连接");
				}
			});
		}


	}

	private void showProgress() {
		// Each call builds a new dialog; touches outside it do not dismiss it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在刷新..");
		progressDialog.show();
	}
}
