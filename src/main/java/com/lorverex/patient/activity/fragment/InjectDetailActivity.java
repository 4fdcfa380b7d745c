/*
 * Shows one doctor's detail screen. onCreate reads the doctor id and two flags from the intent,
 * then calls initData. initData posts a request, and on a successful reply it picks a button mode,
 * builds the two pager fragments and wires the pager, then copies the doctor fields that the
 * button handlers use. initButton sets which action buttons are visible and starts getAllowChat,
 * whose reply can hide the online button through mHandler. A positive bonus amount in the reply
 * triggers a one-second overlay with falling flakes and a sound.
 */
package com.lorverex.patient.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.appointment.AppointmentActivity;
import com.lorverex.patient.activity.order.HServiceActivity;
import com.lorverex.patient.activity.order.OnlineOrderActivity;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.van.base.DepthPageTransformer;
import com.lorverex.patient.van.bean.AllowChatBean;
import com.lorverex.patient.van.bean.DoctorDetailInfo;
import com.lorverex.patient.van.fragment.fragment_doctordeatil;
import com.lorverex.patient.van.fragment.fragment_doctorpingjia;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;
import com.lorverex.patient.view.FlakeView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InjectDetailActivity extends FragmentActivity{

	@Bind(R.id.top_detail) TextView topDetail;
	@Bind(R.id.top_pj) TextView topPj;
	@Bind(R.id.btnBack) ImageView btnBack;
	/**
	 * Filled from the reply in initData; the click handlers read these when clicked, so they hold
	 * empty strings until a reply succeeds.
	 */
	private String headpath = "";//头像
	private String doctorname = "";//名称
	private String doctorTypeName = "";//职位
	private String doctordepartment = "";//科室
	private String doctorhospital = "";//位置
	private String doctortype = "";//类型
	private String doctoraddress = "";
	private String doctorphone = "";

	private TextView serviceTimeTv, workAgeTv, distanceTv;// 服务时间 工龄 距离

	private ImageView doctorHead;// 头像
	/**
	 * Copied from the reply's isNew value; 1 enables the online consult button even when the
	 * doctor type is not "doctor".
	 */
	int isnew = 0;
	private ListView evaluateList;
	Button mBtn_service, mBtn_online, mBtn_visting;
	ViewPager viewPager;
	List<Fragment> mlist;
	private  RelativeLayout hb;
	@Bind(R.id.tv_pj) TextView tvPj;
	private int doctorID;
	/**
	 * Set to the intent extra "hbts" with "" appended, so a missing extra becomes the text "null"
	 * and the equals check in initData never meets a null.
	 */
	private String hbts;
	/**
	 * Set to the intent extra "type" plus a trailing space; initData only checks whether it
	 * contains "1" or "2" when it picks the button mode.
	 */
	private String types="";
	private TextView benci,zongjine, shouru;
	private LinearLayout beijing;
	private  PopupWindow pop;
	private Button dianhua;
	private LinearLayout container;
	private FlakeView flakeView;
	/**
	 * Created on the activity thread, so messages sent from the network callback are handled
	 * there; what 0 hides the online button.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				mBtn_online.setVisibility(View.GONE);}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_docotordetail);
		ButterKnife.bind(this);
		Intent i =getIntent();
		hbts=i.getStringExtra("hbts")+"";
		mBtn_visting = (Button) findViewById(R.id.btn_visiting);
		mBtn_visting.setVisibility(View.GONE);
		dianhua=(Button) findViewById(R.id.btn_call);
		dianhua.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:" + doctorphone);
				intent.setData(data);
				startActivity(intent);
			}
		});
		beijing=(LinearLayout) findViewById(R.id.doctor);
		// getExtras() must be non-null here; a missing int extra yields 0, which is then sent as
		// the doctorId.
		doctorID = getIntent().getExtras().getInt("doctorID");
		mlist= new ArrayList<>();
		hb =(RelativeLayout) findViewById(R.id.hb);
		types=getIntent().getStringExtra("type")+" ";
		zongjine=(TextView) findViewById(R.id.zongjine);
		shouru=(TextView) findViewById(R.id.shouru);
		benci=(TextView) findViewById(R.id.benci);
        // The pager, buttons and bonus overlay are built only after the reply reaches this call's
        // callback; views found above must already be set by then.
        initData(1);
		}

	/**
	 * Must run after both fragments are in mlist, because the adapter below reports two pages and
	 * fetches them by index.
	 */
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvPj.setVisibility(View.INVISIBLE);
		viewPager.setPageTransformer(true, new DepthPageTransformer());
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public Fragment getItem(int position) {
				return mlist.get(position);
			}
		});
		// Page 0 holds the details and page 1 the evaluations; the selected tab's text turns black
		// and the other white, whether a swipe or a tab click made the change.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0){
					topDetail.setTextColor(Color.BLACK);
					topPj.setTextColor(Color.WHITE);}
				else {
					topPj.setTextColor(Color.BLACK);
					topDetail.setTextColor(Color.WHITE);
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});

		topDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
				// Only the tab that is not shown stays clickable; swiping changes the colors but
				// leaves these flags as they were.
				topDetail.setClickable(false);
				topPj.setClickable(true);
			}
		});
		topPj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
				topDetail.setClickable(true);
				topPj.setClickable(false);
			}
		});
	}


	/**
	 * tag comes from initData. With 2, the service button becomes a dial action, the appointment
	 * button shows and the call button hides. With 1 or 3 the layout is the same: service, online
	 * and call show, and appointment is hidden.
	 */
	private void initButton(final int tag) {

		mBtn_service = (Button) findViewById(R.id.btn_service);
		mBtn_online = (Button) findViewById(R.id.btn_online_doctordetail);
		mBtn_visting = (Button) findViewById(R.id.btn_visiting);
		if(tag==1){
			Log.i("sssssbanben3", tag+"");
			mBtn_service.setVisibility(View.VISIBLE);
			dianhua.setVisibility(View.VISIBLE);
			mBtn_online.setVisibility(View.VISIBLE);
			mBtn_visting.setVisibility(View.GONE);}
		else if(tag==3){
			Log.i("sssssbanben2", tag+"");
			mBtn_service.setVisibility(View.VISIBLE);
			mBtn_online.setVisibility(View.VISIBLE);
			mBtn_visting.setVisibility(View.GONE);
			dianhua.setVisibility(View.VISIBLE);}
		else{
			Log.i("sssssbanben", tag+"");
			dianhua.setVisibility(View.GONE);
			mBtn_service.setText("电话咨询");
			mBtn_visting.setText("预约挂号");
			mBtn_service.setVisibility(View.VISIBLE);
			mBtn_online.setVisibility(View.VISIBLE);
			mBtn_visting.setVisibility(View.VISIBLE);}
		serviceTimeTv = (TextView) findViewById(R.id.servicetime);
		workAgeTv = (TextView) findViewById(R.id.workage);
		distanceTv = (TextView) findViewById(R.id.distance);

		doctorHead = (ImageView) findViewById(R.id.detail_head);
// Starts the async chat check on each call; its reply may later hide the online button whatever
// tag was chosen here.
getAllowChat();
		mBtn_service.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: with tag 2 the service screen is skipped and the dialer opens with the
				// loaded phone number, as the call button does.
				if (tag==1||tag==3){
					Intent i = new Intent();
					i.putExtra("headpath", headpath);
					i.putExtra("doctorname", doctorname);
					i.putExtra("doctorid", doctorID);
					i.putExtra("orderType",3);
					i.putExtra("doctorTypeName", doctorTypeName);
					i.putExtra("doctordepartment", doctordepartment);
					i.putExtra("doctorhospital", doctorhospital);
					i.putExtra("doctorType", doctortype);
					i.setClass(InjectDetailActivity.this,HServiceActivity.class);
					startActivity(i);
				}else{
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:" + doctorphone);
					intent.setData(data);
					startActivity(intent);
				}
			}
		});
		mBtn_online.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Online consult opens only when the reply marked the doctor as new or typed as
				// "doctor"; the intent passes a fixed doctorType value rather than the loaded one.
				if(isnew==1||doctortype.equals("doctor")){
				Intent i = new Intent();
				i.putExtra("headpath", headpath);
				i.putExtra("doctorname", doctorname);
				i.putExtra("doctorid", doctorID);
				i.putExtra("orderType", 4);
				i.putExtra("doctordepartment", doctordepartment);
				i.putExtra("doctorhospital", doctorhospital);
				i.putExtra("doctorType", "oniline");
				i.putExtra("doctorphone",doctorphone);
				i.setClass(InjectDetailActivity.this, OnlineOrderActivity.class);
				startActivity(i);
				}else {ToastUtil.showToast("您所选择的服务者没有更新版本，不支持在线咨询功能");}
			}
		});
		// Visible only in tag 2 mode; passes the hospital address loaded from the reply along with
		// the doctor fields.
		mBtn_visting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("doctorname", doctorname);
				i.putExtra("doctorid", doctorID);
				i.putExtra("doctordepartment", doctordepartment);
				i.putExtra("doctorhospital", doctorhospital);
				i.putExtra("doctorType", doctortype);
				i.putExtra("doctorAddress", doctoraddress);
				i.setClass(InjectDetailActivity.this, AppointmentActivity.class);
				startActivity(i);
			}
		});
	}


	private void initData(final int tag) {
		// Only the first page of five evaluations is requested.
		int pageNo = 1;
		int pageSize = 5;

		final String sessionId = SpUtil.getString(InjectDetailActivity.this, "sessionKey", "");
		// Fallback coordinates are used when none are stored; both are sent as strings.
		double latitude = GetPreference.getLatitude(InjectDetailActivity.this, "latitude", 40.08028f);
		double longitude = GetPreference.getLongitude(InjectDetailActivity.this, "longitude", 116.44288f);
		final String phoneNo = SpUtil.getString(InjectDetailActivity.this, "phoneNo", "");
		OkHttpClientManager.postAsyn("https://api.service.example/app/patient/getDoctorEvaluat.do", new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("longitude", longitude + ""),
				new OkHttpClientManager.Param("latitude", latitude + ""),
				new OkHttpClientManager.Param("sessionKey", sessionId + ""),
				new OkHttpClientManager.Param("version", "5.0"), new OkHttpClientManager.Param("verCode", "1"),
				new OkHttpClientManager.Param("phoneNo", phoneNo),
				new OkHttpClientManager.Param("doctorId",doctorID+""),
				new OkHttpClientManager.Param("pageNo", pageNo+""),
				new OkHttpClientManager.Param("pageSize", pageSize+"")},
				new OkHttpClientManager.ResultCallback<DoctorDetailInfo>() {
					@Override
					public void onError(Request request, Exception e) {
						Log.i("getdata993", e.toString());
						ToastUtil.showToast("网络异常，请稍后重试");
					}
					@SuppressWarnings("unused")
					@Override
					public void onResponse(DoctorDetailInfo response) {
						Log.i("getdata993", response.toString());
						// Any code other than 1 shows the server message instead of building the
						// screen, so the buttons and pager are left unset.
						if (response.getCode() == 1) {
							int temp=0;
							// Example: type "2 " gives tag 2; type "1 " with doctor type "doctor"
							// gives 1; "1 " with any other doctor type, or a missing extra ("null
							// "), gives 3.
							if(types.contains("2")){
								temp=2;
							}else if(response.getDoctInfo().getDoctorType().equals("doctor")&&types.contains("1")){
								temp=1;
							}else{
                                temp=3;
							}
							// Caches the doctor's head image and name under keys built from the
							// doctor's phone, so other code can look them up by that phone.
							SpUtil.putString(InjectDetailActivity.this,"hxm"+ response.getDoctInfo().getDoctorPhone(),
									response.getDoctInfo().getHeadImage());
							SpUtil.putString(InjectDetailActivity.this,"hx"+ response.getDoctInfo().getDoctorPhone(),
									response.getDoctInfo().getDoctorName());
							initButton(temp);
							Bundle bundle=new Bundle();
							// Both fragments share one bundle holding the whole reply as text plus
							// the doctor id.
							bundle.putString("json", response.toString());
							bundle.putInt("did",doctorID);
							fragment_doctordeatil fragment_doctordeatil=new fragment_doctordeatil();

							fragment_doctordeatil.setArguments(bundle);
							mlist.add(fragment_doctordeatil);
							fragment_doctorpingjia fragment_doctorpingjia=new fragment_doctorpingjia();
							fragment_doctorpingjia.setArguments(bundle);
							mlist.add(fragment_doctorpingjia);
							initView();
							// The bonus overlay shows only when the reply has a positive amount
							// and the intent did not pass hbts "1".
							if(response.getDoctInfo().getDoctMoney()>0&&!hbts.equals("1")){
								hb.setVisibility(View.VISIBLE);
								benci.setVisibility(View.VISIBLE);
								shouru.setVisibility(View.VISIBLE);
								flakeView = new FlakeView(InjectDetailActivity.this);
								container=(LinearLayout) findViewById(R.id.containers);
								container.addView(flakeView);
								flakeView.addFlakes(50);
								// 0x90000000 is translucent black, which dims the screen behind
								// the counters.
								ColorDrawable dw = new ColorDrawable(0x90000000);
								beijing.setBackground(dw);
								zongjine.setText(response.getDoctInfo().getTotalMoney()+"");
								benci.setText("+"+response.getDoctInfo().getDoctMoney());
								flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
								pop=new PopupWindow(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
								pop.setOutsideTouchable(true);
								pop.setFocusable(true);
								pop.showAtLocation(container, Gravity.CENTER,0,0);
								// Plays the raw shake sound once as the overlay appears.
								MediaPlayer.create(InjectDetailActivity.this, R.raw.shake).start();
								Handler handler = new Handler();
								// After 1000 ms the flakes are removed and the counters and
								// background return to their idle state.
								handler.postDelayed(new Runnable(){
									public void run() {
										pop.dismiss();
										container.removeAllViews();  //延时要执行的方法
										hb.setVisibility(View.GONE);
										benci.setVisibility(View.GONE);
										shouru.setVisibility(View.GONE);
										beijing.setBackgroundResource(R.color.white);
										beijing.setBackgroundResource(R.color.white);

									}
								}, 1000);
							}
							// These copies run after initButton. The handlers read the fields only
							// when clicked, and clicks come after this callback ends.
							headpath=response.getDoctInfo().getHeadImage();
						   doctorname=response.getDoctInfo().getDoctorName();
						   doctordepartment=response.getDoctInfo().getDepartment();
						   doctorhospital=response.getDoctInfo().getHospital();
						   doctortype=response.getDoctInfo().getDoctorType();
						   doctoraddress=response.getDoctInfo().getHospitalAddress();
						   isnew=response.getDoctInfo().getIsNew();
                           doctorphone=response.getDoctInfo().getDoctorPhone();
							Log.i("ddddid",doctorphone);
							Log.i("hahahph",doctorID+"");

						} else {
							ToastUtil.showToast(response.getMsg() + "");
						}
					}
				});
	}
	/**
	 * Unlike initData, this request sends no session key or parameters. A failure, a non-success
	 * status, a parse error or a code other than 1 leaves the online button as it is.
	 */
	public void getAllowChat(){
		OkHttpClient okHttpClient = new OkHttpClient();
		Request request = new Request.Builder()
				.get()
				.url("https://api.service.example/app/user/getAllowChat.do")
				.build();
		Call call =okHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {

			}
			@Override
			public void onResponse(Response response) throws IOException {
				if (!response.isSuccessful()) {
					// The body is closed on an error status because it is not read, which releases
					// the connection.
					response.body().close();
					return;
				}
				String responseJson = response.body().string();
				Gson gson = new Gson();
				AllowChatBean bean;
				try {
					bean = gson.fromJson(responseJson, AllowChatBean.class);
				} catch (JsonParseException e) {
					return;
				}
				if (bean != null && bean.getCode() == 1 && bean.getInfo() != null) {
					int allowChat = bean.getInfo().getAllowChat();
					Log.i("allowChat", allowChat + "======>");
					// OkHttp runs this callback on a background thread, so the button is not
					// touched here; hiding it is handed to mHandler on the activity thread.
					if(allowChat!=1){
						Message msg = new Message();
						msg.what = 0;
						mHandler.sendMessage(msg);
					}

				}

			}
		});
	}
}
