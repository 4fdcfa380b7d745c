/*
 * Registers a patient by phone number in two steps. GetValidateCode asks the server for a
 * verification code for a valid phone number and starts a 60-second countdown on the request
 * button. openInputPassword then sends the phone and code to regists.do with userType=patient. On
 * success the returned token, clientId and phone number go into "tokenSharedPref" and
 * InputPasswordActivity opens; failures only show a toast.
 */
package com.lorverex.patient.ui.loginRegister;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorverex.patient.R;
import com.lorverex.patient.model.GetTokenModel;
import com.lorverex.patient.model.ResultModel;
import com.lorverex.patient.util.SetActionBar;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.util.VerifyCheck;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class RegisterActivity extends AppCompatActivity {
    public String phoneNo;

    @Bind(R.id.getValidateCode)
    Button getValidateCodeButton;
    private TimeCount time;//定时器


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        SetActionBar.set(this, "注册");
        // 60000 ms in total, ticking every 1000 ms. The timer only touches the button once
        // started, by which time bind below has set the field.
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
        ButterKnife.bind(this);
    }

    public void openInputPassword(View view) {
        String phoneNo = ((EditText) this.findViewById(R.id.phoneNo)).getText().toString();
        String validateCode = ((EditText) this.findViewById(R.id.validateCode)).getText().toString().trim();
        // No local check is made here; the phone format and the code are judged by the server
        // only.
        new ValidateValidateCode().execute(phoneNo, validateCode);
    }

    //获取验证码，需要手机号
    public void getValidateCode(View view) {
        String phoneNo = ((EditText) this.findViewById(R.id.phoneNo)).getText().toString();
        if (VerifyCheck.isMobilePhoneVerify(phoneNo)) {
            new GetValidateCode().execute(phoneNo);
        } else {
            ToastUtils.showToast(getApplicationContext(), "请输入正确的手机号");
        }
    }


    //定时器，控制重新获取验证码时间
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds, e.g. 42750 ms left gives "42秒后可重新发送". The
            // button stays unclickable until onFinish.
            getValidateCodeButton.setClickable(false);
            getValidateCodeButton.setText((millisUntilFinished / 1000) + "秒后可重新发送");
        }

        @Override
        public void onFinish() {
            getValidateCodeButton.setText("重新获取验证码");
            getValidateCodeButton.setClickable(true);
        }
    }


    /*
   * 比对验证码，如果通过验证，创建用户
   * */
    private class ValidateValidateCode extends AsyncTask<String, Void, GetTokenModel> {
        @Override
        protected GetTokenModel doInBackground(String... params) {
            GetTokenModel result;
            try {
                String phoneNo = params[0];
                String validateCode = params[1];
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
                result = restTemplate.getForObject("http://203.0.113.10:8080/ylss/user/regists.do?phoneNo={phoneNo}&validateCode={validateCode}&userType=patient",
                        GetTokenModel.class, phoneNo, validateCode);


            } catch (Exception e) {
                // An exception is turned into a model built from code 0 and the exception text,
                // for the code-0 failure branch below.
                result = GetTokenModel.createModel(0, e.toString());
            }
            return result;
        }

        @Override
        protected void onPostExecute(GetTokenModel result) {
            if (result.getCode() == 0) {
                ToastUtils.showToast(getApplicationContext(), result.getMsg());
            } else {
                // Unlike LoginActivity, no alreadyLogin flag is stored here; only the token,
                // clientId and typed phone number are saved.
                SharedPreferences sharedPref = getSharedPreferences("tokenSharedPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("token", result.getToken());
                editor.putString("clientId", result.getClientId());
                String phoneNo = ((EditText) findViewById(R.id.phoneNo)).getText().toString();
                editor.putString("phoneNo", phoneNo);
                editor.commit();
                startActivity(new Intent(getApplicationContext(), InputPasswordActivity.class));
                finish();
            }
        }


    }


    /*
    * 获取验证码
    * */
    private class GetValidateCode extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... phoneNo) {
            String msg;
            try {
                // The countdown starts before the request is made, so the button is locked for 60
                // seconds even if the request fails.
                time.start();
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
                // The phoneNo varargs array is passed as the URI variable array, so its first
                // element fills {phoneNo}.
                ResultModel result = restTemplate.getForObject("http://203.0.113.10:8080/ylss/user/getValidateCode.do?phoneNo={phoneNo}",
                        ResultModel.class, phoneNo);
                msg = result.getMsg();
            } catch (Exception e) {
                // Failures return the exception text, which onPostExecute shows as a toast just
                // like a server message.
                msg = e.toString();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            ToastUtils.showToast(getApplicationContext(), result);
        }
    }


}
