package com.lorverex.patient.activity.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.easeui.ui.EaseChatFragment;

/**
 * The chat with the user named by "userId". "end" is the state ChatActivity got from the server:
 * 62 while the doctor has not accepted the order yet and 99 when there is no open consultation;
 * in both nothing can be sent. 0 and 65 leave the chat open. "did" is the doctor's id and
 * "patAttribut" the patient attribute the server returned for this chat.
 */
public class ChatFragment extends EaseChatFragment {
	int end;
	int did;
	String patAttribut;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The parent view is built first. The input controls below are used only after it.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		Bundle args = getArguments();
		// A missing key reads as 0, which leaves the chat open.
		end = args.getInt("end");
		did = args.getInt("did");
		patAttribut = args.getString("patAttribut");
		// Only 62 and 99 lock the input. Any other value, including 0, leaves sending enabled.
		if (end == 62 || end == 99) {
			inputView.setEnabled(false);
			sendButton.setEnabled(false);
			inputView.setHint(end == 62 ? "等待医生接单" : "咨询已结束");
		}
		return view;
	}
}
