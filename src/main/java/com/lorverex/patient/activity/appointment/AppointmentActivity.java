/*
 * Drives an outpatient booking screen: it takes doctor details from the launching intent, posts
 * for the doctor's schedule slots and a default patient, and lets the user pick a slot and a
 * patient through two child screens whose results return in onActivityResult. Those values reach
 * the views through a Handler keyed by message what values 1, 2 and 3. Submitting posts the
 * doctor, slot and patient ids; a reply whose code is not 0 yields an order number and fee and
 * opens a pay-channel popup. From there a balance payment is posted, or a charge is fetched and
 * handed to Pingpp, whose outcome comes back through the same onActivityResult. Each request
 * carries the phone, client id and session key read from SpUtil.
 */
package com.lorverex.patient.activity.appointment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.pingplusplus.android.Pingpp;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.activity.personCenter.RechargeActivity;
import com.lorverex.patient.model.PatientAddressModel;
import com.lorverex.patient.model.SchedulsModel;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门诊预约主页面
 * */
public class AppointmentActivity extends MyActivity {

	/**
	 * Default patient object from the schedule reply, assigned only when that reply's code is 1.
	 */
	private JSONObject address;
	/**
	 * Filled from infoList in getData and passed whole to DSchedulingActivity as a Serializable
	 * extra, so its elements must be Serializable for the extra to be written.
	 */
	private List<SchedulsModel> list;
	private int doctorId;// 专家id

	/**
	 * Stays 0 until the slot picker (request 1001) returns; submitAppointment sends it as dsId.
	 */
	private int dsId;// 排班id
	private double money;// 排班费用
	private String time;// 排班时间
	private String doctorName;
	private String doctorDepartment;
	private String doctorHospital;
	private String doctorAddress;
	/**
	 * 0 means no patient is known yet; getData sets it from the default patient and request 1111
	 * overwrites it with the picked one.
	 */
	private int infoId = 0;

	private TextView doctorNameTv;
	private TextView departmentTv;
	private TextView hospitalTv;
	private TextView appointmentAddress;
	private TextView appointmentMoney;
	private TextView timeTv;
	private TextView patientNameTv;
	private TextView patientSexTv;
	private TextView patientPhoneTv;
	private TextView patientCardTv;
	private TextView moneyTagTv;

	/**
	 * Filled only from the default patient in getData and shown by handler message 1.
	 */
	private String patientName;
	private String patientSex;
	private String patinetCard;
	private String patientPhone;
	private String patientAddress;

	private Button appointmentNextBtn;

	private PopupWindow pop;
	private View view;
	private ImageView btnAlipay, btnWx, btnExtra;
	private Button btnCancel;
	/**
	 * Copied from the charge reply in getCharge.
	 */
	private String mOrderSn;
	private String mOrderType;
	private String mPayTime;

	// 记录用户选择的支付渠道
	private String channel;
	private ProgressDialog progressDialog;

	private LinearLayout patientInfoLL;
	private LinearLayout payChannelLL;
	private LinearLayout appointmentTime;

	// 用来接收订单号和订单需要支付的钱
	private String id;
	/**
	 * Order number and fee from the submit reply; balancePay and getCharge both send them, so the
	 * pay popup is opened only after they are set.
	 */
	private double moneyfee;
	/**
	 * The stored phone, client id and session key are read in onCreate and again in onResume, so
	 * a login made later is seen when this screen resumes.
	 */
	String phone;
	String clientId;
	String sessionKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before getData, whose body parameters read phone, client id and session key;
		// without it they would be null.
		readSession();
		setContentView(R.layout.activity_appointment);
		// 设置头部标题
		setCaption(this, "门诊预约");

		PushAgent.getInstance(this).onAppStart();

		list = new ArrayList<SchedulsModel>();
		// Bundle.getInt yields 0 when the doctorid key is absent, and getExtras() is null when the
		// intent has no extras at all.
		doctorId = getIntent().getExtras().getInt("doctorid");
		doctorName = getIntent().getStringExtra("doctorname");
		doctorDepartment = getIntent().getStringExtra("doctordepartment");
		doctorHospital = getIntent().getStringExtra("doctorhospital");
		doctorAddress = getIntent().getStringExtra("doctorAddress");

		// Views are looked up here before getData starts, because getData's reply posts handler
		// message 1, which writes into these text views.
		initView();

		getData();

	}

	@Override
	public void onResume() {
		super.onResume();
		readSession();
	}

	private void readSession() {
		phone = SpUtil.getString(this, "phoneNo", "");
		clientId = SpUtil.getString(this, "clientId", "");
		sessionKey = SpUtil.getString(this, "sessionKey", "");
	}

	@SuppressLint("InflateParams")
	private void initView() {

		doctorNameTv = (TextView) findViewById(R.id.appointment_dname);
		doctorNameTv.setText(doctorName);

		departmentTv = (TextView) findViewById(R.id.appointment_ddepartment);
		departmentTv.setText(doctorDepartment);

		hospitalTv = (TextView) findViewById(R.id.appointment_dhospital);
		hospitalTv.setText(doctorHospital);

		appointmentAddress = (TextView) findViewById(R.id.appointment_daddress);
		appointmentAddress.setText(doctorAddress);

		appointmentMoney = (TextView) findViewById(R.id.appointment_moey);

		timeTv = (TextView) findViewById(R.id.appointment_times);

		moneyTagTv = (TextView) findViewById(R.id.money_tag);

		appointmentTime = (LinearLayout) findViewById(R.id.appointment_time);
		// Opens the slot picker with the current list; if getData has not finished, the list is
		// still empty. Request code 1001 is matched in onActivityResult.
		appointmentTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("list", (Serializable) list);
				intent.putExtra("doctorId", doctorId);
				intent.setClass(AppointmentActivity.this,
						DSchedulingActivity.class);
				startActivityForResult(intent, 1001);
			}
		});

		patientNameTv = (TextView) findViewById(R.id.appointment_pname);

		patientSexTv = (TextView) findViewById(R.id.appointment_psex);

		patientPhoneTv = (TextView) findViewById(R.id.appointment_pphone);

		patientCardTv = (TextView) findViewById(R.id.appointment_pcard);

		patientInfoLL = (LinearLayout) findViewById(R.id.patinetinfo_ll);
		patientInfoLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!GetPreference.getAlreadyLogin(AppointmentActivity.this)) {
					ToastUtils.showToast(AppointmentActivity.this, "请先登录");
					Intent intent = new Intent(AppointmentActivity.this,
							LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(AppointmentActivity.this,
							PatientVisitsActivity.class);
					// Request code 1111 is matched in onActivityResult, which expects a Parcelable
					// PatientAddressModel under "data".
					startActivityForResult(intent, 1111);
				}
			}
		});

		payChannelLL = (LinearLayout) findViewById(R.id.appointment_paychannle);

		appointmentNextBtn = (Button) findViewById(R.id.appointment_next);
		appointmentNextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断是否选择的专家排班
				if (TextUtils.isEmpty(timeTv.getText())) {
					ToastUtils.showToast(AppointmentActivity.this, "请选择就诊时间");
				} else {
					// 判断是否选择了就诊人
					if (TextUtils.isEmpty(patientNameTv.getText())) {
						ToastUtils.showToast(AppointmentActivity.this, "请选择就诊人");
					} else {
						// Login is checked last, so missing slot or patient selections are
						// reported first; the text views' emptiness stands for whether a choice
						// was made.
						if (!GetPreference
								.getAlreadyLogin(AppointmentActivity.this)) {
							ToastUtils.showToast(AppointmentActivity.this,
									"请先登录");
							Intent intent = new Intent(
									AppointmentActivity.this,
									LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else {
							submitAppointment();
						}
					}
				}
			}
		});
	}

	// 提交预约信息
	private void submitAppointment() {

		// Each request builds its own HttpUtils; the fixed version and verCode values go with the
		// session fields on every call.
		HttpUtils httpUtils = new HttpUtils();
		final RequestParams params = new RequestParams();
		params.addBodyParameter("phoneNo", phone);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("doctorId", doctorId + "");
		params.addBodyParameter("dsId", dsId + "");
		params.addBodyParameter("verCode", "2");

		// infoId is the patient picked in PatientVisitsActivity, else the default patient of the
		// schedule response; with neither it is 0 and addressData is null here.
		if (infoId == 0) {
			params.addBodyParameter("patientInfoId", addressData.getInfoId()
					+ "");
		} else {
			params.addBodyParameter("patientInfoId", infoId + "");
		}

		httpUtils.send(HttpMethod.POST,
				"https://api.booking.example/clinic/patient/outPatientAppoint.do",
				params, new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> result) {
						// showProgress replaces the progressDialog field on each call, so this
						// dismisses only the most recently created dialog.
						progressDialog.dismiss();

						try {
							
							JSONObject object = new JSONObject(result.result.toString());

							int code = object.getInt("code");
							Log.i("ssssniqune", result.result.toString());
							String msg = object.getString("msg");

							ToastUtils.showToast(AppointmentActivity.this, msg);

							// A code of 0 only shows msg; any other code must carry orderSn and
							// appontFee, and if either is missing getString or getDouble throws,
							// the exception is printed, and the popup never opens.
							if (code == 0) {
							} else {
								id = object.getString("orderSn");
								moneyfee = object.getDouble("appontFee");

								// A new popup is inflated on every successful submit.
								initpop();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialog.dismiss();
						ToastUtils.showToast(AppointmentActivity.this,
								"请检查网络连接");
						arg0.printStackTrace();
					}
				});
	}

	// 初始化显示支付渠道的popupwindow
	@SuppressWarnings( "deprecation" )
	@SuppressLint("InflateParams")
	private void initpop() {
		view = LayoutInflater.from(this).inflate(R.layout.menu_view, null);
		// The final true makes the popup focusable, so it takes key and touch input while shown.
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		// 设置动画
		pop.setAnimationStyle(R.style.MenuAnimationFade);

		// 设置popupwindow显示的位置
		pop.showAtLocation(appointmentNextBtn, Gravity.BOTTOM, 0, 0);

		// 设置背景
		pop.setBackgroundDrawable(new BitmapDrawable());

		btnAlipay = (ImageView) view.findViewById(R.id.btnAlipay);
		btnWx = (ImageView) view.findViewById(R.id.btnWx);
		btnExtra = (ImageView) view.findViewById(R.id.btnExtra);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		// 点击余额支付
		btnExtra.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Balance payment leaves channel unset and the popup open; its own progress dialog
				// comes from onStart.
				balancePay();

			}
		});
		// 点击支付宝支付
		btnAlipay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				channel = "alipay";
				// Called while the popup is shown, so this dismisses it before the charge request
				// starts.
				changePopupWindowState();
				showProgress();
				// getCharge has no onStart override, so the dialog shown just above is the one its
				// callbacks dismiss.
				getCharge();
			}
		});
		// 点击微信支付
		btnWx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				channel = "wx";
				changePopupWindowState();
				showProgress();
				getCharge();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changePopupWindowState();
			}
		});
	}

	/**
	 * Toggles visibility: dismisses when showing, otherwise shows again at the same bottom
	 * position.
	 */
	private void changePopupWindowState() {
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAtLocation(appointmentNextBtn, Gravity.BOTTOM, 0, 0);
		}
	}

	private void balancePay() {

		NetWork.getLocalIpAddress(this);

		HttpUtils httpUtils = new HttpUtils();
		final RequestParams params = new RequestParams();

		params.addBodyParameter("phoneNo", phone);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("order_no", id);
		params.addBodyParameter("noPopups", "1");

		// 10 * 1000 ms gives this request's HTTP cache a 10-second expiry.
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.send(HttpMethod.POST,
				"https://api.booking.example/clinic/patient/balancePay.do",
				params, new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> result) {
						progressDialog.dismiss();
						try {
							JSONObject object = new JSONObject(
									result.result.toString());
							int code = object.getInt("code");
							String msg = object.getString("msg");

							// Code 3 shows msg and opens RechargeActivity while this screen stays
							// open; any other nonzero code shows msg and finishes the activity;
							// code 0 only shows msg.
							if (code == 3) {
								ToastUtils.showToast(AppointmentActivity.this,
										msg);
								Intent intent = new Intent(
										AppointmentActivity.this,
										RechargeActivity.class);
								startActivity(intent);

							} else if (code != 0) {
								ToastUtils.showToast(AppointmentActivity.this,
										msg);
								finish();
							} else {
								ToastUtils.showToast(AppointmentActivity.this,
										msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialog.dismiss();
						ToastUtils.showToast(AppointmentActivity.this,
								"请检查网络连接");
					}
				});
	}

	private void getCharge() {

		String ip = NetWork.getLocalIpAddress(this);
		HttpUtils httpUtils = new HttpUtils();

		// UTF-8 charset so the Chinese subject and body text are encoded correctly in the form
		// body.
		final RequestParams params = new RequestParams("UTF-8");

		params.addBodyParameter("phoneNo", phone);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("order_no", id);
		params.addBodyParameter("subject", "预约挂号");
		params.addBodyParameter("body", "挂号费");
		params.addBodyParameter("client_ip", ip);
		// Double concatenation gives the decimal form, for example a fee of 25 is sent as "25.0".
		params.addBodyParameter("amount", moneyfee + "");
		params.addBodyParameter("channel", channel);
		params.addBodyParameter("extra", "");

		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.send(HttpMethod.POST,
				"https://api.booking.example/clinic/patient/charge.do", params,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> result) {
						progressDialog.dismiss();
						// The raw reply is kept so the whole JSON can go to Pingpp; the fields
						// read below are only copies, and a parse failure is printed while
						// createPayment is still called.
						String json = result.result.toString();
						try {
							JSONObject object = new JSONObject(
									result.result.toString());
							mOrderSn = object.getString("order_no");
							mOrderType = object.getString("subject");
							mPayTime = object.getString("created");
							object.getString("amount");
							object.getString("channel");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Pingpp starts the chosen channel's payment and reports back through
						// onActivityResult with Pingpp.REQUEST_CODE_PAYMENT and a pay_result
						// extra.
						Pingpp.createPayment(AppointmentActivity.this, json);

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialog.dismiss();
						ToastUtils.showToast(AppointmentActivity.this,
								"请检查网络连接");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The payment result is checked before the switch, which still runs for this request code
		// but matches only 1001 and 1111.
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
			// Only the exact value "success" finishes the screen; any other pay_result value shows
			// a not-successful toast and keeps it open.
			if ("success".equals(data.getStringExtra("pay_result"))) {
				ToastUtils.showToast(AppointmentActivity.this, "支付成功");
				finish();
			} else {
				ToastUtils.showToast(AppointmentActivity.this, "支付未成功");
			}
		}
		switch (requestCode) {
		case 1001: {
			if (data != null) {
				Bundle bundle = data.getExtras();
				// Slot id and fee come from the picker's extras and the time from its string
				// extra; handler message 2 then shows them.
				dsId = bundle.getInt("id");
				money = bundle.getDouble("money");
				time = data.getStringExtra("time");
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}

		}
			break;
		case 1111: {
			if (data != null && !data.equals("")) {
				Log.i("sssszou", "4556");
				Bundle bundle = data.getExtras();
				// Replaces infoId so submitAppointment sends the picked patient rather than the
				// default one.
				addressData = (PatientAddressModel) bundle.getParcelable("data");
				infoId = addressData.getInfoId();
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		}
			break;

		}
	}

	/**
	 * Built during field initialisation on the main thread, so the no-argument Handler binds to
	 * the main Looper and handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Case 1 shows the default patient from getData, with sex exactly as the server
				// sent it.
				patientNameTv.setText(patientName);
				patientSexTv.setText(patientSex);
				patientPhoneTv.setText(patientPhone);
				patientCardTv.setText(patinetCard);
				break;
			case 2:
				timeTv.setText(time);
				moneyTagTv.setVisibility(View.VISIBLE);
				// Double.toString prints the fee with a decimal point, for example 30 becomes
				// "30.0".
				appointmentMoney.setText(Double.toString(money));
				break;
			case 3:
				patientNameTv.setText(addressData.getPatientName());
				// Only the exact string "man" maps to 男; any other value shows 女.
				if (addressData.getSex().equals("man")) {
					patientSexTv.setText("男");
				} else {
					patientSexTv.setText("女");
				}
				patientPhoneTv.setText(addressData.getContactPhone());
				patientCardTv.setText(addressData.getIdCard());
				break;
			}
		}
	};

	/**
	 * Fixed values: only the first page of up to 10 slots is ever requested.
	 */
	private int pageNo = 1;
	private int pageSize = 10;

	/**
	 * Set only by the patient picker result (request 1111); read by submitAppointment and handler
	 * message 3.
	 */
	private PatientAddressModel addressData = null;

	private void getData() {
		HttpUtils httpUtils = new HttpUtils();
		final RequestParams params = new RequestParams();
		params.addBodyParameter("phoneNo", phone);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("doctorId", doctorId + "");
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("pageSize", pageSize + "");

		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils
				.send(HttpMethod.POST,
						"https://api.booking.example/clinic/patient/getDoctorScheduls.do",
						params, new RequestCallBack<Object>() {

							@Override
							public void onStart() {
								super.onStart();
								showProgress();
							}

							@Override
							public void onSuccess(ResponseInfo<Object> result) {
								Log.i("ssssdejson", result.result.toString());
								progressDialog.dismiss();
								try {
									JSONObject object = new JSONObject(
											result.result.toString());
									int code = object.getInt("code");
									String msg = object.getString("msg");
									// Code 1 parses schedules, code 2 sends the user to login, and
									// any other code shows msg.
									if (code == 1) {
										if (object
												.getJSONObject("address") != null
												|| !object.getJSONObject(
														"address").equals(null)
												|| !object.getJSONObject(
														"address").equals(
														"null")) {
											// getJSONObject throws when address is absent or not
											// an object, which ends the parse before any slot is
											// read.
											address = object
													.getJSONObject("address");
											// isNull is true for a missing key or a JSON null, in
											// which case no default patient is taken and infoId
											// keeps its value.
											if (!address.isNull("infoId")) {
												patientName = address
														.getString("patientName");
												patientAddress = address
														.getString("address");
												patinetCard = address
														.getString("idCard");
												patientPhone = address
														.getString("contactPhone");
												patientSex = address
														.getString("sex");
												infoId = address.getInt("infoId");
											}
										}

										// The return value is unused, but a missing or non-object
										// docInfo throws and skips the slot list.
										object.getJSONObject("docInfo");

										JSONArray list1 = object
												.getJSONArray("infoList");
										// Slots are appended without clearing the list; getData
										// runs only from onCreate, so each entry appears once.
										for (int i = 0; i < list1.length(); i++) {

											JSONObject object2 = (JSONObject) list1
													.get(i);
											SchedulsModel model = new SchedulsModel();
											model.setDsId(object2.getInt("dsId"));
											model.setRegistFee(object2
													.getDouble("registFee"));
											model.setWordTime(object2
													.getString("workTime"));
											list.add(model);
										}
										// Message 1 is sent only when a default patient was read
										// above.
										if (!address.isNull("infoId")) {
											Message msg1 = new Message();
											msg1.what = 1;
											handler.sendMessage(msg1);
										}

									} else if (code == 2) {
										ToastUtils.showToast(
												AppointmentActivity.this, "请先登录");
										Intent intent = new Intent(
												AppointmentActivity.this,
												LoginActivity.class);
										startActivity(intent);
									} else {
										ToastUtils.showToast(
												AppointmentActivity.this, msg);
									}
								} catch (JSONException e) {

									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								progressDialog.dismiss();
								ToastUtils.showToast(AppointmentActivity.this,
										"请检查网络连接");

							}
						});

	}

	private void showProgress() {
		// Each call creates a new dialog that cannot be closed by touching outside it; the field
		// holds only the latest one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在刷新..");
		progressDialog.show();
	}
}
