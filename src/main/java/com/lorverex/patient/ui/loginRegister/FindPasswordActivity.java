/*
 * Password recovery screen that reuses the registration layout. Requesting an SMS code locks the
 * request button for 60 seconds; the user then submits the phone number and code for validation. A
 * successful validation reply supplies a token and client id, which are saved with the phone
 * number to the "tokenSharedPref" preferences before the password input screen opens. Both
 * requests are plain HTTP GETs through a RestTemplate with a Jackson converter, and any exception
 * is turned into a message shown to the user.
 */
package com.lorverex.patient.ui.loginRegister;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorverex.patient.R;
import com.lorverex.patient.model.GetTokenModel;
import com.lorverex.patient.model.ResultModel;
import com.lorverex.patient.util.SetActionBar;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class FindPasswordActivity extends AppCompatActivity {

	Button button;
	/**
	 * Created once in onCreate and started by getValidateCode on each code request.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);

		button = (Button) findViewById(R.id.getValidateCode);
		SetActionBar.set(this, "找回密码");

		// 60000 ms in total with a tick every 1000 ms, so the button text counts down about once a
		// second.
		time = new TimeCount(60000, 1000);

		Drawable mIconPerson = getResources().getDrawable(
				R.drawable.txt_person_icon);
		// With zero bounds the icon is drawn at no size, so the field shows no visible left icon.
		mIconPerson.setBounds(0, 0, 0, 0);

		Drawable mIconLock = getResources().getDrawable(
				R.drawable.txt_lock_icon);
		mIconLock.setBounds(0, 0, 0, 0);

		EditText phoneNo = (EditText) findViewById(R.id.phoneNo);
		phoneNo.setCompoundDrawables(mIconPerson, null, null, null);

		EditText validateCode = (EditText) findViewById(R.id.validateCode);
		validateCode.setCompoundDrawables(mIconLock, null, null, null);

	}

	// 輸入密碼按鈕事件
	public void openInputPassword(View view) {

		String phoneNo = ((EditText) findViewById(R.id.phoneNo)).getText()
				.toString();

		String validateCode = ((EditText) findViewById(R.id.validateCode))
				.getText().toString().trim();


		// The phone number is passed as typed, while the code has surrounding whitespace trimmed.
		new ValidateValidateCode().execute(phoneNo, validateCode);

	}
	


	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			button.setText("重新获取验证码");
			button.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			button.setClickable(false);
			// Integer division gives whole seconds left, e.g. 59999 ms shows 59.
			button.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		}
	}

	private class ValidateValidateCode extends
			AsyncTask<String, Void, GetTokenModel> {

		@Override
		protected GetTokenModel doInBackground(String... params) {

			GetTokenModel statusModel;

			try {

				String phoneNo = params[0];
				String validateCode = params[1];

				RestTemplate restTemplate = new RestTemplate();
				restTemplate.getMessageConverters().add(
						new MappingJackson2HttpMessageConverter());

				statusModel = restTemplate
						.getForObject(
								"http://203.0.113.10:8080/ylss/user/validateValidateCode.do?phoneNo={phoneNo}&validateCode={validateCode}&userType=patient",
								GetTokenModel.class, phoneNo, validateCode);

			} catch (Exception e) {
				// A failure becomes a code 0 model carrying the exception text, which
				// onPostExecute shows as a toast in the same way as a server rejection.
				statusModel = GetTokenModel.createModel(0, e.toString());
			}

			return statusModel;

		}

		@Override
		protected void onPostExecute(GetTokenModel statusModel) {

			if (statusModel.getCode() == 0) {
				Toast.makeText(getApplicationContext(), statusModel.getMsg(), 1)
						.show();
			} else {
				// 把token信息存储到SharedPreferences中

				SharedPreferences sharedPref = getSharedPreferences(
						"tokenSharedPref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString("token", statusModel.getToken());
				editor.putString("clientId", statusModel.getClientId());

				// The phone number is read from the field again at this point rather than taken
				// from the request parameters.
				String phoneNo = ((EditText) findViewById(R.id.phoneNo))
						.getText().toString();

				editor.putString("phoneNo", phoneNo);
				// commit writes synchronously, so the token and phone number are stored before
				// InPasswordActivity starts.
				editor.commit();

				Intent intent = new Intent(getApplicationContext(),
						InPasswordActivity.class);
				startActivity(intent);
			}

		}

	}

	// 获取验证码
	public void getValidateCode(View view) {

		String phoneNo = ((EditText) findViewById(R.id.phoneNo)).getText()
				.toString();
		// An empty number returns here before the countdown starts, so the button stays clickable.
		if (TextUtils.isEmpty(phoneNo)) {
			Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		time.start();// 开始计时

		new GetValidateCode().execute(phoneNo);

	}

	private class GetValidateCode extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... phoneNo) {

			String resultStr;

			try {

				RestTemplate restTemplate = new RestTemplate();
				restTemplate.getMessageConverters().add(
						new MappingJackson2HttpMessageConverter());

				String uri = "http://203.0.113.10:8080/ylss/user/getValidateCode.do?phoneNo={phoneNo}";

				// The varargs String array is passed as the URI variables, so its first element
				// fills {phoneNo}.
				ResultModel resultModel = restTemplate.getForObject(uri,
						ResultModel.class, phoneNo);

				// A null response body throws here and is caught, so the toast then shows the
				// exception text instead of a server message.
				resultStr = resultModel.getMsg();

			} catch (Exception e) {

				resultStr = e.toString();
			}

			return resultStr;
		}

		@Override
		protected void onPostExecute(String result) {

			Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT)
					.show();

		}

	}

}
