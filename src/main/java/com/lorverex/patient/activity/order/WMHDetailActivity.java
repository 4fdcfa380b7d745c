/*
 * Shows one western-medicine order and lets the patient act on it according to its status. getData
 * posts the order id with the stored session values, parses the address, order header and drug
 * lines into fields and the shared list, then posts a Message to the handler, which renders them
 * on the main thread through setData and a fresh WHListAdapter. An unpaid order opens a bottom
 * popup offering Alipay or WeChat (through a charge request and Ping++) or balance payment; a sent
 * order can be confirmed, a finished one evaluated, and the title's right text opens cancel or
 * refund. The order id must be read from the Intent before getData runs, and initView must run
 * before initpop, which wires the popup's buttons.
 */
package com.lorverex.patient.activity.order;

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
import android.view.ViewGroup;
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
import com.lorverex.patient.activity.personCenter.PersonAddressActivity;
import com.lorverex.patient.adapter.WHListAdapter;
import com.lorverex.patient.model.DrugModel;
import com.lorverex.patient.model.PatientAddressModel;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.StatusUtil;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles the detail button, the confirm button and the four popup buttons by view id,
 * and onKey receives key events on the popup's content view.
 */
public class WMHDetailActivity extends MyActivity implements OnClickListener, OnKeyListener{
	private TextView idTv,statusTv,expressTv,nameTv,phoneTv,addressTv,medicineTv,selectAddressTv;
	private LinearLayout statusLl, idLl, addressLl, expressInfoLl, bottomLl;
	private ListView drugList;
	private Button detailBtn, confirmBtn ;
	private ImageView btn;
	private String orderId,orderStatus;
	/**
	 * Creation time read from orderInfo; SimpleDateFormat.format treats a long as milliseconds
	 * since the epoch.
	 */
	private long time;
	private int moId,buyNums;
	/**
	 * Concatenated into request and intent strings as Double.toString text, for example 35.0
	 * becomes "35.0" and 12.5 becomes "12.5".
	 */
	private Double amount;
	private String status;
	private Map<String, List<DrugModel>> mDataMap = new HashMap<String, List<DrugModel>>();
	private DrugModel model;
	private WHListAdapter adapter;
	/**
	 * The same list instance is handed to every new adapter; getData clears and refills it on each
	 * successful load.
	 */
	private List<DrugModel> list;
	/**
	 * Inflated menu_view layout that holds the payment buttons and becomes the content of pop.
	 */
	private View view;
	private ImageView btnAlipay, btnWx, btnExtra;
	private Button btnCancel;
	private PopupWindow pop;
	private TextView popTv;
	/**
	 * orderSn is what both payment endpoints receive as order_no; channel is set by the Alipay or
	 * WeChat button just before getCharge reads it.
	 */
	private String orderSn,medicineName,mName,mPhone,mAddress,channel;
	private boolean isHaveAddress=false;
	private PatientAddressModel addressData;
	/**
	 * Filled from the charge response and forwarded to PayResultActivity once Ping++ returns a
	 * result.
	 */
	String mOrderSn,mOrderType,mPayTime,mPayMoney,mPayChannel;
	private String mId,mStatus;
	private ProgressDialog progressDialog;
	/**
	 * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
	 * the activity. Codes: 1 renders a normal load, 2 shows an address picked in
	 * PersonAddressActivity, 3 follows the reload after balance payment.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) 
			{
			case 1:
				setData();
				// A new adapter is built over the refilled list on every load instead of reusing
				// the old one.
				adapter=new WHListAdapter(list, WMHDetailActivity.this);
				drugList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				selectAddressTv.setVisibility(View.GONE);
				String sex=addressData.getSex();
				nameTv.setText(addressData.getPatientName());
				phoneTv.setText(addressData.getContactPhone());
				addressTv.setText(addressData.getDetailAddress());
				break;
			case 3:
				// The status comes from the reload that getData(1) starts after balancePay.
				// Only a paid order opens the success page.
				if (orderStatus.equals("paid")) {
					Intent intent=new Intent(WMHDetailActivity.this, PayResultActivity.class);
					intent.putExtra("result", "success");
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					// For example a creatTime of 86,400,000 ms formats as 1970-01-02 in UTC; the
					// device time zone can shift the day.
					String date = dateFormat.format(time);
					intent.putExtra("mOrderSn", orderSn);
					intent.putExtra("mOrderType", "西药");
					intent.putExtra("mPayTime", date);
					// amount is the order amount read from "orderInfo".
					intent.putExtra("mPayMoney", "" + amount);
					intent.putExtra("mPayChannel", "ye");
					intent.putExtra("id", moId + "");
					intent.putExtra("tag", "0");
					startActivity(intent);
				}
				break;
			}
		};
	};
	/**
	 * isOut and isIn form a two-step handshake between onKeyDown and onKey for the menu key; see
	 * onKey.
	 */
	boolean isIn;
	boolean isOut;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wmhdetail);
		setCaption(this, "订单详情");
		list = new ArrayList<DrugModel>();
		btn=(ImageView) findViewById(R.id.btnBack);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
		initpop();

		// getExtras() must not be null here, so this activity has to be started with an "orderId"
		// extra.
		orderId=getIntent().getExtras().getString("orderId");
		// onStart runs right after onCreate and calls getData(2) again, so a first open sends two
		// detail requests; any type other than 1 ends in message 1.
		getData(2);
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onBack() {
		super.onBack();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reloads each time the activity becomes visible, for example when returning from
		// CancelMedicineActivity or PayResultActivity, so the shown status follows the server.
		getData(2);
	}
	
	/**
	 * 获取订单详情
	 *
	 */
	private void getData(final int type){    
		HttpUtils httpUtils = new HttpUtils();
        String phoneNo = SpUtil.getString(WMHDetailActivity.this, "phoneNo", "");
        String clientId = SpUtil.getString(WMHDetailActivity.this, "clientId", "");
        String sessionKey = SpUtil.getString(WMHDetailActivity.this, "sessionKey", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("clientId", clientId);
	    params.addBodyParameter("sessionKey", sessionKey);
	    params.addBodyParameter("version", "5.0");
        params.addBodyParameter("phoneNo", phoneNo);
        // The server parameter is moId, but the value sent is the orderId extra from the Intent.
        params.addBodyParameter("moId", ""+orderId);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.clinic.example/app/patient/getNewWestMedOrderDetail.do", params, new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						Log.i("xiyao", responseInfo.result.toString());
						// Clearing before parsing keeps repeated loads from stacking duplicate
						// drug rows.
						if(list.size()>0)
						{
							list.clear();
						}
						try {
							JSONObject jsonObject=new JSONObject(responseInfo.result.toString());
							int code=jsonObject.getInt("code");
							// Only code 1 is parsed; any other code posts nothing and shows no
							// message, so the screen keeps its previous state.
							if(code==1)
							{
								// addressInfo, orderInfo and wminfo are all required; a missing
								// key throws JSONException, which is caught below after the fields
								// read before it have already been overwritten, and no message is
								// sent.
								JSONObject object = jsonObject.getJSONObject("addressInfo");
								mName = object.getString("patientName");
								mPhone = object.getString("contactPhone");
								mAddress = object.getString("address");

								JSONObject orderInfo = jsonObject.getJSONObject("orderInfo");
								moId = orderInfo.getInt("moId");
								orderSn = orderInfo.getString("orderSn");
								medicineName = orderInfo.getString("medicineStore");
								buyNums = orderInfo.getInt("buyNums");
								orderStatus = orderInfo.getString("orderStatus");
								time = orderInfo.getLong("creatTime");
								amount = orderInfo.getDouble("amount");
								
								JSONArray array = jsonObject.getJSONArray("wminfo");
								for (int i = 0; i < array.length(); i++) 
								{
									JSONObject object2 = array.getJSONObject(i);
									// model is a field reused as a cursor; each wminfo element
									// becomes a new DrugModel appended to list.
									model = new DrugModel(); 
									model.setMid(object2.getInt("mosId"));
									model.setBuyNum(object2.getInt("buyNum"));
									model.setImage(object2.getString("image"));
									model.setMedicineName(object2.getString("medicineName"));
									model.setIntroduct(object2.getString("introduct"));
									model.setPrice(object2.getString("price"));
									model.setTotalPrice(object2.getDouble("totalPrice"));
									list.add(model);
								}
								Message msg=new Message();
								if(type==1)
								{
									msg.what=3;
								}else{
									msg.what=1;
								}
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							Log.i("xiyao", e.toString());
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure only shows a toast; fields and list keep their
						// previous values.
						ToastUtils.showToast(WMHDetailActivity.this, "请检查网络连接");
					}
				});
	}
	
	/**
	 * Depends on initView having assigned the popup buttons and view. Making view focusable in
	 * touch mode and building the PopupWindow with focusable true lets the popup receive key
	 * events, which onKey handles.
	 */
	private void initpop() {
		btnAlipay.setOnClickListener(this);
		btnWx.setOnClickListener(this);
		btnExtra.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(this);

		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setAnimationStyle(R.style.MenuAnimationFade);
		pop.setBackgroundDrawable(new BitmapDrawable());
	}
	
	/**
	 * The popup buttons are looked up in the inflated view, not in the activity layout; popTv
	 * serves only as the anchor whose window the popup is shown over.
	 */
	private void initView() {
		popTv=(TextView) findViewById(R.id.poptv);
		view = LayoutInflater.from(this).inflate(R.layout.menu_view, null);
		btnAlipay = (ImageView) view.findViewById(R.id.btnAlipay);
		btnWx = (ImageView) view.findViewById(R.id.btnWx);
		btnExtra = (ImageView) view.findViewById(R.id.btnExtra);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		idTv=(TextView) findViewById(R.id.wm_hdetail_id);
		statusTv=(TextView) findViewById(R.id.wm_hdetail_status);
		expressTv=(TextView) findViewById(R.id.wm_hdetail_express);
		nameTv=(TextView) findViewById(R.id.wm_hdetail_name);
		phoneTv=(TextView) findViewById(R.id.wm_hdetail_phone);
		addressTv=(TextView) findViewById(R.id.wm_hdetail_address);
		selectAddressTv=(TextView) findViewById(R.id.wm_hdetail_select);
		medicineTv=(TextView) findViewById(R.id.wm_hdetail_medicine);
		detailBtn=(Button) findViewById(R.id.wm_hdetail_btn);
		confirmBtn=(Button) findViewById(R.id.wm_confirm_btn);
		detailBtn.setOnClickListener(this);
		drugList=(ListView) findViewById(R.id.wm_hdetail_list);
		expressInfoLl=(LinearLayout) findViewById(R.id.express_info_ll);
		expressInfoLl.setVisibility(View.GONE);
		bottomLl=(LinearLayout) findViewById(R.id.bottom_ll);
		idLl=(LinearLayout) findViewById(R.id.id_ll);
		statusLl=(LinearLayout) findViewById(R.id.status_ll);
	}

	private void setData() {
		// orderStatus must be non-null here; it is always set by a successful parse before message
		// 1 or 3 is sent. A status outside this chain leaves the buttons as they were.
		if(orderStatus.equals("unpaid")) 
		{
			detailBtn.setText("去支付");
		}else if (orderStatus.equals("paid")) {
			detailBtn.setText("等待商家发货");
			detailBtn.setClickable(false);
		}else if (orderStatus.equals("send")) {
			detailBtn.setClickable(true);
			detailBtn.setText("查看物流");
			// For "send", the detail button is hidden and the confirm button takes its place,
			// wired to confirmSubmit through onClick.
			detailBtn.setVisibility(View.GONE);
			confirmBtn.setVisibility(View.VISIBLE);
			confirmBtn.setOnClickListener(this);
		}else if (orderStatus.equals("finished")) {
			detailBtn.setText("去评价");
			confirmBtn.setVisibility(View.GONE);
		}else if (orderStatus.equals("evaluated")) {
			detailBtn.setVisibility(View.GONE);
			bottomLl.setVisibility(View.GONE);
		}else if (orderStatus.equals("canceled")) {
			bottomLl.setVisibility(View.GONE);
		}else if (orderStatus.equals("refund")) {
			bottomLl.setVisibility(View.GONE);
		}else if (orderStatus.equals("cash")) {
			detailBtn.setText("等待商家发货");
			detailBtn.setClickable(false);
		}
		// unpaid and cash offer cancellation, paid and send offer a refund, and every other status
		// gets blank, unclickable right text.
		if(orderStatus.equals("unpaid")||orderStatus.equals("cash")){
			setRightText(this, "取消订单");
			rightTv.setVisibility(View.VISIBLE);
		}else if(orderStatus.equals("paid")||orderStatus.equals("send")){
			setRightText(this, "申请退款");
			rightTv.setVisibility(View.VISIBLE);
		}else {
			setRightText(this, "");
			rightTv.setClickable(false);
		}
		// The listener is attached whatever the status; it opens CancelMedicineActivity with the
		// order id and isWm set to true.
		rightTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(WMHDetailActivity.this, CancelMedicineActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("id", orderId);
				intent.putExtra("isWm", true);
				startActivity(intent);
			}
		});
		selectAddressTv.setVisibility(View.GONE);
		nameTv.setText(mName);
		addressTv.setText(mAddress);
		phoneTv.setText(mPhone);
		String stats = StatusUtil.getStatus(orderStatus);
		statusTv.setText(stats);
		// Shows the numeric moId, not orderSn.
		idTv.setText("订单号：" + moId);
		medicineTv.setText(medicineName);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wm_hdetail_btn:
			// Guards clicks that arrive before the first load has set orderStatus.
			if (orderStatus == null) break;
			if (orderStatus.equals("unpaid")) {
				// Only an unpaid order opens the payment chooser; "finished" goes to evaluation,
				// and the other statuses just relabel statusTv.
				pop.showAtLocation(popTv, Gravity.BOTTOM, 0, 0);
			} else if (orderStatus.equals("finished")) {
				Intent intent=new Intent();
				intent.setClass(WMHDetailActivity.this, EvaluateActivity.class);
				intent.putExtra("type", "xiyao");
				intent.putExtra("types", 2);
				intent.putExtra("id", moId);
				intent.putExtra("tag", 2);
				intent.putExtra("from", nameTv.getText().toString());
				intent.putExtra("to", addressTv.getText().toString());
				startActivity(intent);
				// The activity finishes after starting the evaluation screen; status is still
				// assigned and shown, though the activity is closing.
				this.finish();
				status = "未评价";
			} else if (orderStatus.equals("paid")) {
				// For example "paid" sets statusTv to 已支付, replacing the StatusUtil label that
				// setData wrote.
				status = "已支付";
			} else if (orderStatus.equals("send")) {
				status = "已寄件";
			} else if (orderStatus.equals("evaluated")) {
				status = "已评价";
			} else if (orderStatus.equals("canceled")) {
				status = "已取消";
			} else if (orderStatus.equals("refund")) {
				status = "已退款";
			} else if (orderStatus.equals("cash")) {
				status = "货到付款";
			}
			statusTv.setText(status);
			break;
		case R.id.btnAlipay:
			// channel must be set before getCharge, which reads it into the request. The popup is
			// showing when its buttons are clicked, so the toggle dismisses it.
			channel="alipay";
			changePopupWindowState();
			getCharge();
			break;
		case R.id.btnWx:
			channel = "wx";
			changePopupWindowState();
			getCharge();
			break;
		case R.id.btnExtra:
			changePopupWindowState();
			balancePay();
			break;
		case R.id.btnCancel:
			changePopupWindowState();
			break;
		// Request code 1 is matched in onActivityResult, which reads the chosen address and posts
		// message 2.
		case R.id.address_ll:
			Intent intent = new Intent();
			intent.setClass(this, PersonAddressActivity.class);
			intent.putExtra("tag", 1);
			startActivityForResult(intent, 1);
			break;
		case R.id.wm_confirm_btn:
			confirmSubmit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Confirms receipt of a sent order. Code 1 turns the detail button into an evaluate button;
	 * code 3 and any other code toast the server's msg, and a missing "code" or "msg" key ends in
	 * the catch with nothing shown.
	 */
	private void confirmSubmit(){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
        String phone = SpUtil.getString(WMHDetailActivity.this, "phoneNo", "");
        String clientId = SpUtil.getString(WMHDetailActivity.this, "clientId", "");
        String sessionKey = SpUtil.getString(WMHDetailActivity.this, "sessionKey", "");
		params.addBodyParameter("phoneNo", phone);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("orderId", "" + orderId);
		// The HttpUtils cache expiry is set to 10 * 1000 = 10,000 ms for this instance.
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.clinic.example/app/patient/confirmGetWestGoods.do", params,
				new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						try {
							Log.i("jsonsjon", ""+responseInfo.result.toString());
							JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
							int code = jsonObject.getInt("code");
							String msg = jsonObject.getString("msg");
							if (code == 3) {
								ToastUtils.showToast(WMHDetailActivity.this, msg);
							} else if (code == 1) {
								detailBtn.setText("去评价");
								detailBtn.setVisibility(View.VISIBLE);
								confirmBtn.setVisibility(View.GONE);
								// This listener replaces the activity as the detail button's
								// listener, so later clicks skip onClick; unlike the path in
								// onClick, it sends no "types" extra.
								detailBtn.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent= new Intent();
										intent.setClass(WMHDetailActivity.this, EvaluateActivity.class);
										intent.putExtra("type", "xiyao");
										intent.putExtra("id", moId);
										intent.putExtra("tag", 2);
										intent.putExtra("from", nameTv.getText().toString());
										intent.putExtra("to", addressTv.getText().toString());
										startActivity(intent);
										finish();
									}
								});
							} else {
								ToastUtils.showToast(WMHDetailActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showToast(WMHDetailActivity.this, "请检查网络连接");
					}
				});
	}
	
	/**
	 * Pays from the account balance. The response is not used to show a result; instead a reload
	 * with type 1 fetches the fresh status and message 3 decides whether to open the success page.
	 */
	private void balancePay() {
		String ip = NetWork.getLocalIpAddress(this);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
        String phone = SpUtil.getString(WMHDetailActivity.this, "phoneNo", "");
        String clientId = SpUtil.getString(WMHDetailActivity.this, "clientId", "");
        String sessionKey = SpUtil.getString(WMHDetailActivity.this, "sessionKey", "");
		params.addBodyParameter("phoneNo", phone);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("order_no", orderSn);
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.clinic.example/app/patient/balancePay.do", params,
				new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
							int code = jsonObject.getInt("code");
							String msg = jsonObject.getString("msg");
							// For example, code 1 starts getData(1); code 0 or 3 does nothing
							// further and shows no message.
							if (code != 3 && code != 0) {
								getData(1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showToast(WMHDetailActivity.this, "请检查网络连接");
					}
				});
	}
	
	/**
	 * Requests a charge for the chosen channel; the whole response string is handed to Ping++,
	 * which starts the payment app and reports back through onActivityResult with
	 * REQUEST_CODE_PAYMENT.
	 */
	private void getCharge() {
		String ip = NetWork.getLocalIpAddress(this);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("UTF-8");
        String phone = SpUtil.getString(WMHDetailActivity.this, "phoneNo", "");
        String clientId = SpUtil.getString(WMHDetailActivity.this, "clientId", "");
        String sessionKey = SpUtil.getString(WMHDetailActivity.this, "sessionKey", "");
		params.addBodyParameter("phoneNo", phone);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("order_no", orderSn);
		params.addBodyParameter("subject", "西药订单");
		params.addBodyParameter("body", "西药订单");
		params.addBodyParameter("client_ip", ip);
		// The amount travels as Double text, for example 35.0 becomes "35.0".
		params.addBodyParameter("amount", "" + amount);
		params.addBodyParameter("channel", channel);
		params.addBodyParameter("extra", "");

		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.clinic.example/app/patient/charge.do", params,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						String result = responseInfo.result.toString();
						try {
							JSONObject object = new JSONObject(responseInfo.result.toString());
							mOrderSn = object.getString("order_no");
							mOrderType = object.getString("subject");
							mPayTime = object.getString("created");
							mPayMoney = object.getString("amount");
							mPayChannel = object.getString("channel");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Sits outside the try, so the payment still starts when parsing the
						// display fields fails; those fields then keep earlier or null values.
						Pingpp.createPayment(WMHDetailActivity.this, result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showToast(WMHDetailActivity.this, "请检查网络连接");
					}

				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is assumed non-null when resultCode is RESULT_OK. "invalid" shows a toast and
		// stops, "cancel" does nothing, and any other result, such as success or fail, opens
		// PayResultActivity with it.
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				if (result.equals("invalid")) {
					ToastUtil.showToast("请先安装客户端");
					return;
				}
				if (!result.equals("cancel")) {
					Intent intent = new Intent();
					intent.setClass(this, PayResultActivity.class);
					intent.putExtra("result", result);
					intent.putExtra("mOrderSn", mOrderSn);
					intent.putExtra("mOrderType", mOrderType);
					intent.putExtra("mPayTime", mPayTime);
					intent.putExtra("mPayMoney", mPayMoney);
					intent.putExtra("mPayChannel", mPayChannel);
					intent.putExtra("id", orderId);
					// The int tag 1 and the orderId extra tell PayResultActivity this came from
					// the Ping++ path; the balance path passes the String tag "0" and moId.
					intent.putExtra("tag", 1);
					startActivity(intent);
					String errorMsg = data.getExtras().getString("error_msg");
					String extraMsg = data.getExtras().getString("extra_msg");
				}
			}
		} else if (requestCode == 1 ) {//address selected
			if (data != null) 
			{
				addressData = data.getExtras().getParcelable("data");
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			}
			Log.e("data", addressData.toString());
		}
	}
	
	/**
	 * Toggles the payment popup: a showing popup is dismissed, otherwise it appears at the bottom
	 * of popTv's window.
	 */
	private void changePopupWindowState() {
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAtLocation(popTv, Gravity.BOTTOM, 0, 0);
		}
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			isOut = true;
			changePopupWindowState();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			if (isOut && !isIn) 
			{
				isOut = false;
				isIn = true;
			} else if (!isOut && isIn) {
				isIn = false;
				changePopupWindowState();
			}
		}
		return false;
	}
	
	private void showProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在刷新..");
		progressDialog.show();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		list.clear();
		getData(2);
	}
}
