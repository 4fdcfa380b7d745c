/*
 * Lets a patient pick one of a chosen doctor's service types, place an order for it and pay for
 * it. onCreate reads the doctor and patient parcels from the Intent, and getData then posts to the
 * service-detail endpoint to fill the doctor header and the shared list, passing UI work to the
 * handler by message code. The button calls creatOrder, which keeps the returned order in model1
 * and orderid; a free order goes straight to getData2, and a paid one opens the payment popup.
 * From the popup, balancePay pays from the account balance, while the two channel buttons set
 * channel and call getCharge, whose charge JSON is handed to Pingpp and whose result comes back
 * through onActivityResult. getData2 loads the order into model11, and setData then opens the
 * order status screen; each request reads phoneNo, clientId and sessionKey from SpUtil and
 * dismisses the shared progressDialog in its callbacks.
 */
package com.lorverex.patient.activity.call;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pingplusplus.android.Pingpp;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.chat.ConversationActivity;
import com.lorverex.patient.activity.order.OrderStatu;
import com.lorverex.patient.activity.order.PayResultActivity;
import com.lorverex.patient.activity.personCenter.RechargeActivity;
import com.lorverex.patient.adapter.ServicesTypeAdapter;
import com.lorverex.patient.model.ChooseServicePersonModel;
import com.lorverex.patient.model.OrderReModel;
import com.lorverex.patient.model.PatientAddressModel;
import com.lorverex.patient.model.ServicesTypeModel;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.view.CircularImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDetailActivity extends MyActivity {

	/**
	 * Service time from the Intent extra "time", sent unchanged as serviceTime when the order is
	 * created.
	 */
	private String time;
	/**
	 * Shared loader and the options built in onCreate; together they draw the doctor's head image
	 * into doctorHead.
	 */
	public ImageLoader imageLoader;
	public DisplayImageOptions options;
	private ListView listView;
	/**
	 * Service types filled by getData; the adapter, the row listener and the button all index into
	 * this same list, so its order decides which service a position means.
	 */
	private List<ServicesTypeModel> list;
	private List<OrderReModel> orderlist;
	/**
	 * Scratch object reused while getData builds each list entry; every entry is a fresh instance.
	 */
	private ServicesTypeModel model;
	private ServicesTypeAdapter servicesTypeAdapter;
	private CircularImage doctorHead;
	private TextView doctorName;
	private TextView doctorType;
	private TextView doctorGoodat;
	/**
	 * 当前页为1
	 */
	private int pageNo = 1;
	// 每一页展示多少条数据
	private int pageSize = 10;
	// 记录总条数
	private int pageCount;
	private Button chooseService;
	/**
	 * Service the order is placed for. It is set by a row tap or defaulted by the button, and
	 * creatOrder reads its price and id.
	 */
	private ServicesTypeModel servicesTypeModel;
	/**
	 * doctorId, typeId and doctorType2 come from the ChooseServicePersonModel parcel; getData
	 * sends all three, and creatOrder sends doctorId and doctorType2.
	 */
	private int doctorId;
	private int typeId;
	private String doctorType2;
	private int isRefresh;
	/**
	 * Static reference assigned in onCreate, so it holds the most recently created instance.
	 */
	public static ServiceDetailActivity instance;
	/**
	 * Replaced by each showProgress call; the network callbacks dismiss whichever dialog the field
	 * holds at that moment.
	 */
	private ProgressDialog progressDialog;
	private PatientAddressModel addressData;
	private PopupWindow pop;
	private Button btnCancel;
	private ImageView btnAlipay;
	private ImageView btnWx, btnExtra;
	/**
	 * Payment channel, "alipay" or "wx"; it must be set before getCharge sends it, and setData
	 * also forwards it to the status screen.
	 */
	private String channel;
	/**
	 * These five values are copied from the charge response in getCharge and passed on to
	 * PayResultActivity after payment.
	 */
	private String mOrderSn;
	private String mOrderType;
	private String mPayTime;
	private String mPayMoney;
	private String mPayChannel;
	private ChooseServicePersonModel chooseServicePersonModel;
	private PatientAddressModel helpCallPatientModel;
	/**
	 * Last label written by getStatus; it keeps its value between calls.
	 */
	private String status;

	/**
	 * Logs in to the chat server with the credentials stored under hxname1 and hxPwd1, and does
	 * nothing if either one is empty. On success it loads the groups and conversations and opens
	 * ConversationActivity; failures are only logged.
	 */
	private void loginHx() {
		String hxname = SpUtil.getString(this, "hxname1", "");
		String hxPwd = SpUtil.getString(this, "hxPwd1", "");
		Log.d("main", "登录" + hxname);
		if (!TextUtils.isEmpty(hxname) && !TextUtils.isEmpty(hxPwd)) {
			EMClient.getInstance().login(hxname, hxPwd, new EMCallBack() {
				@Override
				public void onSuccess() {
					Log.d("main", "登录聊天服务器ok！");
					// runOnUiThread runs the loading and startActivity on the main thread.
					runOnUiThread(new Runnable() {
						public void run() {
							EMClient.getInstance().groupManager()
									.loadAllGroups();
							EMClient.getInstance().chatManager()
									.loadAllConversations();
							Intent intent = new Intent(ServiceDetailActivity.this, ConversationActivity.class);
							startActivity(intent);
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
	 * The "data" parcel must be present, because its getters are called at once; a missing extra
	 * fails here with a NullPointerException.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_detail);
		setCaption(this, "选择服务类型");
		instance = this;
		time = getIntent().getStringExtra("time");
		helpCallPatientModel = (PatientAddressModel) getIntent()
				.getParcelableExtra("helpCallPatientModel");
		chooseServicePersonModel = (ChooseServicePersonModel) getIntent()
				.getParcelableExtra("data");
		doctorId = chooseServicePersonModel.getDoctorId();
		doctorType2 = chooseServicePersonModel.getDoctorType();
		typeId = chooseServicePersonModel.getDoctorTypeId();
		list = new ArrayList<ServicesTypeModel>();
		orderlist = new ArrayList<OrderReModel>();
		imageLoader = ImageLoader.getInstance();
		// Every placeholder is the default avatar. The RGB_565 format uses 2 bytes per pixel
		// instead of 4, IN_SAMPLE_INT downsamples by an integer factor, and the radius 0 passed to
		// RoundedBitmapDisplayer leaves the corners square.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnLoading(R.mipmap.doctor_avatar)
				.showImageForEmptyUri(R.mipmap.doctor_avatar)
				.showImageOnFail(R.mipmap.doctor_avatar).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(0)).build();
		// Views must be found before getData runs, because its success callback writes the doctor
		// fields and the handler sets the adapter on listView.
		initView();
		getData(1);
	}

	private void initView() {
		doctorHead = (CircularImage) findViewById(R.id.iv_doctor_head);
		doctorName = (TextView) findViewById(R.id.tv_doctor_name);
		doctorType = (TextView) findViewById(R.id.tv_doctor_type);
		doctorGoodat = (TextView) findViewById(R.id.tv_doctor_goodat);
		listView = (ListView) findViewById(R.id.service_type);
		chooseService = (Button) findViewById(R.id.choose_service_btn);
		chooseService.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no row tapped, the first service is used; this matches row 0, which the
				// handler checks when it builds the list. With an empty list no order is placed.
				if (servicesTypeModel == null) {
					if (list.isEmpty()) {
						return;
					}
					servicesTypeModel = list.get(0);
				}
				creatOrder();
			}
		});

		// A tap only records the choice; the order is placed later, from the button. The position
		// maps straight into list because the adapter is built over that list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				servicesTypeModel = list.get(position);
			}
		});
	}

	/**
	 * Built anew for each paid order. The content is full width (-1) and wraps its height (-2), is
	 * focusable, and sits at the bottom of the window anchored on chooseService.
	 */
	private void initpop() {
		View contentView = LayoutInflater.from(ServiceDetailActivity.this)
				.inflate(R.layout.menu_view, null);
		pop = new PopupWindow(contentView, -1, -2, true);
		pop.setAnimationStyle(R.style.MenuAnimationFade);
		pop.showAtLocation(chooseService, Gravity.BOTTOM, 0, 0);
		pop.setBackgroundDrawable(new BitmapDrawable());
		btnAlipay = (ImageView) contentView.findViewById(R.id.btnAlipay);
		btnWx = (ImageView) contentView.findViewById(R.id.btnWx);
		btnExtra = (ImageView) contentView.findViewById(R.id.btnExtra);
		btnCancel = (Button) contentView.findViewById(R.id.btnCancel);
		// Balance payment keeps the popup open; balancePay shows its own progress dialog in
		// onStart.
		btnExtra.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				balancePay();
			}
		});
		// The channel is set first because getCharge sends it. The popup then closes and a dialog
		// is shown that getCharge's callbacks dismiss.
		btnAlipay.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				channel = "alipay";
				changePopupWindowState();
				showProgress();
				getCharge();
			}
		});

		btnWx.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				channel = "wx";
				changePopupWindowState();
				showProgress();
				getCharge();
			}
		});

		btnCancel.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				changePopupWindowState();
			}
		});

	}

	/**
	 * Toggles the popup: it closes it if it is showing and shows it again at the bottom otherwise;
	 * Cancel and both channel buttons use it to close.
	 */
	private void changePopupWindowState() {
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAtLocation(chooseService, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Returning to this screen reloads with mode 1, so the list is cleared and the adapter is
	 * rebuilt from fresh data.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		getData(1);
	}

	/**
	 * The payment result is read from the "pay_result" extra. Any value other than null or
	 * "cancel" (for example "success") opens PayResultActivity with the saved charge fields and
	 * model1's order id, while "cancel" or a missing extra opens nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String result = (data == null || data.getExtras() == null) ? null
				: data.getExtras().getString("pay_result");
		if (result != null && !result.equals("cancel")) {
			Intent intent = new Intent();
			intent.setClass(ServiceDetailActivity.this, PayResultActivity.class);
			intent.putExtra("result", result);
			intent.putExtra("mOrderSn", mOrderSn);
			intent.putExtra("mOrderType", mOrderType);
			intent.putExtra("mPayTime", mPayTime);
			intent.putExtra("mPayMoney", mPayMoney);
			intent.putExtra("mPayChannel", mPayChannel);
			intent.putExtra("id", model1.getOrderId());
			intent.putExtra("tag", 1);
			startActivity(intent);

			String errorMsg = data.getExtras().getString("error_msg");
			String extraMsg = data.getExtras().getString("extra_msg");
		}

		// Request code 1 carries a PatientAddressModel under "data". The handler is then sent
		// message 2, which only refreshes the existing adapter.
		if (requestCode == 1 && data != null) {
			addressData = (PatientAddressModel) data.getExtras().getParcelable(
					"data");
			Message m = new Message();
			m.what = 2;
			handler.sendMessage(m);
			Log.e("data", addressData.toString());
		}
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main looper. Code 1
	 * rebuilds the adapter, 2 refreshes it and 4 hands the loaded order to setData.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				servicesTypeAdapter.notifyDataSetChanged();
				break;
			case 4:
				setData();
				break;
			case 1:
				// Row 0 is checked in single-choice mode; the button falls back to this same first
				// entry when nothing was tapped.
				servicesTypeAdapter = new ServicesTypeAdapter(list,
						ServiceDetailActivity.this);
				listView.setAdapter(servicesTypeAdapter);
				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				listView.setSelected(true);
				listView.setSelection(0);
				listView.setItemChecked(0, true);
				servicesTypeAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * orderid comes from creatOrder and is what getData2 queries; model1 is the created order used
	 * for payment, and model11 is the order detail used by setData.
	 */
	private int orderid;
	private OrderReModel model1;
	private OrderReModel model11;

	/**
	 * Needs model11 to be filled by getData2. A "paid" order opens OrderStatu with the order's
	 * details, the channel and tag "0" as a string, then finishes this screen.
	 */
	private void setData() {
		Log.i("zhifuzhuangtai", model11.getOrderStatus());
		Log.i("zhifuzhuangtai", model11.getServiceMoney() + "");
		if (model11.getOrderStatus().equals("paid")) {
			Intent intent = new Intent(ServiceDetailActivity.this,
					OrderStatu.class);
			intent.putExtra("userType", "");
			intent.putExtra("status", "paid");
			intent.putExtra("orderType", model11.getOrderType());
			intent.putExtra("message", "等待接单");
			intent.putExtra("orderId", model11.getOrderId() + ""); // 订单id
			intent.putExtra("doctorphone", model11.getDoctorPhone()); // 医生电话
			intent.putExtra("result", "success");
			intent.putExtra("serviceName", model11.getServiceName());
			intent.putExtra("mOrderSn", model11.getOrderSn());
			intent.putExtra("mOrderType", model11.getOrderType());
			intent.putExtra("mPayTime", model11.getCreatTime());
			intent.putExtra("mPayMoney", model11.getServiceMoney() + "");
			intent.putExtra("mPayChannel", channel);
			intent.putExtra("id", model11.getOrderId());
			intent.putExtra("tag", "0");
			startActivity(intent);
			finish();
		}
		if (!TextUtils.isEmpty(model11.getOrderType())){
			if(model11.getOrderType().equals("上门服务")){
				if(getStatus(model11.getOrderStatus()).equals("received")){
					 startActivity(new Intent(this, OrderStatu.class));
				}
			}
		}
	}

	/**
	 * Maps a server status code to its display label and stores it in status. For example,
	 * "refund" gives the refunded label. An unmatched code returns the previous label, or null on
	 * the first call, and a null argument throws.
	 */
	private String getStatus(String object) {
		if (object.equals("unpaid")) {
			status="未支付";
		} else if (object.equals("paid")) {
			status="已支付";
		} else if (object.equals("canceled")) {
			status="已取消";
		} else if (object.equals("unreceived")) {
			status="未接单";
		} else if (object.equals("received")) {
			status="已接单";
		} else if (object.equals("refunding")) {
			status="退款中";
		} else if (object.equals("refund")) {
			status="已退款";
		} else if (object.equals("finished")) {
			status="未评论";
		} else if (object.equals("create")) {
			status="未完成";
		} else if (object.equals("evaluated")){
			status="已评价";
		}
		return status;
	}

	/**
	 * The progressDialog dismissed in these callbacks must already exist; the getData call from
	 * onCreate creates it before the button can be pressed.
	 */
	private void creatOrder() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(ServiceDetailActivity.this,
				"phoneNo", "");
		String clientId = SpUtil.getString(ServiceDetailActivity.this,
				"clientId", "");
		String sessionKey = SpUtil.getString(ServiceDetailActivity.this,
				"sessionKey", "");
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		// patientId is sent as the stored clientId, and orderType is fixed to "3". The price and
		// serviceId come from the chosen servicesTypeModel, so that field must not be null here.
		params.addBodyParameter("patientId", clientId);
		params.addBodyParameter("doctorType", doctorType2);
		params.addBodyParameter("illnessDesc", getIntent().getStringExtra("diseaseDescribe"));
		params.addBodyParameter("serviceTime", time);
		params.addBodyParameter("doctorId", doctorId + "");
		params.addBodyParameter("patientInfoId", helpCallPatientModel
				.getInfoId() + "");
		Log.i("sss[atientid", helpCallPatientModel.getPatientId() + "123");
		params.addBodyParameter("orderType", "3");
		params.addBodyParameter("patientPayMoney",
				servicesTypeModel.getService_money());
		params.addBodyParameter("serviceId", servicesTypeModel.getService_id()
				+ "");
		params.addBodyParameter("noPopups", "1");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/app/patient/orderService.do", params,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						progressDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result.toString());
							Log.i("servicetypelist",
									responseInfo.result.toString());
							orderlist.clear();
							int code = jsonObject.getInt("code");
							String msg = jsonObject.getString("msg");
							// Code 0 means the order was refused and msg explains why; any other
							// code is read as success with an orderInfo object.
							if (code == 0) {
								ToastUtils.showToast(
										ServiceDetailActivity.this, msg);
							} else {

								JSONObject data = (JSONObject) jsonObject
										.get("orderInfo");
									model1 = new OrderReModel();
									model1.setDoctorName(data
											.getString("doctorName"));
									model1.setDepartment(data
											.getString("department"));
									model1.setHospital(data
											.getString("hospital"));
									model1.setOrderSn(data.getString("orderSn"));
									model1.setOrderStatus(data
											.getString("orderStatus"));
									model1.setIllnessDesc(data
											.getString("illnessDesc"));
									model1.setServiceTime(data
											.getString("serviceTime"));
									model1.setServiceName(data
											.getString("serviceName"));
									model1.setServiceMoney(data
											.getDouble("serviceMoney"));
									model1.setInfoName(data
											.getString("patientName"));
									model1.setOrderId(data.getInt("orderId"));
									model1.setSex(data.getString("sex"));
									model1.setContactPhone(data
											.getString("contactPhone"));
									model1.setAddress(data.getString("address"));
									model1.setCheckResult(data
											.getString("checkResult"));
									model1.setPrescription(data
											.getString("prescription"));
				
									// Keeps the id on its own because getData2 sends orderid and
									// not model1.
									orderid= data.getInt("orderId");
								// 免费服务直接查询订单，否则弹出支付方式
								if(data.getDouble("serviceMoney")<=0){
									getData2();
								}else{
									initpop();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String arg1) {
						progressDialog.dismiss();
						ToastUtils.showToast(ServiceDetailActivity.this, "请检查网络连接");
					}
				});
	}

	/**
	 * Charges model1, so it must run after creatOrder succeeds. The amount is the double turned
	 * into text, so 30.0 is sent as "30.0", and the order name is sent as both subject and body.
	 */
	private void getCharge() {
		String amount = "";
		String orderNo = model1.getOrderSn();
		String body = model1.getServiceName();
		String clientIp = NetWork.getLocalIpAddress(this);
		String subject = model1.getServiceName();

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("UTF-8");
		String phoneNo = SpUtil.getString(ServiceDetailActivity.this,
				"phoneNo", "");
		String clientId = SpUtil.getString(ServiceDetailActivity.this,
				"clientId", "");
		String sessionKey = SpUtil.getString(ServiceDetailActivity.this,
				"sessionKey", "");
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("order_no", orderNo);
		params.addBodyParameter("subject", subject);
		params.addBodyParameter("body", body);
		params.addBodyParameter("client_ip", clientIp);
		amount = model1.getServiceMoney() + "";
		params.addBodyParameter("amount", amount);
		params.addBodyParameter("channel", channel);
		params.addBodyParameter("extra", "");

		// Sets a cache expiry of 1000 × 10 = 10 000 ms for this request.
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/app/patient/charge.do",
				params, new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						progressDialog.dismiss();
						String result = responseInfo.result.toString();
						String str = result;
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result.toString());
							// The response fields are copied for PayResultActivity. If parsing
							// fails, the raw text is still passed to Pingpp, which starts the
							// payment and reports back through onActivityResult.
							mOrderSn = jsonObject.getString("order_no");
							mOrderType = jsonObject.getString("subject");
							mPayTime = jsonObject.getString("created");
							mPayMoney = jsonObject.getString("amount");
							mPayChannel = jsonObject.getString("channel");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Pingpp.createPayment(ServiceDetailActivity.this, str);
					}

					@Override
					public void onFailure(HttpException error, String arg1) {
						progressDialog.dismiss();
						ToastUtils.showToast(ServiceDetailActivity.this,
								"请检查网络连接");
					}
				});

	}

	/**
	 * Loads the doctor and their services. Mode i = 1 clears the list first and rebuilds the
	 * adapter, i = 4 also ends in setData, and any other value appends and refreshes. For example,
	 * getData(1) with three services returns a list of exactly three and sends message 1.
	 */
	private void getData(final int i) {
		String phoneNo = SpUtil.getString(this, "phoneNo", "");
		String clientId = SpUtil.getString(this, "clientId", "");
		String sessionKey = SpUtil.getString(this, "sessionKey", "");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("doctorType", doctorType2);
		params.addBodyParameter("doctorId", doctorId + "");
		params.addBodyParameter("typeId", typeId + "");
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/app/patient/getServerDetail.do", params,
				new RequestCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
						// The dialog shown here is the one the success and failure callbacks
						// dismiss.
						showProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						progressDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result.toString());
							if (i == 1) {
								list.clear();
							}
							int code = jsonObject.getInt("code");
							String msg = jsonObject.getString("msg");
							// A non-zero code is success here, unlike creatOrder, where 0 is
							// failure; the toast below shows msg in both cases.
							if (code != 0) {

								JSONObject data = jsonObject
										.getJSONObject("doctorInfo");
								doctorName.setText(data
										.getString("doctorName"));
								doctorType.setText(data
										.getString("department"));
								doctorGoodat.setText("擅长："
										+ data.getString("specials"));
								// The head image loads only for a non-empty URL; otherwise
								// doctorHead keeps its current drawable.
								if (!data.getString("headImage").equals("")
										&& data.getString("headImage") != null) {
									imageLoader.displayImage(
											data.getString("headImage"),
											doctorHead, options);
								}
								JSONArray array = jsonObject
										.getJSONArray("serviceInfo");
								for (int m = 0; m < array.length(); m++) {
									JSONObject data1 = (JSONObject) array
											.get(m);
									model = new ServicesTypeModel();
									model.setService_name(data1
											.getString("serviceName"));
									model.setService_id(data1
											.getInt("serviceId"));
									model.setService_money(data1
											.getString("serviceMoney"));
									list.add(model);
								}
								// 1 重建列表，4 显示订单，其余只刷新列表
								Message msg2 = new Message();
								if (i == 1) {
									msg2.what = 1;
								} else if (i == 4) {
									msg2.what = 4;
								} else {
									msg2.what = 2;
								}
								handler.sendMessage(msg2);
							}
							ToastUtils.showToast(ServiceDetailActivity.this,
									msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String arg1) {
						progressDialog.dismiss();
						ToastUtils.showToast(ServiceDetailActivity.this,
								"请检查网络连接");
					}
				});
	}

	/**
	 * Pays model1's order from the account balance. Code 3 shows msg and opens RechargeActivity,
	 * code 0 only shows msg, and any other code shows msg and calls getData2 to load the updated
	 * order.
	 */
	private void balancePay() {
		String order_no = model1.getOrderSn();
		String clientIp = NetWork.getLocalIpAddress(this);

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(ServiceDetailActivity.this,
				"phoneNo", "");
		String clientId = SpUtil.getString(ServiceDetailActivity.this,
				"clientId", "");
		String sessionKey = SpUtil.getString(ServiceDetailActivity.this,
				"sessionKey", "");
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("order_no", order_no);
		params.addBodyParameter("noPopups", "1");
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/app/patient/balancePay.do",
				params, new RequestCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						progressDialog.dismiss();

						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result.toString());
							Log.i("payresult", responseInfo.result.toString());
							int code = jsonObject.getInt("code");
							String msg = jsonObject.getString("msg");
							if (code == 3) {
								ToastUtils.showToast(
										ServiceDetailActivity.this, msg);
								startActivity(new Intent(
										ServiceDetailActivity.this,
										RechargeActivity.class));
							} else if (code == 0) {
								ToastUtils.showToast(
										ServiceDetailActivity.this, msg);
							} else {
								ToastUtils.showToast(
										ServiceDetailActivity.this, msg);
								getData2();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String arg1) {
						progressDialog.dismiss();
						ToastUtils.showToast(ServiceDetailActivity.this,
								"请检查网络连接");
					}
				});
	}

	/**
	 * Fetches the order by orderid. Code 1 fills model11 and sends message 4, so setData runs on
	 * the handler; any other code only shows msg.
	 */
	private void getData2() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(ServiceDetailActivity.this,
				"phoneNo", "");
		String clientId = SpUtil.getString(ServiceDetailActivity.this,
				"clientId", "");
		String sessionKey = SpUtil.getString(ServiceDetailActivity.this,
				"sessionKey", "");
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("patientId", clientId);
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("orderId", orderid + "");
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/app/patient/getOrderDetail.do", params,
				new RequestCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						progressDialog.dismiss();

						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result.toString());
							Log.i("jsonjson", responseInfo.result.toString()
									+ "");
							int code = jsonObject.getInt("code");
							String msg = jsonObject.getString("msg");
							if (code == 1) {
								JSONObject info = jsonObject
										.getJSONObject("info");
								model11 = new OrderReModel();
								model11.setDoctorName(info
										.getString("doctorName"));
								model11.setDepartment(info
										.getString("department"));
								model11.setHospital(info.getString("hospital"));
								model11.setOrderId(info.getInt("orderId"));
								model11.setOrderSn(info.getString("orderSn"));
								model11.setOrderStatus(info
										.getString("orderStatus"));
								model11.setIllnessDesc(info
										.getString("illnessDesc"));
								model11.setServiceTime(info
										.getString("serviceTime"));
								// Both the creation time and the status time are kept; setData
								// forwards createTime as the payment time.
								model11.setCreatTime(info
										.getString("createTime"));
								model11.setStratTime(info
										.getString("statusTime"));
								model11.setDoctorPhone(info
										.getString("doctorPhone"));
								model11.setFinishTime(info
										.getString("finishTime"));
								model11.setServiceName(info
										.getString("serviceName"));
								model11.setServiceMoney(info
										.getDouble("serviceMoney"));
								model11.setInfoName(info.getString("patientName"));
								model11.setSex(info.getString("sex"));
								model11.setContactPhone(info
										.getString("contactPhone"));
								model11.setAddress(info.getString("address"));
								model11.setCheckResult(info
										.getString("checkResult"));
								model11.setPrescription(info.getString("prescription"));
								Message msg2 =new Message();
								msg2.what=4;
								handler.sendMessage(msg2);
							} else {
								ToastUtils.showToast(
										ServiceDetailActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String arg1) {
						progressDialog.dismiss();
						ToastUtils.showToast(ServiceDetailActivity.this,
								"请检查网络连接");
						error.printStackTrace();
					}
				});
	}

	/**
	 * Each call makes a new dialog that cannot be cancelled by touching outside it, and the field
	 * points at the newest one.
	 */
	private void showProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在刷新..");
		progressDialog.show();
	}

	/**
	 * Fades in an image over 500 ms the first time its URI finishes loading. The static
	 * synchronized list is shared by all instances, so a later load of the same URI shows the
	 * image without the fade, and a null bitmap is ignored.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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

}
