/*
 * Shows one drug's details with its evaluations in a pull-to-refresh list, and lets a logged-in
 * user add a chosen quantity to the cart or place a single-item order. onCreate reads the intent
 * extras, builds the views and two popups, shows a progress dialog and calls getData(1). A
 * successful response fills infoModel, pageCount and evList, then posts a Message to handler,
 * which builds or notifies the list adapter on the main thread. The cart count shown in shuliang
 * is kept in the "gouwucheshu" preference: it is read at start, raised after a cart add, and
 * reloaded from the server in onRestart.
 */
package com.lorverex.patient.activity.medicine;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.squareup.okhttp.Request;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.chat.ChatActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.adapter.DrugEvaluateAdapter;
import com.lorverex.patient.model.DrugModel;
import com.lorverex.patient.model.EvaluateModel;
import com.lorverex.patient.model.InfoModel;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.MySharedPreferences;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.bean.RedInfo;
import com.lorverex.patient.van.bean.NewMedInfo;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.van.util.JsonUtil;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves the page buttons and the controls inside both popup views, switching on view
 * id; onKey serves the two popup content views.
 */
public class DrugDetailActivity extends MyActivity implements View.OnClickListener,View.OnKeyListener{

	/**
	 * shuliang shows the stored cart count, carNum shows buyNum, and popTv is only the anchor used
	 * to show the popups at the bottom of the screen.
	 */
	private TextView drugName,drugPrice,drugDescribe,carAdd,carSub,carPrice,carCount,carNum,popTv,shuliang;
	
	private ImageView drugImage,carImage,newkefu;
	
	private Button buyCarBtn,payBtn,asignBtn;
	
	private LinearLayout goCarPop,phonePop,mainPop;
	
	/**
	 * pop holds the full-width quantity sheet (view); carPop holds the small menu (carView) with
	 * cart, phone and main-page entries.
	 */
	private PopupWindow pop,carPop;
	
	private View view,carView;
	
	private ImageLoader imageLoader;
	
	private DisplayImageOptions options;
	
	private PullToRefreshListView drugList;
	
	private List<EvaluateModel> evList;
	
	/**
	 * Starts at 1; car_add raises it with no upper bound and car_sub stops at 0, so the 0 and
	 * stock checks are made only when asign_btn is pressed.
	 */
	private int buyNum = 1;
	
	/**
	 * Sent as the pageNo body parameter; a pull-down resets it to 1, a pull-up raises it while it
	 * is below pageCount, and a failed load-more lowers it again.
	 */
	private int pageNo=10;
	
	private DrugModel data;
	
	private  DrugEvaluateAdapter evaluateAdapter;
	
	/**
	 * Set by whichever of the cart or pay buttons opened pop, and read by asign_btn to choose
	 * between submitOrder and submitSingleOrder.
	 */
	private boolean isSingle = false;
	
	/**
	 * Replaced on each showProgress call; the request callbacks dismiss whichever instance is
	 * current.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Holds the top-level pageCount of the last successful response; until then it is 0, so a
	 * pull-up makes no request and only ends the refresh animation.
	 */
	int pageCount;
	
	private String msId;
	
	/**
	 * Taken from the "number" extra; shown in the dial dialog and turned into a tel: URI.
	 */
	private String mPhone;
	private String mpjjson;
	/**
	 * Passed as userId to ChatActivity, and only when isnew is 1.
	 */
	String hxname = "";
	
	/**
	 * isOut and isIn form a two-step state for the menu key: onKeyDown sets isOut, the first menu
	 * event on a popup view turns it into isIn, and the next one toggles pop.
	 */
	boolean isIn = false;
	
	boolean isOut = false;
	
	boolean isCarPopIn = false;
	
	boolean isCarPopOut = false;
 	

	/**
	 * 是否刷新   1 刷新    2 加载
	 */
	private int isRefresh,isnew;
	/**
	 * Rebuilt from the response "info" object on each code-1 reply; it reaches the adapter only
	 * when handler creates a new adapter.
	 */
	private InfoModel infoModel;

	//传入的评价数据
	private NewMedInfo ydinfo=null ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drug_detail);
		setCaption(this, "药品详情");
		setRightText(this, "更多");
		rightTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				carPop.showAsDropDown(rightTv, 50, 2);
			}
		});
		// data must be present, because initPop and every request read it; msId goes into all
		// three requests.
		data = getIntent().getParcelableExtra("data");
		msId = getIntent().getExtras().getString("msId");
		mPhone = getIntent().getStringExtra("number");
		isnew = getIntent().getIntExtra("isnew", 0);
		mpjjson = getIntent().getStringExtra("pjjson");
        // Parsed once from the "pjjson" extra; getData copies its evaluation list into evList.
        ydinfo = JsonUtil.parseJsonToBean(mpjjson, NewMedInfo.class);
        hxname = getIntent().getStringExtra("hxname");
		
		// These options are used for carImage in initPop; RGB_565 and in-sample scaling keep
		// decoded bitmaps small, and the same placeholder covers loading, empty URI and failure.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageOnLoading(R.drawable.zhanweibanner)
		.showImageForEmptyUri(R.drawable.zhanweibanner)
		.showImageOnFail(R.drawable.zhanweibanner)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(0))
		.build();
		imageLoader = ImageLoader.getInstance();
		evList = new ArrayList<EvaluateModel>();
		popTv = (TextView) findViewById(R.id.poptv);
		LayoutInflater.from(this);
		shuliang = (TextView)findViewById(R.id.shliang);
		// The preference holds the cart count as a string and must parse as an integer; any
		// nonzero value is shown on the badge, and 0 hides it.
		String storageFromSharedPreference = MySharedPreferences.getStorageFromSharedPreference(this, "gouwucheshu");
		if(Integer.parseInt(storageFromSharedPreference) != 0){
			shuliang.setVisibility(View.VISIBLE);
			shuliang.setText(storageFromSharedPreference);
		}else{
			shuliang.setVisibility(View.INVISIBLE);
		}

		newkefu = (ImageView)findViewById(R.id.newkefu);
		newkefu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// isnew comes from the intent with default 0, so only an explicit 1 opens chat;
				// any other value shows a toast.
				if (isnew==1){

					Intent intent = new Intent(DrugDetailActivity.this, ChatActivity.class);
					intent.putExtra("chatType", 2);
					intent.putExtra("userId",hxname);
					intent.putExtra("end", 0);
					intent.putExtra("did", 0);
					startActivity(intent);
				}else {
					ToastUtil.showToast("该医院app版本过低，不支持在线咨询服务");
				}

			}
		});

		// initView must run before initPop, which reads the views it inflates, and showProgress
		// must run before getData, whose callbacks dismiss progressDialog.
		initView();
		
		initPop();
		
		showProgress();
		
		getData(1);

	}
	
	
	/**
	 * 初始化视图
	 */
	private void initView(){
		LayoutInflater inflate = LayoutInflater.from(this);
		// Both views are inflated without a parent because they become PopupWindow content, not
		// part of the layout.
		view = inflate.inflate(R.layout.buy_car_view, null);
		carImage = (ImageView) view.findViewById(R.id.car_image);
		carPrice = (TextView) view.findViewById(R.id.car_price);
		carCount = (TextView) view.findViewById(R.id.car_count);
		carNum = (TextView) view.findViewById(R.id.car_num);
		carAdd = (TextView) view.findViewById(R.id.car_add);
		carSub = (TextView) view.findViewById(R.id.car_sub);
		asignBtn = (Button) view.findViewById(R.id.asign_btn);
		carView = inflate.inflate(R.layout.medicine_car_pop, null);
		goCarPop = (LinearLayout) carView.findViewById(R.id.car_ll);
		phonePop = (LinearLayout) carView.findViewById(R.id.phone_ll);
		mainPop = (LinearLayout) carView.findViewById(R.id.main_ll);
		drugImage = (ImageView) findViewById(R.id.drug_image);
		drugDescribe = (TextView) findViewById(R.id.drug_describe);
		drugName = (TextView) findViewById(R.id.drug_name);
		drugPrice = (TextView) findViewById(R.id.drug_price);
		buyCarBtn = (Button) findViewById(R.id.buy_car_btn);
		payBtn = (Button) findViewById(R.id.pay_btn);
		buyCarBtn.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		drugList = (PullToRefreshListView) findViewById(R.id.listview_drug);
		// BOTH enables pull-down (reload page 1) and pull-up (next page) on the same list.
		drugList.setMode(PullToRefreshBase.Mode.BOTH);
		drugList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				ILoadingLayout startLabels = drugList
				.getLoadingLayoutProxy(true, false);
				startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
				startLabels.setRefreshingLabel("正在刷新");// 刷新时
				startLabels.setReleaseLabel("松开立即刷新");// 下拉达到一定距离时，显示的提示

				String label = DateUtils.formatDateTime(DrugDetailActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

				// 更新显示的label
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后刷新时间:" + label);

				// 延迟后在主线程重新请求第一页数据
				new Thread() {
					// The 800 ms wait runs on a worker thread, and the page state and request are
					// then handled through runOnUiThread so pageNo and isRefresh are changed only
					// on the main thread.
					public void run() {
						super.run();

						// 暂停800毫秒
						try {
							Thread.sleep(800);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Setting isRefresh to 1 makes onSuccess clear evList and makes
								// handler build a fresh adapter.
								pageNo = 1;
								isRefresh = 1;
								getData(isRefresh);

							}
						});
					};
				}.start();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				ILoadingLayout endLabels = drugList.getLoadingLayoutProxy(
						false, true);
				endLabels.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示
				endLabels.setRefreshingLabel("正在加载");// 加载时
				endLabels.setReleaseLabel("松开立即加载");// 上拉达到一定距离时，显示的提示

				String label = DateUtils.formatDateTime(DrugDetailActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

				// 更新显示的label
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后加载时间:" + label);

				// 延迟后在主线程请求下一页数据
				new Thread() {
					public void run() {
						super.run();

						// 暂停800毫秒
						try {
							Thread.sleep(800);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// With pageCount 3, pageNo goes 1 to 2 to 3 on successive pulls;
								// at 3 no request is sent and only the refresh indicator is
								// stopped.
								if (pageNo < pageCount) {
									pageNo++;
									isRefresh = 2;
									getData(isRefresh);

								}else{
									drugList.onRefreshComplete();
								}
							}
						});
					};
				}.start();

			}
		});
	}
	
	/**
	 * 初始化弹出层
	 */
	private void initPop(){
		// Fills the quantity sheet from data and wires its controls and the menu entries to this
		// activity's onClick.
		imageLoader.displayImage(data.getImage(), carImage, options);
		carPrice.setText(data.getPrice());
		carCount.setText("库存"+data.getInventory()+"件");
		asignBtn.setOnClickListener(this);
		carAdd.setOnClickListener(this);
		carSub.setOnClickListener(this);
		// Making the content views focusable in touch mode lets them receive key events, so onKey
		// sees the menu key while a popup has focus.
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(this);
		goCarPop.setOnClickListener(this);
		phonePop.setOnClickListener(this);
		mainPop.setOnClickListener(this);
		carView.setFocusableInTouchMode(true);
		carView.setOnKeyListener(this);
		// Both popups are focusable; a background drawable is what lets PopupWindow close on
		// outside touches on older platform versions.
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
		carPop = new PopupWindow(carView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
		pop.setAnimationStyle(R.style.MenuAnimationFade);
		carPop.setAnimationStyle(R.style.MenuAnimationFade);
		pop.setBackgroundDrawable(new BitmapDrawable());
		carPop.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.asign_btn:
			// The checks run in order: a quantity of 0 is rejected first, then stock; for example,
			// inventory 5 with buyNum 6 shows the stock toast and sends nothing.
			if(buyNum == 0){
				ToastUtils.showToast(this, "购买数量不能为0");
				break;
			}
			if(data.getInventory()<buyNum){
				ToastUtils.showToast(this, "库存不足");
				break;
			}
			if(isSingle){
				submitSingleOrder();
			}else{
				submitOrder();
			}
			break;
		case R.id.buy_car_btn:
			// The cart and pay buttons both require login; without it they open LoginActivity
			// instead of the sheet.
			if(!GetPreference.getAlreadyLogin(this)){
				ToastUtils.showToast(this,"请先登录");
				Intent intent = new Intent(this,LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			}
			// Only the flag differs between the two buttons; both open the same sheet.
			isSingle = false;
			pop.showAtLocation(popTv, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.pay_btn:
			if(!GetPreference.getAlreadyLogin(this)){
				ToastUtils.showToast(this,"请先登录");
				Intent intent = new Intent(this,LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			}
			isSingle = true;
			pop.showAtLocation(popTv, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.car_add:
			buyNum++;
			carNum.setText(Integer.toString(buyNum));
			break;
		case R.id.car_sub:
			if(buyNum <= 0){
				buyNum = 0;
			}else{
				buyNum--;
			}
			carNum.setText(Integer.toString(buyNum));
			break;
		case R.id.car_ll:
			startActivity(new Intent(this,MedicineCarActivity.class));
			break;
		case R.id.phone_ll:
			// The number is confirmed in a dialog before call() dials it directly.
			new AlertDialog.Builder(this)
			.setTitle("提示")
			.setIcon(
					android.R.drawable.ic_dialog_info)
					.setMessage(
							"是否拨打电话:"+mPhone)
					.setPositiveButton(
							"确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									call("tel:" + mPhone);
								}
							})
							.setNegativeButton(
									"取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).create().show();
							break;
		case R.id.main_ll:
			// finish() closes this screen after MainActivity is started.
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取药品详情信息
	 */
	private void getData(final int refresh){
		// Posts the stored phoneNo, clientId and sessionKey with msId, the drug's mid, pageNo and
		// a page size of 10; refresh is 1 for a reload and 2 for a load-more.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(DrugDetailActivity.this,"phoneNo","");
		String clientId = SpUtil.getString(DrugDetailActivity.this,"clientId","");
		String sessionKey = SpUtil.getString(DrugDetailActivity.this,"sessionKey","");
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("msId", msId+"");
		params.addBodyParameter("mosId", data.getMid()+"");
		params.addBodyParameter("pageNo", pageNo+"");
		params.addBodyParameter("pageSize", "10");
		Log.e("params", ""+params.toString());
		// Sets the cache expiry of this HttpUtils instance to 10 000 ms.
		http.configCurrentHttpCacheExpiry(10*1000);
		http.send(HttpRequest.HttpMethod.POST, "https://pharmacy.example/api/patient/getMedicineDetail.do", params, new RequestCallBack<Object>() {

			JSONObject jsonObj;
			
			@Override
			public void onSuccess(ResponseInfo<Object> info) {
				progressDialog.dismiss();
				try {
					jsonObj = new JSONObject(info.result.toString());
					Log.i("jsonObj", ""+info.result.toString());
					if(refresh == 1){
						evList.clear();
					}
					// code 1 means success, 2 means the session needs login, and any other code
					// shows the server msg.
					int code = jsonObj.getInt("code");
					String msg = jsonObj.getString("msg");
					if (code == 1) {
						infoModel = new InfoModel();
						JSONObject mJsonObject = jsonObj.getJSONObject("info");
						infoModel.setImage(mJsonObject.getString("image"));
						infoModel.setDescribe(mJsonObject.getString("introduct"));
						infoModel.setInventory(mJsonObject.getInt("inventory"));
						infoModel.setName(mJsonObject.getString("medicineName"));
						infoModel.setDrugId(mJsonObject.getInt("mosId"));
						infoModel.setPersonId(mJsonObject.getInt("msId"));
						infoModel.setOldPrice(mJsonObject.getDouble("oldPrice"));
						infoModel.setPrice(mJsonObject.getDouble("price"));
						// The top-level pageCount gates further pull-ups.
						pageCount = jsonObj.getInt("pageCount");

						// The rows come from the ydinfo evaluations passed in, not from this
						// response; each createTime is turned into a date string and satisfaction
						// is cast to int for the star count.
						for (int i = 0; i <ydinfo.getEvalutInfo().getEvalList().size() ; i++) {
							NewMedInfo.EvalutInfoBean.EvalListBean models = ydinfo.getEvalutInfo().getEvalList().get(i);
							EvaluateModel model = new EvaluateModel();
							model.setEvaluate_content(models.getEvaluation());
							model.setPatient_name(models.getPatientName());
							model.setEvaluate_date(com.lorverex.patient.van.util.DateUtils.longtoData(models.getCreateTime()));
							model.setStar_evaluate((int)models.getSatisfaction());
							evList.add(model);

						}
						// what is 1 for a reload and 2 for a load-more; handler uses it to choose
						// between building and notifying the adapter.
						Message msg2 = new Message();
						if (refresh==1){
							msg2.what = 1;
						}else {
							msg2.what = 2;

						}
						handler.sendMessage(msg2);
					} else if (code == 2) {
						ToastUtils.showToast(DrugDetailActivity.this,"请先登录");
						startActivity(new Intent(DrugDetailActivity.this,LoginActivity.class));
					} else {
						ToastUtils.showToast(DrugDetailActivity.this,msg);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String errorMsg) {
				// Undoes the pull-up's increment, so a failed request for page 3 leaves pageNo at
				// 2 and the next pull retries page 3.
				if (refresh != 1) {
					pageNo--;
				}
				progressDialog.dismiss();
				drugList.onRefreshComplete();
				ToastUtils.showToast(DrugDetailActivity.this,"请检查网络连接");
			}
		});
	}
	
	/**
	 * 加入购物车
	 */
	private void submitOrder(){
		// Adds buyNum units of the drug to the cart; onStart shows the progress dialog, which both
		// outcomes dismiss.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(DrugDetailActivity.this,"phoneNo","");
		String clientId = SpUtil.getString(DrugDetailActivity.this,"clientId","");
		String sessionKey = SpUtil.getString(DrugDetailActivity.this,"sessionKey","");
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("msId", msId);
		params.addBodyParameter("mosId", data.getMid()+"");
		params.addBodyParameter("buyNum", buyNum+"");
		http.configCurrentHttpCacheExpiry(10*1000);
		http.send(HttpRequest.HttpMethod.POST, "https://pharmacy.example/api/patient/addMedicineCar.do", params, new RequestCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgress();
			}
			
			@Override
			public void onSuccess(ResponseInfo<Object> info) {
				progressDialog.dismiss();
				try {
					JSONObject jsonObj = new JSONObject(info.result.toString());
					int code = jsonObj.getInt("code");
					String msg = jsonObj.getString("msg");
					if(code == 1){
						ToastUtils.showToast(DrugDetailActivity.this,msg);
						// Adds the quantity to the stored count: a stored 3 plus buyNum 2 gives 5,
						// which is shown and saved; a sum that is not above 0 hides the badge and
						// leaves the preference as it was.
						int a = Integer.parseInt(MySharedPreferences.getStorageFromSharedPreference(DrugDetailActivity.this, "gouwucheshu"))+buyNum;
						if(a>0){
							shuliang.setVisibility(View.VISIBLE);
							shuliang.setText(""+a);
							MySharedPreferences.StorageBySharedPreference(DrugDetailActivity.this, "gouwucheshu", ""+a);
						}else {
							shuliang.setVisibility(View.INVISIBLE);	
						}
					}else if(code == 2){
						ToastUtils.showToast(DrugDetailActivity.this,"请先登录");
						startActivity(new Intent(DrugDetailActivity.this,LoginActivity.class));
					}else {
						ToastUtils.showToast(DrugDetailActivity.this,msg);
					}
					// Runs for every parsed code, so the sheet closes on errors too; a JSON parse
					// failure leaves it open.
					pop.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String errorMsg) {
				progressDialog.dismiss();
				ToastUtils.showToast(DrugDetailActivity.this,"请检查网络连接");
			}
		});
	}
	
	/**
	 * 提交单一的订单信息
	 */
	private void submitSingleOrder(){
		// Creates an order for this one drug and quantity, sending needServe and noPopups flags as
		// well; on success the whole response JSON is handed to WMDetailActivity.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(DrugDetailActivity.this,"phoneNo","");
		String clientId = SpUtil.getString(DrugDetailActivity.this,"clientId","");
		String sessionKey = SpUtil.getString(DrugDetailActivity.this,"sessionKey","");
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("msId", msId);
		params.addBodyParameter("needServe", "1");
		params.addBodyParameter("noPopups ", "1");
		params.addBodyParameter("mosId", data.getMid()+"");
		params.addBodyParameter("buyNum", buyNum+"");
		http.configCurrentHttpCacheExpiry(10*1000);
		http.send(HttpRequest.HttpMethod.POST, "https://pharmacy.example/api/patient/createSingleMedOrder.do", params, new RequestCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgress();
			}

			@Override
			public void onSuccess(ResponseInfo<Object> info) {
				progressDialog.dismiss();
				try {
					JSONObject jsonObj = new JSONObject(info.result.toString());
					Log.i("jsonObj", ""+info.result.toString());
					int code = jsonObj.getInt("code");
					jsonObj.getString("msg");
					if(code == 1){
						Intent intent = new Intent();
						intent.setClass(DrugDetailActivity.this, WMDetailActivity.class);
						intent.putExtra("isSingle", true);
						intent.putExtra("json", jsonObj.toString());
						startActivity(intent);
						// pop closes only on success here; codes other than 1 and 2 show nothing.
						pop.dismiss();
					}else if(code == 2){
						ToastUtils.showToast(DrugDetailActivity.this,"请先登录");
						startActivity(new Intent(DrugDetailActivity.this,LoginActivity.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				progressDialog.dismiss();
				ToastUtils.showToast(DrugDetailActivity.this,"请检查网络连接");
			}
		});
	}
	 /**
	  * Reads the cart count from the server and writes it to "gouwucheshu", replacing the locally
	  * raised value, then shows or hides the badge; code 2 is ignored and other codes show a
	  * toast.
	  */
	 private void initData(){
	        String phoneNo = SpUtil.getString(DrugDetailActivity.this,"phoneNo","");
	        String clientId = SpUtil.getString(DrugDetailActivity.this,"clientId","");
	        String sessionKey = SpUtil.getString(DrugDetailActivity.this,"sessionKey","");
	        OkHttpClientManager.postAsyn("https://pharmacy.example/api/patient/getSelfWork.do",new OkHttpClientManager.Param[]{
	                new OkHttpClientManager.Param("clientId",clientId),
	   				new OkHttpClientManager.Param("sessionKey",sessionKey),
	   				new OkHttpClientManager.Param("version","5.0"),
	   				new OkHttpClientManager.Param("phoneNo",phoneNo),
	        },
	                new OkHttpClientManager.ResultCallback<RedInfo>() {
	                    @Override
	                    public void onError(Request request, Exception e) {
	                        Log.i("getdata99", ""+e.toString());

	                    }
	                    @Override
	                    public void onResponse(RedInfo response) {
							Log.i("getdata9966", ""+response.toString());
	                        if (response.getCode() == 1){
								int count = response.getMedCarCount();
								Log.i("gouwuche", "" +count);
								MySharedPreferences.StorageBySharedPreference(DrugDetailActivity.this, "gouwucheshu", count+"");
								if (count>0){
									shuliang.setVisibility(View.VISIBLE);
									shuliang.setText(""+count);
								}else{
									shuliang.setVisibility(View.INVISIBLE);
								}
							}else if (response.getCode() != 2){
								ToastUtils.showToast(DrugDetailActivity.this,"请求失败");
								}
	                    }
	                });
	    	}
	/**
	 * Runs when returning from another screen, such as the cart or an order, so the badge follows
	 * any changes made there.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		initData();
	}
	
	/**
	 * 显示正在刷新对话框
	 */
	private void showProgress(){
		// A new dialog on each call; outside touches do not close it, but back still cancels it
		// because Dialog is cancelable by default.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在刷新..");
		progressDialog.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key sets isOut and toggles pop, and the event is still passed to super.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			isOut = true;
			changePopupWindowState();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returns false so the key event keeps its normal handling after the state flags are
		// updated.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			if(isOut && !isIn){
				isOut = false;
				isIn = true;
			}else if(!isOut && isIn){
				isIn = false;
				changePopupWindowState();
			}
			
			if(isCarPopOut && !isCarPopIn){
				isCarPopOut = false;
				isCarPopIn = true;
			}else if(!isCarPopOut && isCarPopIn){
				isCarPopIn = false;
				changeCarPopupWindowState();
			}
		}
		return false;
	}
	
	/**
	 * 改变弹出窗口的状态
	 */
	@SuppressWarnings("deprecation")
	private void changePopupWindowState(){
		// Shows pop if hidden and hides it if shown, anchored at the bottom of popTv's window.
		if(pop.isShowing()){
			pop.dismiss();
		}else{
			pop.showAtLocation(popTv, Gravity.BOTTOM, 0, 0);
		}
	}
	
	/**
	 * 改变弹出窗口的状态
	 */
	@SuppressWarnings("deprecation")
	private void changeCarPopupWindowState(){
		if(carPop.isShowing()){
			carPop.dismiss();
		}else{
			carPop.showAtLocation(popTv, Gravity.BOTTOM, 0, 0);
		}
	}
	/**
	 * Created on the main thread as a field, so handleMessage runs there and can touch the list.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					if (msg.what == 1){
						// The adapter holds the same evList, so later notifyDataSetChanged calls
						// show items appended to it.
						evaluateAdapter = new DrugEvaluateAdapter(infoModel,evList,DrugDetailActivity.this);
						drugList.setAdapter(evaluateAdapter);
						evaluateAdapter.notifyDataSetChanged();
						drugList.onRefreshComplete();
					}

					break;
				case 2:
					// Relies on an adapter already built by an earlier what-1 message.
					evaluateAdapter.notifyDataSetChanged();
					drugList.onRefreshComplete();
					break;
				
			}

		}

	};
	/**
	 *  拨打电话（直接拨打电话）
	 * @param phoneNum 电话URI，例如 tel:号码
	 */
	public void call(String phoneNum){
		// Dials only if CALL_PHONE is granted; otherwise the permission is requested with code
		// 10111 and onRequestPermissionsResult retries.
		if (checkReadPermission(Manifest.permission.CALL_PHONE, 10111)) {
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse(phoneNum));
			startActivity(intent);
		}

	}
	/**
	 * 检查是否已经给了权限
	 * @param permission  权限名  例如：Manifest.permission.WRITE_EXTERNAL_STORAGE
	 * @param requestCode   自己定义的请求码  用于回调接口区分是哪个请求
	 * @return    true  已有权限   false 没有权限
	 */
	public boolean checkReadPermission(String permission, int requestCode) {
		boolean flag = true;
		// Returns true only when the permission is already granted; when it is not, the request is
		// started and false is returned, and the answer arrives later in
		// onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
			flag = false;
			//没权限  申请权限
			ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
		}
		return flag;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode){
			case 10111:
				// An empty permissions array, which the platform delivers when the request is
				// interrupted, falls into the else branch and calls call() again.
				if(permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){
					Toast.makeText(DrugDetailActivity.this,"请允许拨号权限后再试",Toast.LENGTH_SHORT).show();
				}else{
					call("tel:" + mPhone);
				}
				break;
		}
	}
}
