/*
 * Shows the conversation list for the user identified by the stored "phoneNo", redirecting to
 * login when the chat client has never logged in. A local contact-change broadcast and new
 * incoming messages both refresh the list. A contact listener finishes an open ChatActivity whose
 * counterpart was deleted, and a connection listener toasts the reason for a disconnect. The
 * message listener is added in onResume; the broadcast receiver and the contact and connection
 * listeners are set up in onCreate; all are removed in onDestroy.
 */
package com.lorverex.patient.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.NetUtils;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.util.DemoHelper;
import com.lorverex.patient.van.util.SpUtil;

import java.util.List;

public class ConversationActivity extends AppCompatActivity {

	private ConversationListFragment conversationFragment;
	private BroadcastReceiver broadcastReceiver;
	private LocalBroadcastManager broadcastManager;
	private MyContactListener contactListener;
	private MyConnectionListener connectionListener;
	private int currentTabIndex;
	/**
	 * Cleared in onDestroy.
	 */
	public static ConversationActivity activityInstance;
	private int chatType;
	String toChatUsername;
	FrameLayout containerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        PushAgent.getInstance(this).onAppStart();
        conversationFragment = new ConversationListFragment();
        // Registered before the login check, so onDestroy after the early finish still has
        // broadcastManager set and can unregister.
        registerBroadcastReceiver();

        //未登录过聊天服务时跳转到登录页并退出
        if(!EMClient.getInstance().isLoggedInBefore()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            // The return skips listener and fragment setup. onDestroy's null checks cover the
            // listeners that were not created.
            return;
        }

        contactListener = new MyContactListener();
        connectionListener = new MyConnectionListener();
        EMClient.getInstance().contactManager().setContactListener(contactListener);
        EMClient.getInstance().addConnectionListener(connectionListener);
        
		containerLayout = (FrameLayout)findViewById(R.id.container);

		// The stored phone number (default "") is passed as the fragment's userId.
		String sessionKeyUser = SpUtil.getString(ConversationActivity.this, "phoneNo", "");
		Bundle bundle = new Bundle();
        bundle.putInt("chatType", 1);
		bundle.putString("userId", sessionKeyUser);
        conversationFragment.setArguments(bundle);
        //将conversationFragment添加到布局中的FrameLayout
        getSupportFragmentManager().beginTransaction().add(R.id.container, conversationFragment).commit();

    }
    
    /**
     * Uses LocalBroadcastManager, so only senders inside this app process reach the receiver.
     */
    private void registerBroadcastReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        //因为本例中仅仅刷新对话列表界面，所以只需要订阅对联系人改变的这个广播信号
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.ACTION_CONTACT_CHANAGED);
        broadcastReceiver = new BroadcastReceiver() {
            
            @Override
            public void onReceive(Context context, Intent intent) {
                //更新界面上对话列表
                if(conversationFragment != null)
                    conversationFragment.refresh();
            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }
    
    /**
     * Posts the refresh to the main thread, so the fragment is touched there whichever thread the
     * message callback fires on.
     */
    private void refreshUIWithMessage() {
        runOnUiThread(new Runnable() {
            public void run() {
                if(conversationFragment != null)
                    conversationFragment.refresh();
            }
        });
    }

    /**
     * 监听新消息
     */
    EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // 提示新消息
            for (EMMessage message : messages) {
                Log.i("环信", " messages " + messages);
                DemoHelper.getInstance().getNotifier().onNewMsg(message);
            }
            refreshUIWithMessage();
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Added on every resume but removed only in onDestroy, so messages keep refreshing the
        // list while the activity is paused or stopped.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }
    
    /**
     * 联系人contact变化如：新加好友，被删除，收到好友请求等
     */
    public class MyContactListener implements EMContactListener {
        @Override
        public void onContactAdded(String username) {
            
        }    
        @Override
        public void onContactDeleted(final String username) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // All three checks must pass. A closed chat, a chat without a counterpart, or
                    // a different counterpart leaves everything unchanged.
                    if(ChatActivity.activityInstance != null && ChatActivity.activityInstance.toChatUsername != null &&
                            username.equals(ChatActivity.activityInstance.toChatUsername)){
						String st10 = getResources().getString(R.string.have_you_removed);
						Toast.makeText(ConversationActivity.this, ChatActivity.activityInstance.getToChatUsername()+st10, Toast.LENGTH_LONG).show();
						ChatActivity.activityInstance.finish();
					}
                }
            });
        }
        @Override
        public void onContactInvited(String username,String reason) {
            
        }
        @Override
        public void onFriendRequestAccepted(String username) {
            
        }
        @Override
        public void onFriendRequestDeclined(String username) {
            
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        // Guarded because the login redirect returns before these listeners are created.
        if (contactListener != null)
            EMClient.getInstance().contactManager().removeContactListener(contactListener);
        if (connectionListener != null)
            EMClient.getInstance().removeConnectionListener(connectionListener);
        activityInstance = null;
        unregisterBroadcastReceiver();
    }
    
    private void unregisterBroadcastReceiver(){
        // broadcastManager is set before the login check, so it is non-null on every path that
        // reaches onDestroy.
        broadcastManager.unregisterReceiver(broadcastReceiver);
    }
    
    
    private class MyConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {
        }
        @Override
        public void onDisconnected(final int error) {
            // Toasts are posted to the main thread because this callback may arrive on another
            // thread.
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    //207：帐号已被移除
                    if(error == 207){
						Toast.makeText(ConversationActivity.this, "显示帐号已经被移除", Toast.LENGTH_SHORT).show();
                    //206：帐号在其他设备登录
                    }else if (error == 206) {
						Toast.makeText(ConversationActivity.this, "显示帐号在其他设备登录", Toast.LENGTH_SHORT).show();
                    } else {
                        // For any error code other than the two handled above, NetUtils.hasNetwork
                        // separates an unreachable chat server from having no network at all.
                        if (NetUtils.hasNetwork(ConversationActivity.this))
                            //连接不到聊天服务器
							Toast.makeText(ConversationActivity.this, "连接不到聊天服务器", Toast.LENGTH_SHORT).show();
                        else
                            //当前网络不可用，请检查网络设置
							Toast.makeText(ConversationActivity.this, "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
                            
                    }
                }
            });
        }
    }
    public String getToChatUsername() {
        return toChatUsername;
    }
}
