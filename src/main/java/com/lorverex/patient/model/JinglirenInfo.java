/*
 * Maps the broker list reply: code, msg and a list of InfoBean entries, each with a user id, name,
 * head image URL and phone number. There are no setters, so every value comes from the parser.
 */
package com.lorverex.patient.model;

import java.util.List;

/**
 * 经纪人列表的返回, parsed by Gson: field names are the reply's keys.
 */
public class JinglirenInfo {
    private int code;
    private String msg;
    /**
     * Gson leaves this null when the reply has no info key, so a caller iterating it must check
     * for null first.
     */
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * Static, so Gson can build it without an enclosing JinglirenInfo instance.
     */
    public static class InfoBean {
        private int userId;
        private String userName;
        private String headImage;
        private String phoneNo;

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getPhoneNo() {
            return phoneNo;
        }
    }
}
