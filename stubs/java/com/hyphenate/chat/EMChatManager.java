// Stand-in for the Hyphenate IM SDK's chat manager: conversations in memory, delivered to listeners.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final CopyOnWriteArrayList<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();

    public void addMessageListener(EMMessageListener l) {
        if (l != null) listeners.addIfAbsent(l);
    }

    public void removeMessageListener(EMMessageListener l) {
        listeners.remove(l);
    }

    /** Everything is already in memory. */
    public void loadAllConversations() {
    }

    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    public synchronized int getUnreadMsgsCount() {
        int n = 0;
        for (EMConversation c : conversations.values()) n += c.getUnreadMsgCount();
        return n;
    }

    /** Stores the message in its conversation and reports the outcome to its status callback. */
    public void sendMessage(EMMessage m) {
        // Unlike the Hyphenate SDK, which sends over the network and reports later, the callback
        // here runs at once on the calling thread.
        if (!EMClient.getInstance().isLoggedInBefore()) {
            if (m.callback != null) m.callback.onError(201, "not logged in");
            return;
        }
        if (m.getFrom() == null) m.setFrom(EMClient.getInstance().getCurrentUser());
        store(m);
        if (m.callback != null) m.callback.onSuccess();
    }

    /**
     * Stand-in hook for a peer's incoming message: stores it as unread (unless the sender is
     * blacklisted or it is a command) and hands it to every listener on the main thread.
     */
    public void receive(EMMessage m) {
        if (EMClient.getInstance().contactManager().blackList.contains(m.getFrom())) return;
        m.received = true;
        if (m.getTo() == null) m.setTo(EMClient.getInstance().getCurrentUser());
        final boolean cmd = m.getType() == EMMessage.Type.CMD;
        if (!cmd) {
            m.unread = true;
            store(m);
        }
        final List<EMMessage> list = Collections.singletonList(m);
        EMClient.onMain(() -> {
            for (EMMessageListener l : listeners) {
                if (cmd) l.onCmdMessageReceived(list);
                else l.onMessageReceived(list);
            }
        });
    }

    private synchronized void store(EMMessage m) {
        String id = m.conversationId();
        EMConversation c = conversations.get(id);
        if (c == null) conversations.put(id, c = new EMConversation(id));
        c.messages.add(m);
    }

    synchronized void clear() {
        conversations.clear();
    }
}
