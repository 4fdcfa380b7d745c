/*
 * Shows a title-less dialog-style screen that changes the user's display name. OK reads the text
 * field and passes it to alterName, which rejects emoji and then posts the name with the session
 * values from SpUtil. A non-zero response code counts as success. The returned name is then stored
 * in both preference helpers and handed back through setResult before the screen closes. Cancel
 * just closes it.
 */
package com.lorverex.patient.activity.personCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.util.CheckEmoji;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 个人资料修改姓名
 */
public class AlterUserNameActivity extends Activity {
	EditText username;
	Button cancel;
	Button ok;
	String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_alter_user_name);
		PushAgent.getInstance(this).onAppStart();
		// Touches outside the window do not close it, so it ends only through Cancel, a successful
		// save or back.
		this.setFinishOnTouchOutside(false);
		initView();
	}

	private void initView() {
		username = (EditText) findViewById(R.id.user_name_edit);
		cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is captured when the button is pressed and passed on.
				name = username.getText().toString();
				alterName(name);
			}
		});

	}

	private void alterName(String name) {
		Log.i("alterName", "我要Alter的东西"+name);
		// Checks the field text, which matches name as captured on this press.
		if (CheckEmoji.containsEmoji(username.getText().toString())) {
	         ToastUtils.showToast(AlterUserNameActivity.this, "不能输入表情");
		}else{
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(AlterUserNameActivity.this, "phoneNo","");
		String clientId = SpUtil.getString(AlterUserNameActivity.this, "clientId", "");
		String sessionKey = SpUtil.getString(AlterUserNameActivity.this,"sessionKey", "");
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("userName", name);
		// Sex is sent as an empty string alongside the new name.
		params.addBodyParameter("sex", "");
		// Sets this client's cache expiry to 10 * 1000 ms, which is ten seconds.
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.POST,
				"https://api.clinic.example/service/user/updateUserInfo.do",
				params, new RequestCallBack<Object>() {
					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<Object> arg0) {
						try {
							JSONObject json = new JSONObject(arg0.result.toString());
							// A zero code gives no message, and the screen stays open.
							if (json.getInt("code") != 0) {
								ToastUtils.showToast(AlterUserNameActivity.this,"修改成功");
								// The "info" value is read as text and parsed again to reach
								// "userName". If that key is missing, a JSONException is caught
								// below after the success toast has already shown.
								JSONObject json1=new JSONObject(json.getString("info"));
							    String username=json1.getString("userName");
							    Log.i("alterName", "后台给了我要Alter的东西"+username);
								// The name is written to both SpUtil and GetPreference under
								// "userName", so readers of either store see the new value.
								SpUtil.putString(AlterUserNameActivity.this, "userName",
										username);
								GetPreference.setString(AlterUserNameActivity.this, "userName", username);
								// The caller receives RESULT_OK with the new name in the
								// "userName" extra.
								setResult(RESULT_OK, new Intent().putExtra("userName", username));
								finish();

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(
							HttpException arg0, String arg1) {
						// On a network failure only a toast is shown, and the screen stays open
						// for a retry.
						ToastUtils.showToast(AlterUserNameActivity.this, "请检查网络连接");
						arg0.printStackTrace();
					}
				});
	}

	}
}
