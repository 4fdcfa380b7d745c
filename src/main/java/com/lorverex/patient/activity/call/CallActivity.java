/*
 * Gathers a patient, location, description and visit time, then hands them to
 * ChooseDoctorActivity. helpCallPatientModel is the shared state. It starts empty in initView, is
 * filled either by getData's server reply or by the ChoosePatientActivity result, and is passed on
 * when the user continues. getData's success path does not write the views directly: it posts
 * message 1 to the handler, which calls initDate. The time comes from a TimePopupWindow, which
 * refuses past times.
 */
package com.lorverex.patient.activity.call;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePopupWindow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.dialog.TimeDialog;
import com.lorverex.patient.model.PatientAddressModel;
import com.lorverex.patient.util.CheckEmoji;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CallActivity extends MyActivity {
	private TextView patientName;
	private TextView patientPhone;
	private TextView patientAddress;
	private TextView patientTime;
	private TextView patientDescription;
	private Button serviceChoose;
	private LinearLayout patientMessage;
	private TimePopupWindow pwTime;
	public Date dateSelect;
	/**
	 * Taken from the chosen or default patient model and passed unchanged to ChooseDoctorActivity.
	 */
	public Double latitude;
	public Double longitude;
	/**
	 * Set to 1 once a default patient has been loaded from the server.
	 */
	public int tag = 0;
	public ProgressDialog progressDialog;
	private PatientAddressModel helpCallPatientModel;
	/**
	 * Holds the most recently created CallActivity; assigned in onCreate and not cleared in this
	 * class.
	 */
	public static CallActivity instance = null; 
	/**
	 * Message what 1 fills the views from helpCallPatientModel; other values are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				initDate();
			}
		};
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Log.i("text91", "1");
		setContentView(R.layout.activity_call);
		Log.i("text91", "2");
		instance=this;
		setCaption(this, "代叫上门");
		// initView must run before getData because it creates the empty model that getData's reply
		// fills.
		initView();
		getData();
	}

	private void initView() {
		patientName = (TextView) findViewById(R.id.service_patient_name);
		patientPhone = (TextView) findViewById(R.id.service_patient_phone);
		patientAddress = (TextView) findViewById(R.id.service_patient_address);
		patientTime = (TextView) findViewById(R.id.service_patient_time);
		patientTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimePopup();
			}
		});
		patientDescription = (TextView) findViewById(R.id.service_patient_description);
		serviceChoose = (Button) findViewById(R.id.service_btn);
		serviceChoose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the name is required; time and description may be empty and are passed on
				// as plain text.
				if (TextUtils.isEmpty(patientName.getText())) {
					ToastUtils.showToast(CallActivity.this, "请选择就诊人");
					return;
				}
				if (CheckEmoji.containsEmoji(patientDescription.getText()
						.toString())) {
					ToastUtils.showToast(CallActivity.this, "不能输入表情");
					return;
				}
				Intent intent = new Intent(CallActivity.this,
						ChooseDoctorActivity.class);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				intent.putExtra("diseaseDescribe", patientDescription.getText().toString());
				intent.putExtra("time", patientTime.getText().toString());
				Log.i("patiemtidss", helpCallPatientModel.getPatientId()+"1234");
				// The whole model goes as a parcelable, so the next screen gets the patient id,
				// contact details and coordinates together.
				intent.putExtra("helpCallPatientModel", helpCallPatientModel);
				startActivity(intent);
								
				
			}
		});
		patientMessage = (LinearLayout) findViewById(R.id.service_patient_message);
		patientMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CallActivity.this,
						ChoosePatientActivity.class);
				// Request code 0; the picked patient comes back with result code 1 under the extra
				// "data".
				startActivityForResult(intent, 0);
			}
		});

		// Created empty so that getData and the continue button have a model to work on before any
		// patient is picked.
		helpCallPatientModel = new PatientAddressModel();

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 is handled; backing out of the picker keeps the current patient and
		// coordinates.
		if (resultCode == 1) {
			helpCallPatientModel = (PatientAddressModel) data.getExtras().getParcelable(
					"data");
			Log.i("sssspatientidsss", helpCallPatientModel.getPatientId()+"123444");
			patientName.setText(helpCallPatientModel.getPatientName());
			patientPhone.setText(helpCallPatientModel.getContactPhone());
			patientAddress.setText(helpCallPatientModel.getAddress());
			longitude=helpCallPatientModel.getLongitude();
			latitude = helpCallPatientModel.getLatitude();
			
		}
	}

	/**
	 * Does the same view updates as the picker result, but from the model filled by getData; it
	 * runs through the handler.
	 */
	private void initDate() {
		patientName.setText(helpCallPatientModel.getPatientName());
		patientPhone.setText(helpCallPatientModel.getContactPhone());
		patientAddress.setText(helpCallPatientModel.getAddress());
		latitude = helpCallPatientModel.getLatitude();
		longitude = helpCallPatientModel.getLongitude();
	}

	private void getData() {
		HttpUtils mHttp = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(this, "phoneNo", "");
		String clientId = SpUtil.getString(this, "clientId", "");
		String sessionKey = SpUtil.getString(this, "sessionKey", "");
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		String url = "https://clinic.example/app/patient/getDefHelpCallAddress.do";
		mHttp.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog is created here, and both completion callbacks
						// dismiss it.
						showProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> arg0) {
						progressDialog.dismiss();
						Log.i("ssstjson", arg0.result.toString());
						try {
							JSONObject job = new JSONObject(arg0.result.toString());
							String msg = job.getString("msg");
							int code = job.getInt("code");
							// A nonzero code is treated as a found default patient; code 0 just
							// shows the server's message.
							if (code != 0) {
								// optJSONObject returns null when info is absent or not an object,
								// and in that case the form stays empty.
								JSONObject jsonObject = job.optJSONObject("info");
								if (jsonObject != null && !jsonObject.equals("")) {
									tag = 1;
									helpCallPatientModel.setPatientName(jsonObject.getString("patientName"));
									helpCallPatientModel.setContactPhone(jsonObject.getString("contactPhone"));
									helpCallPatientModel.setDetailAddress(jsonObject.getString("detailAddress"));
									helpCallPatientModel.setInfoId(jsonObject.getInt("infoId"));
									helpCallPatientModel.setAddress(jsonObject.getString("address"));
									helpCallPatientModel.setLongitude(jsonObject.getDouble("longitude"));
									helpCallPatientModel.setLatitude(jsonObject.getDouble("latitude"));
									
									Toast.makeText(CallActivity.this, "请求成功", 3).show();
									Message m = new Message();
									m.what = 1;
									handler.sendMessage(m);
								}
							} else {
								ToastUtils.showToast(CallActivity.this, msg);
							}
						} catch (JSONException e) {
							// A malformed reply or a missing field in info is only logged; fields
							// set before the failing one stay in the model, but the views are not
							// refreshed.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialog.dismiss();
						ToastUtils.showToast(CallActivity.this, "请检查网络连接");
					}
				});
	}

	private void showProgress() {

		// Each call builds a new dialog, and the callbacks dismiss whichever one this field holds
		// last.
		progressDialog = new ProgressDialog(CallActivity.this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在刷新..");
		progressDialog.show();
	}

	private void showTimePopup() {
		// Type.ALL picks both date and time; a fresh popup and listener are built on every tap.
		pwTime = new TimePopupWindow(this, TimePopupWindow.Type.ALL, false);
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				dateSelect = date;
				// a time in the past is rejected
				if (dateSelect.before(new Date(System.currentTimeMillis()))) {
					// Past choices open TimeDialog and leave the shown time unchanged; the check
					// compares against the current moment, so a time one minute ahead passes.
					Intent intent = new Intent(CallActivity.this,
							TimeDialog.class);
					startActivity(intent);
				} else {
					patientTime.setText(getTime(dateSelect));
				}

			}
		});
		// The popup opens at the bottom of the screen, starting at the current time.
		pwTime.showAtLocation(patientTime, Gravity.BOTTOM, 0, 0, new Date());
	}

	public static String getTime(Date date) {
		// The pattern gives a four-digit year, two-digit month and day, and a 24-hour clock
		// without seconds, so 21:07:45 shows as 21:07.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(date);
	}
}
