/*
 * Collects a feedback message and a contact phone number and sends them to the server.
 * submitFeedback checks the number first, and only a valid number starts SubmitFeedback.
 * SubmitFeedback reads both fields and makes a token-authenticated request off the main thread. It
 * then shows the server's message and moves to the main screen when the reply code is 1.
 */
package com.lorverex.patient.ui.aboutMore;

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
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.SetActionBar;
import com.lorverex.patient.util.VerifyCheck;

public class FeedbackActivity extends AppCompatActivity {
    @Bind(R.id.adviceContentView)
    EditText adviceContentView;
    @Bind(R.id.contactWayView)
    EditText contactWayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        SetActionBar.set(this, "意见反馈");
        // Binds the annotated fields after the layout is set, since the lookup needs the inflated
        // views.
        ButterKnife.bind(this);
    }

    public void submitFeedback(View view) {
        String contactWay = contactWayView.getText().toString();
        // Only the contact number is checked; an empty advice text is still sent.
        boolean isMobilePhoneVerify = VerifyCheck.isMobilePhoneVerify(contactWay);
        if (!isMobilePhoneVerify) {
            Toast.makeText(getApplicationContext(), "手机号不正确,请重新输入", Toast.LENGTH_LONG).show();
        } else {
            new SubmitFeedback().execute();
        }
    }

    private class SubmitFeedback extends AsyncTask<String, Void, ResultModel> {

        @Override
        protected ResultModel doInBackground(String... params) {
            String adviceContent = adviceContentView.getText().toString();
            String contactWay = contactWayView.getText().toString();
            // The two texts are passed as request arguments in this order: advice, then contact.
            ResultModel resultModel = NetWork.getWithToken(getApplicationContext(), UriPath.SUBMIT_FEEDBACK, ResultModel.class, adviceContent, contactWay);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel result) {
            // A null result (failed request) is ignored; otherwise the server message is shown.
            if (result == null) {
                return;
            }
            Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_LONG).show();
            // A code of 1 is treated as success. For any other code, the user stays on the form
            // and only the message is shown.
            if (result.getCode() == 1) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        }
    }
}
