/*
 * Binds a WeChat or Alipay withdrawal account for the signed-in patient. On create, intdata posts
 * the card type to getBankCard.do; on a nonzero code it fills the account and phone fields and
 * stores withdrawId, cardholderName and cardholderPhone in fields. The save button validates the
 * two inputs and posts them to bindBankCard.do. When a non-empty cardholderPhone has been stored,
 * that request also carries the stored withdrawId and cardholderName. The "type" intent extra must
 * be present, because both the label choice and the card type call contains on it.
 */
package com.lorverex.patient.activity.personCenter;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.util.CheckEmoji;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.util.VerifyCheck;
import com.lorverex.patient.van.util.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Bangding extends MyActivity {
	private EditText zhanghu, phones;
	private TextView pingtai, baocun;
	/**
	 * type holds the "type" intent extra; fangshi holds the cardType value sent to the server,
	 * either "wx" or "alipay". bankCard, cardholderName and cardholderPhone receive values parsed
	 * from server responses.
	 */
	private String type, fangshi, fangshi1, bankCard, cardholderPhone,
			cardholderName;
	/**
	 * Stays 0 until a response's info object supplies a value.
	 */
	private int withdrawId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangding);

		ImageView bacimg = (ImageView) findViewById(R.id.btnBack);
		bacimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Starting from an empty string means a save tapped before any response arrives sends
		// neither withdrawId nor cardholderName.
		cardholderPhone = "";
		// getStringExtra returns null when the extra is absent, so the contains calls below would
		// then throw NullPointerException.
		type = getIntent().getStringExtra("type");
		pingtai = (TextView) this.findViewById(R.id.pingtai);
		baocun = (TextView) this.findViewById(R.id.baocun);
		zhanghu = this.findViewById(R.id.zhanghao);
		// setFilters replaces any filters set by the layout.
		zhanghu.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });// 最多输入40个字符
		phones = (EditText) this.findViewById(R.id.phones);
		phones.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		// Only a type containing "weixin" gets the WeChat label; every other value, including
		// "zhifubao", gets the Alipay label.
		if (type.contains("weixin")) {
			pingtai.setText("微信账号");
		} else {
			pingtai.setText("支付宝账号");
		}
		baocun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VerifyCheck.isMobilePhoneVerify(phones.getText().toString());
				// Checks run in order: emoji in the account, then an empty account, then an empty
				// phone. The first failure shows a message and nothing is sent.
				if (CheckEmoji.containsEmoji(zhanghu.getText().toString())) {
					ToastUtils.showToast(Bangding.this, "不能输入表情");
					return;
				} else if (TextUtils.isEmpty(zhanghu.getText().toString())) {

					Toast.makeText(Bangding.this, "提现账户不能为空", 3)
							.show();

				} else if (TextUtils.isEmpty(phones.getText().toString())) {

					Toast.makeText(Bangding.this, "提现联系人不能为空",
							3).show();

				} else {
					// Only the "zhifubao" branch can change fangshi here; otherwise fangshi keeps
					// the value that intdata assigned on create.
					if (type.contains("wexin")) {
						fangshi = "wx";
					} else if (type.contains("zhifubao")) {
						fangshi = "alipay";
					}
					HttpUtils httputils = new HttpUtils();
					RequestParams params = new RequestParams();
					// These credentials are read through GetPreference, while intdata reads the
					// same three keys through SpUtil.
					String phoneNo = GetPreference.getPhoneNo(Bangding.this);
					String clientId = GetPreference.getClientID(Bangding.this);
					String sessionKey = GetPreference
							.getSessionKey(Bangding.this);
					params.addBodyParameter("phoneNo", phoneNo);
					params.addBodyParameter("clientId", clientId);
					params.addBodyParameter("sessionKey", sessionKey);
					params.addBodyParameter("version", "5.0");// 版本号
					params.addBodyParameter("cardType", fangshi); // 绑定可用以下方式：
																	// alipay：支付宝
																	// wx：微信
					params.addBodyParameter("cardholderPhone", phones.getText()
							.toString());
					params.addBodyParameter("bankCard", zhanghu.getText()
							.toString());
					// withdrawId and cardholderName are added only when this whole condition
					// holds; cardholderPhone starts as "" and changes only after a fetch or bind
					// response is parsed.
					if (cardholderPhone != null && !cardholderPhone.equals("")
							&& !cardholderPhone.equals("null")) {
						params.addBodyParameter("withdrawId", withdrawId + "");
						// 提现id
						params.addBodyParameter("cardholderName", cardholderName);
						// 持卡人
					}

					// 1000 * 10 ms gives a 10-second cache expiry for this HttpUtils instance.
					httputils.configCurrentHttpCacheExpiry(1000 * 10);
					HttpRequest.HttpMethod POST = HttpRequest.HttpMethod.POST;
					String URL_BIND_CARD = "https://api.clinic.example/app/patient/bindBankCard.do";
					httputils.send(POST, URL_BIND_CARD, params,
							new RequestCallBack<Object>() {
								private JSONObject info;

								@Override
								public void onStart() {

									super.onStart();
								}

								@Override
								public void onSuccess(
										ResponseInfo<Object> responseInfo) {

									try {
										JSONObject json = new JSONObject(
												responseInfo.result.toString());
										int code = json.getInt("code");
										String msg = json.getString("msg");
										// A nonzero code takes the branch that reads the info
										// payload; a code of 0 only shows msg.
										if (code != 0) {
											Log.i("hahahhajson",
													responseInfo.result
															.toString());

											Toast.makeText(Bangding.this, msg,
													3).show();
											// finish() only schedules the close, so the parsing
											// and view updates below still run.
											finish();

											// getDouble and getJSONObject throw JSONException when
											// a key is missing. The catch below then skips the
											// remaining assignments, leaving earlier values in the
											// fields.
											double account = json
													.getDouble("account");

											JSONObject info = json
													.getJSONObject("info");
											bankCard = info
													.getString("bankCard");
											withdrawId = info
													.getInt("withdrawId");
											cardholderName = info
													.getString("cardholderName");
											cardholderPhone = info
													.getString("cardholderPhone");

											zhanghu.setText(bankCard);
											phones.setText(cardholderPhone);
										} else {
											Toast.makeText(Bangding.this, msg,
													3).show();
										}
									} catch (JSONException e) {
										// A parse failure is only logged, so the user sees no
										// message.
										e.printStackTrace();
									}

								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									ToastUtils.showToast(Bangding.this,
											"请检查网络连接");
								}
							});
				}

			}
		});

		// The fetch starts after the listener is attached, so its response can overwrite text the
		// user has already typed.
		intdata();
	}

	private void intdata() {

		// fangshi is set here before the fetch, and the save handler may reuse it later.
		if (type.contains("weixin")) {
			fangshi = "wx";
		} else if (type.contains("zhifubao")) {
			fangshi = "alipay";
		}
		HttpUtils httputils = new HttpUtils();
		RequestParams params = new RequestParams();

		// Each missing key is sent as an empty string.
		String phoneNo = SpUtil.getString(Bangding.this, "phoneNo", "");
		String clientId = SpUtil.getString(Bangding.this, "clientId", "");
		String sessionKey = SpUtil.getString(Bangding.this, "sessionKey", "");
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);

		params.addBodyParameter("version", "5.0");// 版本号
		params.addBodyParameter("cardType", fangshi);

		httputils.configCurrentHttpCacheExpiry(1000 * 10);
		HttpRequest.HttpMethod POST = HttpRequest.HttpMethod.POST;
		String URL_STATE = "https://api.clinic.example/app/patient/getBankCard.do";
		httputils.send(POST, URL_STATE, params,
				new RequestCallBack<Object>() {
					private JSONObject info;

					@Override
					public void onStart() {

						super.onStart();
					}

					@Override
					public void onSuccess(final ResponseInfo<Object> responseInfo) {

						try {
							JSONObject json = new JSONObject(
									responseInfo.result.toString());

							int code = json.getInt("code");
							String msg = json.getString("msg");
							if (code != 0) {
								Log.i("hahahhajson", responseInfo.result
										.toString());

								double account = json.getDouble("account");
								JSONObject info = json.getJSONObject("info");

								String bankCard1 = info.getString("bankCard");
								withdrawId = info.getInt("withdrawId");
								String cardholderPhone1 = info
										.getString("cardholderPhone");
								// Storing a non-empty phone here makes the next save include
								// withdrawId and cardholderName. A value of "null" is stored as
								// well, but the save check excludes it.
								cardholderPhone = cardholderPhone1;
								// optString returns "" for a missing key instead of throwing,
								// unlike the getString calls above.
								cardholderName = info.optString("cardholderName");
								zhanghu.setText(bankCard1);
								phones.setText(cardholderPhone1);
								Toast.makeText(Bangding.this, msg, 3).show();

							} else {
								Toast.makeText(Bangding.this, msg, 3).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// After a failed fetch, cardholderPhone stays "", so a later save omits
						// withdrawId and cardholderName.
						ToastUtils.showToast(Bangding.this, "请检查网络连接");
					}
				});

	}

}
