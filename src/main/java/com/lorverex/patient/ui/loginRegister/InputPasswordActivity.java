/*
 * Screen where the user types a new password twice and submits it. On a tap, it first checks the
 * shared static flag Constants.aBoolean. When the flag is false, it starts a background
 * user-existence query for the phone number from a new RegisterActivity. It then checks that both
 * entries match and pass VerifyCheck, starts a background request that sends the password with the
 * stored token, and sets the flag. The update's result code decides whether the server message is
 * shown or the login screen opens.
 */
package com.lorverex.patient.ui.loginRegister;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorverex.patient.R;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.constant.UriPath;
import com.lorverex.patient.model.ResultModel;
import com.lorverex.patient.util.Constants;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.SetActionBar;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.util.VerifyCheck;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 *
 * 输入新密码
 *
 *
 */


public class InputPasswordActivity extends AppCompatActivity {
    @Override
   protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_password);
        SetActionBar.set(this,"输入密码");
    }
    /**
     * Replaced on every submit while the flag is false; only its phoneNo is read.
     */
    private RegisterActivity registerActivity = null;//注册Activity



    //register按钮的点击事件
    public void updatePasswordByToken(View view) {
        String passwordRegister= ((EditText) this.findViewById(R.id.passwordRegister)).getText().toString();
        String passwordVerify=((EditText) this.findViewById(R.id.passwordVerify)).getText().toString();
//        判断用户（手机号）是否存在
        if (!Constants.aBoolean) {
            registerActivity = new RegisterActivity();
            // Runs asynchronously, so the password checks below go ahead without waiting for this
            // query.
            new IsUserExist().execute(registerActivity.phoneNo);


            // The match is checked before strength, so mismatched entries show only the mismatch
            // message.
            if(!passwordRegister.equals(passwordVerify)){
               ToastUtils.showToast(getApplicationContext() ,"两次输入的密码不一致");            //判断两次密码是否相同
            }else if(!VerifyCheck.isPasswordVerify(passwordVerify)){
                ToastUtils.showToast(getApplicationContext() ,"密码安全性太低，请重新输入");   //验证密码不能过于简单
            }else{
                new UpdatePasswordByToken().execute(passwordRegister);
                // Set as soon as the request is queued, before any response arrives.
                Constants.aBoolean = true;
            }
        } else {
            Toast.makeText(getApplicationContext(),"用户名已存在", Toast.LENGTH_LONG).show();
        }
    }




    /*
    * 查询账号是否已经存在
    * */
    private class IsUserExist extends AsyncTask<String,Void,ResultModel>{

        @Override
        protected ResultModel doInBackground(String... phoneNo){
            ResultModel result;
            try{
                RestTemplate restTemplate=new RestTemplate();
                // Adds the Jackson converter so the JSON response can be mapped onto ResultModel.
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
                 result= restTemplate.getForObject(UriPath.IS_USER_EXIST,ResultModel.class,phoneNo);
            }catch(Exception e){
               // Any failure, such as a network error, becomes a code-0 model carrying the
               // exception text.
               result= ResultModel.createModel(0, e.toString());
            }
            return  result;
        }

        @Override
        protected void onPostExecute(ResultModel result) {


        }
    }




    /*
    * 设置密码
    * */
    private class UpdatePasswordByToken extends AsyncTask<String,Void,ResultModel>{

        @Override
        protected ResultModel doInBackground(String... params) {
            String newPassword=params[0];
            String url = "http://203.0.113.10:8080/ylss/user/updatePasswordByToken.do?newPassword={newPassword}";
            // The password is passed as the value for the {newPassword} placeholder, so it travels
            // in the query string.
            ResultModel result=NetWork.getWithToken(getBaseContext(), url,ResultModel.class,newPassword);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel result) {
            // Code 0 means failure and shows the returned message. Any other code counts as
            // success, opens LoginActivity and finishes this screen so Back does not return here.
            if(result.getCode()==0){
               ToastUtils.showToast(getApplicationContext() ,result.getMsg());
            }else{
              ToastUtils.showToast(getApplicationContext(),"注册成功,请登录");
                startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                finish();
            }
        }
    }
}
