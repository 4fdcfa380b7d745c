/*
 * Lets the user write a comment, optionally anonymous, on the post whose id arrives as "fsid". The
 * comment is checked locally, posted to the server, and the screen closes once the server accepts
 * it. The click handler's checks gate comment, and comment disables the button until a reply or a
 * failure comes back.
 */
package com.lorverex.patient.activity.appointment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.util.CheckEmoji;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论帖子（"fsid"），可匿名
 */
public class Pingjia extends MyActivity {
    private EditText content;
    private CheckBox anonym;
    private Button submit;
    private int fsid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pingjia);
        setCaption(this, "评论");
        // A missing extra gives 0, which is still sent as fsId.
        fsid = getIntent().getIntExtra("fsid", 0);
        content = (EditText) findViewById(R.id.pingjia_content);
        anonym = (CheckBox) findViewById(R.id.pingjia_anonym);
        submit = (Button) findViewById(R.id.pingjia_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = content.getText().toString();
                // Trimming is used only for this check: "   " counts as empty, but accepted text
                // is sent untrimmed, spaces included.
                if (TextUtils.isEmpty(text.trim())) {
                    ToastUtils.showToast(Pingjia.this, "请输入评论内容");
                } else if (CheckEmoji.containsEmoji(text)) {
                    ToastUtils.showToast(Pingjia.this, "不能输入表情");
                } else {
                    comment(text);
                }
            }
        });
    }

    private void comment(String text) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneNo", SpUtil.getString(this, "phoneNo", ""));
        params.addBodyParameter("clientId", SpUtil.getString(this, "clientId", ""));
        params.addBodyParameter("sessionKey", SpUtil.getString(this, "sessionKey", ""));
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("fsId", fsid + "");
        params.addBodyParameter("content", text);
        params.addBodyParameter("anonym", anonym.isChecked() ? "1" : "0");
        // Disabled for the whole request so repeated taps do not post the comment twice; both
        // callbacks turn it back on.
        submit.setEnabled(false);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://api.example/app/patient/commentSay.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                submit.setEnabled(true);
                try {
                    JSONObject jobj = new JSONObject(responseInfo.result);
                    // The server message is shown whatever the code, and only code 1 closes the
                    // page; any other code leaves the text in place to edit and send again.
                    ToastUtils.showToast(Pingjia.this, jobj.getString("msg"));
                    if (jobj.getInt("code") == 1) {
                        finish();
                    }
                } catch (JSONException e) {
                    // An unparsable reply leaves the page open, with the button already re-enabled
                    // above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                submit.setEnabled(true);
                ToastUtils.showToast(Pingjia.this, "请检查网络连接");
            }
        });
    }
}
