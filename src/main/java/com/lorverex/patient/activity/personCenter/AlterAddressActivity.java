/*
 * Edits one patient appointment record, received as the "addressInfo" parcelable, and posts the
 * changed record to the server. The phone and ID fields start with masked copies of the stored
 * values. initData compares the field text with those masked strings and puts back the stored
 * originals when the text is unchanged. The save button runs initData, then the validation checks,
 * then shows a progress dialog that save's callbacks dismiss. Sex is shown as Chinese text, chosen
 * through dialogShow and mapped back to "man" or "woman" in save.
 */
package com.lorverex.patient.activity.personCenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.model.PatientAddressModel;
import com.lorverex.patient.util.CheckEmoji;
import com.lorverex.patient.util.IdUtil;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.util.VerifyCheck;
import com.lorverex.patient.van.util.SpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterAddressActivity extends MyActivity {

	EditText patientNameView;
	EditText contactPhoneView;
	EditText addressView;
	EditText idcard;
	TextView sex;
	Button saveaddress;
	/**
	 * The record being edited, and the source of the real phone and ID values behind the masked
	 * text.
	 */
	PatientAddressModel data;
	String contactPhone;
	String patientnameview;
	private String idCard;
	ProgressDialog progre;
	/**
	 * Identifier sent back as "infoId" so the server updates this record.
	 */
	private int infoId;
	private long time;
	private int isIdCard;
	/**
	 * The exact masked text shown in each field, kept so initData can tell whether the user left
	 * the field untouched.
	 */
	private String maskedPhone;
	private String maskedIdCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		setCaption(AlterAddressActivity.this, "修改预约信息");
		PushAgent.getInstance(this).onAppStart();
		Intent intent = getIntent();
		data = intent.getParcelableExtra("addressInfo");
		// A missing "addressInfo" extra leaves data null, and this line then throws.
		infoId = data.getInfoId();
		Bundle bundle = getIntent().getExtras();
		isIdCard = bundle.getInt("isIdCard");
		initView();
	}

	private void initView() {
		patientNameView = (EditText) findViewById(R.id.patientNameView);
		patientNameView.setText(data.getPatientName());

		contactPhoneView = (EditText) findViewById(R.id.contactPhoneView);
		// Indices 3 to 6 become stars, e.g. 12345678901 shows as 123****8901.
		StringBuffer buffer=new StringBuffer(data.getContactPhone());
		buffer.replace(3, 4, "*");
		buffer.replace(4, 5, "*");
		buffer.replace(5, 6, "*");
		buffer.replace(6, 7, "*");
		contactPhoneView.setText(buffer);
		maskedPhone = buffer.toString();
		
		idcard = (EditText) findViewById(R.id.idcard);
		// Indices 6 through 17 are starred, so an 18-character ID shows only its first six
		// characters.
		StringBuffer buffer1=new StringBuffer(data.getIdCard());
		buffer1.replace(6, 7, "*");
		buffer1.replace(7, 8, "*");
		buffer1.replace(8, 9, "*");
		buffer1.replace(9, 10, "*");
		buffer1.replace(10, 11, "*");
		buffer1.replace(11, 12, "*");
		buffer1.replace(12, 13, "*");
		buffer1.replace(13, 14, "*");
		buffer1.replace(14, 15, "*");
		buffer1.replace(15, 16, "*");
		buffer1.replace(16, 17, "*");
		buffer1.replace(17, 18, "*");
		buffer1.replace(18, 18, "*");
		idcard.setText(buffer1);
		maskedIdCard = buffer1.toString();

		sex = (TextView) findViewById(R.id.sex);
		// Any value other than "man", including "woman", shows 女.
		if (data.getSex().equals("man")) {
			sex.setText("男");
		} else {
			sex.setText("女");
		}
		// The sex label is not typed into; tapping it opens the two-item chooser.
		sex.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogShow();
			}
		});
		
		saveaddress = (Button) findViewById(R.id.saveaddress);
		saveaddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// initData must run first because every check below reads the fields it fills.
				initData();
				Log.i("sssid", idcard.getText().toString());
				// Checks run in order: emoji in the name, then empty name, empty phone, phone
				// format and ID validity. The first one that fails shows a toast and stops, and
				// save runs only when all pass.
				if (CheckEmoji.containsEmoji(patientNameView.getText()
						.toString())) {
					ToastUtils.showToast(AlterAddressActivity.this, "不能输入表情");

				} else {
					if (TextUtils.isEmpty(patientnameview)) {
						ToastUtils.showToast(getApplication(), "姓名不能为空");

					} else if (TextUtils.isEmpty(contactPhone)) {
						ToastUtils.showToast(getApplication(), "电话号码不能为空");

					} else if (!VerifyCheck.isMobilePhoneVerify(contactPhone)) {
						ToastUtils.showToast(getApplicationContext(),
								"请输入正确的手机号");
					} else if (!IdUtil.isIdcard(idCard)) {
						ToastUtils.showToast(getApplicationContext(), "请输入有效的身份证号");
					} else {
						// A new dialog is made on each valid press; both of save's callbacks
						// dismiss it.
						progre = new ProgressDialog(AlterAddressActivity.this);
						progre.setTitle("正在保存");
						progre.setMessage("请稍候...");
						progre.show();
						save();
					}
				}
			}
		});

	}

	private void dialogShow() {
		final String[] items = { "男", "女" };
		AlertDialog.Builder builder = new AlertDialog.Builder(
				AlterAddressActivity.this);
		// The index of the picked item selects its label, which only takes effect when save reads
		// the label.
		builder.setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				sex.setText(items[which]);
				
				
			}
		});
		builder.create().show();
	}

	private void save() {
		String sexvalue = null;
		// Only 女 maps to "woman"; any other label text is sent as "man".
		if (sex.getText().toString().equals("女")) {
			sexvalue = "woman";
		} else {
			sexvalue = "man";
		}

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// Session values come from SpUtil, and a missing key is sent as an empty string.
		String phoneNo = SpUtil.getString(AlterAddressActivity.this, "phoneNo",
				"");
		String clientId = SpUtil.getString(AlterAddressActivity.this,
				"clientId", "");
		String sessionKey = SpUtil.getString(AlterAddressActivity.this,
				"sessionKey", "");
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		// The patient id sent is the same stored clientId.
		params.addBodyParameter("patientId", clientId);
		params.addBodyParameter("infoId", infoId + "");
		params.addBodyParameter("verCode", "2");
		params.addBodyParameter("patientName", patientnameview);
		params.addBodyParameter("contactPhone", contactPhone);
		params.addBodyParameter("detailAddress", "");
		params.addBodyParameter("sex", sexvalue);
		// The ID is sent as typed, or as the stored value if the masked field was left
		// untouched.
		params.addBodyParameter("idCard", idCard);
		http.send(HttpRequest.HttpMethod.POST,
				"https://api.clinic.example/service/patient/addPatientInfo.do",
				params, new RequestCallBack<Object>() {

					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<Object> arg0) {
						// The dialog is dismissed before parsing, so a malformed response cannot
						// leave it showing.
						progre.dismiss();

						try {
							JSONObject json = new JSONObject(arg0.result
									.toString());
							// A non-zero code shows the success toast and closes the screen. A
							// zero code shows the server's "msg" and keeps the form open for
							// another try.
							if (json.getInt("code") != 0) {
								ToastUtils
										.showToast(AlterAddressActivity.this, "保存成功");
								finish();
							} else {
								ToastUtils.showToast(AlterAddressActivity.this,
										json.getString("msg"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The library's failure message is appended to the network toast.
						progre.dismiss();
						ToastUtils.showToast(AlterAddressActivity.this, "请检查网络连接"
								+ arg1);
						arg0.printStackTrace();
					}
				});

	}

	/**
	 * Copies the three fields into the request values. Phone and ID fall back to the stored
	 * originals when their text still equals the masked copy, so an unchanged "123****8901" sends
	 * the full stored number. Any edit, even to one character, sends the typed text.
	 */
	private void initData() {
		contactPhone = contactPhoneView.getText().toString();
		if (contactPhone.equals(maskedPhone)) {
			contactPhone = data.getContactPhone();
		}
		idCard = idcard.getText().toString();
		if (idCard.equals(maskedIdCard)) {
			idCard = data.getIdCard();
		}
		patientnameview = patientNameView.getText().toString();

	}

	/**
	 * Formats the date as zero-padded year-month-day, with a new formatter on each call.
	 */
	public static String getTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

}
