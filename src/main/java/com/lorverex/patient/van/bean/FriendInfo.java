/*
 * Holds another patient's card: avatar, nickname, chat id, age, work, sex and blacklist flag. It
 * also holds a list of illness records, each with a name, time and description. Gson fills the
 * fields by name. A number missing from the JSON stays 0, so an absent isBlack reads as not
 * blacklisted.
 */
package com.lorverex.patient.van.bean;

import java.util.List;

/**
 * The getCircleRecord.do reply (another patient's card and records), filled from JSON by field name.
 */
public class FriendInfo {

    private int code;
    private String msg;
    private String headImage;
    private String hxNick;
    /**
     * The patient's chat id.
     */
    private String hxName;
    private int age;
    private String work;
    private String sex;
    /**
     * 1 when the patient is on the user's blacklist.
     */
    private int isBlack;
    /**
     * Stays null, not empty, when the reply has no info field, and then there are no records to
     * walk.
     */
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getHxNick() {
        return hxNick;
    }

    public String getHxName() {
        return hxName;
    }

    public int getAge() {
        return age;
    }

    public String getWork() {
        return work;
    }

    public String getSex() {
        return sex;
    }

    public int getIsBlack() {
        return isBlack;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {

        private String sickName;
        /**
         * Kept as the text the server sends; nothing here parses it as a date.
         */
        private String sickTime;
        private String sickDesc;

        public String getSickName() {
            return sickName;
        }

        public String getSickTime() {
            return sickTime;
        }

        public String getSickDesc() {
            return sickDesc;
        }
    }
}
