// Stand-in for EaseUI's chat screen: the conversation's messages, an input and a send button.
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import java.util.List;

public class EaseChatFragment extends Fragment implements EMMessageListener {
    protected Bundle fragmentArgs;
    protected String toChatUsername;
    protected int chatType;
    protected ListView listView;
    protected EditText inputView;
    protected Button sendButton;
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentArgs = getArguments() != null ? getArguments() : new Bundle();
        toChatUsername = fragmentArgs.getString(EaseConstant.EXTRA_USER_ID);
        chatType = fragmentArgs.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        Context c = inflater.getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(c);
        adapter = new ArrayAdapter<>(c, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1));
        LinearLayout bar = new LinearLayout(c);
        inputView = new EditText(c);
        bar.addView(inputView, new LinearLayout.LayoutParams(0, -2, 1));
        sendButton = new Button(c);
        sendButton.setText("发送");
        sendButton.setOnClickListener(v -> {
            sendTextMessage(inputView.getText().toString());
            inputView.setText("");
        });
        bar.addView(sendButton);
        root.addView(bar);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(this);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    protected void sendTextMessage(String text) {
        if (text.trim().length() > 0) sendMessage(EMMessage.createTxtSendMessage(text, toChatUsername));
    }

    protected void sendMessage(EMMessage m) {
        if (chatType == EaseConstant.CHATTYPE_GROUP) m.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().sendMessage(m);
        refresh();
    }

    /** Reloads the conversation's messages and marks them read. */
    public void refresh() {
        if (adapter == null) return;
        adapter.clear();
        EMConversation conv = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        if (conv == null) return;
        conv.markAllMessagesAsRead();
        for (EMMessage m : conv.getAllMessages()) adapter.add(m.getFrom() + ": " + EaseCommonUtils.getMessageDigest(m, getContext()));
        listView.setSelection(adapter.getCount() - 1);
    }

    /**
     * Does nothing here, whereas EaseUI's fragment closes its activity on back.
     */
    public void onBackPressed() {
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        refresh();
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    /**
     * Read and delivery receipts change nothing here, while EaseUI's fragment refreshes its
     * message list for them.
     */
    @Override
    public void onMessageRead(List<EMMessage> messages) {
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
    }
}
