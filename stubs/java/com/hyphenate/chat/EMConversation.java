// Stand-in for the Hyphenate IM SDK's conversation (kept in memory).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMConversation {
    private final String id;
    final List<EMMessage> messages = new CopyOnWriteArrayList<>();

    EMConversation(String id) {
        this.id = id;
    }

    public String conversationId() { return id; }

    /**
     * Returns every message as a copy; the SDK gives only those loaded into memory.
     */
    public List<EMMessage> getAllMessages() { return new ArrayList<>(messages); }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : messages) if (m.unread) n++;
        return n;
    }

    public void markAllMessagesAsRead() {
        for (EMMessage m : messages) m.unread = false;
    }
}
