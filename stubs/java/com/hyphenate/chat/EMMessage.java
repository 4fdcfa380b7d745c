// Stand-in for the Hyphenate IM SDK's chat message.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import java.util.UUID;

public class EMMessage {
    /**
     * Only text and command types exist here; the SDK also has image, voice, video, location and
     * file messages.
     */
    public enum Type { TXT, CMD }

    /**
     * There is no chat room type here, unlike the SDK.
     */
    public enum ChatType { Chat, GroupChat }

    private final Type type;
    private final String msgId = UUID.randomUUID().toString();
    private final long msgTime = System.currentTimeMillis();
    private ChatType chatType = ChatType.Chat;
    private String from, to;
    private EMMessageBody body;
    boolean unread, received;
    EMCallBack callback;

    private EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage(type);
        m.from = EMClient.getInstance().getCurrentUser();
        return m;
    }

    /** A message from a peer, to hand to {@link EMChatManager#receive}. */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage m = new EMMessage(type);
        m.received = true;
        return m;
    }

    public static EMMessage createTxtSendMessage(String text, String to) {
        EMMessage m = createSendMessage(Type.TXT);
        m.to = to;
        m.body = new EMTextMessageBody(text);
        return m;
    }

    /** The peer (single chat) or group this message belongs to. */
    String conversationId() {
        return received && chatType == ChatType.Chat ? from : to;
    }

    public Type getType() { return type; }
    public ChatType getChatType() { return chatType; }
    public void setChatType(ChatType t) { chatType = t; }
    public String getFrom() { return from; }
    public void setFrom(String f) { from = f; }
    public String getTo() { return to; }
    public void setTo(String t) { to = t; }
    public String getMsgId() { return msgId; }
    public long getMsgTime() { return msgTime; }
    public EMMessageBody getBody() { return body; }
    public void addBody(EMMessageBody b) { body = b; }
    public boolean isUnread() { return unread; }
    public void setMessageStatusCallback(EMCallBack cb) { callback = cb; }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", id:" + msgId + ", body:" + body + "}";
    }
}
