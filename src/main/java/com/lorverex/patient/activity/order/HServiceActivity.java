/*
 * Books a home service with one doctor and pays for it. onCreate reads the doctor's details from
 * the launching Intent. Each onStart calls sendhttp, which loads the doctor's service list and the
 * patient's saved contact; the handler then puts them on screen. The order button, enabled only
 * while the agreement box is checked, runs initData and then creatOrder. A free order goes
 * straight to getData, while a priced one opens the pay popup, which leads to getCharge and the
 * Pingpp SDK or to balancePay. Outcomes return through onActivityResult, or through getData, which
 * posts message 4 so that setData can open PayResultActivity once the order reads "paid".
 */
package com.lorverex.patient.activity.order;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePopupWindow;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pingplusplus.android.Pingpp;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.chat.ConversationActivity;
import com.lorverex.patient.activity.dialog.TimeDialog;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.activity.personCenter.PersonAddressActivity;
import com.lorverex.patient.activity.personCenter.RechargeActivity;
import com.lorverex.patient.activity.personCenter.Xieyilianjie;
import com.lorverex.patient.adapter.ServicesTypeAdapter;
import com.lorverex.patient.model.OrderReModel;
import com.lorverex.patient.model.PatientAddressModel;
import com.lorverex.patient.model.ServicesTypeModel;
import com.lorverex.patient.util.ACache;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.view.CircularImage;
import com.lorverex.patient.view.NoScrollListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the evaluate and order buttons by getStatus, and as a key
 * listener whose only work is the menu-key popup toggle in onKey.
 */
public class HServiceActivity extends MyActivity implements
		View.OnClickListener, View.OnKeyListener {
	private EditText description;
	public DisplayImageOptions options;
	public ImageLoadingListener animateFirstListener;
	private CircularImage head;
	private ImageView select, select1, btnAlipay, btnWx, btnExtra;
	private Button btnCancel;
	private TextView userName, userAddress, userSex, userPhone, doctorDepart,
			doctorHospital, doctorName, timePop;
	/**
	 * Patient contact for the order; creatOrder sends its infoId as patientInfoId. sendhttp
	 * replaces it with a fresh model unless a picked one with a patient name is already here.
	 */
	private PatientAddressModel addressData;
	private ServicesTypeAdapter serviceAdapter;
	private NoScrollListView serviceType;
	String doctorTypeName = "";// 接收医生信息
	private String headpath;
	private String doctorname, doctordepartment, doctorhospital,
			qualificationNo;
	private String usersex, username, userphone, useraddress;
	private int addressid;
	private int doctorID;// 医生id
	/**
	 * Taken from the orderInfo that creatOrder gets back, and read by getData, onRestart and the
	 * PayResultActivity extras; it stays 0 until an order has been created.
	 */
	private int orderid;
	/**
	 * Service types for this doctor, refilled by sendhttp on each load; the adapter built in
	 * message 1 shows this same list object, and the order button falls back to its first entry.
	 */
	private List<ServicesTypeModel> list;
	/**
	 * time, address and serviceName are snapshots that initData takes when the order button is
	 * pressed, not live values.
	 */
	private String time, address, illnessDesc, serviceName;
	private Button orderBtn;
	private ImageLoader imageLoader;
	private List<OrderReModel> orderlist;
	private Button evaluateBtn;
	private String status;
	private int orderType;
	private ImageView btnBack;
	/**
	 * Service the user tapped in the list; it stays null until a tap, and the order button then
	 * uses list.get(0) instead.
	 */
	ServicesTypeModel model;
	/**
	 * model11 holds the order detail parsed by getData and is read by setData and by the evaluate
	 * case in onClick.
	 */
	private OrderReModel model1, model11;
	private TextView selectAddress;
	PopupWindow pop;
	private View view;
	private LinearLayout addressll, gongju;
	/**
	 * 1 while the first (xuanze) option is ticked, matching the image set in onCreate, and 2 for
	 * the second; creatOrder sends isCarryTool "1" for 1 and "0" for anything else.
	 */
	int carryToolChoice = 1;
	/**
	 * Set to 1 once sendhttp has filled username, userphone, usersex and useraddress from the
	 * server while the user is logged in; message 1 then shows those fields instead of the
	 * select-address prompt. Nothing sets it back to 0.
	 */
	int tag = 0;

	/**
	 * Last picker made by showTimePopup; onKeyDown closes it when back is pressed.
	 */
	private TimePopupWindow pwTime;
	private CheckBox xieyi;
	private TextView xieyilianjie;

	/**
	 * Holds the last picked date even when it was in the past and was rejected for display.
	 */
	public Date dateSelect;

	/**
	 * Runs the UI steps that network and picker callbacks ask for by code. Code 1 shows the
	 * service list and contact, 2 shows the contact in addressData, 3 opens TimeDialog after a
	 * past time was picked, and 4 runs setData on the fetched order detail. Any other code is
	 * ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				serviceAdapter = new ServicesTypeAdapter(list,
						HServiceActivity.this);
				serviceType.setAdapter(serviceAdapter);
				// Single choice with row 0 checked marks the first service on screen while model
				// is still null, and the order button's fallback to list.get(0) makes the order
				// match what is shown.
				serviceType.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				serviceType.setSelected(true);
				serviceType.setSelection(0);
				serviceType.setItemChecked(0, true);
				serviceAdapter.notifyDataSetChanged();
				if (tag == 1) {
					selectAddress.setVisibility(View.GONE);
					// Any sex value other than "man", including an empty string, shows the female
					// label.
					if (usersex.equals("man")) {
						userSex.setText("男");
					} else {
						userSex.setText("女");
					}
					userName.setText(username);
					userPhone.setText(userphone);
					userAddress.setText(useraddress);
				} else {
					selectAddress.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				// Reads addressData, so it is only sent after that field is filled: by
				// onActivityResult from the picker, or by sendhttp when the kept contact has a
				// patient name.
				selectAddress.setVisibility(View.GONE);
				userName.setText(addressData.getPatientName());
				userPhone.setText(addressData.getContactPhone());
				userAddress.setText(addressData.getDetailAddress());
				break;
			case 3:
				// A past time was chosen in showTimePopup; the date label was left unchanged
				// there.
				startActivity(new Intent(HServiceActivity.this,
						TimeDialog.class));
				break;
			case 4:
				HServiceActivity.this.setData();
				break;
			}
		}
	};

	/**
	 * Reads the doctor extras and builds the image options; most views are bound later by initView
	 * in onStart. doctorType must be present in the Intent, since contains() is called on it here
	 * and in the agreement link.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_hservice);
		PushAgent.getInstance(this).onAppStart();
		 gongju=(LinearLayout) findViewById(R.id.gongju);
		Intent intent = getIntent();
		xieyi = (CheckBox) findViewById(R.id.xieyi);
		select = (ImageView) findViewById(R.id.xuanze);
		xieyilianjie = (TextView) findViewById(R.id.useragreement);
		xieyilianjie.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent itent = new Intent(HServiceActivity.this,
						Xieyilianjie.class);
				// A doctorType containing "expert" opens the agreement with leixing 1 and any
				// other type with 2; the same test below decides whether the gongju row is shown.
				if (doctorType.contains("expert")) {
					itent.putExtra("leixing", 1);
				} else {
					itent.putExtra("leixing", 2);
				}

				startActivity(itent);
			}
		});

		select.setImageResource(R.drawable.check_select);
		select1 = (ImageView) findViewById(R.id.xuanze1);
		// The two ImageViews act as a radio pair: a tap sets its own image to check_select and the
		// other's to check, then records the choice in carryToolChoice.
		select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				select.setImageResource(R.drawable.check_select);
				select1.setImageResource(R.drawable.check);
				carryToolChoice = 1;

			}
		});

		select1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				select1.setImageResource(R.drawable.check_select);
				select.setImageResource(R.drawable.check);
				carryToolChoice = 2;
			}
		});

		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		evaluateBtn = (Button) findViewById(R.id.evaluate_btn);

		popTv = (TextView) findViewById(R.id.poptv);
		doctorname = intent.getStringExtra("doctorname");
		doctordepartment = intent.getStringExtra("doctordepartment");
		doctorhospital = intent.getStringExtra("doctorhospital");
		qualificationNo = intent.getStringExtra("qualificationNo");
		// getInt returns 0 when the key is missing, but getExtras() returns null when the Intent
		// carries no extras at all.
		doctorID = intent.getExtras().getInt("doctorid");
		orderType = intent.getExtras().getInt("orderType");
		headpath = intent.getStringExtra("headpath");
		doctorType =intent.getStringExtra("doctorType");
		doctorTypeName =intent.getStringExtra("doctorTypeName");
		// INVISIBLE rather than GONE keeps the row's space in the layout for non-expert doctors.
		if (doctorType.contains("expert")) {
			gongju.setVisibility(View.VISIBLE);
		}else{
			gongju.setVisibility(View.INVISIBLE);
		}
				
		
		mCache = ACache.get(this);
		list = new ArrayList<ServicesTypeModel>();
		orderlist = new ArrayList<OrderReModel>();
		imageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		// The doctor_avatar placeholder covers loading, an empty URI and a failed load. RGB_565
		// and IN_SAMPLE_INT lower the memory used per decoded avatar, and a rounded radius of 0
		// keeps square corners.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnLoading(R.mipmap.doctor_avatar)
				.showImageForEmptyUri(R.mipmap.doctor_avatar)
				.showImageOnFail(R.mipmap.doctor_avatar).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		// Closed by the first sendhttp callback, which dismisses whatever progressDialog holds at
		// that point.
		showProgress();
	}

	@Override
	protected void onStart() {
		super.onStart();
		sendhttp();// 获取服务类型列表
		initView();
	}

	/**
	 * Binds the views and wires their listeners again on every onStart. That also resets the order
	 * button to disabled and gray until the agreement box changes or the service list arrives.
	 */
	private void initView() {
		selectAddress = (TextView) findViewById(R.id.select_address_tv);
		// 放置医生信息
		head = (CircularImage) findViewById(R.id.doctor_head_hs);

		// headpath must be non-null; an empty path skips loading and leaves the layout's own
		// image.
		if (!headpath.equals("")) {
			imageLoader.displayImage(headpath, head, options);
		}

		doctorName = (TextView) findViewById(R.id.doctor_name_hs);
		doctorName.setText(doctorname);
		doctorDepart = (TextView) findViewById(R.id.doctor_depart_hs);
		doctorDepart.setText(doctordepartment);
		doctorHospital = (TextView) findViewById(R.id.doctor_hospital_hs);
		doctorHospital.setText(doctorhospital);
		// 时间
		timePop = (TextView) findViewById(R.id.choose_date);
		timePop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimePopup();

			}
		});
		// 个人信息
		userName = (TextView) findViewById(R.id.user_name_hs);
		userAddress = (TextView) findViewById(R.id.user_address_hs);
		userSex = (TextView) findViewById(R.id.user_sex_hs);
		userPhone = (TextView) findViewById(R.id.user_phone_hs);

		// 服务类型列表
		serviceType = (NoScrollListView) findViewById(R.id.service_type_list);

		serviceType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int p,
					long arg3) {
				// Only records the tapped service; the single choice mode set in message 1 handles
				// the highlight.
				model = list.get(p);
			}
		});
		// 订单
		orderBtn = (Button) findViewById(R.id.order_btn);

		Log.i("sssstylength", "" + list.size());
		// The order button starts disabled and gray; the agreement checkbox listener below
		// switches it to deepskyblue and back.
		orderBtn.setEnabled(false);
		orderBtn.setClickable(false);
		orderBtn.setBackgroundResource(R.color.gray);
		xieyi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {

					orderBtn.setBackgroundResource(R.color.deepskyblue);
					orderBtn.setEnabled(true);
					orderBtn.setClickable(true);
				} else {
					orderBtn.setEnabled(false);

					orderBtn.setClickable(false);
					orderBtn.setBackgroundResource(R.color.gray);
				}
			}
		});
		orderBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run before ordering: initData copies the form, an empty address stops
				// with a toast, and a tapped service requires login. With no tapped service the
				// first list entry is used, and an empty list stops without a message. The
				// progress dialog shown below is dismissed in creatOrder's callback.
				initData();
				if (TextUtils.isEmpty(address)) {
					ToastUtils.showToast(getApplication(), "请选择地址");
					return;
				}
				if (serviceName != null && !serviceName.equals("")
						&& !TextUtils.isEmpty(model.getService_name())) {
					if (!GetPreference.getAlreadyLogin(HServiceActivity.this)) {
						ToastUtils.showToast(HServiceActivity.this, "请先登录");
						Intent i = new Intent(HServiceActivity.this,
								LoginActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
						return;
					}
				} else {
					if (list.size() < 1) {
						return;
					}
					model = list.get(0);
				}
				showProgress();
				creatOrder();
			}
		});

		addressll = (LinearLayout) findViewById(R.id.address_ll);
		addressll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent();
				intent1.setClass(HServiceActivity.this,
						PersonAddressActivity.class);
				intent1.putExtra("tag", 1);
				startActivityForResult(intent1, 1);
			}
		});
	}

	/**
	 * Snapshots the form for creatOrder. The address and time are whatever text the two TextViews
	 * hold, so an unpicked time is sent as the label's current text, and serviceName is empty when
	 * no row was tapped.
	 */
	private void initData() {
		address = userAddress.getText().toString();
		time = timePop.getText().toString();
		if (model != null) {
			serviceName = model.getService_name();
		} else {
			serviceName = "";
		}
	}

	String result = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Two request codes arrive here: the Pingpp payment result and code 1 from
		// PersonAddressActivity. Any pay_result other than empty or "cancel" opens
		// PayResultActivity with the charge fields that getCharge stored, plus orderid.
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			result = data.getExtras().getString("pay_result");
			if (result != null && !result.equals("")
					&& !result.equals("cancel")) {
				Intent ma = new Intent();
				ma.setClass(HServiceActivity.this, PayResultActivity.class);
				ma.putExtra("result", result);
				ma.putExtra("mOrderSn", mOrderSn);
				ma.putExtra("mOrderType", mOrderType);
				ma.putExtra("mPayTime", mPayTime);
				ma.putExtra("mPayMoney", mPayMoney);
				ma.putExtra("mPayChannel", mPayChannel);
				ma.putExtra("id", orderid);
				ma.putExtra("tag", 1);
				startActivity(ma);

				data.getExtras().getString("error_msg"); // 错误信息
				data.getExtras().getString("extra_msg"); // 错误信息
			}
		} else if (requestCode == 1) {
			// When the picker returns no Intent, the current contact stays as it is.
			if (data != null) {
				addressData = data.getExtras().getParcelable("data");
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
				Log.e("data", addressData.toString());
			}
		}
	}

	/**
	 * Filled from the charge response in getCharge and forwarded to PayResultActivity once Pingpp
	 * reports back.
	 */
	String mOrderSn;
	String mOrderType;
	String mPayTime;
	String mPayMoney;
	String mPayChannel;

	/**
	 * Posts the order with the SpUtil session values, the doctor, the contact's infoId, the chosen
	 * time and the service's price and id. The callback treats any non-zero code as success: it
	 * copies orderInfo into ordermodel and orderid. A serviceMoney of 0 or less then fetches the
	 * detail through getData, while a positive amount opens the pay popup. Code 0 only shows the
	 * server's msg.
	 */
	private void creatOrder() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(this, "phoneNo", "");
		String clientId = SpUtil.getString(this, "clientId", "");
		String sessionKey = SpUtil.getString(this, "sessionKey", "");
		params.addBodyParameter("phoneNo",phoneNo);
		params.addBodyParameter("clientId",clientId);
		params.addBodyParameter("sessionKey",sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("patientId", clientId);
		params.addBodyParameter("doctorType", doctorType);
		params.addBodyParameter("illnessDesc", "");
		params.addBodyParameter("doctorId", "" + doctorID);
		// patientInfoId comes from addressData, which sendhttp or the address picker fills before
		// the button can be used.
		params.addBodyParameter("patientInfoId", "" + addressData.getInfoId());
		params.addBodyParameter("serviceTime", time);
		params.addBodyParameter("orderType", "" + orderType);
		// Price and id come from model, either tapped in the list or set to list.get(0) by the
		// order button.
		params.addBodyParameter("patientPayMoney", model.getService_money());
		params.addBodyParameter("serviceId", "" + model.getService_id());
		params.addBodyParameter("noPopups", "1");

		if (carryToolChoice == 1) {
			params.addBodyParameter("isCarryTool", "1");
		} else {
			params.addBodyParameter("isCarryTool", "0");
		}

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/app/patient/orderService.do", params,
				new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						progressDialog.dismiss();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result
									.toString());
							Log.i("servicetypelist", responseInfo.result
									.toString());
							// Stored under the same cache key that sendhttp uses for the service
							// list.
							mCache.put("servicetypelist", responseInfo.result
									.toString(), 7200);
							orderlist.clear();

							int code = jsonObject.getInt("code");
							String msg = jsonObject.getString("msg");

							if (code != 0) {
								JSONObject j = (JSONObject) jsonObject
										.get("orderInfo");
								ordermodel = new OrderReModel();
								ordermodel.setDoctorName(j.getString("doctorName"));
								ordermodel.setDepartment(j.getString("department"));
								ordermodel.setHospital(j.getString("hospital"));
								ordermodel.setOrderSn((j.getString("orderSn")));
								ordermodel.setOrderStatus((j
										.getString("orderStatus")));
								ordermodel.setIllnessDesc((j
										.getString("illnessDesc")));
								ordermodel.setServiceTime((j
										.getString("serviceTime")));
								ordermodel.setServiceName((j
										.getString("serviceName")));
								ordermodel.setServiceMoney(j
										.getDouble("serviceMoney"));
								ordermodel.setInfoName(j.getString("patientName"));
								ordermodel.setOrderId(j.getInt("orderId"));
								ordermodel.setSex(j.getString("sex"));
								ordermodel.setContactPhone(j
										.getString("contactPhone"));
								ordermodel.setAddress(j.getString("address"));
								ordermodel.setCheckResult(j.getString("checkResult"));
								ordermodel.setPrescription(j
										.getString("prescription"));
								orderid = j.getInt("orderId");
								// For example, a serviceMoney of 0 skips payment and goes to
								// getData, whose detail lets setData check the status; 0.01 opens
								// the pay popup.
								if (j.getDouble("serviceMoney") <= 0) {

									getData();
								} else {
									initpop();// 创建支付弹框
								}
							} else {
								ToastUtils.showToast(HServiceActivity.this,
										msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialog.dismiss();
						ToastUtils.showToast(HServiceActivity.this, "请检查网络连接");
					}
				});
	}

	private void getData() {
		// Fetches the detail of order orderid. On code 1 it copies the info object into model11
		// and posts message 4, so setData runs through the handler. Any other code, or a missing
		// key in the JSON, ends quietly once the dialog closes.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(this, "phoneNo", "");
		String clientId = SpUtil.getString(this, "clientId", "");
		String sessionKey = SpUtil.getString(this, "sessionKey", "");
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey",sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("patientId", clientId);
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("orderId", "" + orderid);
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/app/patient/getOrderDetail.do", params,
				new RequestCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
						// The dialog is shown in the callback's own onStart, so callers such as
						// onRestart and balancePay need not show one first.
						showProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> resopnseInfo) {
						progressDialog.dismiss();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(resopnseInfo.result
									.toString());
							Log.i("jsonjson", "" + resopnseInfo.result.toString());
							int code = jsonObject.getInt("code");
							String msg = jsonObject.getString("msg");

							if (code == 1) {
								jsonObject = jsonObject.getJSONObject("info");
								model11 = new OrderReModel();
								model11.setDoctorName(jsonObject
										.getString("doctorName"));
								model11.setDepartment(jsonObject
										.getString("department"));
								model11.setHospital(jsonObject
										.getString("hospital"));
								model11.setOrderId(jsonObject.getInt("orderId"));
								model11.setOrderSn(jsonObject
										.getString("orderSn"));
								model11.setOrderStatus(jsonObject
										.getString("orderStatus"));
								model11.setIllnessDesc(jsonObject
										.getString("illnessDesc"));
								model11.setServiceTime(jsonObject
										.getString("serviceTime"));
								model11.setCreatTime(jsonObject
										.getString("createTime"));
								model11.setStratTime(jsonObject
										.getString("statusTime"));
								model11.setFinishTime(jsonObject
										.getString("finishTime"));

								model11.setServiceName(jsonObject
										.getString("serviceName"));
								model11.setServiceMoney(jsonObject
										.getDouble("serviceMoney"));
								model11.setInfoName(jsonObject
										.getString("patientName"));
								model11.setSex(jsonObject.getString("sex"));
								model11.setContactPhone(jsonObject
										.getString("contactPhone"));
								model11.setAddress(jsonObject
										.getString("address"));
								model11.setCheckResult(jsonObject
										.getString("checkResult"));
								model11.setPrescription(jsonObject
										.getString("prescription"));
								Message msg1 = new Message();
								msg1.what = 4;
								handler.sendMessage(msg1);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialog.dismiss();
						ToastUtils.showToast(HServiceActivity.this, "请检查网络连接");
						arg0.printStackTrace();
					}
				});
	}

	// 初始化选择支付方式的弹框
	private void initpop() {
		// Builds a new payment popup each time a priced order is created, focusable so it takes
		// touch and key focus, shown at the bottom with popTv as the anchor. The three pay buttons
		// and cancel are wired here directly rather than through onClick.
		view = LayoutInflater.from(this).inflate(R.layout.menu_view, null);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pop.setAnimationStyle(R.style.MenuAnimationFade);
		pop.showAtLocation(popTv, Gravity.BOTTOM, 0, 0);
		pop.setBackgroundDrawable(new BitmapDrawable());
		btnAlipay = (ImageView) view.findViewById(R.id.btnAlipay);
		btnWx = (ImageView) view.findViewById(R.id.btnWx);
		btnExtra = (ImageView) view.findViewById(R.id.btnExtra);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);

		// This balance button calls balancePay at once, without the confirmation dialog shown by
		// the btnExtra case in onClick.
		btnExtra.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				balancePay();// 余额支付
			}
		});

		btnAlipay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// changePopupWindowState dismisses the popup here, because it is showing when its
				// own button is tapped.
				channel = "alipay";
				changePopupWindowState();// 选取完之后弹框消失
				showProgress();
				getCharge();// 获取charge
			}
		});

		btnWx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				channel = "wx";
				changePopupWindowState();// 选取完之后弹框消失
				showProgress();
				getCharge();// 获取charge
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changePopupWindowState();// 选取完之后弹框消失
			}
		});
	}

	private void showTimePopup() {
		// Creates a new picker on each call, showing all date and time fields and starting at the
		// current time. A past pick opens TimeDialog through message 3; a future one is written to
		// timePop through getTime, and initData later sends that text as serviceTime.
		pwTime = new TimePopupWindow(this, TimePopupWindow.Type.ALL, false);
		// 时间选择后回调
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				dateSelect = date;
				if (date.before(new Date(System.currentTimeMillis()))) {
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				} else {
					timePop.setText(getTime(date));
				}
			}
		});
		pwTime.showAtLocation(timePop, Gravity.BOTTOM, 0, 0, new Date());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (pwTime != null && pwTime.isShowing()) {
				pwTime.dismiss();
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (isOut == true && isIn == false) {
				isOut = false;
				isIn = true;
			} else if (isOut == false && isIn == true) {
				isIn = false;
				changePopupWindowState();
			}
		}
		return false;
	}

	/**
	 * Uses a 24-hour clock with zero padding, so five past nine in the evening appears as 21:05
	 * after the year-month-day part; this text becomes serviceTime.
	 */
	public static String getTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(date);
	}

	/**
	 * Loads this doctor's service types and the patient's saved contact in one request, with a
	 * typeId chosen from doctorTypeName. Code 1 refills list, sets the order button's text and
	 * enabled state, and decides which handler messages to post. Code 2 sends the user to login
	 * and closes this screen, and any other code shows a failure toast.
	 */
	private void sendhttp() {
		HttpUtils httpUtils = new HttpUtils();
		Log.i("servicetypelist", "" + doctorType);
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(this, "phoneNo", "");
		String clientId = SpUtil.getString(this, "clientId", "");
		String sessionKey = SpUtil.getString(this, "sessionKey", "");
		params.addBodyParameter("phoneNo",phoneNo);
		params.addBodyParameter("clientId",clientId);
		params.addBodyParameter("sessionKey",sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("patientId", clientId);
		params.addBodyParameter("doctorType", doctorType);
		Log.i("zouzou", "type" + doctorType);
		// Three doctorTypeName values map to typeIds 14, 13 and 15; any other name, or null, sends
		// 0.
		if (doctorTypeName != null
				&& (doctorTypeName.equals("月嫂")
						|| doctorTypeName.equals("微整形") || doctorTypeName
							.equals("老人陪护"))) {

			if (doctorTypeName.equals("月嫂")) {
				params.addBodyParameter("typeId", "14");
				Log.i("zouzou", "2");
			} else if (doctorTypeName.equals("微整形")) {
				params.addBodyParameter("typeId", "13");
				Log.i("zouzou", "3");
			} else if (doctorTypeName.equals("老人陪护")) {
				Log.i("zouzou", "4");
				params.addBodyParameter("typeId", "15");
			} else {
				Log.i("zouzou", "5");
				params.addBodyParameter("typeId", "0");
			}

		} else {
			params.addBodyParameter("typeId", "0");
		}

		params.addBodyParameter("doctorId", "" + doctorID);

		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/app/patient/getService.do", params,
				new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						progressDialog.dismiss();
						JSONObject jsonObject;
						try {
							Log.i("servicetypelist", "" + responseInfo.result.toString());
							jsonObject = new JSONObject(responseInfo.result
									.toString());
							mCache.put("servicetypelist", responseInfo.result
									.toString(), 7200);
							// Cleared before parsing, so a reload replaces the entries instead of
							// appending; message 1 then builds a new adapter over the refilled
							// list.
							list.clear();
							int code = jsonObject.getInt("code");
							if (code == 1) {
								JSONArray array = jsonObject
										.getJSONArray("info");
								for (int i = 0; i < array.length(); i++) {
									JSONObject j = (JSONObject) array.get(i);
									servicemodel = new ServicesTypeModel();
									servicemodel.setService_name(j.getString("serviceName"));
									servicemodel.setService_id(j.getInt("serviceId"));
									servicemodel.setService_money(j.getString("serviceMoney"));
									list.add(servicemodel);
								}
								// With no services the button is disabled and shows a notice.
								// Otherwise it follows the agreement box, so a box that is already
								// checked enables it without any change event.
								if (list.size() < 1) {

									orderBtn.setEnabled(false);
									orderBtn.setText("该服务者没有设置服务");
								}else{
									orderBtn.setEnabled(xieyi.isChecked());
									orderBtn.setText("去支付");
								}

								// getJSONObject throws when patientinfo is missing, which sends
								// control to the catch block before any handler message is posted.
								jsonObject = jsonObject
										.getJSONObject("patientinfo");
								// A patient picked in PersonAddressActivity (it has a name) stays
								// over the default one when this reloads on returning.
								if (addressData != null && addressData.getPatientName() != null) {
									handler.sendEmptyMessage(1);
									handler.sendEmptyMessage(2);
									return;
								}
								// The fresh model gets only infoId, and only when patientinfo is
								// non-empty and the user is logged in.
								addressData = new PatientAddressModel();
								// An empty patientinfo leaves tag unchanged and still sends
								// message 1, so the select-address prompt shows unless an earlier
								// load set tag to 1. A non-empty one while logged out returns
								// before message 1, leaving the list unbound.
								if (jsonObject.length() != 0) {

									if (GetPreference
											.getAlreadyLogin(HServiceActivity.this)) {
										tag = 1;
										useraddress = jsonObject
												.getString("address");
										userphone = jsonObject
												.getString("contactPhone");
										usersex = jsonObject.getString("sex");
										username = jsonObject
												.getString("patientName");
										addressid = jsonObject.getInt("infoId");
										addressData.setInfoId(jsonObject
												.getInt("infoId"));
									}else{
										return;
									}
								}
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							} else if (code == 2) {

								ToastUtils.showToast(HServiceActivity.this,
										"请先登录");
								Intent i = new Intent(HServiceActivity.this,
										LoginActivity.class);
								startActivity(i);
								// onStart asks again on return, so login takes this screen's place.
								finish();
							} else {
								ToastUtils.showToast(HServiceActivity.this,
										"请求失败");
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialog.dismiss();
						ToastUtils.showToast(HServiceActivity.this, "请检查网络连接");
					}
				});
	}

	/**
	 * Replaced by every showProgress call; callbacks dismiss whichever dialog was created last.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Both start false and are read and written only in onKey.
	 */
	boolean isOut, isIn;
	/**
	 * Payment channel string set by the popup buttons ("alipay" or "wx") and sent by getCharge.
	 */
	String channel;
	/**
	 * From the launching Intent; sendhttp and creatOrder send it, and its "expert" test drives the
	 * gongju row and the agreement link.
	 */
	private String doctorType;

	// 获取Charge
	private void getCharge() {
		// Requests a charge for the order in ordermodel, so creatOrder must have succeeded first.
		// The amount is the double serviceMoney as text, so 50.0 is sent as "50.0". The outcome
		// returns in onActivityResult under Pingpp.REQUEST_CODE_PAYMENT.
		String orderNo = ordermodel.getOrderSn();
		String ip = NetWork.getLocalIpAddress(this);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("UTF-8");
		String phoneNo = SpUtil.getString(this, "phoneNo", "");
		String clientId = SpUtil.getString(this, "clientId", "");
		String sessionKey = SpUtil.getString(this, "sessionKey", "");
		params.addBodyParameter("phoneNo",phoneNo);
		params.addBodyParameter("clientId",clientId);
		params.addBodyParameter("sessionKey",sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("order_no", orderNo);
		params.addBodyParameter("subject", ordermodel.getServiceName());
		params.addBodyParameter("body", ordermodel.getServiceName());
		params.addBodyParameter("client_ip", ip);
		params.addBodyParameter("amount", "" + ordermodel.getServiceMoney());
		params.addBodyParameter("channel", channel);
		params.addBodyParameter("extra", "");
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/app/patient/charge.do",
				params, new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						progressDialog.dismiss();
						String chargeString = responseInfo.result.toString();
						Log.i("hahahaahajieguo", chargeString);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result.toString());
							mOrderSn = jsonObject.getString("order_no");
							mOrderType = jsonObject.getString("subject");
							mPayTime = jsonObject.getString("created");
							mPayMoney = jsonObject.getString("amount");
							mPayChannel = jsonObject.getString("channel");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Outside the try, so a missing field in the response loses only the
						// stored values for PayResultActivity; the full charge body is still
						// handed to Pingpp.
						Pingpp.createPayment(HServiceActivity.this,
								chargeString);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialog.dismiss();
						ToastUtils.showToast(HServiceActivity.this, "请检查网络连接");
					}
				});
	}

	/**
	 * Toggles the pay popup; pop must already exist, which initpop ensures before any of its
	 * buttons can call this.
	 */
	private void changePopupWindowState() {
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAtLocation(popTv, Gravity.BOTTOM, 0, 0);
		}
	}

	public ACache mCache;

	private void showProgress() {
		// Makes a new dialog on each call. Touching outside does not close it, so only a dismiss
		// from a callback removes it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在刷新..");
		progressDialog.show();
	}

	private TextView popTv;// 弹框的定位视图



	@Override
	public void onClick(View v) {
		// Handles clicks for views registered with this activity. The pay cases repeat initpop's
		// listeners, except that btnExtra asks for confirmation before paying from the balance.
		switch (v.getId()) {
		case R.id.btnAlipay:
			channel = "alipay";
			changePopupWindowState();// 选取完之后弹框消失
			showProgress();
			getCharge();// 获取charge

			break;
		case R.id.btnWx:
			channel = "wx";
			changePopupWindowState();// 选取完之后弹框消失
			showProgress();
			getCharge();// 获取charge

			break;

		case R.id.btnExtra:
			Log.i("laile1", "5555");
			changePopupWindowState();// 选取完之后弹框消失
			Log.i("laile2", "5555");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			Log.i("laile3", "5555");
			builder.setTitle("提示");
			Log.i("laile4", "5555");
			builder.setMessage("确定使用余额支付？");
			// Button roles: the positive button only dismisses, and the negative one runs
			// balancePay.
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
				}
			});
			builder.setNegativeButton("支付", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					balancePay();
					arg0.dismiss();
				}
			});
			builder.show();

			break;
		case R.id.btnCancel:
			changePopupWindowState();// 选取完之后弹框消失

			break;

		case R.id.evaluate_btn:
			// 评价

			Intent intent = new Intent();
			// model11 holds a fetched order here, because getStatus registers this button only
			// while setData handles a finished order.
			intent.setClass(HServiceActivity.this, EvaluateActivity.class);
			intent.putExtra("id", model11.getOrderId());
			intent.putExtra("tag", 1);
			intent.putExtra("type", model11.getOrderType());
			intent.putExtra("from", model11.getDoctorName());
			intent.putExtra("to", model11.getInfoName());
			startActivity(intent);
			break;
		}

	}

	// 余额支付
	private void balancePay() {
		// Pays the order in ordermodel from the account balance. Code 3 shows the server msg and
		// opens RechargeActivity, and code 0 only shows msg. Any other code shows msg and calls
		// getData, so setData can send a paid order to PayResultActivity.
		String orderNo = ordermodel.getOrderSn();

		String ip = NetWork.getLocalIpAddress(this);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(this, "phoneNo", "");
		String clientId = SpUtil.getString(this, "clientId", "");
		String sessionKey = SpUtil.getString(this, "sessionKey", "");
		params.addBodyParameter("phoneNo",phoneNo);
		params.addBodyParameter("clientId",clientId);
		params.addBodyParameter("sessionKey",sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("order_no", orderNo);
		params.addBodyParameter("noPopups", "1");
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/app/patient/balancePay.do", params,
				new RequestCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						progressDialog.dismiss();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(
									responseInfo.result.toString());

							Log.i("payresult", responseInfo.result.toString());
							int code = jsonObject.getInt("code");
							String msg = jsonObject.getString("msg");
							if (code == 3) {
								ToastUtils.showToast(HServiceActivity.this, msg);
								Intent intent = new Intent(HServiceActivity.this,
										RechargeActivity.class);
								startActivity(intent);// 跳转去充值
							} else if (code == 0) {
								ToastUtils.showToast(HServiceActivity.this, msg);

							}else{
                                ToastUtils.showToast(HServiceActivity.this, msg);

								getData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialog.dismiss();
						ToastUtils.showToast(HServiceActivity.this, "请检查网络连接");
					}
				});
	}

	OrderReModel ordermodel;
	ServicesTypeModel servicemodel;

	private void setData() {

		// Acts on model11 after getData. A "paid" order opens PayResultActivity marked success,
		// with channel "ye" and the creation time as pay time, then closes this screen. The rest
		// reads createTime as a number and, for an order type of 上门服务, updates the buttons through
		// getStatus.
		Log.i("zhifuzhuangtai", model11.getOrderStatus());
		Log.i("zhifuzhuangtai", "" + model11.getServiceMoney());
		if (model11.getOrderStatus().equals("paid")) {
			Intent intent = new Intent(this, PayResultActivity.class);
			intent.putExtra("result", "success");
			intent.putExtra("mOrderSn", model11.getOrderSn());
			intent.putExtra("mOrderType", model11.getServiceName());
			intent.putExtra("mPayTime", model11.getCreatTime());
			intent.putExtra("mPayMoney", "" + model11.getServiceMoney());
			intent.putExtra("mPayChannel", "ye");
			intent.putExtra("id", model11.getOrderId());
			intent.putExtra("tag", "0");
			startActivity(intent);
			finish();
		}


		// Long.parseLong throws NumberFormatException unless createTime is a plain integer string.
		long orderCreatTime=Long.parseLong( model11.getCreatTime());

		if (!TextUtils.isEmpty(model11.getOrderType())) {

			if (model11.getOrderType().equals("上门服务")) {
				String status = getStatus(model11.getOrderStatus());
				if (status.equals("received"))
				startActivity(new Intent(HServiceActivity.this, OrderStatu.class));
			}
			}
		}


	/*
	 * Method:订单状态
	 */
	private String getStatus(String orderStatu) {
		// Maps the server status to a display label, stores it in the status field and shows or
		// hides orderBtn and evaluateBtn to match. An unknown status changes no view and returns
		// whatever status held before, which is null on first use.
		if (orderStatu.equals("unpaid")) {
			status = "未支付";
			orderBtn.setVisibility(View.VISIBLE);
			// Sends the order button's clicks to onClick for an unpaid order.
			orderBtn.setOnClickListener(this);
			evaluateBtn.setVisibility(View.GONE);
		} else if (orderStatu.equals("paid")) {
			status = "已支付";
			orderBtn.setText("等待医生接单");
			orderBtn.setBackground(getResources().getDrawable(
					R.drawable.round_white_bg));
			orderBtn.setVisibility(View.VISIBLE);
			orderBtn.setClickable(false);
			evaluateBtn.setVisibility(View.GONE);
		} else if (orderStatu.equals("canceled")) {
			status = "已取消";
			orderBtn.setVisibility(View.GONE);
			evaluateBtn.setVisibility(View.GONE);
		} else if (orderStatu.equals("unreceived")) {
			status = "未接单";
			orderBtn.setVisibility(View.VISIBLE);
			orderBtn.setClickable(false);
			orderBtn.setText("等待医生接单");
			orderBtn.setBackground(getResources().getDrawable(
					R.drawable.round_white_bg));
			evaluateBtn.setVisibility(View.GONE);
		} else if (orderStatu.equals("received")) {
			status = "已接单";
			// 按钮不显示
			orderBtn.setVisibility(View.GONE);
		} else if (orderStatu.equals("refunding")) {
			status = "退款中";
			// 按钮不显示
			orderBtn.setVisibility(View.GONE);
			evaluateBtn.setVisibility(View.GONE);
		} else if (orderStatu.equals("refund")) {
			status = "已退款";
			// 按钮不显示
			orderBtn.setVisibility(View.GONE);
			evaluateBtn.setVisibility(View.GONE);
		} else if (orderStatu.equals("finished")) {
			status = "未评论";
			orderBtn.setVisibility(View.GONE);
			evaluateBtn.setVisibility(View.VISIBLE);
			// 显示评论
			evaluateBtn.setOnClickListener(this);
		} else if (orderStatu.equals("create")) {
			status = "未完成";
			// 按钮不显示
			orderBtn.setVisibility(View.GONE);
			evaluateBtn.setVisibility(View.GONE);
		} else if (orderStatu.equals("evaluated")) {
			status = "已评价";
			// 按钮不显示
			orderBtn.setVisibility(View.GONE);
			evaluateBtn.setVisibility(View.GONE);
		}

		return status;
	}

	

	// 登陆环信账号
	private void loginHx() {
		// Logs into the chat server with the credentials saved under hxname1 and hxPwd1, and does
		// nothing if either is empty. On success it loads groups and conversations and opens
		// ConversationActivity through runOnUiThread, since the callback may arrive off the UI
		// thread; failures are only logged.
		String hxname = SpUtil.getString(this, "hxname1", "");
		String hxpwd = SpUtil.getString(this, "hxPwd1", "");
		Log.d("main", "登录" + hxname);
		if (!TextUtils.isEmpty(hxname) && !TextUtils.isEmpty(hxpwd)) {
			EMClient.getInstance().login(hxname, hxpwd, new EMCallBack() {// 回调

				@Override
				public void onSuccess() {
					Log.d("main", "登录聊天服务器ok！");
					runOnUiThread(new Runnable() {
						public void run() {
							EMClient.getInstance().groupManager()
									.loadAllGroups();
							EMClient.getInstance().chatManager()
									.loadAllConversations();
							Intent i = new Intent(HServiceActivity.this,
									ConversationActivity.class);
							startActivity(i);
						}
					});

				}

				@Override
				public void onProgress(int progress, String status) {

				}

				@Override
				public void onError(int code, String message) {
					Log.d("main", "登录聊天服务器失败！");
				}
			});
		}
	}

	/**
	 * Fades in each image URI over 500 ms the first time it finishes loading, and later loads of
	 * the same URI appear at once. The static synchronized list is shared by every instance for
	 * the life of the process and grows by one entry per distinct URI.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap means the load failed; the URI is not recorded, so a later successful
			// load still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	protected void onRestart() {
		// Refreshes the order detail when the user comes back, for example from payment or
		// recharge; before any order exists, orderid is 0 and the request asks for order 0.
		// onStart then runs as well and reloads the service list.
		super.onRestart();

		getData();
	}
}
