/*
 * Confirms and pays for a single shop product. The product's id, name, image, unit price, stock
 * and shipping fee come in as intent extras, and the patient's default address is fetched from the
 * server. onCreate binds the views and the quantity stepper, builds the payment-channel popup
 * (pop) and the payment-way popup (pop1), and starts the address request. The submit button calls
 * submitSingleOrder, which on success stores orderSn and the server's price and opens pop. A
 * channel button then calls getCharge, which hands the charge to Pingpp, or balancePay.
 * onActivityResult handles the Pingpp result and the address picker. Shared state includes buyNum,
 * way, addressid, orderSn, price, channel, ss and progressDialog.
 */
package com.lorverex.patient.activity.Store;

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
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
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
import com.lorverex.patient.van.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the submit button, the address row and the buttons in the
 * channel popup, and the key listener for both popup views.
 */
public class Dingdan extends MyActivity implements OnClickListener,
		OnKeyListener {

	/**
	 * These four views are found in the inflated menu_view layout, not in the activity layout, so
	 * they only appear inside pop. Their clicks reach onClick, which sets channel.
	 */
	private ImageView btnWx;// 微信
	private ImageView btnAlipay;// 支付宝
	private ImageView btnExtra;// 钱包
	private ImageView btnCashOnDelivery;// 货到付款按钮
	private Button btnCancel;// 取消
	private LinearLayout llCashOnDelivery;// 货到付款按钮布局

	/**
	 * These are filled from the charge.do response in getCharge and forwarded to
	 * PayResultActivity. The amount forwarded there is ss.
	 */
	String mOrderSn;
	String mOrderType;
	String mPayTime;
	String mPayChannel;
	private Double mPayMoney;
	/**
	 * pop1 holds the payment-way choices (view1) and pop holds the payment channels (view). Both
	 * are shown at the bottom of the screen, anchored to popTv.
	 */
	private PopupWindow pop1;
	private PopupWindow pop;
	private LinearLayout addressLl;// 地址
	private Button detailBtn;// 提交订单
	private ExpandableListView drugList;
	private TextView addressTv;// 家庭地址
	private TextView selectAddressTv;// 选择
	private TextView nameTv;// 收货人
	private TextView phoneTv;// 手机
	private TextView changeTv;
	private List<DrugModel> list;
	private List<KVModel> firstData;
	private WmODListAdapter adapter;
	private PatientAddressModel addressData;
	private View view, view1;
	private String data;
	private Map<String, List<DrugModel>> mDataMap = new HashMap<String, List<DrugModel>>();
	public ImageLoader imageLoader;
	public DisplayImageOptions options;
	public ImageLoadingListener animateFirstListener;
	/**
	 * The infoId of the recipient address. It comes from the default-address response or from the
	 * address picker, and is sent as patientInfoId.
	 */
	private int addressid;
	/**
	 * Set only when submitSingleOrder (or submitOrder) gets code 1. getCharge and balancePay send
	 * it as order_no, so they need a successful submit first.
	 */
	private String orderSn;// 订单编号
	private int orderId;// 订单编号
	/**
	 * Starts at 0.0 in onCreate and is replaced by the server's totalPrice after submit. getCharge
	 * derives the charged amount from it.
	 */
	private Double price;
	/**
	 * The local display total, jiage times buyNum. It is shown in totalPriceTv and is also what
	 * the stepper checks against the 50 shipping-fee threshold.
	 */
	private Double totalPrice;
	private OrderReModel orderModel;
	private LinearLayout singleLl;
	private TextView singleNumTv;
	private TextView singlePriceTv;
	private TextView singleNameTv;
	private ImageView singleImage;
	private TextView totalNumTv;
	private TextView totalPriceTv;
	private TextView num;
	private TextView sub;
	private TextView add;
	private TextView popTv;
	/**
	 * "1" for online payment and "2" for the cash choice. It is sent as isPayPostage and decides
	 * the amount branch in getCharge.
	 */
	private String way = "1";
	private LinearLayout huodao;
	private LinearLayout quxiao;
	private LinearLayout zaixian;
	private boolean isSingle;
	private String singleData;
	/**
	 * Replaced by every showProgress call. Each callback that dismisses it acts on the most
	 * recently created dialog.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Builds a new modal dialog on each call, so it must run before a callback calls dismiss on
	 * it. Touches outside the dialog do not close it.
	 */
	private void showProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在刷新..");
		progressDialog.show();
	}

	/**
	 * The intent extras are read before initView because initView shows the price, name, image and
	 * fee from them. The image options are built first for the same reason.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingdan);
		setCaption(this, "确认订单");
		list = new ArrayList<DrugModel>();
		firstData = new ArrayList<KVModel>();
		xuanze = (LinearLayout) findViewById(R.id.xuanze);
		fangshi = (TextView) findViewById(R.id.zhifufangshi);
		// pop1 is only created later, in initpop3. That is still inside onCreate, so it exists
		// before any click can arrive here.
		xuanze.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop1.isShowing()) {
					pop1.dismiss();
				} else {
					pop1.showAtLocation(popTv, Gravity.BOTTOM, 0, 0);

				}
			}
		});
		// A non-null start value, so arithmetic on price before the order response does not unbox
		// null.
		price = 0.0;

		// With the default of 0, every fee check (seveprice > 0) fails and the fee shows as 0.
		seveprice = getIntent().getDoubleExtra("seveprice", 0);
		Log.i("sssssfuwu", seveprice + "");

		// Missing extras fall back to stock 999, price 999 and product id 1.
		kucun = getIntent().getIntExtra("kucun", 999);
		mingzi = getIntent().getStringExtra("mingzi");
		jiage = getIntent().getDoubleExtra("jiage", 999);
		tu = getIntent().getStringExtra("tu");
		ids = getIntent().getIntExtra("shangpinid", 1);
		Log.i("sssssnikan", kucun + "/2" + mingzi + "/3" + jiage + "/4" + tu
				+ "/5" + ids);

		imageLoader = ImageLoader.getInstance();
		// One placeholder avatar is used for loading, empty URIs and failures. Caching is on in
		// memory and on disk. A radius of 0 in the displayer leaves the corners square.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnLoading(R.mipmap.doctor_avatar) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.mipmap.doctor_avatar)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.mipmap.doctor_avatar) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 是否緩存都內存中
				.cacheOnDisk(true)// 是否緩存到sd卡上
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(0)) // 设置成圆角图片
				.build();

		// initView must run before initpop, which wires the buttons initView finds. initView2 must
		// run before initpop3, which wraps the view1 it inflates.
		initView();
		initpop();
		initData();

		initView2();
		initpop3();
	}

	/**
	 * Inflates the payment-way layout, which is only shown inside pop1. Each of its rows closes
	 * the popup after it records the choice.
	 */
	private void initView2() {
		view1 = LayoutInflater.from(this).inflate(R.layout.popsfangshi, null);
		zaixian = (LinearLayout) view1.findViewById(R.id.online);
		huodao = (LinearLayout) view1.findViewById(R.id.cash);
		quxiao = (LinearLayout) view1.findViewById(R.id.cancle);// 设置取消按钮

		zaixian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With way "1", getCharge charges price unchanged.
				way = "1";
				pop1.dismiss();
				fangshi.setText("在线支付");

			}
		});
		huodao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Way "2" goes to the server as isPayPostage in the next submit. It also makes
				// getCharge subtract the shipping fee when price is under 50.
				way = "2";
				fangshi.setText("货到支付");
				sub(price, serveFee);
				pop1.dismiss();

			}
		});
		quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop1.dismiss();

			}
		});
	}

	/**
	 * Making view1 focusable in touch mode lets it receive key events, so the menu key reaches
	 * onKey while pop1 is open. The true flag makes the popup itself focusable.
	 */
	private void initpop3() {
		view1.setFocusableInTouchMode(true);

		view1.setOnKeyListener(this);
		pop1 = new PopupWindow(view1, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
	}

	/**
	 * This depends on initView having inflated view and found the four buttons. The empty drawable
	 * gives the popup a background, which PopupWindow needs to close on outside touches and back
	 * on older Android versions.
	 */
	private void initpop() {
		btnAlipay.setOnClickListener(this);
		btnWx.setOnClickListener(this);
		btnExtra.setOnClickListener(this);

		btnCancel.setOnClickListener(this);

		// 设置菜单键监听
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(this);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pop.setAnimationStyle(R.style.MenuAnimationFade);
		pop.setBackgroundDrawable(new BitmapDrawable());

	}

	private TextView fuwu_moneytv;
	private TextView fuwumoney;
	private LinearLayout xuanze;
	private TextView fangshi;
	private double seveprice;
	private int kucun;
	private LinearLayout huodao1;
	private double jiage;
	private String mingzi;
	private String tu;
	private int ids;

	/**
	 * Finds the activity views, inflates menu_view for the channel popup and wires the quantity
	 * stepper. It also fills the single-product row from the intent extras.
	 */
	private void initView() {

		popTv = (TextView) findViewById(R.id.poptv);
		view = LayoutInflater.from(this).inflate(R.layout.menu_view, null);
		btnAlipay = (ImageView) view.findViewById(R.id.btnAlipay);
		add = (TextView) findViewById(R.id.car_add);// 加按钮
		sub = (TextView) findViewById(R.id.car_sub);// 减按钮
		num = (TextView) findViewById(R.id.car_num);// 中间显示
		// buyNum is already 1 here, from its field initializer.
		num.setText(Integer.toString(buyNum));
		// Decrement with a floor of 1, then refresh the count, the total and the fee. Example:
		// jiage 12.5 and buyNum 4 gives 50.0, which shows fee 0. Pressing minus gives 37.5, which
		// is below 50, so seveprice is shown.
		sub.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (buyNum <= 1) {
					buyNum = 1;
				} else {
					buyNum--;
				}

				num.setText(Integer.toString(buyNum));
				totalNumTv.setText(buyNum + "");

				singleNumTv.setText("X" + buyNum);

				totalPrice = mul(jiage, buyNum);
				if (seveprice > 0 && totalPrice < 50) {
					fuwumoney.setText(seveprice + "");
				} else {
					fuwumoney.setText(0 + "");
				}
				totalPriceTv.setText(String.valueOf(totalPrice));
			}
		});
		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Increment up to the stock count. At the limit only a toast is shown, but the
				// totals below are still redrawn with the unchanged count.
				if (buyNum >= kucun) {

					Toast.makeText(Dingdan.this, "库存不足", Toast.LENGTH_LONG)
							.show();
				} else {
					buyNum++;
					num.setText(Integer.toString(buyNum));
				}

				totalNumTv.setText(buyNum + "");

				singleNumTv.setText("X" + buyNum);

				// mul avoids binary rounding. For example, 19.9 times 3 gives 59.7, not
				// 59.699999999999996.
				totalPrice = mul(jiage, buyNum);

				totalPriceTv.setText(String.valueOf(totalPrice));
				if (seveprice > 0 && totalPrice < 50) {
					fuwumoney.setText(seveprice + "");
				} else {
					fuwumoney.setText(0 + "");
				}

			}
		});
		fuwu_moneytv = (TextView) findViewById(R.id.fuwu_moneytv);
		btnWx = (ImageView) view.findViewById(R.id.btnWx);
		btnExtra = (ImageView) view.findViewById(R.id.btnExtra);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		fuwu_moneytv.setText("运费：");
		fuwumoney = (TextView) findViewById(R.id.fuwumoney);
		// The first fee check uses the unit price, which equals the total while buyNum is 1.
		if (seveprice > 0 && jiage < 50) {
			fuwumoney.setText(seveprice + "");
		} else {
			fuwumoney.setText(0 + "");
		}

		nameTv = (TextView) findViewById(R.id.wm_detail_name);

		phoneTv = (TextView) findViewById(R.id.wm_detail_phone);
		addressTv = (TextView) findViewById(R.id.wm_detail_address);
		selectAddressTv = (TextView) findViewById(R.id.wm_detail_select);
		changeTv = (TextView) findViewById(R.id.change_tv);

		detailBtn = (Button) findViewById(R.id.wm_detail_btn);
		detailBtn.setOnClickListener(this);
		drugList = (ExpandableListView) findViewById(R.id.wm_detail_list);
		// 单个西药布局
		addressLl = (LinearLayout) findViewById(R.id.address_ll);
		singleLl = (LinearLayout) findViewById(R.id.single_wm);

		addressLl.setOnClickListener(this);

		singleNumTv = (TextView) findViewById(R.id.wm_single_num);
		singlePriceTv = (TextView) findViewById(R.id.wm_single_price);
		singleNameTv = (TextView) findViewById(R.id.wm_single_name);
		singleImage = (ImageView) findViewById(R.id.wm_single_image);
		totalNumTv = (TextView) findViewById(R.id.total_num_tv);
		totalPriceTv = (TextView) findViewById(R.id.total_price_tv);

		// changeTv briefly shows storeName, which is not set at this point, and is then given the
		// list title below.
		changeTv.setText(storeName);
		singleNameTv.setText(mingzi);

		singleNumTv.setText("X" + buyNum);
		singlePriceTv.setText(jiage + "");
		imageLoader.displayImage(tu, singleImage, options);
		totalNumTv.setText(buyNum + "");
		totalPriceTv.setText(totalPrice + "");

		changeTv.setText("药品清单");

		totalNumTv.setText(buyNum + "");

		singleNumTv.setText("X" + buyNum);

		// This gives the starting total for one unit. Later changes go through mul in the stepper
		// listeners.
		totalPrice = jiage * buyNum;

		totalPriceTv.setText(totalPrice + "");

	}

	private void setSingleData() {
		Log.i("sssssstms", "Ssssss");
	}

	/**
	 * Each double goes through Double.toString, so BigDecimal works on its short decimal form. 0.1
	 * times 3 then yields 0.3 before the result becomes a double again.
	 */
	public static double mul(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * Same decimal route as mul, but subtracts. For example, sub(45.0, 8.0) returns 37.0.
	 * getCharge uses it to take the shipping fee off price.
	 */
	public double sub(double v1, double v2) {
		java.math.BigDecimal b1 = new java.math.BigDecimal(Double.toString(v1));
		java.math.BigDecimal b2 = new java.math.BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * Adds two doubles through their decimal string forms, like mul and sub.
	 */
	public static double add(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	Double serveFee = 0.0;
	/**
	 * The purchase quantity, kept between 1 and kucun by the stepper and sent as buyNum when the
	 * order is submitted.
	 */
	int buyNum = 1;

	/**
	 * Posts the stored session values to fetch the patient's default address. On code 1 it fills
	 * the recipient views and addressid.
	 */
	private void initData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(Dingdan.this,
				"phoneNo", "");
		String clientId = SpUtil.getString(Dingdan.this, "clientId",
				"");
		String sessionKey = SpUtil.getString(Dingdan.this,
				"sessionKey", "");
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("noPopups", "1");
		// The patient id sent here is the stored clientId.
		params.addBodyParameter("patientId", "" + clientId);
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpMethod.POST,

		"https://api.pharmacy.example/app/patient/getDefaultPatientInfo.do", params, new RequestCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgress();
			}

			@Override
			public void onSuccess(ResponseInfo<Object> arg0) {
				progressDialog.dismiss();
				try {
					JSONObject object = new JSONObject(arg0.result.toString());
					int code = object.getInt("code");
					String msg = object.getString("msg");
					Log.i("sssdizhi", arg0.result.toString());
					// Only code 1 touches the views. Any other code leaves the address empty, so
					// the submit check in onClick keeps asking for an address.
					if (code == 1) {
						Toast.makeText(Dingdan.this, msg, 3).show();
						JSONObject jsonObject = object.getJSONObject("info");

						if (!(jsonObject == null || jsonObject.equals(""))) {
							nameTv.setText(jsonObject.getString("patientName"));
							phoneTv.setText(jsonObject.getString("contactPhone"));
							addressTv.setText(jsonObject.getString("address"));
							// Stores the address id that submitSingleOrder sends as patientInfoId.
							addressid = jsonObject.getInt("infoId");

						} else {

							selectAddressTv.setVisibility(View.VISIBLE);
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				progressDialog.dismiss();
				ToastUtils.showToast(Dingdan.this, "请检查网络连接");
			}
		});
		// Message 1 is sent right after the request is queued, not when the response comes, so
		// setSingleData runs before the address is known.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	/**
	 * Created during activity construction on the main thread, so its messages run on that
	 * thread's looper. Case 2 applies an address chosen in PersonAddressActivity.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				setSingleData();
				break;
			case 2:
				// Hides the select prompt, then replaces all three recipient fields and the id
				// with the picked address.
				selectAddressTv.setVisibility(View.GONE);
				nameTv.setText(addressData.getPatientName());
				phoneTv.setText(addressData.getContactPhone());
				addressTv.setText(addressData.getDetailAddress());
				addressid = addressData.getInfoId();

				break;
			}
		}
	};
	private String medicineIds;
	private double ss;
	private String mPhone;
	private String mName;
	private String mAddress;
	private String imagePath;
	private String channel;
	private int msId;
	private int mosId;
	private String storeName;
	private Double amount;
	private int buyNums;
	private String medicineName;
	private long time;
	private int totalNums;
	private boolean isHaveAddress = false;

	/**
	 * The submit button needs a recipient name before it sends the order. Each channel button
	 * toggles pop, and since the button sits inside pop this closes it before payment starts.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.wm_detail_btn:

			// nameTv is filled only by the default-address response or by the address picker, so
			// an empty name means no usable address yet.
			if (TextUtils.isEmpty(nameTv.getText())) {
				ToastUtils.showToast(Dingdan.this, "请选择地址");
			} else {
				submitSingleOrder();
			}
			break;
		case R.id.btnCancel:
			changePopupWindowState();
			break;
		case R.id.btnAlipay:
			channel = "alipay";
			changePopupWindowState();
			// The dialog is shown here because getCharge's callback has no onStart, yet its
			// onSuccess and onFailure dismiss progressDialog.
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
			channel = "ye";
			changePopupWindowState();
			// balancePay shows its own dialog from its onStart, so none is created here.
			balancePay();

			break;
		case R.id.address_ll:
			Intent intent = new Intent();

			intent.setClass(Dingdan.this, PersonAddressActivity.class);
			// Request code 1 is matched in onActivityResult, which reads the parcelable extra
			// "data".
			intent.putExtra("tag", 1);
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}

	}

	/**
	 * 货到付款
	 */
	private void cashOnDelivery() {
		// Posts the order number and address id to the cash-on-delivery endpoint. On code 1 it
		// shows the message, finishes this screen and opens MainActivity. Other codes do nothing.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(Dingdan.this,
				"phoneNo", "");
		String clientId = SpUtil.getString(Dingdan.this, "clientId",
				"");
		String sessionKey = SpUtil.getString(Dingdan.this,
				"sessionKey", "");
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("orderSn", orderSn);
		params.addBodyParameter("noPopups", "1");
		params.addBodyParameter("patientInfoId", addressid + "");
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils
				.send(

						HttpMethod.POST,

						"https://api.pharmacy.example/app/patient/cashWmOndelivery.do",

						params,

						new RequestCallBack<Object>() {

							@Override
							public void onStart() {
								super.onStart();
								showProgress();
							}

							@Override
							public void onSuccess(ResponseInfo<Object> arg0) {
								progressDialog.dismiss();
								try {
									JSONObject object = new JSONObject(arg0.result.toString());
									int code = object.getInt("code");
									String msg = object.getString("msg");

									if (code == 1) {

										Toast.makeText(Dingdan.this, msg, 3).show();
										finish();
										startActivity(new Intent(
												Dingdan.this,

												MainActivity.class));
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								progressDialog.dismiss();
								ToastUtils.showToast(
										Dingdan.this,
										"请检查网络连接");

							}
						});

	}

	/**
	 * 提交订单--商城单个商品付款
	 */
	private void submitSingleOrder() {
		// Posts the product id, quantity, payment way and address as a new order. On code 1 it
		// keeps the order number and server total and opens the channel popup. Any other code only
		// shows the server message.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(Dingdan.this,
				"phoneNo", "");
		String clientId = SpUtil.getString(Dingdan.this, "clientId",
				"");
		String sessionKey = SpUtil.getString(Dingdan.this,
				"sessionKey", "");

		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("commodityId", ids + "");

		params.addBodyParameter("noPopups", "1");
		params.addBodyParameter("buyNum", buyNum + "");
		Log.i("ssssnum", buyNum + "");

		// Carries the way value ("1" or "2") that the user picked in pop1, or "1" if they never
		// opened it.
		params.addBodyParameter("isPayPostage", way);
		params.addBodyParameter("patientInfoId", addressid + "");
		Log.i("sssssids", addressid + "");

		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpMethod.POST, "https://api.pharmacy.example/app/patient/payCommodOrder.do", params,
				new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> arg0) {
						progressDialog.dismiss();

						Log.i("ddsssxiadan", arg0.result.toString());
						try {

							JSONObject object = new JSONObject(arg0.result.toString());
							int code = object.getInt("code");
							String msg = object.getString("msg");
							Log.i("pay11", arg0.result.toString());
							if (code == 1) {

								JSONObject jsonObject = object
										.getJSONObject("orderInfo");
								// The order number is nested under orderInfo, but totalPrice is
								// read from the top level of the response.
								orderSn = jsonObject.getString("orderSn");

								// From here on, payment amounts come from this server value, not
								// from the locally computed totalPrice.
								price = object.getDouble("totalPrice");

								// Opening the channel popup only after a successful response makes
								// sure orderSn is set before any channel button can be pressed.
								pop.showAtLocation(popTv, Gravity.BOTTOM, 0, 0);
							} else {

								ToastUtils.showToast(Dingdan.this, msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialog.dismiss();
						Log.i("pay11", arg1);
						ToastUtils.showToast(Dingdan.this,
								"请检查网络连接");

					}
				});

	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		// Submits a medicine-list order. On code 1 it keeps orderSn and amount from the top level
		// of the response and opens the channel popup. No progress dialog is shown or dismissed
		// here.
		Log.i("phoneNo", "submitOrder");
		String phoneNo = SpUtil.getString(Dingdan.this, "phoneNo", "");
		String clientId = SpUtil.getString(Dingdan.this, "clientId", "");
		String sessionKey = SpUtil.getString(Dingdan.this, "sessionKey", "");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");

		// The ids are wrapped in brackets. For example, medicineIds "3,7" is sent as "[3,7]".
		params.addBodyParameter("modIds", "[" + medicineIds + "]");
		params.addBodyParameter("needServe", "1");
		params.addBodyParameter("patientInfoId", addressid + "");

		httpUtils.configCurrentHttpCacheExpiry(10000);

		httpUtils.send(HttpMethod.POST,

		"https://api.pharmacy.example/app/patient/payNewMedicineCar.do", params, new RequestCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<Object> arg0) {

				try {
					JSONObject object = new JSONObject(arg0.result.toString());
					int code = object.getInt("code");
					String msg = object.getString("msg");
					if (code == 1) {
						orderSn = object.getString("orderSn");
						amount = object.getDouble("amount");
						object.getJSONArray("wminfo");

						pop.showAtLocation(popTv, Gravity.BOTTOM, 0, 0);
					} else {
						ToastUtils.showToast(Dingdan.this, msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.showToast(Dingdan.this,

				"请检查网络连接");

			}
		});

	}

	/**
	 * 余额支付
	 */
	private void balancePay() {
		// Pays the submitted order from the wallet balance. Every response code only shows the
		// server message, so the screen stays open whatever the outcome.
		Log.i("phoneNo", "balancePay");
		String ip = NetWork.getLocalIpAddress(Dingdan.this);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(Dingdan.this,
				"phoneNo", "");
		String clientId = SpUtil.getString(Dingdan.this, "clientId",
				"");
		String sessionKey = SpUtil.getString(Dingdan.this,
				"sessionKey", "");
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("needServe", "1");
		// Needs orderSn from a successful submit.
		params.addBodyParameter("order_no", orderSn);
		params.addBodyParameter("noPopups", "1");
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpMethod.POST, "https://api.pharmacy.example/app/patient/balancePay.do", params,
				new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> arg0) {
						progressDialog.dismiss();
						try {
							JSONObject object = new JSONObject(arg0.result.toString());
							String info = arg0.result.toString();
							Log.i("hahahahjieguo", info);
							int code = object.getInt("code");
							String msg = object.getString("msg");
							if (code == 3) {

								ToastUtils.showToast(Dingdan.this, msg);
							} else if (code == 1) {

								ToastUtils.showToast(Dingdan.this, msg);
							} else {

								ToastUtils.showToast(Dingdan.this, msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressDialog.dismiss();
						ToastUtils.showToast(Dingdan.this,
								"请检查网络连接");

					}
				});

	}

	/**
	 * Fetches the order detail for orderId and copies the info fields into a new orderModel. A
	 * missing or wrongly typed field throws JSONException, which is caught and leaves the model
	 * partly filled.
	 */
	private void getData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(Dingdan.this,
				"phoneNo", "");
		String clientId = SpUtil.getString(Dingdan.this, "clientId",
				"");
		String sessionKey = SpUtil.getString(Dingdan.this,
				"sessionKey", "");
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("moId", orderId + "");
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils
				.send(

						HttpMethod.POST,

						"https://api.pharmacy.example/app/patient/getNewWestMedOrderDetail.do",

						params,

						new RequestCallBack<Object>() {

							@Override
							public void onStart() {
								super.onStart();
								showProgress();
							}

							@Override
							public void onSuccess(ResponseInfo<Object> arg0) {

								progressDialog.dismiss();
								try {
									JSONObject object = new JSONObject(arg0.result.toString());

									Log.i("jsonjson", "" + arg0.result.toString());
									int code = object.getInt("code");
									String msg = object.getString("msg");

									if (code == 1) {
										JSONObject jsonObject = object.getJSONObject("info");

										orderModel = new OrderReModel();

										orderModel.setDoctorName(jsonObject.getString("doctorName"));

										orderModel.setDepartment(jsonObject.getString("department"));

										orderModel.setHospital(jsonObject.getString("hospital"));

										orderModel.setOrderId(jsonObject.getInt("orderId"));

										orderModel.setOrderSn(jsonObject.getString("orderSn"));

										orderModel.setOrderStatus(jsonObject.getString("orderStatus"));

										orderModel.setIllnessDesc(jsonObject.getString("illnessDesc"));

										orderModel.setServiceTime(jsonObject.getString("serviceTime"));

										orderModel.setCreatTime(jsonObject.getString("createTime"));

										orderModel.setStratTime(jsonObject.getString("statusTime"));

										orderModel.setFinishTime(jsonObject.getString("finishTime"));

										orderModel.setServiceName(jsonObject.getString("serviceName"));

										orderModel.setServiceMoney(jsonObject.getDouble("serviceMoney"));

										orderModel.setInfoName(jsonObject.getString("patientName"));

										orderModel.setSex(jsonObject.getString("sex"));

										orderModel.setContactPhone(jsonObject.getString("contactPhone"));

										orderModel.setAddress(jsonObject.getString("address"));

										orderModel.setCheckResult(jsonObject.getString("checkResult"));

										orderModel.setPrescription(jsonObject.getString("prescription"));

										if (orderModel.getOrderStatus().equals("paid")) {

										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								progressDialog.dismiss();
								ToastUtils.showToast(Dingdan.this,
										"请检查网络连接");
								arg0.printStackTrace();
							}
						});
	}

	/**
	 * Builds the charge request for the chosen channel and order. It needs a successful submit
	 * first, for orderSn and price, and a progress dialog already shown by onClick.
	 */
	private void getCharge() {
		String ip = NetWork.getLocalIpAddress(Dingdan.this);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(Dingdan.this,
				"phoneNo", "");
		String clientId = SpUtil.getString(Dingdan.this, "clientId",
				"");
		String sessionKey = SpUtil.getString(Dingdan.this,
				"sessionKey", "");
		params.addBodyParameter("phoneNo", phoneNo);

		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("order_no", orderSn);
		params.addBodyParameter("subject", "商品订单");
		params.addBodyParameter("body", "商品订单");
		params.addBodyParameter("client_ip", ip);

		// way is only ever "1" or "2" here, so contains("1") works as an equality test.
		if (way.contains("1")) {
			ss = price;
			params.addBodyParameter("amount", price + "");
			Log.i("prices", price + "");
		} else {

			Log.i("ssssfuwu", "" + seveprice);
			// Worked example: price 45.0 with seveprice 8.0 charges 37.0, while price 60.0 charges
			// 60.0. If seveprice is 0, price is charged as is.
			if (seveprice > 0 && price < 50) {
				params.addBodyParameter("amount", sub(price, seveprice) + "");
			} else {
				params.addBodyParameter("amount", sub(price, 0) + "");
			}

			// ss is what the result screen shows as the paid amount. It matches the amount sent
			// above.
			ss = (seveprice > 0 && price < 50) ? sub(price, seveprice) : sub(price, 0);
			Log.i("prices2", ss + "");
		}
		params.addBodyParameter("channel", channel);
		params.addBodyParameter("extra", "");
		Log.i("pay888", "order_no" + orderSn + "amount" + amount + "channel" + channel);
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpMethod.POST,

		"https://api.pharmacy.example/app/patient/charge.do",

		params,

		new RequestCallBack<Object>() {

			// Parses the charge fields for the result screen and posts the close event on
			// EventBus. It then gives the raw response to Pingpp, which starts the payment and
			// reports back through onActivityResult.
			@Override
			public void onSuccess(ResponseInfo<Object> arg0) {
				progressDialog.dismiss();
				String result = arg0.result.toString();
				Log.i("mypay11", arg0.result.toString());
				try {
					JSONObject object = new JSONObject(arg0.result.toString());
					mOrderSn = object.getString("order_no");
					mOrderType = object.getString("subject");
					mPayTime = object.getString("created");
					mPayMoney = object.getDouble("amount");
					mPayChannel = object.getString("channel");
					// 通知MedicineCarActivity结束activity
					EventBus.getDefault().post(new EventInfo("MedicineCarActivity", "close"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 调用ping++ 支付
				Pingpp.createPayment(Dingdan.this, result);

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("mypay11", arg0.toString() + "SS" + arg1 + orderSn);
				progressDialog.dismiss();
				ToastUtils.showToast(Dingdan.this,
						"请检查网络连接");

			}
		});

	}

	/**
	 * Handles two request codes: the Pingpp payment result, and code 1 from the address picker.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 支付页面返回处理
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");

				// "invalid" gets an install prompt and "cancel" is ignored. Any other result opens
				// PayResultActivity and closes this screen.
				if (result.equals("invalid")) {
					ToastUtil
							.showToast("请先安装客户端");
				} else if (result.equals("cancel")) {
					// 取消付款
				}else{
					Intent intent=new Intent();
					intent.setClass(this, PayResultActivity.class);
					intent.putExtra("result",result);
					intent.putExtra("mOrderSn",mOrderSn);
					intent.putExtra("mOrderType",mOrderType);
					intent.putExtra("mPayTime",mPayTime);
					// The amount shown is ss, the value getCharge computed and sent, not the
					// amount echoed back in the charge response.
					intent.putExtra("mPayMoney",ss+"");
					intent.putExtra("mPayChannel",mPayChannel);
					intent.putExtra("id",orderId);
					intent.putExtra("tag",1);
					startActivity(intent);
					String error_msg = data.getExtras().getString("error_msg");
					String extra_msg = data.getExtras().getString("extra_msg");
					Dingdan.this.finish();
				}
			}
		} else if (requestCode == 1) {

			// data is null when the picker closes without a result, and then the current address
			// is kept.
			if (data != null) {
				addressData = (PatientAddressModel) data.getExtras().getParcelable(
						"data");
				// The picked address goes to the handler, whose case 2 writes it into the views
				// and addressid.
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 更改PopupWindow状态
	 */
	private void changePopupWindowState() {
		// Shows pop at the bottom of the screen, anchored to popTv, or dismisses it if it is
		// already showing. onClick and the two key methods all go through here.
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAtLocation(popTv, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * A two-step flag pair shared by onKeyDown and onKey, so that one menu key event on the open
	 * popup is absorbed before a later one closes it.
	 */
	boolean isOut, isIn;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key on the activity sets isOut and toggles pop. The event still goes on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			isOut = true;
			changePopupWindowState();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Neither the action nor repeats are checked, so each event delivered here moves the flags.
	 * With isOut set, the first one only swaps the flags, and the next one clears isIn and toggles
	 * pop.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (isOut && !isIn) {
				isOut = false;
				isIn = true;
			} else if (!isOut && isIn) {
				isIn = false;
				changePopupWindowState();
			}
		}
		// Returning false leaves the event unconsumed, so the popup and the view still handle it
		// normally.
		return false;
	}

}
