/*
 * Screen for changing the user name, with a custom action bar that holds a back button, a title
 * and a confirm button. The name field starts out holding the stored user name. Confirming a blank
 * or whitespace-only entry shows a toast; otherwise a background task sends the field's text with
 * the stored token. The server message is always shown as a toast. On result code 1 the new name
 * is also saved to preferences under "userName" and the main activity is started.
 */
package com.lorverex.patient.ui.loginRegister;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorverex.patient.R;
import com.lorverex.patient.constant.UriPath;
import com.lorverex.patient.model.ResultModel;
import com.lorverex.patient.ui.findDoctor.MainActivity;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.NetWork;

public class AlterUserNameActivity extends ActionBarActivity {
	
	String newUserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_user_name);

		//// 使用自定义的一个布局作为ActionBar
		ActionBar actionBar = getSupportActionBar();
		// Shows only the custom view, so the layout set next replaces the default title area.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_three);

		//// 找到ActionBar上的控件
		View v = getSupportActionBar().getCustomView();
		ImageView backImg = (ImageView) v.findViewById(R.id.top_left_back);

		backImg.setOnClickListener(new OnClickListener() {// 为回退键添加监听事件
					public void onClick(View v) {
						finish();
					}
				});

		// The findPassword view in the shared action bar layout serves here as the confirm button.
		TextView alterUserName = (TextView) v.findViewById(R.id.findPassword);
		final TextView newUser  = (TextView) findViewById(R.id.newUserNameView);
		newUser.setText(GetPreference.getUserName(getApplicationContext()));
		alterUserName.setText("确定");
		TextView title = (TextView) v.findViewById(R.id.title);
		title.setText("修改用户名");

		alterUserName.setOnClickListener(new OnClickListener() {// 为确定按键添加监听事件

			@Override
			public void onClick(View v) {
				String newUserName = newUser.getText().toString().trim();
				if (newUserName != null && !newUserName.equals("")) {
					new AlterUserName().execute();
				} else {
					Toast.makeText(getApplicationContext(), "用户名不能为空", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

	}

	private class AlterUserName extends AsyncTask<String, Void, ResultModel> {
		@Override
		protected ResultModel doInBackground(String... params) {

			TextView newUser  = (TextView) findViewById(R.id.newUserNameView);
			 // Stored in the field so that onPostExecute, which runs after this method returns,
			 // saves the same value that was sent.
			 newUserName = newUser.getText().toString();

			ResultModel resultModel = NetWork.getWithToken(
					getApplicationContext(), UriPath.UPDATE_USER_NAME, ResultModel.class,
					newUserName);

			return resultModel;
		}

		@Override
		protected void onPostExecute(ResultModel resultModel) {
			// A duration of 1 equals Toast.LENGTH_LONG.
			Toast.makeText(getApplicationContext(), resultModel.getMsg(), 1)
					.show();

			if (resultModel.getCode() == 1) {
				GetPreference.setPreference(getApplicationContext(),"userName", newUserName);
				startActivity(new Intent(getApplicationContext(),MainActivity.class));
				
			}
		}

	}


}
