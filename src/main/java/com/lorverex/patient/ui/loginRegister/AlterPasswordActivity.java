/*
 * Password change screen. The click handler reads the old, new and confirm fields and checks them
 * locally. Only then does it start a background request that sends the old password and the
 * confirmed new password with the stored token. A result code of 1 opens the personal center and
 * closes this screen; any other code shows an error toast.
 */
package com.lorverex.patient.ui.loginRegister;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorverex.patient.R;
import com.lorverex.patient.constant.UriPath;
import com.lorverex.patient.model.ResultModel;
import com.lorverex.patient.activity.personCenter.PersonCenterActivity;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.SetActionBar;

public class AlterPasswordActivity extends AppCompatActivity {

	@Bind(R.id.oldPasswordView)
	EditText oldPasswordView;
	@Bind(R.id.newPasswordView)
	EditText newPasswordView;
	@Bind(R.id.verifyPasswordView)
	EditText verifyPasswordView;

	/**
	 * Copied from the input fields on the UI thread before the task starts, then read by
	 * doInBackground.
	 */
	String oldPasswordStr;
	String newPasswordStr;
	String verifyPasswordStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_alter_password);
		ButterKnife.bind(this);

		SetActionBar.set(this, "修改密码");
	}

	public void updatePasswordByOldPassword(View view) {

		oldPasswordStr = oldPasswordView.getText().toString();

		newPasswordStr = newPasswordView.getText().toString();

		verifyPasswordStr = verifyPasswordView.getText().toString();

		// The match check runs first, so a mismatch is reported even when the new password is also
		// too short; with matching entries, "abc1234" (7 characters) is accepted and "abc123" (6)
		// is rejected.
		if(!verifyPasswordStr.equals(newPasswordStr)) {
			Toast.makeText(getApplicationContext(), "两次密码不一致,请重新输入", Toast.LENGTH_LONG).show();
		}else if(newPasswordStr.length()<7) {
			Toast.makeText(getApplicationContext(), "密码长度最低为7位", Toast.LENGTH_LONG).show();
		}else {

		new UpdatePasswordByOldPassword().execute();
		}
	}

	private class UpdatePasswordByOldPassword extends AsyncTask<String,Void,ResultModel>{

		@Override
		protected ResultModel doInBackground(String... params) {

			ResultModel resultModel = NetWork.getWithToken(getApplicationContext(), UriPath.UPDATE_PASSWORD_BY_PASSWORD, ResultModel.class, oldPasswordStr, verifyPasswordStr);
			
			return resultModel;
		}
		@Override
		protected void onPostExecute(ResultModel result) {
			
			// Code 1 is the only value treated as success; every other code shows the retry toast.
			if(result.getCode()==1) {
				Toast.makeText(getApplicationContext(), "密码修改成功", Toast.LENGTH_LONG).show();
				
				startActivity(new Intent(getApplicationContext(), PersonCenterActivity.class));
				
				finish();
			}else {
				Toast.makeText(getApplicationContext(), "密码输入有误,请重新输入", Toast.LENGTH_LONG).show();
			}
			
		}

	}

}
