package com.lorverex.patient.van.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyApplication;
import com.lorverex.patient.activity.chat.ConversationActivity;
import com.lorverex.patient.activity.personCenter.XitonginfoActiviry;
import com.lorverex.patient.van.base.BaseActivity;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;

/**
 * Message centre with two entries, system notices and chat, plus a badge counting unread chat
 * messages.
 */
public class NewInfoActivity extends BaseActivity {
    String tag="环信";
    @Bind(R.id.text11)
    TextView text11;
    @Bind(R.id.line_xt)
    RelativeLayout lineXt;
    @Bind(R.id.line_liaotiao)
    RelativeLayout lineLiaotiao;
    private boolean progressShow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newinfo);
        ButterKnife.bind(this);

        setTitle("消息中心", "中心");
        tv_right.setVisibility(View.INVISIBLE);

        shipei();


        lineXt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(NewInfoActivity.this,XitonginfoActiviry.class);
                startActivity(intent);
            }
        });
        lineLiaotiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the conversation list needs a live chat connection, so a disconnected
                // client is logged out and logged in again instead.
                if (!EMClient.getInstance().isConnected()) {
                    Log.i(tag,"false");
                    ToastUtil.showToast("连接聊天服务器中，请稍后");
                    // Logout and login are both asynchronous and started back to back, so nothing
                    // here guarantees the logout finishes before the login begins.
                    UNloginHx();
                    loginHx();
                } else {
                    Log.i("islogin","true");
                    Intent intent2=new Intent(NewInfoActivity.this,ConversationActivity.class);
                    startActivity(intent2);
                }
            }
        });
    }

    /**
     * Logs out of the chat client; the true argument is passed through to the library, and the
     * outcome is only logged.
     */
    private void UNloginHx() {


        //执行异步任务
        EMClient.getInstance().logout(true, new EMCallBack() {


            @Override
            public void onSuccess() {
                //成功
                Log.i(tag,"success");
            }

            @Override
            public void onError(int code, String message) {
                //失败
                Log.i(tag,"onError"+message);
            }

            @Override
            public void onProgress(int progress, String status) {

                Log.i(tag,"进度  "+status);
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Runs in onStart rather than onCreate so the badge is refreshed every time the screen
        // comes back into view.
        int unreadMsgCount = EMClient.getInstance().chatManager().getUnreadMsgsCount();
        Log.i("unread22",""+unreadMsgCount);
        if(unreadMsgCount>0){
            text11.setVisibility(View.VISIBLE);
            text11.setText(""+unreadMsgCount);
            Log.i("unread22","ss1");
        }else{
            Log.i("unread22","ss2");
            // INVISIBLE rather than GONE keeps the badge's space in the layout, so the row does
            // not shift when the count drops to zero.
            text11.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Logs into chat with the credentials saved under the hxname1 and hxPwd1 keys, then opens the
     * conversation list on success.
     */
    private void loginHx() {
        final String username = SpUtil.getString(this, "hxname1", "");
        final String pwd = SpUtil.getString(this, "hxPwd1", "");
        // progressShow is cleared when the dialog is cancelled but is never read in this class.
        progressShow = true;
        final ProgressDialog pd = new ProgressDialog(NewInfoActivity.this);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d(tag, "EMClient.getInstance().onCancel");
                progressShow = false;
            }
        });
        pd.setMessage(getString(R.string.Is_landing));
        // The dialog is shown before the credential check, so with an empty name or password it
        // stays up and no login is attempted.
        pd.show();
        Log.d(tag,"登录"+username);

        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
            EMClient.getInstance().login(username, pwd, new EMCallBack() {

                @Override
                public void onSuccess() {
                    Log.d(tag, "登录聊天服务器ok！");
                    // The login callback may arrive off the main thread, so dialog and activity
                    // work is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // ** manually load all local groups and conversations
                            EMClient.getInstance().groupManager().loadAllGroups();
                            EMClient.getInstance().chatManager().loadAllConversations();
                            if (!EMClient.getInstance().pushManager().updatePushNickname(
                                    MyApplication.currentUserNick.trim())) {
                                Log.e("环信", "update current user nick fail");
                            }


                            // Dismissing a dialog whose activity is finishing can throw, hence the
                            // guard.
                            if (!NewInfoActivity.this.isFinishing() && pd.isShowing()) {
                                pd.dismiss();
                            }

                            Intent intent = new Intent(NewInfoActivity.this, ConversationActivity.class);
                            startActivity(intent);
                            Toast.makeText(NewInfoActivity.this, "登陆聊天服务器成功！", Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                @Override
                public void onError(int code, final String message) {
                    // On failure the dialog is left showing; only cancelling it removes it.
                    Log.d(tag, "登录聊天服务器失败！" + message + "  code " + code);


                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        }
    }

}
