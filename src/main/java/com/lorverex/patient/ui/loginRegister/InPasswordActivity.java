/*
 * Collects a new password twice and checks that both entries match and pass VerifyCheck's strength
 * rule. It then sends the password to the server's updatePasswordByToken endpoint on a background
 * task. On success it shows a prompt, opens the LoginActivity from the activity.login package and
 * closes itself; on a server-reported failure it stays open and shows the server's message.
 */
package com.lorverex.patient.ui.loginRegister;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.lorverex.patient.R;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.model.ResultModel;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.SetActionBar;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.util.VerifyCheck;

/**
 * 输入新密码
 */
public class InPasswordActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_password);
        SetActionBar.set(this,"输入密码");
    }
    //验证密码是否相同
    public void updatePasswordByToken(View view) {
        // The mismatch check runs before the strength check, so two different weak passwords
        // report the mismatch message, not the strength one.
        String passwordRegister= ((EditText) this.findViewById(R.id.passwordRegister)).getText().toString();
        String passwordVerify=((EditText) this.findViewById(R.id.passwordVerify)).getText().toString();
        if(!passwordRegister.equals(passwordVerify)){
            ToastUtils.showToast(getApplicationContext() ,"两次输入的密码不一致");
        }else if(!VerifyCheck.isPasswordVerify(passwordVerify)){
            ToastUtils.showToast(getApplicationContext() ,"密码安全性太低");
        }else{
            new UpdatePasswordByToken().execute(passwordRegister);
        }
    }





    /*
    * 改变密码
    * */
    private class UpdatePasswordByToken extends AsyncTask<String,Void,ResultModel>{

        @Override
        protected ResultModel doInBackground(String... params) {
            String newPassword=params[0];
            // The new password is handed to NetWork.getWithToken as the extra argument for the
            // {newPassword} placeholder in this URL.
            String url = "http://203.0.113.10:8080/ylss/user/updatePasswordByToken.do?newPassword={newPassword}";
            ResultModel result=NetWork.getWithToken(getBaseContext(), url,ResultModel.class,newPassword);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel result) {
            // Code 0 is the failure signal, and the server's message is shown; any other code is
            // treated as success.
            if(result.getCode()==0){
                ToastUtils.showToast(getApplicationContext() ,result.getMsg());
            }else{
                ToastUtils.showToast(getApplicationContext(),"设置成功,请登录");
                startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                finish();
            }
        }
    }
}
