// Stand-in for EaseUI's conversation list screen.
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EaseConversationListFragment extends Fragment {
    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);
    }

    protected ListView conversationListView;
    protected final List<EMConversation> conversationList = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EaseConversationListItemClickListener itemClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context c = inflater.getContext();
        conversationListView = new ListView(c);
        adapter = new ArrayAdapter<>(c, android.R.layout.simple_list_item_1);
        conversationListView.setAdapter(adapter);
        conversationListView.setOnItemClickListener((parent, view, position, id) -> {
            if (itemClickListener != null) itemClickListener.onListItemClicked(conversationList.get(position));
        });
        return conversationListView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void setConversationListItemClickListener(EaseConversationListItemClickListener l) {
        itemClickListener = l;
    }

    /** Reloads the conversations, newest first: id, unread count and last message. */
    public void refresh() {
        conversationList.clear();
        for (EMConversation conv : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conv.getLastMessage() != null) conversationList.add(conv);
        }
        Collections.sort(conversationList, (a, b) -> Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime()));
        if (adapter == null) return;
        adapter.clear();
        for (EMConversation conv : conversationList) {
            EMMessage last = conv.getLastMessage();
            int unread = conv.getUnreadMsgCount();
            adapter.add(conv.conversationId() + (unread > 0 ? " (" + unread + ")" : "") + "\n" + EaseCommonUtils.getMessageDigest(last, getContext()));
        }
    }
}
