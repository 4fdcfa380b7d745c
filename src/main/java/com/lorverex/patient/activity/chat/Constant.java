/*
 * Extends the chat UI library's constants with names for account events, contact and group change
 * broadcast actions, list item ids and a robot message attribute. ConversationActivity registers
 * for ACTION_CONTACT_CHANAGED to refresh its list.
 */
package com.lorverex.patient.activity.chat;

import com.hyphenate.easeui.EaseConstant;

public class Constant extends EaseConstant{
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACCOUNT_CONFLICT = "conflict";
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";
    
    //消息类型
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}
