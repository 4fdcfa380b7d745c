/*
 * Shows one shop order, chosen by the "corid" int extra, and drives payment, delivery
 * confirmation, tracking and cancellation from it. getData posts the stored session values with
 * the order id, parses the reply into fields and the CInfo list, then posts message 1 to the
 * handler, whose setData shapes the bottom buttons and title-bar text by orderStatus. For an
 * unpaid order the bottom button opens a popup of payment choices: the "alipay" and "wx" choices
 * call getCharge and pass the server's charge to Pingpp, and the balance choice calls balancePay.
 * onActivityResult takes the payment SDK's result or an address picked in PersonAddressActivity.
 */
package com.lorverex.patient.activity.personCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pingplusplus.android.Pingpp;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.medicine.ExpressActivity;
import com.lorverex.patient.activity.order.CancelMedicineActivity;
import com.lorverex.patient.activity.order.EvaluateActivity;
import com.lorverex.patient.activity.order.PayResultActivity;
import com.lorverex.patient.adapter.ShangdanAdapter;
import com.lorverex.patient.model.DrugModel;
import com.lorverex.patient.model.PatientAddressModel;
import com.lorverex.patient.util.CInfo;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.StatusUtil;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shangpinxiangqing extends MyActivity  implements OnClickListener,OnKeyListener {
	/**
	 * Filled from the charge reply in getCharge; of these, only mOrderSn and mPayTime are
	 * forwarded to PayResultActivity.
	 */
	String mOrderSn;
	String mOrderType;
	String mPayTime;
	String mPayMoney;
	String mPayChannel;
	private LinearLayout addressLl;
	private TextView total;
	private TextView addressTv;
	private TextView selectAddressTv;
	/**
	 * Set only in onActivityResult for request code 1, and read by handler message 2 to fill the
	 * contact views.
	 */
	private PatientAddressModel addressData;
	private Map<String, List<DrugModel>> mDataMap = new HashMap<String, List<DrugModel>>();
	private Handler handler ;
	private String medicineName;
	private TextView nameTv;
	private TextView phoneTv;
	private ListView drugList ;
	private TextView medicineTv;
	private Button detailBtn ;
	private TextView statusTv;
	private String status;
	private TextView expressTv ;
	private PopupWindow pop;
	/**
	 * The order's totalPrice from the detail reply, sent as the charge amount and forwarded as the
	 * paid money.
	 */
	private Double amount;
	private Button confirmBtn;
	private View view;
	/**
	 * Set by the "alipay" or "wx" popup button just before getCharge sends it; the balance button
	 * does not set it.
	 */
	private String channel;
	private int moId;
	private TextView popTv;
	/**
	 * Raw status string from the detail reply; it stays null until the first successful load, so
	 * the bottom button's click handler returns early until then.
	 */
	private String orderStatus;
	private ShangdanAdapter adapter;
	private int buyNums;
	private ImageView btn;
	private String mName;
	private String mPhone;
	private boolean isHaveAddress = false;
	/**
	 * Read from the "corid" extra in onCreate; sent as corderId and passed to every screen opened
	 * from here.
	 */
	private int orderId ;
	private CInfo model;
	/**
	 * Order rows shared with the adapter; each detail load clears and refills this same list.
	 */
	private List<CInfo> list;
	private String mAddress;
	private String mId;
	private TextView idTv;
	private LinearLayout expressInfoLl;
	private LinearLayout bottomLl;
	/**
	 * Order number from the detail reply, sent as order_no by both balancePay and getCharge.
	 */
	private String orderSn;
	private LinearLayout idLl;
	private LinearLayout statusLl;
	private Button btnCancel;
	private String mStatus;
	private String expressNo;
	private String expressCode;
	private String expressName;
	private long time;
	/**
	 * isOut and isIn pass menu-key state between the activity's onKeyDown and the popup view's
	 * onKey.
	 */
	boolean isOut;
	boolean isIn;
	private ImageView btnAlipay;
	private ImageView btnWx;
	private ImageView btnExtra;
	private ProgressDialog progressDialog;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangpinxiangqing);
		setCaption(this, "订单详情");
		// The list must exist before any getData callback runs, because the callback clears and
		// fills it.
		list = new ArrayList<CInfo>();
		
		btn = (ImageView) findViewById(R.id.btnBack);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Shangpinxiangqing.this.finish();
			}
			
		});
		
		// Message 1 follows a detail load and rebuilds the adapter; 2 follows an address pick; 3
		// is sent only when getData gets ty 1, and every call shown passes 2.
		handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					setData();
					// A new adapter is built on each load over the same shared list.
					adapter = new ShangdanAdapter(list, Shangpinxiangqing.this);
					drugList.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					break;
				case 2:
					selectAddressTv.setVisibility(View.GONE);
					
					String sex = addressData.getSex();
					nameTv.setText(addressData.getPatientName());
					phoneTv.setText(addressData.getContactPhone());
					addressTv.setText(addressData.getDetailAddress());
					break;
				case 3:
					if (orderStatus.contains("paid")) {
					}
					break;
				default:
					break;
				}
			}
		};
		
		total = (TextView) findViewById(R.id.total);
		// initView must run before initpop, because initpop attaches listeners to the popup views
		// that initView inflates.
		initView();
		initpop();
		// The launching Intent must carry extras with "corid"; orderId must be set before getData
		// builds its request.
		orderId = this.getIntent().getExtras().getInt("corid");
		// onStart runs right after onCreate and also calls getData(2), so the first showing sends
		// two detail requests.
		getData(2);
	}
	
	public void onBackPressed() {
		finish();
	}
	
	protected void onBack() {
		super.onBack();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reloads the order each time the activity becomes visible, so changes made on the
		// payment, cancel or evaluation screens appear on return.
		getData(2);
		
	}

	/**
	 * Posts the order id with the session values from SpUtil; on code 1 it fills the fields and
	 * list, then sends message 3 when ty is 1 and message 1 otherwise.
	 */
	private void getData(final int ty) {
		HttpUtils utils = new HttpUtils() ;
		String phoneNo = SpUtil.getString(Shangpinxiangqing.this, "phoneNo","");
		String clientId = SpUtil.getString(Shangpinxiangqing.this, "clientId","");
		String sessionKey = SpUtil.getString(Shangpinxiangqing.this, "sessionKey", "");
		
		RequestParams params = new RequestParams() ;
		params.addBodyParameter("clientId",clientId);
		params.addBodyParameter("sessionKey",sessionKey);
		params.addBodyParameter("version","5.0");
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("corderId", orderId+"");
		utils.send(HttpRequest.HttpMethod.POST, "https://clinic.example/app/patient/commodOrderDetail.do", params, new RequestCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				Log.i("xiyao",responseInfo.result.toString());
				
				// Clearing first keeps repeated loads from duplicating rows in the shared list.
				if (list.size()>0) {
					list.clear();
				}
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
					int code = jsonObject.getInt("code");
					
					// Any code other than 1 leaves the earlier data in place and sends no message,
					// so the views stay unchanged.
					if (code==1) {
						Log.i("ssseerre1", "11111");
						JSONObject patInfo = jsonObject.getJSONObject("patInfo");
						Log.i("ssseerre2", "11111");
						mName = patInfo.getString("patientName");
						Log.i("ssseerre3", "11111");
						mPhone = patInfo.getString("contactPhone");
						Log.i("ssseerre4", "11111");
						mAddress = patInfo.getString("address");
						Log.i("ssseerre5", "11111");
						JSONObject info = jsonObject.getJSONObject("info");
						amount = info.getDouble("totalPrice");
						Log.i("ssseerre6", "11111");
						orderSn = info.getString("orderNo");
						expressNo = info.getString("expressNo");
						expressCode = info.getString("expressCode");
						expressName = info.getString("expressName");
						// A zero servePrice shows the bare total; otherwise a suffix saying
						// shipping is included is added, e.g. totalPrice 35.5 with servePrice 5
						// shows "35.5" plus that suffix.
						if (info.getDouble("servePrice")==0){
							total.setText(info.getDouble("totalPrice")+"");
						}else {
							total.setText(info.getDouble("totalPrice")+"含运费");
						}
						Log.i("ssseerre7", "11111");
						orderStatus = info.getString("status");
						Log.i("ssseerre8", "11111");
						JSONArray cInfo = info.getJSONArray("cInfo");
						Log.i("ssseerre9", "11111");
						
						// Each cInfo element becomes a CInfo holding quantity, unit price, image
						// and name; a missing key throws JSONException, caught below, so rows
						// added before it stay in the list and no message is sent.
						for (int i = 0; i < cInfo.length(); i++) {
							JSONObject json = cInfo.getJSONObject(i);
							model = new CInfo();
							
							Log.i("ssseerre10", "11111");
							model.setBuyNum(json.getInt("buyNum"));
							Log.i("ssseerre11", "11111");
							model.setCommodPrice(json.getDouble("commodPrice"));
							Log.i("ssseerre12", "11111");
							model.setCommodityImage(json.getString("commodityImage"));
							Log.i("ssseerre13", "11111");
							model.setCommodityName(json.getString("commodityName"));
							Log.i("ssseerre14", "11111");
							list.add(model);
						}
						Message message = new Message();
						if (ty == 1) {
							message.what = 3;
						}else {
							message.what = 1;
						}
						handler.sendMessage(message);
					}
					
				} catch (JSONException e) {
					Log.i("xiyao",e.toString());
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				// A network failure only shows a toast; the fields keep their earlier values.
				ToastUtils.showToast(Shangpinxiangqing.this, "请检查网络连接");
			}
		});
	}
	
	private void initpop() {
		// 设置点击事件
		btnAlipay.setOnClickListener(this);
		btnWx.setOnClickListener(this);
		btnExtra.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		// Focus in touch mode lets the popup content receive menu-key events through onKey.
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(this);
		// 窗口
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		pop.setAnimationStyle(R.style.MenuAnimationFade);
		// A background drawable is set so the popup can be dismissed by an outside touch or by
		// back.
		pop.setBackgroundDrawable(new BitmapDrawable());
	}

	// 初始化控件
	private void initView() {
		// popTv serves only as the anchor for showing the popup at the bottom of the screen.
		popTv = (TextView) findViewById(R.id.poptv);
		// Inflated without a parent because it becomes the popup's content view, not part of this
		// layout.
		view = LayoutInflater.from(this).inflate(R.layout.menu_view, null);
		
		// 支付宝,微信,余额,取消
		btnAlipay = (ImageView) view.findViewById(R.id.btnAlipay);
		btnWx = (ImageView) view.findViewById(R.id.btnWx);
		btnExtra = (ImageView) view.findViewById(R.id.btnExtra);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		
		//初始化控件
		idTv = (TextView) findViewById(R.id.wm_hdetail_id);
		statusTv = (TextView) findViewById(R.id.wm_hdetail_status);
		expressTv = (TextView) findViewById(R.id.wm_hdetail_express);
		nameTv = (TextView) findViewById(R.id.wm_hdetail_name);
		phoneTv = (TextView) findViewById(R.id.wm_hdetail_phone);
		addressTv = (TextView) findViewById(R.id.wm_hdetail_address);
		selectAddressTv = (TextView) findViewById(R.id.wm_hdetail_select);
		medicineTv = (TextView) findViewById(R.id.wm_hdetail_medicine);
		detailBtn = (Button) findViewById(R.id.wm_hdetail_btn);
		confirmBtn = (Button) findViewById(R.id.wm_confirm_btn);
		// setData replaces this listener with a tracking-screen listener when the status is
		// "send".
		detailBtn.setOnClickListener(this);
		drugList = (ListView) findViewById(R.id.wm_hdetail_list);
		expressInfoLl = (LinearLayout) findViewById(R.id.express_info_ll);
		expressInfoLl.setVisibility(View.GONE);
		bottomLl = (LinearLayout) findViewById(R.id.bottom_ll);
		idLl = (LinearLayout) findViewById(R.id.id_ll);
		statusLl = (LinearLayout) findViewById(R.id.status_ll);
	}
	
	/**
	 * 修改布局状态
	 */
	private void setData() {
		// Maps orderStatus to the bottom bar, e.g. "send" makes detailBtn open ExpressActivity
		// with the courier fields and shows confirmBtn; "evaluated", "canceled" and "refund" hide
		// the whole bar.
		if (orderStatus.equals("unpaid")) {
			detailBtn.setText("去支付");
		}
		else if(orderStatus.equals("paid")){
			
			detailBtn.setText("等待商家发货");
			// 防止继续点击
			detailBtn.setClickable(false);
		}
		else if(orderStatus.equals("send")){
			detailBtn.setClickable(true);
			detailBtn.setText("查看物流");
			detailBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent  = new Intent(Shangpinxiangqing.this,ExpressActivity.class);
					intent.putExtra("orderId", orderId);
					intent.putExtra("expressName", expressName);
					intent.putExtra("expressNo", expressNo);
					intent.putExtra("kuaidiCode", expressCode);
					startActivity(intent);
				}
			});
			detailBtn.setVisibility(View.VISIBLE);
			confirmBtn.setVisibility(View.VISIBLE);
			confirmBtn.setOnClickListener(this);
		}
		else if(orderStatus.equals("finished")){
			
			detailBtn.setText("去评价");
			detailBtn.setVisibility(View.GONE);
			confirmBtn.setVisibility(View.GONE);
		}
		else if(orderStatus.equals("evaluated")){
			bottomLl.setVisibility(View.GONE);
		}
		else if(orderStatus.equals("canceled")){
			bottomLl.setVisibility(View.GONE);
		}
		else if(orderStatus.equals("refund")){
			bottomLl.setVisibility(View.GONE);
		}
		else if(orderStatus.equals("cash")){
			
			detailBtn.setText("等待商家发货");
			// 防止继续点击
			detailBtn.setClickable(false);
		}
		// The title-bar action reads as cancel for "unpaid" or "cash", as refund request for
		// "paid" or "send", and is blank and unclickable for any other status.
		if (orderStatus.equals("unpaid") || orderStatus.equals("cash")) {
			setRightText(this, "取消订单");
		}else if(orderStatus.equals("paid") || orderStatus.equals("send")){
			setRightText(this, "申请退款");
		}
		else {
			setRightText(this, "");
			rightTv.setClickable(false);
		}
		// Both labels open the same CancelMedicineActivity with the order id and isWm true;
		// rightTv is supplied by MyActivity.
		rightTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Shangpinxiangqing.this, CancelMedicineActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("id", orderId);
				intent.putExtra("isWm", true);
				startActivity(intent);
				
			}
		});
		
		// Contact and status views are refilled from the latest detail reply; StatusUtil turns the
		// raw status into display text.
		selectAddressTv.setVisibility(View.GONE);
		nameTv.setText(mName);
		addressTv.setText(mAddress);
		phoneTv.setText(mPhone);
		String status = StatusUtil.getStatus(orderStatus);
		statusTv.setText(status);
		idTv.setText("订单号：" + orderSn); 
	}

	
	@Override
	public void onClick(View v) {
		// Handles both the popup's payment buttons and the screen's own buttons, told apart by
		// view id.
		switch (v.getId()) {
		// 支付宝，微信，余额，取消
		case R.id.btnAlipay:
			//获取支付通道（alipay）
			channel = "alipay";
			// The popup is open when its buttons are pressed, so this call closes it before the
			// charge request starts.
			changePopupWindowState();
			// 获取charge ID
			getCharge();
			break;
		case R.id.btnWx:
			//获取支付通道（wx）
			channel = "wx";
			changePopupWindowState();
			// 获取charge ID
			getCharge();
			break;
		case R.id.btnExtra:
			changePopupWindowState();
			// 请求后台接口
			balancePay();
			break;
		case R.id.btnCancel:
			changePopupWindowState();
			break;
		// 底部按钮
		case R.id.wm_hdetail_btn:
			// orderStatus is null until the first detail load succeeds, so clicks before then do
			// nothing.
			if (orderStatus == null) {
				break;
			}
			// 点击按钮根据状态跳转
			if (orderStatus.equals("unpaid")) {
				// 弹出菜单
				pop.showAtLocation(popTv, Gravity.BOTTOM, 0, 0);
			}else if (orderStatus.equals("finished")) {
				
				// A finished order opens the evaluation screen with the contact name and address
				// as shown, and this screen closes.
				Intent intent =new Intent();
				intent.setClass(Shangpinxiangqing.this, EvaluateActivity.class);
				intent.putExtra("type", "xiyao");
				intent.putExtra("types", 2);
				intent.putExtra("id", moId);
				intent.putExtra("tag", 2);
				intent.putExtra("from", nameTv.getText().toString());
				intent.putExtra("to", addressTv.getText().toString());
				startActivity(intent);
				finish();
				status = "完成";
			}
			else if (orderStatus.equals("paid")) {
				status = "已支付";
			}
			else if (orderStatus.equals("send")) {
				status = "已寄件";
			}
			else if (orderStatus.equals("evaluated")) {
				status = "以评价";
			}
			else if (orderStatus.equals("canceled")) {
				status = "已取消";
			}
			else if (orderStatus.equals("refund")) {
				status = "已退款";
			}
			else if (orderStatus.equals("cash")) {
				status = "货到付款";
				
			}
			// Replaces the StatusUtil text with a label picked above; for "unpaid" no branch sets
			// status, so the field's last value is shown.
			statusTv.setText(status);
			
			break;
		// Opens the address picker with request code 1; its result arrives in onActivityResult and
		// is shown through message 2.
		case R.id.address_ll:
			Intent intent = new Intent();
			intent.setClass(Shangpinxiangqing.this, PersonAddressActivity.class);
			intent.putExtra("tag", 1);
			startActivityForResult(intent, 1);
			break;
		// confirmBtn gets this listener only in setData's "send" branch.
		case R.id.wm_confirm_btn:
			confirmSubmit();
			break;
		default:
			break;
		}
		
	}


	/**
	 * 确认交易
	 */
	private void confirmSubmit() {
		// Confirms receipt of the order; code 1 shows a toast and reloads the detail, and any
		// other code shows the server's msg.
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(this, "phoneNo", "");
		String clientId = SpUtil.getString(this, "clientId", "");
		String sessionKey = SpUtil.getString(this, "sessionKey", "");
				
		params.addBodyParameter("phoneNo",phoneNo);
		params.addBodyParameter("clientId",clientId);
		params.addBodyParameter("sessionKey",sessionKey);
		params.addBodyParameter("version","5.0");
		params.addBodyParameter("corderId",orderId+"");
		// Sets this HttpUtils instance's response-cache expiry to 10000 ms.
		utils.configCurrentHttpCacheExpiry(10000);
		utils.send(HttpRequest.HttpMethod.POST, "https://clinic.example/app/patient/confirmGetCommod.do", params, new RequestCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				try {
					Log.i("jsonsjon", responseInfo.result.toString()+"");
					JSONObject json =new JSONObject(responseInfo.result.toString());
					int code  =json.getInt("code");
					String msg = json.getString("msg");
					if (code==3) {
						ToastUtils.showToast(Shangpinxiangqing.this, msg);
					}else if (code ==1) {
						ToastUtils.showToast(Shangpinxiangqing.this, "交易完成");
						getData(2);
					}else {
						ToastUtils.showToast(Shangpinxiangqing.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.showToast(Shangpinxiangqing.this, "请检查网络连接");
			}
		});
	}

	/**
	 * 余额支付
	 */
	private void balancePay() {
		// Pays the order from the account balance, identified by orderSn rather than orderId.
		String clientIp = NetWork.getLocalIpAddress(this);
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(this, "phoneNo", "");
		String clientId = SpUtil.getString(this, "clientId", "");
		String sessionKey = SpUtil.getString(this, "sessionKey", "");
		params.addBodyParameter("phoneNo",phoneNo);
		params.addBodyParameter("clientId",clientId);
		params.addBodyParameter("sessionKey",sessionKey);
		params.addBodyParameter("version","5.0");
		params.addBodyParameter("verCode","2");
		params.addBodyParameter("order_no", orderSn);
		utils.configCurrentHttpCacheExpiry(10000);
		utils.send(HttpRequest.HttpMethod.POST, "https://clinic.example/app/patient/balancePay.do", params, new RequestCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				try {
					Log.i("ssssorder", responseInfo.result.toString()+"");
					JSONObject js = new JSONObject(responseInfo.result.toString());
					int code  = js.getInt("code");
					String msg = js.getString("msg");
				
					// Codes 3 and 0 only show the server's msg; any other code is treated as paid
					// and triggers a reload.
					if (code==3) {
						ToastUtils.showToast(Shangpinxiangqing.this, msg);
					}else if ( code == 0) {
						ToastUtils.showToast(Shangpinxiangqing.this, msg);
					}else {
						ToastUtils.showToast(Shangpinxiangqing.this, msg);
						getData(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.showToast(Shangpinxiangqing.this, "请检查网络连接");
			}
		});
	}
	
	/**
	 * 获取charge 拉去支付sdk
	 */
	private void getCharge() {
		// Asks the server for a charge on the chosen channel and hands the whole reply to Pingpp
		// to start payment.
		String clientIp = NetWork.getLocalIpAddress(this);
		// 选择支付通道请求通道
		
		HttpUtils utils = new HttpUtils();
		
		RequestParams params = new RequestParams("UTF-8");
		String phoneNo = SpUtil.getString(this, "phoneNo", "");
		String clientId = SpUtil.getString(this, "clientId", "");
		String sessionKey = SpUtil.getString(this, "sessionKey", "");
		
		params.addBodyParameter("phoneNo",phoneNo);
		params.addBodyParameter("clientId",clientId);
		params.addBodyParameter("sessionKey",sessionKey);
		params.addBodyParameter("version","5.0");
		params.addBodyParameter("order_no", orderSn);
		params.addBodyParameter("subject", "商城订单");
		params.addBodyParameter("body", "商城订单");
		params.addBodyParameter("client_ip", clientIp);
		// amount is concatenated as a Double, e.g. 35.5 becomes "35.5".
		params.addBodyParameter("amount", amount+"");
		params.addBodyParameter("channel", channel);
		params.addBodyParameter("extra", "");
		utils.configCurrentHttpCacheExpiry(10000);
		utils.send(HttpRequest.HttpMethod.POST, "https://clinic.example/app/patient/charge.do", params, new RequestCallBack<Object>() {
			
			
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				
			    Log.i("ssssssjsjs", responseInfo.result.toString());
			    String result = responseInfo.result.toString();
			    // These fields only feed the result screen; a parse failure is caught and payment
			    // still starts with the raw reply.
			    try {
					JSONObject json = new JSONObject(responseInfo.result.toString());
					mOrderSn = json.getString("order_no");
					mOrderType = json.getString("subject");
					mPayTime = json.getString("created");
					mPayMoney = json.getString("amount");
					mPayChannel = json.getString("channel");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// The SDK reports back through onActivityResult with Pingpp.REQUEST_CODE_PAYMENT.
				Pingpp.createPayment(Shangpinxiangqing.this, result);
			}
			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.showToast(Shangpinxiangqing.this, "请检查网络连接");
				
			}
		});
	}

	/**
	 * 接受返回
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**
		 * 处理ping++返回的结果
		 */
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			// Only RESULT_OK with a pay_result other than "cancel" opens the result screen and
			// closes this one; a cancel leaves the order page as it was.
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				if (!result.equals("cancel")) {
					Intent intent2 = new Intent();
					intent2.setClass(Shangpinxiangqing.this, PayResultActivity.class);
					intent2.putExtra("result", result);
					intent2.putExtra("mOrderSn", mOrderSn);
					intent2.putExtra("mOrderType", "商城商品");
					intent2.putExtra("mPayTime", mPayTime);
					// The money shown is the amount from the detail reply, not mPayMoney from the
					// charge reply.
					intent2.putExtra("mPayMoney", amount+"");
					intent2.putExtra("mPayChannel", channel);
					intent2.putExtra("id", orderId);
					intent2.putExtra("tag", 1);
					startActivity(intent2);
					
					// 处理结果
					String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
					String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
					finish();
				} 
			}
		} else if (requestCode == 1) {
			// The picked address comes back as the Parcelable "data" extra and is shown through
			// the handler.
			if (data != null) {
				addressData = (PatientAddressModel) data.getExtras().getParcelable("data");
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			}
			Log.e("data", addressData.toString());
		}
	}
	
	/**
	 * 改变pop状态
	 */
	private void changePopupWindowState() {
		// Toggles the popup: an open popup is dismissed, a closed one is shown at the bottom
		// anchored to popTv.
		if (pop.isShowing()) {
			pop.dismiss();
		}else {
			pop.showAtLocation(popTv, Gravity.BOTTOM, 0, 0);
		}
	}
    
    // 按下按钮控制pop.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The menu key on the activity marks isOut and toggles the popup; the event still goes to
    	// the superclass.
    	if (keyCode == KeyEvent.KEYCODE_MENU) {
    		isOut = true;
    		changePopupWindowState();
    	}
    	return super.onKeyDown(keyCode, event);
    }

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Traced from a menu press that opened the popup (isOut true, isIn false): the popup's
		// first menu event flips to isIn, and the next one clears isIn and closes the popup.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (isOut && !isIn) {
				isOut = false;
				isIn = true;
			} else if(!isOut && isIn){
				isIn = false;
				changePopupWindowState();
			}
		}
		// Returning false leaves the event unconsumed, so normal key handling continues.
		return false;
	}
	private void showProgress() {
		// A new dialog is built on each call; it cannot be dismissed by touching outside it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在刷新..");
		progressDialog.show();
	}
	
	protected void onRestart() {
		super.onRestart();
		// Clearing the list and notifying the adapter removes old rows before the reload; onStart,
		// which follows onRestart, sends a second detail request.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getData(2);
		
	}
}
