/*
 * Hosts the chat fragment for one counterpart, named by the "userId" extra. When the "end" extra
 * is 65 the fragment arguments come straight from the intent. Otherwise a server check is posted
 * first, and the reply's code and info set the shared fields end, did and patAttribut before the
 * fragment is committed. The same check runs again from a custom broadcast and from onRestart, and
 * each time a new fragment replaces the current one. The broadcast receiver is registered in
 * onCreate and onRestart and unregistered in onStop, so it only hears broadcasts while the
 * activity is not stopped.
 */
package com.lorverex.patient.activity.chat;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.util.EasyUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity{
	/**
	 * Created once in onCreate, so both the direct path and the first server reply set arguments
	 * on this same instance. onRestart removes it but does not reassign it.
	 */
	private EaseChatFragment chatFragment;
	/**
	 * Read by ConversationActivity's contact listener to finish the open chat when its counterpart
	 * is deleted; reset to null in onDestroy.
	 */
	public static ChatActivity activityInstance;
	private EaseUI easeUI;
	FrameLayout containerLayout;
	String toChatUsername;
	private ProgressDialog progressDialog;
	/**
	 * Filled from the reply's "patAttribut" only for codes 1, 3 and 4. For any other code it keeps
	 * its previous value, which is null on a first reply.
	 */
	private String patAttribut;
	/**
	 * Starts from the "end" extra (default 0). A reply with code 1 sets 0, code 3 sets 99 and code
	 * 4 sets 62; any other code leaves it unchanged. Example: intent end 0 and reply code 3 gives
	 * end 99 in the fragment bundle.
	 */
	int end = 0;
	/**
	 * Starts from the "did" extra, then each reply overwrites it with info's "doctorId"; optInt
	 * yields 0 when that key is absent.
	 */
	int did = 0;

    private int chatType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chat);
		PushAgent.getInstance(this).onAppStart();
		getSupportActionBar().hide();
		chatFragment = new ChatFragment();
		// Paired with unRegisterReceiver in onStop; receiverRegistered tracks the state between
		// the two calls.
		registerReceiver();
		//获取Intent的数据
		toChatUsername = getIntent().getExtras().getString("userId");
		Log.i("sssusername",toChatUsername);
		end = getIntent().getIntExtra("end",0);
		did =getIntent().getIntExtra("did",0);

		//end为65时直接打开聊天，否则先向服务器查询
		if (end==65){
			containerLayout = (FrameLayout)findViewById(R.id.container);
			Bundle bundle = new Bundle();
			bundle.putInt("chatType", 1);
			bundle.putString("userId", toChatUsername);
			bundle.putInt("end",end);
			bundle.putInt("did",did);
			// On the direct path patAttribut is fixed to "1", did keeps the intent value and no
			// server request is made.
			bundle.putString("patAttribut","1");
			chatFragment.setArguments(bundle);
			// A plain commit is used here because onCreate runs before any saved state exists.
			getSupportFragmentManager().beginTransaction().replace(R.id.container, chatFragment).commit();

		}else {
			// The container stays empty until the reply arrives; on failure or a parse error it
			// stays empty.
			intdata();

		}
	}
	/**
	 * 显示进度对话框
	 */
	private void showProgress() {

		// A new dialog is built on each call; the field keeps the latest one so the request
		// callbacks can dismiss it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在刷新..");

		progressDialog.show();
	}
	/**
	 * Posts the chat-permission check for this patient and doctor, then builds the fragment
	 * arguments from the reply. Its result reaches the fragment only through the end, did and
	 * patAttribut fields and the bundle below.
	 */
	private void intdata(){
		showProgress();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Credentials come from SpUtil with "" as the default, so empty strings are sent when
		// nothing is stored. The same phone number is sent both as phoneNo and as patientPhone.
		String simId = SpUtil.getString(ChatActivity.this,"phoneNo","");
		String clientId = SpUtil.getString(ChatActivity.this,"clientId","");
		String sessionKey = SpUtil.getString(ChatActivity.this,"sessionKey","");
		params.addBodyParameter("phoneNo",simId);
		params.addBodyParameter("clientId",clientId);
		params.addBodyParameter("sessionKey",sessionKey);
		params.addBodyParameter("version","5.0");
		params.addBodyParameter("patientPhone",simId);
		params.addBodyParameter("doctorPhone",toChatUsername);
		// Sets the xUtils response cache expiry to 10000 ms (10 s) for this HttpUtils instance.
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/api/patient/checkAllowChat.do",
				params, new RequestCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						Log.i("json11",""+responseInfo.result.toString());
						try {
							progressDialog.dismiss();
							JSONObject obj = new JSONObject(responseInfo.result.toString());

							// getInt, getString and getJSONObject throw JSONException when a key
							// is missing. The reply must therefore carry code, msg and an info
							// object even for code 0, or nothing is committed.
							int code = obj.getInt("code");
							String msg = obj.getString("msg");
							JSONObject info = obj.getJSONObject("info");
							did = info.optInt("doctorId");
							Log.i("json11",""+did);
							// Code 0 only shows the server message. Execution still falls through,
							// and the fragment is shown with end unchanged and patAttribut as
							// before.
							if (code == 0) {
								ToastUtils.showToast(ChatActivity.this, msg);
							}
							else if (code == 1) {
								patAttribut = ""+ info.getString("patAttribut");
								end = 0;
							}
							else if (code == 3) {
								end = 99;
								patAttribut = ""+ info.getString("patAttribut");
							}
							else if (code == 4) {
								end = 62;
								patAttribut = ""+ info.getString("patAttribut");
							}
							containerLayout = (FrameLayout)findViewById(R.id.container);
							Bundle bundle = new Bundle();
							bundle.putInt("chatType", 1);
							bundle.putString("userId", toChatUsername);
							bundle.putInt("end",end);
							bundle.putInt("did",did);
							bundle.putString("patAttribut",patAttribut);
							chatFragment.setArguments(bundle);
							//保存对方的用户类型，以其用户名为键
							if (code != 0) {
								String userType = info.getString("userType");
								SpUtil.putString(ChatActivity.this,toChatUsername,userType);
							}
							// Committed from an async callback; state loss is allowed so a commit
							// after the activity has saved its state does not throw.
							getSupportFragmentManager().beginTransaction().replace(R.id.container, chatFragment).commitAllowingStateLoss();

						} catch (JSONException e) {
							Log.i("json111e",""+e.toString());
							progressDialog.dismiss();
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(HttpException e, String s) {
						// A failed request only closes the dialog, so the container stays empty.
						progressDialog.dismiss();
					}
				});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityInstance = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		String username = intent.getStringExtra("userId");
		// toChatUsername is set in onCreate; it must be non-null here because equals is called on
		// it.
		if (toChatUsername.equals(username))
			super.onNewIntent(intent);
		else {
				finish();
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// chatFragment is assigned in onCreate, so this branch runs whenever onCreate completed.
		// The activity finishes after the fragment handles back.
		if (chatFragment != null) {
			chatFragment.onBackPressed();
			finish();
		}
		// When this is the only activity in the task, MainActivity is started so leaving the chat
		// does not close the app.
		if (EasyUtils.isSingleActivity(this)) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
	}


	/**
	 * Any broadcast with this action, sent while the receiver is registered, triggers a fresh
	 * permission check.
	 */
	private static final String ACTION = "org.sample.broadcastreceiverregister.SENDBROADCAST";
	private boolean receiverRegistered;
	/**
	 * 广播接收器
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			String simId = GetPreference.getPhoneNo(ChatActivity.this);
			String clientId = GetPreference.getClientID(ChatActivity.this);
			String sessionKey = GetPreference.getSessionKey(ChatActivity.this);
			params.addBodyParameter("phoneNo",simId);
			params.addBodyParameter("clientId",clientId);
			params.addBodyParameter("sessionKey",sessionKey);
			params.addBodyParameter("version","5.0");
			params.addBodyParameter("patientPhone",simId);
			params.addBodyParameter("doctorPhone",toChatUsername);
			httpUtils.configCurrentHttpCacheExpiry(10000);
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/api/patient/checkAllowChat.do",
					params, new RequestCallBack<Object>() {
						@Override
						public void onStart() {
							super.onStart();
						}
						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							Log.i("json11",""+responseInfo.result.toString());
							try {
								JSONObject obj = new JSONObject(responseInfo.result.toString());

								int code = obj.getInt("code");
								String msg = obj.getString("msg");
								JSONObject info = obj.getJSONObject("info");
								// The shared did and end fields are updated here as well, so later
								// paths that read them see this reply's values.
								did = info.optInt("doctorId");
								Log.i("json11",""+did);
								if (code == 0) {
									ToastUtils.showToast(ChatActivity.this, msg);
								}
								else if (code == 1) {
									end = 0;
								}
								else if (code == 3) {
									end = 99;
								}
								else if (code == 4) {
									end = 62;
								}
								containerLayout = (FrameLayout)findViewById(R.id.container);
								Bundle bundle = new Bundle();
								bundle.putInt("chatType", 1);
								bundle.putString("userId", toChatUsername);
								bundle.putInt("end",end);
								bundle.putInt("did",did);
								ChatFragment fragment = new ChatFragment();
								fragment.setArguments(bundle);
								getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();

							} catch (JSONException e) {
								Log.i("json111e",""+e.toString());
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(HttpException e, String s) {

						}
					});
		}
	};

	/**
	 * 动态注册广播接收器
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION);
		// Priority only affects the delivery order of ordered broadcasts.
		intentFilter.setPriority(Integer.MAX_VALUE);//设置优先级
		this.registerReceiver(myReceiver, intentFilter);
		receiverRegistered = true;
	}
	/**
	 * 注销广播接收器
	 */
	private void unRegisterReceiver() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, which is why the flag is checked first.
		if(receiverRegistered) {
			this.unregisterReceiver(myReceiver);
			// Flag cleared so a second call does not unregister twice; onRestart registers the
			// receiver again.
			receiverRegistered = false;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// After this, broadcasts with ACTION are missed until onRestart registers the receiver
		// again.
		unRegisterReceiver();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Registers again before the request so broadcasts are heard while the reply is pending.
		registerReceiver();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String simId = SpUtil.getString(ChatActivity.this,"phoneNo","");
		String clientId = SpUtil.getString(ChatActivity.this,"clientId","");
		String sessionKey = SpUtil.getString(ChatActivity.this,"sessionKey","");
		params.addBodyParameter("phoneNo",simId);
		params.addBodyParameter("clientId",clientId);
		params.addBodyParameter("sessionKey",sessionKey);
		params.addBodyParameter("version","5.0");
		params.addBodyParameter("patientPhone",simId);
		params.addBodyParameter("doctorPhone",toChatUsername);
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/api/patient/checkAllowChat.do",
				params, new RequestCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						Log.i("json11",""+responseInfo.result.toString());
						try {
							JSONObject obj = new JSONObject(responseInfo.result.toString());

							int code = obj.getInt("code");
							String msg = obj.getString("msg");
							JSONObject info = obj.getJSONObject("info");
							// A restart can change end and did; the bundle below is built from
							// these updated fields.
							did = info.optInt("doctorId");
							Log.i("json11",""+did);
							if (code == 0) {
								ToastUtils.showToast(ChatActivity.this, msg);
							}
							else if (code == 1) {
								end = 0;
							}
							else if (code == 3) {
								end = 99;
							}
							else if (code == 4) {
								end = 62;
							}
							containerLayout = (FrameLayout)findViewById(R.id.container);
							Bundle bundle = new Bundle();
							bundle.putInt("chatType", 1);
							bundle.putString("userId", toChatUsername);
							bundle.putInt("end",end);
							bundle.putInt("did",did);
							// In this path patAttribut is read straight from info. A missing key
							// throws before either transaction, so the old fragment stays.
							bundle.putString("patAttribut",info.getString("patAttribut"));
							// This local shadows the field, and the field is not reassigned.
							ChatFragment chatFragment = new ChatFragment();
							// The field instance is removed and the new one is added in two
							// separate transactions, both allowing state loss since this runs from
							// an async callback.
							if (ChatActivity.this.chatFragment != null) {
								getSupportFragmentManager().beginTransaction().remove(ChatActivity.this.chatFragment).commitAllowingStateLoss();
							}
							chatFragment.setArguments(bundle);
							getSupportFragmentManager().beginTransaction().replace(R.id.container, chatFragment).commitAllowingStateLoss();
						} catch (JSONException e) {
							Log.i("json111e",""+e.toString());
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(HttpException e, String s) {

					}
				});

	}

	/**
	 * Used by ConversationActivity to put the counterpart's name into the removal toast.
	 */
	public String getToChatUsername() {
        return toChatUsername;
    }
}
