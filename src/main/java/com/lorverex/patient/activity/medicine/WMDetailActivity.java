/*
 * Shows an order confirmation screen for either one item or a multi-store cart, built from JSON
 * handed over in the launching Intent, and then drives ordering and payment. onCreate reads the
 * extras, initView and initpop bind the page and the payment popup, and initData parses the JSON
 * and posts what=1 to the handler, which fills either the single-item panel or the expandable
 * store list. The submit button posts the order to a single or a cart endpoint; on code 1 the
 * returned orderSn and totals are kept in fields and the payment popup opens. Each payment button
 * then reads those shared fields: getCharge hands the server's charge to Pingpp, balancePay and
 * cashOnDelivery post orderSn directly, and onActivityResult turns the Pingpp result or a picked
 * address into the next screen or a handler update.
 */
package com.lorverex.patient.activity.medicine;

import android.app.Activity;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pingplusplus.android.Pingpp;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.order.PayResultActivity;
import com.lorverex.patient.activity.personCenter.PersonAddressActivity;
import com.lorverex.patient.adapter.WmODListAdapter;
import com.lorverex.patient.model.DrugModel;
import com.lorverex.patient.model.KVModel;
import com.lorverex.patient.model.OrderReModel;
import com.lorverex.patient.model.PatientAddressModel;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.bean.EventInfo;
import com.lorverex.patient.van.util.SpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnKeyListener as well as OnClickListener so that menu-key events inside the popup's
 * content view reach onKey, while onKeyDown handles them for the activity window.
 */
public class WMDetailActivity extends MyActivity implements
		View.OnClickListener, View.OnKeyListener {
	private LinearLayout llCashOnDelivery;
	private ImageView btnCashOnDelivery;
	private String orderJson;
	private List<KVModel> firstData;
	private LinearLayout addressLl, singleLl;
	/**
	 * Set by initData from whether defultInfo is a non-empty object; it decides whether the name,
	 * phone and address fields are filled or the select-address prompt is shown instead.
	 */
	private boolean isHaveAddress = false;
	private TextView nameTv, phoneTv, addressTv, selectAddressTv, popTv,
			totalNumTv, totalPriceTv, changeTv, singleNumTv, singlePriceTv,
			singleNameTv;
	private ImageView singleImage;
	private Button detailBtn;
	private ExpandableListView drugList;
	private PopupWindow pop;
	private ImageView btnAlipay, btnWx, btnExtra;
	private PatientAddressModel addressData;
	private String channel, mPhone;
	private List<DrugModel> list;
	/**
	 * Cart children keyed by the same title string that initData stores as each group's body,
	 * which is the store name plus its fee text. Two stores producing the same title would share
	 * one key, so the later list replaces the earlier one.
	 */
	private Map<String, List<DrugModel>> mDataMap = new HashMap<String, List<DrugModel>>();
	private Button btnCancel;
	private WmODListAdapter adapter;
	private ProgressDialog progressDialog;
	private View view;
	private String mAddress, mName, singleData, medicineName, storeName,
			imagePath, orderSn;
	String mOrderSn, mOrderType, mPayTime, mPayChannel;
	/**
	 * amount is read from the JSON only on the single path; on the cart path it stays unset until
	 * submitOrder stores the server's total. totalPrice is the item price on the single path and
	 * the order amount on the cart path.
	 */
	private Double amount, totalPrice, mPayMoney;
	private Double price;
	private String modIdList;
	private OrderReModel orderModel;
	private boolean isSingle;
	/**
	 * addressid comes from defultInfo.infoId or from an address picked later (what=2) and is sent
	 * as patientInfoId. orderId is set only by submitSingleOrder, from moId.
	 */
	private int addressid, totalNums, buyNums, mosId, msId, orderId;
	/**
	 * Single path: the order's serveFee. Cart path: the sum of every store's serveFee.
	 */
	Double serveFee = 0d;
	/**
	 * The single order's createTime, which balancePay treats as epoch milliseconds when it formats
	 * the pay time.
	 */
	private long orderTime;
	public ImageLoader imageLoader;
	public DisplayImageOptions options;
	public ImageLoadingListener animateFirstListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wmdetail);
		setCaption(this, "订单详情");
		list = new ArrayList<DrugModel>();
		firstData = new ArrayList<KVModel>();
		price = 0d;
		// getExtras() must not be null. isSingle has to be read before initView, because it
		// decides which panel is visible and which extras are read: "json" alone for one item,
		// "str" and "json" for a cart.
		isSingle = getIntent().getExtras().getBoolean("isSingle");
		if (isSingle) {
			singleData = getIntent().getExtras().getString("json");
		} else {
			modIdList = getIntent().getExtras().getString("str");
			orderJson = getIntent().getExtras().getString("json");
		}
		imageLoader = ImageLoader.getInstance();
		// The avatar placeholder covers loading, empty-URI and failure cases; RGB_565 with
		// IN_SAMPLE_INT sampling cuts bitmap memory, and a radius of 0 gives square corners.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnLoading(R.mipmap.doctor_avatar)
				.showImageForEmptyUri(R.mipmap.doctor_avatar)
				.showImageOnFail(R.mipmap.doctor_avatar).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		// Order matters: initpop uses buttons found in the view that initView inflates, and
		// initData writes to the fee labels that initView looks up.
		initView();
		initpop();
		initData();
	}

	private void initpop() {
		btnAlipay.setOnClickListener(this);
		btnWx.setOnClickListener(this);
		btnExtra.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnCashOnDelivery.setOnClickListener(this);
		// Makes the popup's content focusable in touch mode so menu-key events can be delivered to
		// onKey.
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(this);
		// Created focusable. Setting a background drawable is what lets a PopupWindow be dismissed
		// by touching outside it or pressing back.
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pop.setAnimationStyle(R.style.MenuAnimationFade);
		pop.setBackgroundDrawable(new BitmapDrawable());
	}

	private void initView() {
		popTv = (TextView) findViewById(R.id.poptv);
		// Inflated with no parent because it becomes the popup's content; its buttons are found on
		// this view, not on the activity layout.
		view = LayoutInflater.from(this).inflate(R.layout.menu_view, null);
		btnAlipay = (ImageView) view.findViewById(R.id.btnAlipay);
		fuwu_moneytv = (TextView) findViewById(R.id.fuwu_moneytv);
		btnWx = (ImageView) view.findViewById(R.id.btnWx);
		btnExtra = (ImageView) view.findViewById(R.id.btnExtra);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		llCashOnDelivery = (LinearLayout) view
				.findViewById(R.id.ll_cash_on_delivery);
		// The cash-on-delivery row is forced visible whatever the layout's default is.
		llCashOnDelivery.setVisibility(View.VISIBLE);
		btnCashOnDelivery = (ImageView) view
				.findViewById(R.id.btn_cash_on_delivery);
		fuwumoney = (TextView) findViewById(R.id.fuwumoney);

		nameTv = (TextView) findViewById(R.id.wm_detail_name);
		phoneTv = (TextView) findViewById(R.id.wm_detail_phone);
		addressTv = (TextView) findViewById(R.id.wm_detail_address);
		selectAddressTv = (TextView) findViewById(R.id.wm_detail_select);
		changeTv = (TextView) findViewById(R.id.change_tv);
		detailBtn = (Button) findViewById(R.id.wm_detail_btn);
		detailBtn.setOnClickListener(this);
		drugList = (ExpandableListView) findViewById(R.id.wm_detail_list);
		addressLl = (LinearLayout) findViewById(R.id.address_ll);
		singleLl = (LinearLayout) findViewById(R.id.single_wm);
		addressLl.setOnClickListener(this);
		singleNumTv = (TextView) findViewById(R.id.wm_single_num);
		singlePriceTv = (TextView) findViewById(R.id.wm_single_price);
		singleNameTv = (TextView) findViewById(R.id.wm_single_name);
		singleImage = (ImageView) findViewById(R.id.wm_single_image);
		totalNumTv = (TextView) findViewById(R.id.total_num_tv);
		totalPriceTv = (TextView) findViewById(R.id.total_price_tv);
		// One item uses the fixed panel; a cart uses the expandable list and gets a different
		// header label.
		if (isSingle) {
			singleLl.setVisibility(View.VISIBLE);
			drugList.setVisibility(View.GONE);
		} else {
			drugList.setVisibility(View.VISIBLE);
			singleLl.setVisibility(View.GONE);
			changeTv.setText("药品清单");
		}
	}

	/**
	 * Single-item counterpart of the cart branch in what=1. The item row shows totalPrice (the
	 * orderInfo price) and the count as "X"+n; the footer shows the count and amount. Example:
	 * buyNums 3, price 10.0, amount 32.0 gives "X3" and "10.0" on the row, and "3" and "32.0" in
	 * the footer.
	 */
	private void setSingleData() {
		if (isHaveAddress) {
			selectAddressTv.setVisibility(View.GONE);
			nameTv.setText(mName);
			addressTv.setText(mAddress);
			phoneTv.setText(mPhone);
		} else {
			selectAddressTv.setVisibility(View.VISIBLE);
		}
		changeTv.setText(storeName);
		singleNameTv.setText(medicineName);
		singleNumTv.setText("X" + totalNums);
		singlePriceTv.setText(Double.toString(totalPrice));
		imageLoader.displayImage(imagePath, singleImage, options);
		totalNumTv.setText("" + totalNums);
		totalPriceTv.setText("" + amount);
	}

	/**
	 * Created while the activity is built on the main thread, so messages run there. what=1
	 * renders the parsed order and what=2 applies an address chosen in PersonAddressActivity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (isSingle) {
					setSingleData();
				} else {
					if (isHaveAddress) {
						selectAddressTv.setVisibility(View.GONE);
						nameTv.setText(mName);
						addressTv.setText(mAddress);
						phoneTv.setText(mPhone);
					} else {
						selectAddressTv.setVisibility(View.VISIBLE);
					}

					totalNumTv.setText(totalNums + "");
					totalPriceTv.setText(Double.toString(totalPrice));
					// The adapter is rebuilt from firstData (groups) and mDataMap (children), then
					// every group is expanded so all items show without tapping.
					adapter = new WmODListAdapter(WMDetailActivity.this,
							firstData, mDataMap);
					drugList.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						drugList.expandGroup(i);
					}
				}
				break;
			case 2:
				// A picked address replaces both the display and addressid, so the next submit or
				// cash-on-delivery call sends the new patientInfoId.
				selectAddressTv.setVisibility(View.GONE);
				nameTv.setText(addressData.getPatientName());
				phoneTv.setText(addressData.getContactPhone());
				addressTv.setText(addressData.getDetailAddress());
				addressid = addressData.getInfoId();
				break;
			}
		}
	};
	/**
	 * fuwu_moneytv shows the single order's fee; fuwumoney shows the cart's summed fee.
	 */
	private TextView fuwu_moneytv;
	private TextView fuwumoney;
	


	/**
	 * Parses the order JSON passed in by the previous screen, then posts what=1 to render it,
	 * except when a single order comes back with code 2 or the JSON fails to parse. Those early
	 * returns leave the screen unfilled; the code-2 one also shows a login toast.
	 */
	private void initData() {
		if (isSingle) {
			try {
				JSONObject jo = new JSONObject(singleData);
				int msg = jo.getInt("code");
				if (msg == 2) {
					ToastUtils.showToast(this, "请登录");
					return;
				}
				// getDouble and getJSONObject throw if a key is missing, which lands in the catch
				// and returns before what=1 is posted.
				serveFee = jo.getDouble("serveFee");
				fuwu_moneytv.setText("(服务费" + serveFee + "元)");

				amount = jo.getDouble("amount");
				totalNums = jo.getInt("buyNums");
				JSONObject info = jo.getJSONObject("orderInfo");
				imagePath = info.getString("image");
				medicineName = info.getString("medicineName");
				storeName = info.getString("medicineStore");
				totalPrice = info.getDouble("price");
				mosId = info.getInt("mosId");
				msId = info.getInt("msId");
				JSONObject defultInfo = jo.getJSONObject("defultInfo");
				// An empty defultInfo object means no saved address; a missing or non-object
				// defultInfo throws instead.
				if (defultInfo.length() != 0) {
					isHaveAddress = true;
					mName = defultInfo.getString("patientName");
					mPhone = defultInfo.getString("contactPhone");
					mAddress = defultInfo.getString("address");
					addressid = defultInfo.getInt("infoId");
				} else {
					isHaveAddress = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
		} else {
			try {
				Log.i("JSONObject1", "" + orderJson);
				JSONObject jo = new JSONObject(orderJson);
				totalPrice = jo.getDouble("amount");
				// Reset before summing, so the label shows only this cart's fees.
				serveFee = 0.0;
				totalNums = jo.getInt("buyNums");
				JSONArray ja = jo.getJSONArray("info");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jtom = ja.getJSONObject(i);
					// optDouble gives NaN for a missing fee, but getDouble below throws on the
					// same key, so a store without serveFee aborts the whole parse. Example: fees
					// 5.0 and 3.5 sum to 8.5.
					serveFee += jtom.optDouble("serveFee");
					String title = jtom.getString("medicineStore")
							+ "  （服务费" + jtom.optDouble("serveFee") + "元）";
					KVModel model = new KVModel();
					// Built from the same pieces as title, so each group's body equals its key in
					// mDataMap.
					model.setBody(jtom.getString("medicineStore")
							+ "  （服务费" + jtom.optDouble("serveFee") + "元）");
					Log.i("price111", jtom.getDouble("serveFee") + "sss");
					model.setId(jtom.getInt("msId"));
					firstData.add(model);
					// A fresh list for each store, so each map entry owns its own children;
					// reusing one list would put every store's drugs under every group.
					list = new ArrayList<DrugModel>();
					JSONArray ja2 = jtom.getJSONArray("mdetails");
					for (int j = 0; j < ja2.length(); j++) {
						JSONObject jtom2 = ja2.getJSONObject(j);
						DrugModel dm = new DrugModel();
						dm.setMedicineName(jtom2.getString("medicineName"));
						dm.setPrice(jtom2.getString("price"));
						dm.setItemId(jtom2.getInt("modId"));
						dm.setMid(jtom2.getInt("mosId"));
						dm.setBuyNum(jtom2.getInt("buyNum"));
						dm.setImage(jtom2.getString("image"));
						dm.setIntroduct(jtom2.getString("introduct"));
						dm.setTotalPrice(jtom2.getDouble("totalPrice"));
						list.add(dm);
					}
					mDataMap.put(title, list);
				}
				JSONObject defultInfo = jo.getJSONObject("defultInfo");
				if (defultInfo.length() != 0) {
					isHaveAddress = true;
					mName = defultInfo.getString("patientName");
					mPhone = defultInfo.getString("contactPhone");
					mAddress = defultInfo.getString("address");
					addressid = defultInfo.getInt("infoId");
				} else {
					isHaveAddress = false;
				}
				fuwumoney.setText("（服务费" + serveFee + "元）");
			} catch (JSONException e) {
				Log.i("JSONObject1", "" + e.toString());
				e.printStackTrace();
				return;
			}
		}
		// Rendering is posted rather than done inline. With JSON errors it does not run.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}




	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wm_detail_btn:
			// An empty name field means no address has been set, so ordering is blocked until one
			// is chosen.
			if (TextUtils.isEmpty(nameTv.getText())) {
				ToastUtils.showToast(this, "请选择地址");
			} else {
				// Both submit paths only create the order; payment starts from the popup they open
				// on success.
				if (isSingle) {
					submitSingleOrder();
				} else {
					submitOrder();
				}
			}
			break;
		case R.id.address_ll:
			Intent intent = new Intent();
			intent.setClass(this, PersonAddressActivity.class);
			intent.putExtra("tag", 1);
			// Request code 1 is what onActivityResult matches to take the picked address.
			startActivityForResult(intent, 1);
			break;
		case R.id.btnAlipay:
			// The progress dialog is shown here because getCharge's callback dismisses it but
			// never shows it.
			channel = "alipay";
			changePopupWindowState();
			showProgress();
			getCharge();
			break;
		case R.id.btnWx:
			channel = "wx";
			changePopupWindowState();
			showProgress();
			getCharge();
			break;
		case R.id.btnExtra:
			// balancePay shows its own progress dialog in onStart.
			channel = "ye";
			changePopupWindowState();
			balancePay();
			break;
		case R.id.btnCancel:
			changePopupWindowState();
			break;
		case R.id.btn_cash_on_delivery:
			channel = "hdfk";
			changePopupWindowState();
			cashOnDelivery();
			break;
		}

	}

	/**
	 * Settles an order already created by submit, using orderSn and the current addressid. On code
	 * 1 it shows the server message, closes this screen and opens MainActivity; other codes only
	 * dismiss the dialog.
	 */
	private void cashOnDelivery() {
		String url = "https://api.pharmacy.example/patient/cashWmOndelivery.do";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		// Every request here sends the same stored phoneNo, clientId and sessionKey (empty when
		// not saved) plus a fixed version.
		String phoneNo = SpUtil.getString(this, "phoneNo", "");
		String clientId = SpUtil.getString(this, "clientId", "");
		String sessionKey = SpUtil.getString(this, "sessionKey", "");
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");

		params.addBodyParameter("orderSn", orderSn);
		params.addBodyParameter("noPopups", "1");
		params.addBodyParameter("patientInfoId", addressid + "");
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> reponses) {
						// showProgress replaces the field on each call, so this dismisses the
						// dialog created in onStart.
						progressDialog.dismiss();
						try {
							JSONObject jo = new JSONObject(reponses.result
									.toString());
							int msg = jo.getInt("code");
							String msgs = jo.getString("msg");
							if (msg == 1) {
								Toast.makeText(WMDetailActivity.this, msgs, 3)
										.show();
								finish();
								Intent intent =new Intent(WMDetailActivity.this,MainActivity.class);
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						progressDialog.dismiss();
						ToastUtils.showToast(WMDetailActivity.this, "请检查网络连接");
					}
				});
	}

	/**
	 * Creates the cart order. modIdList is wrapped in brackets, so a value such as 12,15 is sent
	 * as [12,15]. Unlike the other calls, this one shows no progress dialog.
	 */
	private void submitOrder() {
		Log.i("phoneNo", "submitOrder");
		String phoneNo = SpUtil.getString(this, "phoneNo", "");
		String clientId = SpUtil.getString(this, "clientId", "");
		String sessionKey = SpUtil.getString(this, "sessionKey", "");

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("modIds", "[" + modIdList + "]");
		params.addBodyParameter("needServe", "1");
		params.addBodyParameter("patientInfoId", addressid + "");


		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.POST,
				"https://api.pharmacy.example/patient/payNewMedicineCar.do", params,
				new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> reponses) {
						String json = reponses.result.toString();
						try {
							JSONObject jo = new JSONObject(json);
							int msg = jo.getInt("code");
							String msgs = jo.getString("msg");
							if (msg == 1) {
								orderSn = jo.getString("orderSn");
								// The server's total replaces the unset cart amount; getCharge
								// sends it as the pay amount.
								amount = jo.getDouble("amount");
								// The array is not kept, but a missing wminfo throws and skips
								// opening the popup.
								jo.getJSONArray("wminfo");
								pop.showAtLocation(popTv, Gravity.BOTTOM, 0, 0);
							} else {
								ToastUtils.showToast(WMDetailActivity.this,
										msgs);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						ToastUtils.showToast(WMDetailActivity.this, "请检查网络连接");
					}
				});
	}

	/**
	 * Creates the single-item order from the msId, mosId and buyNums parsed in initData. amount is
	 * left as initData set it, so payment uses that value.
	 */
	private void submitSingleOrder() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(this, "phoneNo", "");
		String clientId = SpUtil.getString(this, "clientId", "");
		String sessionKey = SpUtil.getString(this, "sessionKey", "");
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");

		params.addBodyParameter("needServe", "1");
		params.addBodyParameter("msId", msId + "");
		params.addBodyParameter("mosId", mosId + "");
		params.addBodyParameter("noPopups", "1");
		params.addBodyParameter("buyNum", Integer.toString(totalNums));
		params.addBodyParameter("patientInfoId", addressid + "");
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.POST,
				"https://api.pharmacy.example/patient/paySingleMedicine.do", params, new RequestCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgress();
			}

			@Override
			public void onSuccess(ResponseInfo<Object> reponses) {
				progressDialog.dismiss();
				String json = reponses.result.toString();
				try {
					JSONObject jo = new JSONObject(json);
					int msg = jo.getInt("code");
					String msgs = jo.getString("msg");
					Log.i("pay11", reponses.result.toString());
					if (msg == 1) {
						JSONObject jo2 = jo.getJSONObject("orderInfo");
						orderSn = jo2.getString("orderSn");
						price = jo2.getDouble("price");
						// Stored for getData and for the id extra passed to the result screen
						// after a Pingpp payment.
						orderId = jo2.getInt("moId");
						orderTime = jo2.getLong("createTime");
						Log.i("ssssnisgid", "" + orderId);
						pop.showAtLocation(popTv, Gravity.BOTTOM, 0, 0);
					} else {
						ToastUtils.showToast(WMDetailActivity.this, msgs);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				progressDialog.dismiss();
				Log.i("pay11", s);
				ToastUtils.showToast(WMDetailActivity.this, "请检查网络连接");
			}
		});

	}

	/**
	 * Pays by balance for the current orderSn. Code 3 is ignored without a message, code 1 opens
	 * the result screen, and any other code shows the server message.
	 */
	private void balancePay() {
		Log.i("phoneNo", "balancePay");
		NetWork.getLocalIpAddress(this);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(this, "phoneNo", "");
		String clientId = SpUtil.getString(this, "clientId", "");
		String sessionKey = SpUtil.getString(this, "sessionKey", "");

		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");

		params.addBodyParameter("needServe", "1");
		params.addBodyParameter("order_no", orderSn);
		params.addBodyParameter("noPopups", 1 + "");
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.POST,
				"https://api.pharmacy.example/patient/balancePay.do", params, new RequestCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgress();
			}

			@Override
			public void onSuccess(ResponseInfo<Object> reponses) {
				progressDialog.dismiss();
				String json = reponses.result.toString();
				try {
					JSONObject jo = new JSONObject(json);
					Log.i("hahahahjieguo", reponses.result.toString());
					int msg = jo.getInt("code");
					String msgs = jo.getString("msg");
					if (msg != 3) {
						if (msg == 1) {
							{
								// Posts a close event tagged MedicineCarActivity before leaving.
								EventBus.getDefault().post(
										new EventInfo("MedicineCarActivity",
												"close"));
								// Formats orderTime in local time, e.g. a createTime that falls at
								// 09:05:00 that day shows as yyyy-MM-dd 09:05:00.
								Date date = new Date(orderTime);
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								String str = sdf.format(date);
								Intent re = new Intent(WMDetailActivity.this,
										PayResultActivity.class);
								re.putExtra("result", "success");
								re.putExtra("mOrderSn", orderSn);
								re.putExtra("mOrderType", "西药订单");
								re.putExtra("mPayTime", str);
								re.putExtra("mPayMoney", amount + "");
								re.putExtra("mPayChannel", channel);
								re.putExtra("id", "2");
								re.putExtra("tag", "0");
								startActivity(re);
								finish();
								// Runs after finish(); its callbacks still fire and dismiss the
								// dialog they open.
								getData();
							}
						} else {
							ToastUtils.showToast(WMDetailActivity.this, msgs);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				progressDialog.dismiss();
				ToastUtils.showToast(WMDetailActivity.this, "请检查网络连接");
			}
		});

	}

	/**
	 * Fetches order detail by orderId into orderModel. Each getString or getInt throws if its key
	 * is missing, leaving orderModel partly filled.
	 */
	private void getData() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(this, "phoneNo", "");
		String clientId = SpUtil.getString(this, "clientId", "");
		String sessionKey = SpUtil.getString(this, "sessionKey", "");

		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");

		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("moId", "" + orderId);
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.POST,
				"https://api.pharmacy.example/patient/getNewWestMedOrderDetail.do", params,
				new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> reponses) {
						progressDialog.dismiss();
						String json = reponses.result.toString();
						try {
							JSONObject jo = new JSONObject(json);
							Log.i("jsonjson", "" + json);
							int msg = jo.getInt("code");
							jo.getString("msg");
							if (msg == 1) {
								JSONObject jo2 = jo.getJSONObject("info");
								orderModel = new OrderReModel();
								orderModel.setDoctorName(jo2
										.getString("doctorName"));
								orderModel.setDepartment(jo2
										.getString("department"));
								orderModel.setHospital(jo2.getString("hospital"));
								orderModel.setOrderId(jo2.getInt("orderId"));
								orderModel.setOrderSn(jo2.getString("orderSn"));
								orderModel.setOrderStatus(jo2
										.getString("orderStatus"));
								orderModel.setIllnessDesc(jo2
										.getString("illnessDesc"));
								orderModel.setServiceTime(jo2
										.getString("serviceTime"));
								orderModel.setCreatTime(jo2
										.getString("createTime"));
								orderModel.setStratTime(jo2
										.getString("statusTime"));
								orderModel.setFinishTime(jo2
										.getString("finishTime"));
								orderModel.setServiceName(jo2
										.getString("serviceName"));

								orderModel.setServiceMoney(jo2
										.getDouble("serviceMoney"));
								orderModel.setInfoName(jo2
										.getString("patientName"));
								orderModel.setSex(jo2.getString("sex"));
								orderModel.setContactPhone(jo2
										.getString("contactPhone"));
								orderModel.setAddress(jo2.getString("address"));
								orderModel.setCheckResult(jo2
										.getString("checkResult"));
								orderModel.setPrescription(jo2
										.getString("prescription"));
								orderModel.getOrderStatus().equals("paid");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						progressDialog.dismiss();
						ToastUtils.showToast(WMDetailActivity.this, "请检查网络连接");
						e.printStackTrace();
					}
				});

	}

	/**
	 * Asks the server for a charge for orderSn, amount and channel along with the device IP. The
	 * whole response body is passed as-is to Pingpp.createPayment, whose result returns through
	 * onActivityResult.
	 */
	private void getCharge() {
		String ip = NetWork.getLocalIpAddress(this);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(this, "phoneNo", "");
		String clientId = SpUtil.getString(this, "clientId", "");
		String sessionKey = SpUtil.getString(this, "sessionKey", "");

		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");

		params.addBodyParameter("order_no", orderSn);
		params.addBodyParameter("subject", "西药订单");
		params.addBodyParameter("body", "西药订单");
		params.addBodyParameter("client_ip", ip);
		params.addBodyParameter("amount", amount + "");
		params.addBodyParameter("channel", channel);
		params.addBodyParameter("extra", "");
		Log.i("pay888", "order_no" + orderSn + "amount" + amount + "channel"
				+ channel);
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.POST, "https://api.pharmacy.example/patient/charge.do",
				params, new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> arg0) {
						progressDialog.dismiss();
						String charge = arg0.result.toString();
						Log.i("mypay11", arg0.result.toString());
						try {
							JSONObject jo = new JSONObject(arg0.result
									.toString());
							// Fields kept for the result screen. The close event is posted only if
							// all of them parse.
							mOrderSn = jo.getString("order_no");
							mOrderType = jo.getString("subject");
							mPayTime = jo.getString("created");
							mPayMoney = jo.getDouble("amount");
							mPayChannel = jo.getString("channel");
							EventBus.getDefault().post(
									new EventInfo("MedicineCarActivity",
											"close"));

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Outside the try, so the payment is attempted even when the fields above
						// fail to parse.
						Pingpp.createPayment(WMDetailActivity.this, charge);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("mypay11", arg0.toString() + "SS" + arg1
								+ orderSn);
						progressDialog.dismiss();
						ToastUtils.showToast(WMDetailActivity.this, "请检查网络连接");
					}
				});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. A "cancel" result keeps the user here; any other result
		// string opens PayResultActivity with the charge fields.
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				if (result.equals("cancel")) {
					 return;

				}
				Intent re = new Intent();
				re.setClass(WMDetailActivity.this, PayResultActivity.class);
				re.putExtra("result", result);
				re.putExtra("mOrderSn", mOrderSn);
				re.putExtra("mOrderType", mOrderType);
				re.putExtra("mPayTime", mPayTime);
				// The money shown is amount, the order total that was sent with the charge.
				re.putExtra("mPayMoney", amount + "");
				re.putExtra("mPayChannel", mPayChannel);
				re.putExtra("id", orderId);
				re.putExtra("tag",1);
				startActivity(re);

				data.getExtras().getString("error_msg");
				data.getExtras().getString("extra_msg");
			}
		} else if (requestCode == 1 && data != null) {
			addressData = (PatientAddressModel) (data.getExtras()
					.getParcelable("data"));
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}
	/**
	 * Toggles the payment popup, anchored to popTv at the bottom of the screen.
	 */
	private void changePopupWindowState() {
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAtLocation(popTv, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Flags that pair the activity's menu handling with the popup's, so one press opens the popup
	 * and a later press closes it.
	 */
	boolean isOut;
	boolean isIn;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			isOut = true;
			changePopupWindowState();
		}
		// super is still called, so default menu handling goes on after the toggle.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// No key action is checked, so this runs for both key-down and key-up. The first menu
		// event seen after onKeyDown opened the popup only moves the flag from isOut to isIn; the
		// next one closes the popup and clears isIn.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (isOut && !isIn) {
				isOut = false;
				isIn = true;
			} else if (!isOut && isIn) {
				isIn = false;
				changePopupWindowState();
			}
		}

		// Returns false so the event is never consumed here.
		return false;
	}
	/**
	 * Creates a new dialog on every call and replaces the field; touches outside it do not close
	 * it.
	 */
	private void showProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在刷新..");
		progressDialog.show();
	}
}
