/*
 * Loads one appointment's details from the server, shows them, and lets the user pay for it by
 * account balance or through Ping++. The appointment comes from the intent's appointId. getData
 * posts the stored session values, fills an OrderReModel from a non-zero-code response, and
 * records order_sn and fee1. It then posts message 1 so the handler calls setData, which fills the
 * views and uses getStatus to show or hide the pay button. The payment requests read order_sn and
 * fee1, so they depend on getData having succeeded first. A charge response goes to
 * Pingpp.createPayment, and onActivityResult forwards the outcome to PayResultActivity.
 */
package com.lorverex.patient.activity.personCenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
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
import com.lorverex.patient.activity.order.PayResultActivity;
import com.lorverex.patient.model.OrderReModel;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointDetailActivity extends MyActivity implements OnClickListener {
	/**
	 * Null until getData parses a response; setData reads it without a null check, so setData must
	 * only run after that.
	 */
	private OrderReModel model;
	private TextView statusTv;
	private TextView orderSn;
	private TextView creatTime;
	private TextView doctorName;
	private TextView hospital;
	private TextView department;
	private TextView idCardTv;
	private TextView phoneTv;
	private TextView appointTime;
	private TextView startTime;
	private TextView finishTime;
	private TextView address;
	private TextView appointfee;
	private TextView appointCode;
	/**
	 * Replaced by each showProgress call, so a dismiss always acts on the most recently created
	 * dialog.
	 */
	private ProgressDialog progressDialog;

	private Button btnCancel;
	private Button paied;

	private double fee;
	private String mOrderSn;
	private String mOrderType;
	/**
	 * Filled from the charge response in getCharge and passed to PayResultActivity after a
	 * payment.
	 */
	private String mPayTime;
	private String mPayMoney;
	private String mPayChannel;
	private View view;
	private PopupWindow pop;
	/**
	 * Either "alipay" or "wx". It is set by the popup buttons just before getCharge and sent both
	 * as the charge channel and as the result screen's pay channel.
	 */
	private String channel;
	private String status;
	/**
	 * Order number taken from the detail response; both balancePay and getCharge send it as
	 * order_no.
	 */
	private String order_sn;
	private String id;

	/**
	 * Bundle.getInt gives 0 when the "appointId" extra is absent, and that 0 would then be sent to
	 * the server.
	 */
	private int appointId;
	private ImageView btnAlipay;
	private ImageView btnWx;
	private ImageView btnExtra;
	/**
	 * The appointFee from the last detail response. It is sent as the charge amount and shown as
	 * the paid money on the result screen.
	 */
	private double fee1;
	private double moneyfee;
	private String orderStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_detail);
		PushAgent.getInstance(this).onAppStart();
		Bundle bundle = getIntent().getExtras();
		appointId = bundle.getInt("appointId");
		setCaption(AppointDetailActivity.this, "预约详情");

		rightTv = (TextView) findViewById(R.id.right_text);
		initView();
		// Runs after initView because the response callback writes into views such as appointfee,
		// which must already be looked up.
		getData();
	}

	private void initView() {
		paied = (Button) findViewById(R.id.pay);
		statusTv = (TextView) findViewById(R.id.appdetail_status);
		orderSn = (TextView) findViewById(R.id.appdetail_sn);
		creatTime = (TextView) findViewById(R.id.appdetail_creat_time);
		doctorName = (TextView) findViewById(R.id.appdetail_name);
		department = (TextView) findViewById(R.id.appdetail_department);
		hospital = (TextView) findViewById(R.id.appdetail_hospital);
		idCardTv = (TextView) findViewById(R.id.appdetail_idcard);
		phoneTv = (TextView) findViewById(R.id.appdetail_phone);
		appointTime = (TextView) findViewById(R.id.appdetail_appoint_time);
		startTime = (TextView) findViewById(R.id.appdetail_start_time);
		finishTime = (TextView) findViewById(R.id.appdetail_finish_time);
		address = (TextView) findViewById(R.id.appdetail_address);
		appointfee = (TextView) findViewById(R.id.appdetail_fee);
		appointCode = (TextView) findViewById(R.id.appdetail_code);

		paied.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each click inflates and shows a fresh popup and replaces the previous view and
				// pop references.
				initpop();
			}
		});

	}

	private void initpop() {
		view = LayoutInflater.from(AppointDetailActivity.this).inflate(R.layout.menu_view, null);
		// The popup is focusable, so it takes touch and key input while shown.
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		pop.setAnimationStyle(R.style.MenuAnimationFade);
		pop.showAtLocation(paied, Gravity.BOTTOM, 0, 0);
		pop.setBackgroundDrawable(new BitmapDrawable());

		btnAlipay = (ImageView) view.findViewById(R.id.btnAlipay);
		btnWx = (ImageView) view.findViewById(R.id.btnWx);
		btnExtra = (ImageView) view.findViewById(R.id.btnExtra);

		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		// The balance option leaves the popup open while its request runs, unlike the two channel
		// options, which close it first.
		btnExtra.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				balancePay();
			}
		});
		btnAlipay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The channel must be stored before getCharge, since getCharge reads the field
				// rather than taking a parameter.
				channel = "alipay";
				changePopupWindowState();
				showProgress();
				getCharge();
			}
		});
		btnWx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				channel = "wx";
				changePopupWindowState();
				showProgress();
				getCharge();
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				changePopupWindowState();
			}
		});

	}

	/**
	 * Closes the popup if it is showing, otherwise shows it again at the bottom, anchored to the
	 * pay button. The button handlers call it while the popup is open, so there it always closes.
	 */
	private void changePopupWindowState() {
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAtLocation(paied, Gravity.BOTTOM, 0, 0);
		}
	}

	private void balancePay() {
		// The address is looked up but not used; only getCharge sends a client_ip.
		NetWork.getLocalIpAddress(this);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String userName = SpUtil.getString(this, "phoneNo", "");
		String clientId = SpUtil.getString(this, "clientId", "");
		String sessionKey = SpUtil.getString(this, "sessionKey", "");
		params.addBodyParameter("phoneNo", userName);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("order_no", order_sn);
		params.addBodyParameter("noPopups", "1");
		// The xUtils cache expiry is in milliseconds: 1000 * 10 = 10000 ms, or ten seconds.
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		httpUtils.send(HttpMethod.POST, "https://clinic.example/bjylss/patient/balancePay.do", params, new RequestCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgress();
			}

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				// Closes the dialog opened in onStart before parsing. A JSONException only prints
				// a stack trace and shows no message.
				progressDialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result.toString());
					int code = json.getInt("code");
					String message = json.getString("msg");
					// Code 3 shows the message and opens RechargeActivity. Code 0 only shows the
					// message. Any other code shows it and reloads the details, so the status and
					// pay button reflect the payment.
					if (code == 3) {
						ToastUtils.showToast(AppointDetailActivity.this, message);
						Intent intent = new Intent(AppointDetailActivity.this, RechargeActivity.class);
						startActivity(intent);
					} else if (code == 0) {
						ToastUtils.showToast(AppointDetailActivity.this, message);
					} else {
						ToastUtils.showToast(AppointDetailActivity.this, message);
						getData();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				progressDialog.dismiss();
				ToastUtils.showToast(AppointDetailActivity.this, "请检查网络连接");
			}

		});

	}

	/**
	 * No onStart override here: the progress dialog comes from the click handler's showProgress
	 * call made just before.
	 */
	private void getCharge() {
		String ip = NetWork.getLocalIpAddress(this);
		HttpUtils httpUtils = new HttpUtils();
		// The body is encoded as UTF-8, so the Chinese subject and body values keep their
		// characters.
		RequestParams params = new RequestParams("UTF-8");
		String userName = SpUtil.getString(this, "phoneNo", "");
		String clientId = SpUtil.getString(this, "clientId", "");
		String sessionKey = SpUtil.getString(this, "sessionKey", "");
		params.addBodyParameter("phoneNo", userName);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("order_no", order_sn);
		params.addBodyParameter("subject", "预约挂号");
		params.addBodyParameter("body", "挂号费");
		params.addBodyParameter("client_ip", ip);
		// The double is turned into text by concatenation, for example 12.5 gives "12.5" and 20
		// gives "20.0".
		params.addBodyParameter("amount", fee1 + "");
		params.addBodyParameter("channel", channel);
		params.addBodyParameter("extra", "");
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		httpUtils.send(HttpMethod.POST, "https://clinic.example/bjylss/patient/charge.do", params, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> arg0) {
				progressDialog.dismiss();
				// The raw response text is handed to Ping++ unchanged. The parsed fields only feed
				// the result screen, and if parsing fails they keep their earlier values while
				// createPayment is still called.
				String json = arg0.result.toString();
				try {
					JSONObject charge = new JSONObject(arg0.result.toString());
					mOrderSn = charge.getString("order_no");
					mOrderType = charge.getString("subject");
					mPayTime = charge.getString("created");
					mPayMoney = charge.getString("amount");
					mPayChannel = charge.getString("channel");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 调用Ping++ 支付
				Pingpp.createPayment(AppointDetailActivity.this, json);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				progressDialog.dismiss();
				ToastUtils.showToast(AppointDetailActivity.this, "请检查网络连接");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	private void getData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String userName = SpUtil.getString(this, "phoneNo", "");
		String clientId = SpUtil.getString(this, "clientId", "");
		String sessionKey = SpUtil.getString(this, "sessionKey", "");
		params.addBodyParameter("phoneNo", userName);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		// The numeric id is sent as its decimal text, for example 0 becomes "0".
		params.addBodyParameter("appointId", appointId + "");
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);

		httpUtils.send(HttpMethod.POST, "https://clinic.example/bjylss/patient/getAppointDetail.do", params,new RequestCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgress();
			}
			
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				// Dismisses the dialog created in onStart before any parsing, so it closes even
				// when the body is unreadable.
				progressDialog.dismiss();
				try {
					Log.i("sssssshuju",responseInfo.result.toString());
					JSONObject json = new JSONObject(responseInfo.result.toString());
					int code = json.getInt("code");

					// A code of 0 leaves the screen as it is. Any other code is read as carrying
					// an "info" object; if that or any key is missing, the JSONException is caught
					// and nothing is shown.
					if (code != 0) {
						JSONObject j = json.getJSONObject("info");
						model = new OrderReModel();
						// Kept in a field because both payment requests read it later.
						order_sn = j.getString("order_no");
						model.setDoctorName(j.getString("doctorName"));
						model.setDepartment(j.getString("department"));
						model.setHospital(j.getString("hospital"));
						model.setAppointAddress(j.getString("hospitalAddress"));
						model.setInfoName(j.getString("patientName"));
						model.setSex(j.getString("sex"));
						model.setContactPhone(j.getString("contactPhone"));
						model.setAddress(j.getString("address"));
						model.setIdCard(j.getString("idCard"));
						// These time values stay as strings here; setData later parses them as
						// millisecond counts.
						model.setServiceTime(j.getString("workTime"));
						model.setCreatTime(j.getString("createTime"));
						model.setFinishTime(j.getString("endTime"));
						model.setServiceMoney(j.getDouble("appointFee"));
						fee1 = j.getDouble("appointFee");
						model.setSecurityCode(j.getString("securityCode"));
						orderStatus = j.getString("status");
						model.setOrderStatus(j.getString("status"));
						model.setOrderId(j.getInt("appointId"));

						// The fee text is set directly in the callback, while every other field is
						// filled through the handler.
						appointfee.setText(j.getDouble("appointFee") + "");
						fee1 = j.getDouble("appointFee");
						// Message 1 is the only one the handler acts on, and it triggers setData.
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				progressDialog.dismiss();
				ToastUtils.showToast(AppointDetailActivity.this, "请检查网络连接");
			}
		});
	}

	/**
	 * A Handler made with no Looper argument binds to the thread that builds the activity, which
	 * is the main thread, so setData runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				setData();
			}
		};
	};

	/**
	 * Requires model to be filled. createTime must be a numeric millisecond string, because
	 * Long.parseLong throws NumberFormatException otherwise and nothing here catches it.
	 */
	private void setData() {
		setRightText(this, "");
		appointCode.setText(model.getSecurityCode());
		address.setText(model.getAppointAddress());
		// getStatus also sets the pay button's visibility as a side effect.
		String status = getStatus(model.getOrderStatus());
		rightTv = (TextView) findViewById(R.id.right_text);
		statusTv.setText(status);
		String sn = model.getOrderId() + "";
		orderSn.setText(sn);
		idCardTv.setText(model.getIdCard());
		phoneTv.setText(model.getContactPhone());
		long creatstr = Long.parseLong(model.getCreatTime());
		// For example, 86400000 ms formats as 1970-01-02 00:00 in a UTC time zone.
		String time = getStringDate(creatstr);
		creatTime.setText(time);
		doctorName.setText(model.getDoctorName());
		department.setText(model.getDepartment());
		hospital.setText(model.getHospital());
		// Android's JSONObject.getString returns the text "null" for a JSON null, so both a Java
		// null and that text leave the field blank.
		if (model.getServiceTime() != null && !model.getServiceTime().equals("null")) {
			String time1 = getStringDate(Long.parseLong(model.getServiceTime()));
			appointTime.setText(time1);
		} else {
			appointTime.setText("");
		}

		if (model.getStratTime() != null && !model.getStratTime().equals("null")) {
			String time2 = getStringDate(Long.parseLong(model.getStratTime()));
			startTime.setText(time2);
		} else {
			startTime.setText("");
		}
		if (model.getFinishTime() != null && !model.getFinishTime().equals("null")) {

			String time3 = getStringDate(Long.parseLong(model.getFinishTime()));
			finishTime.setText(time3);
		} else {
			finishTime.setText("");
		}

	}

	/**
	 * Each call builds a new dialog, which a touch outside it does not close.
	 */
	private void showProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在刷新..");
		progressDialog.show();
	}

	/**
	 * Maps a server status to its label. The pay button is shown for create, unpaid and overdue,
	 * and hidden for canceled, paid, refunding, received and finished. An unknown value leaves the
	 * button as it was and returns the previous label, which is null the first time.
	 */
	private String getStatus(String i) {
		if (i.equals("canceled")) {
			paied.setVisibility(View.GONE);
			status = "已取消";
		} else if (i.equals("paid")) {
			paied.setVisibility(View.GONE);
			status = "已支付";
		} else if (i.equals("refunding")) {
			paied.setVisibility(View.GONE);
			status = "申请退款";
		} else if (i.equals("received")) {
			paied.setVisibility(View.GONE);
			status = "已接单";
		} else if (i.equals("create")) {
			paied.setVisibility(View.VISIBLE);
			status = "未支付";
		} else if (i.equals("finished")) {
			paied.setVisibility(View.GONE);
			status = "已赴约";
		} else if (i.equals("unpaid")) {
			paied.setVisibility(View.VISIBLE);
			status = "未支付";
		} else if (i.equals("overdue")) {
			paied.setVisibility(View.VISIBLE);
			status = "未赴约";
		}
		return status;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 支付页面返回处理
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			// Ping++ reports the outcome in the "pay_result" extra. A result of "cancel" keeps
			// this screen open so the user can choose again.
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				if (!result.equals("cancel")) {
					Intent intent = new Intent();
					intent.setClass(this, PayResultActivity.class);
					intent.putExtra("result", result);
					intent.putExtra("mOrderSn", mOrderSn);
					intent.putExtra("mOrderType", "专家预约");
					intent.putExtra("mPayTime", mPayTime);
					// The amount shown is the locally held fee1, not the amount returned in the
					// charge response.
					intent.putExtra("mPayMoney", fee1 + "");
					intent.putExtra("mPayChannel", channel);
					// The int appointId is passed on together with a fixed tag of 1.
					intent.putExtra("id", appointId);
					intent.putExtra("tag", 1);
					startActivity(intent);
					String errorMsg = data.getExtras().getString("error_msg");
					String extraMsg = data.getExtras().getString("extra_msg");
					// Closes this screen so that going back from the result screen does not return
					// to this page.
					finish();
				}
			}
		}
	}

	/**
	 * 通过毫秒数计算时间串
	 * 
	 * @param timeStr 毫秒数
	 * @return yyyy-MM-dd HH:mm 格式的时间串
	 */
	private String getStringDate(long timeStr) {
		// The pattern uses the device's default locale and time zone; for example, 0 ms gives
		// 1970-01-01 08:00 in UTC+8.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date(timeStr);
		String times = sdf.format(date);
		return times;
	}

}
