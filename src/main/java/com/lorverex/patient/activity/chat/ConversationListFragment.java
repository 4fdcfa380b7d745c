/*
 * Opens a chat for the tapped conversation. The list and its rows come from the EaseUI base
 * fragment; this class only replaces the item-click handling with a launch of ChatActivity.
 */
package com.lorverex.patient.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.ui.EaseConversationListFragment;

/**
 * 会话列表，点击一个会话打开与对方的聊天
 */
public class ConversationListFragment extends EaseConversationListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setConversationListItemClickListener(new EaseConversationListItemClickListener() {
			@Override
			public void onListItemClicked(EMConversation conversation) {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// The conversation id is passed as the chat partner's user id, and no "end" or
				// "did" extras are added on this path.
				intent.putExtra("userId", conversation.conversationId());
				intent.putExtra("chatType", 1);
				startActivity(intent);
			}
		});
		return view;
	}
}
