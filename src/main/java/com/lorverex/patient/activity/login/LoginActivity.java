/*
 * Drives the patient sign-in screen, where a user enters a mobile number, asks for a one-time code
 * and then submits the number and code to a login endpoint. Asking for a code takes two requests:
 * getRandom fetches a random number, hashes it with a fixed suffix through MD5andKL.MD5 and passes
 * the hash to validateSend, which asks the server to send the code, while TimeCount locks the
 * button for sixty seconds. logIn posts the form together with the push registration id and device
 * id. A response with a nonzero code is parsed into the shared getTokenModel field, and a LONIN
 * message to mHandler then runs loginResult, which stores the session and opens MainActivity,
 * followed by loginHx, which signs in to the chat service. Numbers used before come from DBHelper
 * and are offered in a popup list whose rows can be deleted, and getHtml loads the policy and
 * privacy addresses in the background for the two agreement links.
 */
package com.lorverex.patient.activity.login;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.aboutmore.WebViewActivity;
import com.lorverex.patient.activity.login.database.DBHelper;
import com.lorverex.patient.model.GetTokenModel;
import com.lorverex.patient.model.ResultModel;
import com.lorverex.patient.util.MD5andKL;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.util.VerifyCheck;
import com.lorverex.patient.van.bean.GetHtmlBean;
import com.lorverex.patient.van.bean.RandomInfo;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends MyActivity implements View.OnClickListener {
	private ImageButton mDropDown;// 下拉框按钮

	/**
	 * Both are filled only by getHtml's background response and stay null until it arrives; the
	 * privacy link sends policy and the agreement link sends privacy, each under the extra key
	 * "privacy".
	 */
	String policy, privacy;

	/**
	 * Built on the first drop-down click that finds saved numbers, and set back to null when the
	 * last saved number is deleted, so the next click rebuilds it or reports no records.
	 */
	private PopupWindow popView;// 下拉框的视图

	private MyAdapter dropDownAdapter;// 下拉框的适配器
	private Button validate, login;
	private Button mLoginButton;
	private EditText phoneNo, password;
	private TextView useragreement, useryinsi;
	/**
	 * Still false on the first pass through loginResult, so the SpUtil "alreadyLogin" entry gets
	 * false while the tokenSharedPref copy, written after it flips to true, gets true.
	 */
	private boolean autoLogin = false;
	boolean flag = false;

	private ImageLoader imageLoader;

	private CheckBox mCheckBox;


	/**
	 * Replaced by each login response in logIn and read later by loginResult and loginHx, so those
	 * two must run only after a nonzero-code response has filled it.
	 */
	private GetTokenModel getTokenModel;
	/**
	 * Shared by the login and code requests; each request makes a new dialog, and the callbacks
	 * dismiss whichever dialog the field points to at that time.
	 */
	private ProgressDialog progress;
	private ImageButton xuanze;
	/**
	 * Stores the phone numbers used before (with a password column) and is released through
	 * cleanup in onStop.
	 */
	private DBHelper dbHelper;
	private static final int LONIN = 1;
	/**
	 * Push registration id, sent to the login endpoint as deviceToken.
	 */
	private String szImei;
	private ImageView btnback;
	/**
	 * Counts down the wait before another code can be requested; it is started only in getRandom's
	 * success callback.
	 */
	private TimeCount time;
	private CheckBox checkbox;
	private int READ_PHONE_STATE = 0x99;
	/**
	 * Set only where the phone-state permission is seen as granted; otherwise it stays null when
	 * logIn sends it as deviceNumber.
	 */
	private String deviceId;
	/**
	 * logIn's response callback posts LONIN here. loginResult runs first, so the session is saved
	 * and MainActivity is started before the chat sign-in in loginHx begins.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LONIN:
				loginResult();
				loginHx();
				break;
			default:
				break;
			}
		};
	};

	String tag = "登录";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Reports app start to the push SDK before its registration id is read a few lines below.
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// If the permission is already held, this fills deviceId at once; otherwise the answer
		// comes back through onRequestPermissionsResult with request code 0x001.
		requestPermission();
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		Log.i("sssssrequset", "  deviceId " + deviceId);
		// 注册
		szImei = PushAgent.getInstance(LoginActivity.this).getRegistrationId();
		// Started early so that policy and privacy have a chance to arrive before the user taps
		// either agreement link.
		getHtml();

		ActivityCompat.requestPermissions(this,
				new String[] { READ_PHONE_STATE + "" }, 0x001);


		Log.i("sssssrequset", "szime1  " + szImei);

		useryinsi=findViewById(R.id.useryinsi);

		useryinsi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginActivity.this,
						WebViewActivity.class);
				intent.putExtra("privacy", policy);
				intent.putExtra("type", "yinsi");


				startActivity(intent);
			}
		});


		btnback = (ImageView) findViewById(R.id.btnBack);
		// The back arrow clears the task and opens MainActivity as its new root, while the system
		// back key in onBackPressed starts it without those flags.
		btnback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});

		imageLoader = ImageLoader.getInstance();
		// Signs out any chat session left on the client each time the screen is created; the
		// result is only logged and does not block the login flow.
		UNloginHx();
		initView();
	}

	/**
	 * 动态获取读取手机权限
	 */
	private void requestPermission() {
		// Reads the device id right away when the permission is held, so logIn can send it.
		int permissionCheck = ContextCompat.checkSelfPermission(
				LoginActivity.this, Manifest.permission.READ_PHONE_STATE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			// 没有读取手机的权限，去申请，系统会弹出权限许可对话框
			ActivityCompat
					.requestPermissions(
							LoginActivity.this,
							new String[] { Manifest.permission.READ_PHONE_STATE },
							0x001);
		} else {// 有读取手机的权限
			TelephonyManager TelephonyMgr = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = TelephonyMgr.getDeviceId();
			Log.i("sssssrequset", "sss" + deviceId);
		}

	}

	/**
	 * 请求权限的回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// 0x001 is the request code used by requestPermission; any other code skips to the
		// superclass call.
		case 0x001:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				TelephonyManager TelephonyMgr = (TelephonyManager) this
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
						PackageManager.PERMISSION_GRANTED) {
					deviceId = TelephonyMgr.getDeviceId();
					// This return skips the superclass call below, which the other branches reach.
					return;
				}
				else {
					Log.i("sssssrequset", "request   deviced " + deviceId);
				}

			} else {
				ActivityCompat
						.requestPermissions(
								LoginActivity.this,
								new String[] { Manifest.permission.LOCATION_HARDWARE },
								READ_PHONE_STATE);
				// Shown whenever the first result is not granted, alongside a new permission
				// request.
				Toast.makeText(this, "请您确认授权读取手机权限已开启，否则患者无法找到您", Toast.LENGTH_SHORT).show();
				Log.i("sssssrequset", "授权未开启  " + deviceId);
			}
			break;

		default:
			break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void UNloginHx() {
		// Success and failure are only logged; nothing else waits for this callback.
		EMClient.getInstance().logout(true, new EMCallBack() {

			@Override
			public void onSuccess() {
				Log.i("sssssrequset", " hx success");
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				Log.i("sssssrequset", "hx onError");
			}
		});
	}

	private void initView() {
		// 60,000 ms total with a 1,000 ms tick; onTick divides the remaining milliseconds by 1000,
		// so 59,400 ms left shows "59秒".
		time = new TimeCount(60000, 1000);
		xuanze = (ImageButton) findViewById(R.id.dropdown_button);

		dbHelper = new DBHelper(this);
		xuanze.setOnClickListener(this);
		validate = (Button) findViewById(R.id.validate);
		login = (Button) findViewById(R.id.login);
		phoneNo = (EditText) findViewById(R.id.phoneNo);
		password = (EditText) findViewById(R.id.password);
		password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the code field only changes the drop-down arrow's image.
				xuanze.setBackgroundResource(R.drawable.shang2);
			}
		});
		useragreement = (TextView) findViewById(R.id.useragreement);

		// Must run after phoneNo and password are bound, since it fills phoneNo and attaches a
		// watcher that clears password.
		initLoginUserName();

		validate.setOnClickListener(this);
		useragreement.setOnClickListener(this);
		login.setOnClickListener(this);

	}

	private void initLoginUserName() {
		/** 获取所有登录过的用户 */
		String[] usernames = dbHelper.queryAllUserName();
		Log.i("sssssrequset ", "initLoginUserName usernames " + usernames);
		// With no saved numbers, the field is left empty and only a log line is written.
		if (usernames.length > 0) {
			String tempName = usernames[usernames.length - 1];
			/** 将最近一次登录的用户作为默认登录用户显示到界面上 */
			phoneNo.setText(tempName);
			/** 将光标移动到字符串最后位置 */
			phoneNo.setSelection(tempName.length());
			/** 查询该用户保存的密码 */
			String tempPwd = dbHelper.queryPasswordByName(tempName);

			// The saved password is looked up but only logged; the code field is not filled here.
			Log.i("sssssrequset ", "initLoginUserName tempPwd " + tempPwd
					+ " tempName " + tempName + " tempName.length() "
					+ tempName.length());
		} else {
			Log.i("sssssrequset ", "initLoginUserName usernames.length < 0 ");
		}
		// 添加输入监听：用户输入不同的账号时，密码输入框的内容为空
		this.phoneNo.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				password.setText("");
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Goes back to MainActivity without clearing the task, unlike the back arrow.
		startActivity(new Intent(LoginActivity.this, MainActivity.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dropdown_button:
			Log.i("sssspanduan", "11");
			// After the popup exists, each click toggles it; before that it is created only if the
			// database holds at least one number.
			if (popView != null) {
				if (!popView.isShowing()) {
					popView.showAsDropDown(phoneNo);
				} else {
					popView.dismiss();
				}

			} else {
				if (dbHelper.queryAllUserName().length > 0) {
					Log.i("sssspanduan", "有账号");
					// The popup width is taken from phoneNo's width at this moment, so it is built
					// only after layout, on a click.
					initPopView(dbHelper.queryAllUserName());

					if (!popView.isShowing()) {
						popView.showAsDropDown(phoneNo);
					} else {
						popView.dismiss();
					}

				} else {
					Log.i("sssspanduan", "无账号");
					Toast toast = Toast.makeText(LoginActivity.this, "无记录",
							Toast.LENGTH_LONG);
					toast.show();
				}
			}

			break;
		case R.id.useragreement:
			Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
			intent.putExtra("privacy", privacy);
			intent.putExtra("type", "yonghu");


			startActivity(intent);
			break;
		case R.id.validate:
			// An empty number stops here with a prompt; any other text must pass VerifyCheck
			// before a code is requested.
			if (phoneNo.getText().toString().equals("")) {
				ToastUtils.showToast(getApplicationContext(), "请输入手机号");
				return;
			}
			if (VerifyCheck.isMobilePhoneVerify(phoneNo.getText().toString())) {
				getRandom(phoneNo.getText().toString());
			} else {
				ToastUtils.showToast(getApplicationContext(), "请输入正确的手机号");
			}
			break;
		case R.id.login:
			if (phoneNo.getText().toString().equals("")) {
				ToastUtils.showToast(getApplicationContext(), "请输入手机号");
				return;
			}
			// Unlike the code request, the number is trimmed before it is checked, though the
			// untrimmed text is what gets stored and sent.
			if (!VerifyCheck.isMobilePhoneVerify(phoneNo.getText().toString().trim())) {
				ToastUtils.showToast(getApplicationContext(), "手机号不正确");
				return;
			}
			if (password.getText().toString().equals("")) {
				ToastUtils.showToast(getApplicationContext(), "请输入验证码");
				return;
			}
			if (NetWork.isOk(getApplicationContext())) {
				String tempName = phoneNo.getText().toString();
				String tempPwd = "";

				// The number is saved with an empty password before the request, so it appears in
				// the drop-down even if login then fails.
				dbHelper.insertOrUpdate(tempName, tempPwd, 0);

				// Dismissed in logIn's success, parse-error and failure callbacks.
				progress = new ProgressDialog(this);
				progress.setCanceledOnTouchOutside(false);
				progress.setTitle("正在登录");
				progress.setMessage("请稍候...");
				progress.show();

				logIn();
			} else {
				ToastUtils.showToast(getApplicationContext(), "网络不稳定,请检查网络");
			}
			break;
		default:
			break;
		}
	}

	public void loginResult() {
		// Reads the number again from the view rather than from the phoneNo field.
		String phoneNo = ((EditText) findViewById(R.id.phoneNo)).getText().toString();
		// Each value is written twice, once through SpUtil and once into the tokenSharedPref file
		// below, so code that reads either store sees the same session.
		SpUtil.putString(LoginActivity.this,"token",getTokenModel.getDeviceToken());
		SpUtil.putString(LoginActivity.this,"vanusername1",getTokenModel.getUserName());
		SpUtil.putString(LoginActivity.this,"vanhead1",getTokenModel.getHeadImages());
		SpUtil.putString(LoginActivity.this,"hxname1",getTokenModel.getHxName());
		SpUtil.putString(LoginActivity.this,"hxPwd1",getTokenModel.getHxPwd());
		SpUtil.putString(LoginActivity.this,"myhxid",""+getTokenModel.getHxName());
		SpUtil.putBoolean(LoginActivity.this,"alreadyLogin", autoLogin);
		SpUtil.putString(LoginActivity.this,"token", getTokenModel.getDeviceToken());
		SpUtil.putString(LoginActivity.this,"phoneNo", phoneNo);
		SpUtil.putString(LoginActivity.this,"clientId", getTokenModel.getClientId());
		SpUtil.putString(LoginActivity.this,"sessionKey", getTokenModel.getSessionKey());
		SpUtil.putString(LoginActivity.this,"hxName", getTokenModel.getHxName());
		SpUtil.putString(LoginActivity.this,"hxPwd", getTokenModel.getHxPwd());
		SpUtil.putString(LoginActivity.this,"hxNick", getTokenModel.getHxNick());
		SpUtil.putString(LoginActivity.this,"userName", getTokenModel.getUserName());
		SpUtil.putString(LoginActivity.this,"userSex", getTokenModel.getSex());
		SpUtil.putBoolean(LoginActivity.this,"haveIcon", getTokenModel.isHaveIcon());
		SpUtil.putString(LoginActivity.this,"headIconPath",getTokenModel.getHeadImages());
		SpUtil.putBoolean(LoginActivity.this,"already", true);
		SpUtil.putString(LoginActivity.this,"userSex", getTokenModel.getSex());
		/**
		 * 登录数据保存到SharedPreferences
		 */
		SharedPreferences sharedPref = getSharedPreferences(
				"tokenSharedPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		autoLogin = true;
		editor.putBoolean("alreadyLogin", autoLogin);
		editor.putString("token", getTokenModel.getDeviceToken());
		editor.putString("clientId", getTokenModel.getClientId());
		editor.putString("sessionKey", getTokenModel.getSessionKey());
		editor.putString("hxName", getTokenModel.getHxName());
		editor.putString("hxPwd", getTokenModel.getHxPwd());
		editor.putString("hxNick", getTokenModel.getHxNick());
		editor.putString("phoneNo", phoneNo);
		editor.putString("userName", getTokenModel.getUserName());
		editor.putString("userSex", getTokenModel.getSex());
		editor.putBoolean("haveIcon", getTokenModel.isHaveIcon());
		editor.putString("headIconPath", getTokenModel.getHeadImages());
		SpUtil.putBoolean(LoginActivity.this,"already", true);
		// commit writes synchronously, so the preferences are stored before MainActivity starts.
		editor.commit();
		Log.i(tag, "开始跳转");
		Intent intent = new Intent(LoginActivity.this, MainActivity.class);
		// Clears the task so that back from MainActivity does not return to this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	private void initPopView(String[] names) {
		// One row map per saved number, in the order DBHelper returns them; the row handlers
		// depend on that same order.
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", names[i]);
			map.put("drawable", R.drawable.xicon);
			data.add(map);
		}
		// The from and to arrays go to SimpleAdapter, but getView below binds each row itself.
		dropDownAdapter = new MyAdapter(this, data,
				R.layout.dropdown_item, new String[] { "name",
						"drawable" }, new int[] {
						R.id.textview, R.id.delete });
		ListView lv = new ListView(this);
		lv.setAdapter(dropDownAdapter);
		// 创建一个PopuWidow对象,第一个参数是弹出框的视图，第二、三个参数是弹出框的宽和高
		popView = new PopupWindow(lv, phoneNo.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popView.setFocusable(true); // 设置获得焦点，否则无法点击
		popView.setOutsideTouchable(true);
		popView.setBackgroundDrawable(getResources().getDrawable(
				R.color.white));
	}

	/**
	 * Binds saved numbers into popup rows; each row's handlers query the database again and use
	 * the row position as an index into that fresh result.
	 */
	class MyAdapter extends SimpleAdapter {
		private List<HashMap<String, Object>> data;
		LayoutInflater layout;

		public MyAdapter(Context context,
				List<HashMap<String, Object>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);

			this.data = data;
			layout = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself as an Integer, not the row's map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			System.out.println(position);
			final ViewHolder holder;
			// Recycles row views through ViewHolder so findViewById runs only when a row is first
			// inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layout.inflate(R.layout.dropdown_item, null);

				holder.btn = (ImageButton) convertView
						.findViewById(R.id.delete);
				holder.tv = (TextView) convertView
						.findViewById(R.id.textview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Skips binding when the position is outside the data list, leaving a recycled row's
			// old text and listeners.
			if (data.size() > 0 && position <= (data.size() - 1)) {
				holder.tv.setText(data.get(position).get("name")
						.toString());
				holder.tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String[] usernames = dbHelper.queryAllUserName();
						if (usernames.length > 0
								&& position <= (usernames.length - 1)) {
							// Setting the number fires the watcher that empties the code field, so
							// the stored password is written after it.
							phoneNo.setText(usernames[position]);
							password.setText(dbHelper
									.queryPasswordByName(usernames[position]));
							flag = false;
							popView.dismiss();
						}
					}
				});

				holder.btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String[] usernames = dbHelper.queryAllUserName();
						if (usernames.length > 0) {
							// Deletes the name at this row's position in the fresh query, which
							// matches the row only while the database order is unchanged.
							dbHelper.delete(usernames[position]);
						}
						// With numbers left, a new popup is built and shown; with none, it is
						// dismissed and cleared so the next drop-down click shows "无记录".
						usernames = dbHelper.queryAllUserName();
						if (usernames.length > 0) {
							initPopView(usernames);
							flag = true;
							popView.showAsDropDown(phoneNo);
						} else {
							flag = false;
							popView.dismiss();
							popView = null;
						}

					}
				});
			}

			return convertView;
		}
	}

	/**
	 * Holds the delete button and text view of one recycled row.
	 */
	class ViewHolder {
		private ImageButton btn;
		private TextView tv;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releases the database helper each time the screen stops.
		dbHelper.cleanup();
	}

	private void loginHx() {
		// Uses the chat name and password from the last login response and also stores them under
		// hxName and hxPassword.
		String hxName = getTokenModel.getHxName();
		String hxPassword = getTokenModel.getHxPwd();
		SpUtil.putString(LoginActivity.this,"hxPassword",hxPassword);
    	SpUtil.putString(LoginActivity.this,"hxName",hxName);
		EMClient.getInstance().login(hxName, hxPassword, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Loading groups and conversations and setting isLogin to true happen on the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						EMClient.getInstance().groupManager().loadAllGroups();
						EMClient.getInstance().chatManager()
								.loadAllConversations();
						Log.d(tag, "登录聊天服务器成功！");
						autoLogin = true;
						SpUtil.putBoolean(LoginActivity.this,"isLogin", autoLogin);
						Log.i(tag, "登录  ,,,isLogin " + SpUtil.getBoolean(LoginActivity.this,"isLogin", autoLogin));
						Log.i(tag, "登录    isLogin " + autoLogin);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				// A failed chat sign-in is only logged; loginResult has already stored the session
				// and started MainActivity.
				Log.d(tag, "环信登录失败 " + code + message);
			}
		});
	}

	private void logIn() {
		HttpUtils send = new HttpUtils();
		Log.i(tag, "" + szImei);
		RequestParams params = new RequestParams();
		// clientId and sessionKey are sent empty because no session exists yet; isNew and userType
		// are fixed.
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("clientId", "");
		params.addBodyParameter("sessionKey", "");

		params.addBodyParameter("phoneNo", phoneNo.getText().toString());
		params.addBodyParameter("password", password.getText().toString());

		params.addBodyParameter("platform", "Android");
		params.addBodyParameter("deviceToken", szImei);

		params.addBodyParameter("deviceNumber", deviceId);

		Log.i("ssssslogindevice", "" + deviceId);
		params.addBodyParameter("isNew", "1");
		params.addBodyParameter("userType", "patient");
		// Sets the xUtils response cache expiry to 10,000 ms for this client.
		send.configCurrentHttpCacheExpiry(10000);
		send.send(HttpRequest.HttpMethod.POST, "https://app.example/api/user/clientlogin.do", params,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> arg0) {

						progress.dismiss();
						String result = (String) arg0.result;
						Log.i(tag, "登录123" + result);

						getTokenModel = new GetTokenModel();
						try {
							JSONObject json = new JSONObject(result);

							getTokenModel.setCode((Integer) json.get("code"));

							getTokenModel.setMsg((String) json.get("msg"));
							Log.i(tag, "登录 code " + json.get("code"));
							// A nonzero code takes the success path. For example,
							// {"code":1,"msg":"ok","info":{...}} is parsed and passed on, while
							// {"code":0,"msg":"..."} only shows msg as a toast.
							if (getTokenModel.getCode() != 0) {
								// info is read as a string and parsed again, so it must itself
								// hold a JSON object with every field read below.
								JSONObject jsonObject = new JSONObject(
										json.getString("info"));
								getTokenModel.setClientId(jsonObject
										.getString("clientId"));
								getTokenModel.setHaveIcon(jsonObject
										.getBoolean("haveIcon"));
								getTokenModel.setDeviceToken((String) jsonObject
										.get("deviceToken"));
								getTokenModel.setUserName((String) jsonObject
										.get("userName"));
								getTokenModel.setUserType((String) jsonObject
										.get("userType"));
								getTokenModel.setSex((String) jsonObject
										.get("sex"));
								getTokenModel.setHeadImages((String) jsonObject
										.get("headImage"));

								getTokenModel.setHxStatus((Integer) jsonObject
										.get("hxStatus"));
								getTokenModel.setHxName((String) jsonObject
										.get("hxName"));
								getTokenModel.setHxPwd((String) jsonObject
										.get("hxPwd"));
								getTokenModel.setHxNick((String) jsonObject
										.get("hxNick"));
								getTokenModel.setSessionKey((String) jsonObject
										.get("sessionKey"));
								String headImage = "" + jsonObject.getString("headImage");
								String userName = "" + jsonObject.getString("userName");
								Log.i("hxhx", (String) jsonObject
										.get("hxName"));
								Log.i("hxhx", (String) jsonObject
										.get("hxNick"));

								// Keys are built from the chat name: hxName "p100" gives "hxmp100"
								// for the head image and "hxp100" for the user name.
								SpUtil.putString(LoginActivity.this,"hxm"+jsonObject.getString("hxName"), ""+jsonObject.getString("headImage"));
								SpUtil.putString(LoginActivity.this,"hx"+jsonObject.getString("hxName"), ""+jsonObject.getString("userName"));
								SpUtil.putString(LoginActivity.this,"vansex", ""+jsonObject.getString("sex"));
								Log.i(tag, "headImage " + headImage + "  userName "
										+ userName);
								ToastUtils.showToast(getApplicationContext(),
										getTokenModel.getMsg());
								// Hands off to mHandler, which runs loginResult and then loginHx.
								Message message = new Message();
								message.what = LONIN;
								mHandler.sendMessage(message);
							} else {
								Log.i(tag, "hxname 2 " + getTokenModel.getMsg());
								ToastUtils.showToast(getApplicationContext(),
										getTokenModel.getMsg());
							}
						} catch (JSONException e) {
							progress.dismiss();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String arg1) {
						progress.dismiss();
						ToastUtils.showToast(getApplicationContext(), "登录失败");
					}
				});
	}
	
	/**
	 * Counts down after a code request: every tick disables the button and shows the seconds left,
	 * and the finish re-enables it with retry text.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void onFinish() {// 计时完毕时触发
			validate.setText("重新获取");
			validate.setClickable(true);

		}

		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void onTick(long millisUntilFinished) {// 计时过程显示
			validate.setClickable(false);
			validate.setText(millisUntilFinished / 1000 + "秒");

		}
	}

	/**
	 * randCode is the hash built in getRandom; the server's msg is shown as a toast whatever its
	 * code.
	 */
	private void validateSend(String randCode) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("clientId", "");
		params.addBodyParameter("randCode", randCode);
		params.addBodyParameter("sessionKey", "");
		params.addBodyParameter("phoneNo", phoneNo.getText().toString());
		HttpUtils sendu = new HttpUtils();
		sendu.configCurrentHttpCacheExpiry(10000);
		sendu.send(HttpRequest.HttpMethod.POST, "https://app.example/api/user/getClientCode.do", params,
				new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> arg0) {
						String s = arg0.result.toString();
						Log.i("sssssrequset", "验证码 s " + s);
						try {
							JSONObject json = new JSONObject(s);
							ResultModel resultModel = new ResultModel();
							resultModel.setMsg(json.getString("msg"));
							resultModel.setCode(json.getInt("code"));
							int code = json.getInt("code");
							String msg = json.getString("msg");
							Log.i(tag, "验证码  code " + code + " msg " + msg);
							ToastUtils.showToast(getApplicationContext(), msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.showToast(getApplicationContext(),
								"获取验证码超时,请检查网络连接");

					}
				});
	}

	// 获取验证码
	public void getRandom(String phone) {
		// The first step of a code request sends only the phone number.
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param(
				"phoneNo", phone), };
		String urlStr = "https://app.example/api/user/getClientRandNum.do";
		OkHttpClientManager.postAsyn(urlStr, params,
				new OkHttpClientManager.ResultCallback<RandomInfo>() {

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
						progress = new ProgressDialog(LoginActivity.this);
						progress.setCanceledOnTouchOutside(false);
						progress.setTitle("正在获取");
						progress.setMessage("请稍候...");
						progress.show();
					}

					@Override
					public void onError(Request request, Exception e) {
						ToastUtil.showToast("请求失败");
						Log.i(tag, "e.toString() " + e.toString());
						if (progress != null) {
							progress.dismiss();
						}
					}

					@Override
					public void onResponse(RandomInfo response) {
						Log.i(tag, "getRandom  onRespon " + response.toString());
						if (progress != null) {
							progress.dismiss();
						}
						// The countdown starts only once a random number arrives. That number,
						// such as "4821", has the fixed suffix appended and is MD5-hashed before
						// validateSend sends it.
						time.start();
						ToastUtils.showToast(getApplicationContext(), "正在发送");
						validateSend(MD5andKL.MD5(response.getRandNum()
								+ "YOUR_RAND_SALT"));
					}
				});

	}

	public void getHtml() {
		// The request is queued on OkHttp's background threads, so policy and privacy are written
		// off the main thread.
		final OkHttpClient client = new OkHttpClient();

		final Request request = new Request.Builder().get()

				.url("https://app.example/api/user/getPrivateUrl.do")
				.build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {

			}

			/**
			 * 请求成功执行的方法
			 */
			@Override
			public void onResponse(Response response) throws IOException {
				String result = response.body().string();
				Gson gson = new Gson();
				// Expects a JSON body whose info object holds the policy and privacy strings.
				GetHtmlBean bean = gson.fromJson(result, GetHtmlBean.class);
				policy = bean.getInfo().getPolicy();
				privacy =  bean.getInfo().getPrivacy();
				Log.i("hhh", policy + privacy);
			}
		});
	}
}
