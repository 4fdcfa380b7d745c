/*
 * Signs a user in by phone number and password. Once the agreement checkbox, phone format and
 * password format all pass, a background task calls the login2 endpoint, and its result leads
 * either to an error toast or to loginResult. loginResult saves the token and profile keys in the
 * "tokenSharedPref" preferences, writes a head-icon bitmap locally and replaces this screen with
 * MainActivity. Accounts whose userType is "doctor" are refused. Action bar links lead to
 * FindPasswordActivity, and regist leads to RegisterActivity; both close this screen.
 */
package com.lorverex.patient.ui.loginRegister;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorverex.patient.R;
import com.lorverex.patient.model.GetTokenModel;
import com.lorverex.patient.ui.aboutMore.ServiceAgreementActivity;
import com.lorverex.patient.ui.findDoctor.MainActivity;
import com.lorverex.patient.util.MyBitMap;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.util.VerifyCheck;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class LoginActivity extends ActionBarActivity {
    /**
     * Created in login just before the Login task starts, so it exists whenever onPostExecute
     * dismisses it.
     */
    ProgressDialog progress;
    ImageLoader imageLoader;
    private TextView user_agreement;//服务协议
    private CheckBox checkbox;
    /**
     * Read only once, in initView; login checks the checkbox itself at click time instead of using
     * this value.
     */
    private boolean checked;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Shared singleton, used by loginResult to fetch the remote head icon.
        imageLoader = ImageLoader.getInstance();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ActionBar actionBar = getSupportActionBar();
        // Only the custom view is shown, so the back arrow and the find-password link below come
        // from action_bar_three.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM); // 设置ActionBar展示自定义的样式
        actionBar.setCustomView(R.layout.action_bar_three); // 设置自定义的View


        View v = getSupportActionBar().getCustomView();

        ImageView backImg = (ImageView) v.findViewById(R.id.top_left_back);
        // 为返回按钮设置点击事件

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        TextView findPassword = (TextView) v.findViewById(R.id.findPassword);

        initView();

        // 为TextView设置点击事件
        findPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), FindPasswordActivity.class));
                finish();
            }
        });


    }


    //页面初始化
    private void initView() {
        checkbox = (CheckBox)findViewById(R.id.checkbox);
        user_agreement = (TextView) this.findViewById(R.id.user_agreement);
        user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user_agreement();
            }
        });

        checked = checkbox.isChecked();
    }



    //服务协议条款
    private void user_agreement() {
        startActivity(new Intent(this, ServiceAgreementActivity.class));
    }



    public void regist(View view) {
        startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
        finish();
    }

    public void login(View view) {
        String phoneNo = ((EditText) this.findViewById(R.id.phoneNo)).getText().toString();
        String password = ((EditText) this.findViewById(R.id.password)).getText().toString();
        // Checks run in order: agreement, phone format, password format. The first failure shows
        // its toast, and no request is sent.
        if (!checkbox.isChecked()) {            //复选框
            ToastUtils.showToast(getApplicationContext(), "请阅读用户协议");
        } else if (!VerifyCheck.isMobilePhoneVerify(phoneNo)) {
            ToastUtils.showToast(getApplicationContext(), "手机号不正确");
        } else if (!VerifyCheck.isPasswordVerify(password)) {
            ToastUtils.showToast(getApplicationContext(), "密码不正确");
        } else {

            progress = new ProgressDialog(this);
            progress.setTitle("正在登录");
            progress.setMessage("请稍候...");
            progress.show();

            new Login().execute();
        }
    }

    public void loginResult(GetTokenModel result) {
        SharedPreferences sharedPref = getSharedPreferences("tokenSharedPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("alreadyLogin", true);
        editor.putString("token", result.getToken());
        editor.putString("clientId", result.getClientId());
        String phoneNo = ((EditText) this.findViewById(R.id.phoneNo)).getText().toString();
        editor.putString("phoneNo", phoneNo);
        editor.putString("userName", result.getUserName());
        editor.putBoolean("haveIcon", result.isHaveIcon());
        // The icon URL is built from the typed phone number, e.g. phone 15500001111 gives
        // .../img/headIcon/15500001111.jpg. It is stored whether or not haveIcon is set.
        String headIconPath = "http://203.0.113.10:8080/ylss/img/headIcon/" + phoneNo + ".jpg";
        editor.putString("headIconPath", headIconPath);
        String headIconLocalPath = getApplicationContext().getFilesDir() + "/headIcon";
        editor.putString("headIconLocalPath", headIconLocalPath);
        // Every branch writes some bitmap through MyBitMap.toFile, then finishes and opens
        // MainActivity. That bitmap is the downloaded icon, or the default_portrait drawable when
        // there is no icon or the download fails.
        if (result.isHaveIcon()) {
            imageLoader.loadImage(headIconPath, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    MyBitMap.toFile(loadedImage, getApplicationContext());
                    finish();
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.default_portrait);
                    MyBitMap.toFile(icon, getApplicationContext());
                    finish();
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                }
            });
        } else {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.default_portrait);
            MyBitMap.toFile(icon, getApplicationContext());
            finish();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
        // commit() writes synchronously, so all keys above are saved before this method returns,
        // even though the download callbacks may run later.
        editor.commit();
        ToastUtils.showToast(getApplicationContext(), "登录成功");
    }

    /*
     * 登录
     * */
    private class Login extends AsyncTask<String, Void, GetTokenModel> {

        @Override
        protected GetTokenModel doInBackground(String... params) {
            // Reads the fields again instead of using execute arguments, since login calls
            // execute() with none.
            String phoneNo = ((EditText) findViewById(R.id.phoneNo)).getText().toString();
            String password = ((EditText) findViewById(R.id.password)).getText().toString();
            String platform = "";
            String deviceToken = "";

            try {
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
                GetTokenModel result = restTemplate.getForObject("http://203.0.113.10:8080/ylss/user/login2.do?phoneNo={phoneNo}&password={password}&platform={platform}&deviceToken={deviceToken}",
                        GetTokenModel.class, phoneNo, password, platform, deviceToken);
                return result;
            } catch (Exception e) {
                // Any exception, whether from the network or from parsing, becomes null, which
                // onPostExecute reports as a network failure.
                return null;
            }
        }

        @Override
        protected void onPostExecute(GetTokenModel result) {
            // Branch order: null result, then code 0 (server error, with its message), then
            // missing userType (accepted), then "doctor" (refused), then anything else (accepted).
            if (result == null) {
                progress.dismiss();
                ToastUtils.showToast(getApplicationContext(), "登录失败，请检查网络");
            } else if (result.getCode() == 0) {
                progress.dismiss();
                ToastUtils.showToast(getApplicationContext(), result.getMsg());
            } else if (result.getUserType() == null) {
                loginResult(result);
            } else if (result.getUserType().equals("doctor")) {
                ToastUtils.showToast(getApplicationContext(), "已在医生端注册..");
                progress.dismiss();
            } else {
                loginResult(result);
            }
        }

    }


}
