/*
 * Form screen that collects a patient's name, phone, sex and ID card number and posts them to the
 * patient-info endpoint. Sex is picked from a two-item dialog. The save button snapshots the text
 * fields, checks them in order, shows a progress dialog, then sends them with session values read
 * from shared preferences. A nonzero response `code` shows a saved toast and closes the screen. A
 * zero code shows the server's `msg` and keeps the screen open.
 */
package com.lorverex.patient.activity.personCenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.util.IdUtil;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.util.VerifyCheck;
import com.lorverex.patient.van.util.SpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends MyActivity {

	EditText patientNameView, contactPhoneView;
	Button saveaddress;
	boolean ispatient;
	/**
	 * Snapshots filled by `initData` on each save click; the checks and `save` read these rather
	 * than the views.
	 */
	String patientnameview, contactPhone;
	@Bind(R.id.sex)
	TextView sex;
	@Bind(R.id.idcard)
	EditText idcard;
	/**
	 * A new dialog is created for each click that passes validation, and both request callbacks
	 * dismiss it.
	 */
	ProgressDialog progre;
	private int isIdCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		ButterKnife.bind(this);
		PushAgent.getInstance(this).onAppStart();
		setCaption(this, "添加预约信息");
		isIdCard = getIntent().getIntExtra("isIdCard", 99);
		initView();
		sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogShow();
			}
		});
	}

	private void dialogShow() {
		// The dialog passes the tapped index, so `which` 0 writes "男" and 1 writes "女" into `sex`.
		final String items[] = {"男", "女"};
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				sex.setText(items[which]);
			}

		});

		builder.create().show();
	}

	/**
	 * 控件初始化
	 */
	private void initView() {

		patientNameView = (EditText) findViewById(R.id.patientNameView);
		contactPhoneView = (EditText) findViewById(R.id.contactPhoneView);
		saveaddress = (Button) findViewById(R.id.saveaddress);

		saveaddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Must run first so the checks below see the current text rather than the previous
				// click's values.
				initData();
				// Checks run in order: empty name, empty phone, phone format, then ID card; the
				// first failure toasts and stops the save.
				if (TextUtils.isEmpty(patientnameview)) {
					ToastUtils.showToast(getApplication(), "姓名不能为空");
					return;
				}
				if (TextUtils.isEmpty(contactPhone)) {
					ToastUtils.showToast(getApplication(),
							"电话号码不能为空");
					return;
				}
				if (!VerifyCheck.isMobilePhoneVerify(contactPhone)) {
					ToastUtils.showToast(getApplicationContext(), "请输入正确的手机号");
					return;
				}
				// The ID card is read straight from the view each time, not from a snapshot field.
				if (!IdUtil.isIdcard(idcard.getText().toString())) {
					ToastUtils.showToast(getApplicationContext(), "请输入有效的身份证号");
					return;
				}
				progre = new ProgressDialog(AddAddressActivity.this);
				progre.setTitle("正在保存");
				progre.setMessage("请稍候...");
				progre.show();
				save();
			}
		});
	}

	/**
	 * 保存预约信息
	 */
	private void save() {
		// Only the exact text "女" maps to "woman"; "男", an unset label or any other text is sent
		// as "man".
		String SEX = sex.getText().toString();
		if (SEX.equals("女")) {
			SEX = "woman";
		} else {
			SEX = "man";
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// A key missing from preferences is sent as an empty string.
		String phoneNo = SpUtil.getString(AddAddressActivity.this, "phoneNo", "");
		String clientId = SpUtil.getString(AddAddressActivity.this, "clientId", "");
		String sessionKey = SpUtil.getString(AddAddressActivity.this, "sessionKey", "");
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		// The patient id sent is the same value as `clientId`.
		params.addBodyParameter("patientId", clientId);
		params.addBodyParameter("patientName", patientnameview);
		params.addBodyParameter("contactPhone", contactPhone);
		params.addBodyParameter("detailAddress", "");
		params.addBodyParameter("sex", SEX);
		params.addBodyParameter("idCard", idcard.getText().toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://clinic.example/app/patient/addPatientInfo.do", params,
				new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						// Dismissed before parsing, so the dialog closes even if the body is not
						// valid JSON.
						progre.dismiss();

						Log.i("addadress", "" + responseInfo.result.toString());

						JSONObject json = null;
						try {
							json = new JSONObject(responseInfo.result
									.toString());
							// `getInt` throws if `code` is absent or not numeric; the catch below
							// then leaves the screen open with no toast.
							int code = json.getInt("code");
							if (code != 0) {
								ToastUtils.showToast(AddAddressActivity.this, "保存成功");
								finish();
							} else {
								String msg = json.getString("msg");
								ToastUtils.showToast(AddAddressActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progre.dismiss();
						ToastUtils.showToast(AddAddressActivity.this, "请检查网络连接");
						error.printStackTrace();
					}
				});
	}

	/**
	 * 初始化数据（先获取数据再点按钮时判断）
	 */
	private void initData() {

		Log.i("ssssmaomi2", "123");
		contactPhone = contactPhoneView.getText().toString();
		patientnameview = patientNameView.getText().toString();
	}

	/**
	 * Formats with the default locale and time zone as a four-digit year, two-digit month and
	 * two-digit day, joined by hyphens.
	 */
	public static String getTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

}
