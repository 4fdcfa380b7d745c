/*
 * Collects a patient's name, phone, map-picked address and detailed address, checks them, and
 * posts them to the server's help-call address endpoint. When started with type 1, it receives an
 * existing PatientAddressModel, fills the form from it, and later sends that model's infoId with
 * the request. The address line and coordinates come back from the map picker through
 * onActivityResult. At click time the save button reads every field into members, validates them
 * in order and hands off to upData. upData authenticates the request with session values stored in
 * SpUtil.
 */
package com.lorverex.patient.activity.call;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.order.Dizhixuanze;
import com.lorverex.patient.model.PatientAddressModel;
import com.lorverex.patient.util.CheckEmoji;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.util.VerifyCheck;
import com.lorverex.patient.van.util.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPatientActivity extends MyActivity {
	private EditText patientName;
	private EditText patientPhone;
	private TextView patientAddress;
	private RelativeLayout chooseAddress;
	private EditText detailedAddress;
	private Button saveInfo;
	private String name;
	private String inputPhone;
	private String address;
	private String detAddress;
	/**
	 * Set from the incoming model or from a map result; 0 counts as no location chosen, which is
	 * also what getDoubleExtra returns when the extra is missing.
	 */
	private Double latitude;
	private double longitude;
	/**
	 * Request code for the Dizhixuanze picker; onActivityResult matches it to read the latitude,
	 * longitude and address extras.
	 */
	protected static final int REQUEST_CODE_MAP = 22;
	/**
	 * 1 means editing an entry passed as patientInfo; any other value, including the default 0
	 * when the extra is absent, means adding a new one.
	 */
	private int type;
	private PatientAddressModel model;
	/**
	 * Id of the entry being edited; upData sends it only when type is 1.
	 */
	private int infoId;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_add_patient);

		SDKInitializer.initialize(getApplicationContext());
		setCaption(this, "就诊人信息");
		initView(); 
		type = getIntent().getIntExtra("type", 0);
		// Coordinates are copied out of the model here so the save checks pass even if the user
		// never reopens the map picker.
		if (type == 1) {
			model = (PatientAddressModel) getIntent().getExtras().getParcelable(
					"patientInfo");
			latitude = model.getLatitude();
			longitude = model.getLongitude();
			initData();

		}
	}

	private void initData() {
		patientName.setText(model.getPatientName());
		patientPhone.setText(model.getContactPhone());
		// stored as "<address>/<detail>"
		String[] address = model.getDetailAddress().split("/");
		if (address.length > 1) {
			patientAddress.setText(address[0]);
			detailedAddress.setText(address[1]);
		} else {
			patientAddress.setText(address[0]);
		}
		infoId = model.getInfoId();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent calls see the new intent, but type and model are read only in onCreate,
		// so the form is not refilled here.
		setIntent(intent);

	}

	private void initView() {
		patientName = (EditText) findViewById(R.id.patient_name);
		patientName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				10) });
		patientPhone = (EditText) findViewById(R.id.patient_phone);
		patientAddress = (TextView) findViewById(R.id.patient_address);
		chooseAddress = (RelativeLayout) findViewById(R.id.choose_address);
		chooseAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddPatientActivity.this,
						Dizhixuanze.class);
				// The picked location comes back through onActivityResult under REQUEST_CODE_MAP.
				startActivityForResult(intent, REQUEST_CODE_MAP);

			}
		});
		detailedAddress = (EditText) findViewById(R.id.detailed_address);
		patientName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				45) });
		detailedAddress.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });
		saveInfo = (Button) findViewById(R.id.save_btn);
		saveInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fields are copied into members because upData builds the request from these
				// members, not from the views.
				name = patientName.getText().toString();
				inputPhone = patientPhone.getText().toString();
				address = patientAddress.getText().toString();
				detAddress = detailedAddress.getText().toString();
				// Checks run in order and stop at the first failure, so each tap shows at most one
				// toast.
				if (TextUtils.isEmpty(name)) {
					ToastUtils.showToast(AddPatientActivity.this, "请填写就诊人姓名");
					return;
				}
				if (TextUtils.isEmpty(inputPhone)) {
					ToastUtils.showToast(AddPatientActivity.this, "请填写就诊人电话");
					return;
				}
				if (TextUtils.isEmpty(address)) {
					ToastUtils.showToast(AddPatientActivity.this, "地址已过期请重新选取");
					return;
				}
				if (TextUtils.isEmpty(detAddress)) {
					ToastUtils.showToast(AddPatientActivity.this, "请填写具体地址");
					return;
				}
				// Zero coordinates mean no location was picked or the passed-in one was blank, so
				// the user must choose the address again.
				if (latitude == 0) {
					ToastUtils.showToast(AddPatientActivity.this, "地址已过期请重新选取");
					return;
				}
				if (longitude == 0) {
					ToastUtils.showToast(AddPatientActivity.this, "地址已过期请重新选取");
					return;
				}
				// The phone format check comes after the emptiness checks, so an empty field gets
				// its own message first.
				if (!VerifyCheck.isMobilePhoneVerify(inputPhone)) {
					ToastUtils.showToast(AddPatientActivity.this, "请输入正确的电话号码");
					return;
				}
				if (CheckEmoji.containsEmoji(name)
						|| CheckEmoji.containsEmoji(detAddress)) {
					ToastUtils.showToast(AddPatientActivity.this, "不能输入表情，请重新输入");
				} else {
					upData();
				}

			}
		});

	}

	private void upData() {
		// Disabled before sending so repeated taps cannot post twice; only the failure callback
		// turns it back on.
		saveInfo.setClickable(false);
		// Session values come from SpUtil; any missing key is sent as an empty string.
		String phoneNo = SpUtil.getString(this, "phoneNo", "");
		String clientId = SpUtil.getString(this, "clientId", "");
		String sessionKey = SpUtil.getString(this, "sessionKey", "");
		HttpUtils mHttp = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("patientId", clientId);
		params.addBodyParameter("contactPhone", inputPhone);
		params.addBodyParameter("patientId", clientId);
		params.addBodyParameter("patientName", name);
		// Joined with a slash into the same form that initData splits when editing, e.g. address
		// "A" and detail "B" become "A/B".
		params.addBodyParameter("detailAddress", address + "/" + detAddress);
		params.addBodyParameter("latitude", latitude + "");
		params.addBodyParameter("longitude", longitude + "");
		// infoId is added only when editing, so a new entry is posted without one.
		if (type == 1) {
			params.addBodyParameter("infoId", infoId + "");
		}
		// Cache expiry of 10 * 1000 ms, i.e. 10 seconds, for this HttpUtils instance.
		mHttp.configCurrentHttpCacheExpiry(10 * 1000);
		String url = "https://clinic.example/app/patient/addHelpCallAddress.do";
		mHttp.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> arg0) {
						try {
							JSONObject job = new JSONObject(arg0.result
									.toString());
							int code = job.getInt("code");
							String msg = job.getString("msg");
							// A nonzero code closes the screen after showing the server's message;
							// with code 0 only the message is shown and the screen stays open.
							if (code != 0) {
								ToastUtils.showToast(AddPatientActivity.this,
										msg);
								finish();
							}
							ToastUtils.showToast(AddPatientActivity.this, msg);

						} catch (JSONException e) {
							// A reply that is not JSON or lacks code or msg is only logged, and
							// the save button is not re-enabled.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						saveInfo.setClickable(true);
						ToastUtils.showToast(AddPatientActivity.this, "请检查网络");

					}
				});

	}

	/**
	 * 接收地址返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results under code 101 carry province, city, area and street parts, concatenated with no
		// separators, plus mLatitude and mLongitude.
		if (data != null && requestCode == 101) {

			String addressString = data.getStringExtra("province")
					+ data.getStringExtra("city") + data.getStringExtra("area")
					+ data.getStringExtra("address");
			patientAddress.setText(addressString);
			latitude = data.getDoubleExtra("mLatitude", 0);
			longitude = data.getDoubleExtra("mLongitude", 0);

		} else if (data != null && requestCode == REQUEST_CODE_MAP) {
			// Map picker results apply only when an address is present; otherwise the previous
			// address and coordinates stay and a toast is shown.
			double latitude = data.getDoubleExtra("latitude", 0.0);
			double longitude = data.getDoubleExtra("longitude", 0.0);
			String address = data.getStringExtra("address");
			if (address != null && !address.equals("")) {
				patientAddress.setText(address);
				// The locals shadow the fields, so this. is needed to store them.
				this.latitude = latitude;
				this.longitude = longitude;
			} else {
				Toast.makeText(this, R.string.unable_to_get_loaction,
						Toast.LENGTH_SHORT).show();
			}

		}
	}
}
