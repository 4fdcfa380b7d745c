package com.lorverex.patient.van.bean;

/**
 * The getAllowChat.do reply, filled from JSON by field name.
 */
public class AllowChatBean {

    private int code;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    /**
     * Null if the reply has no info object, so check it before reading allowChat.
     */
    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        /**
         * 1 when online chat is offered.
         */
        private int allowChat;

        public int getAllowChat() {
            return allowChat;
        }
    }
}
