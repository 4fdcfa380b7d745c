/*
 * Models a nearby-patients reply: a code, a message, and one InfoBean per patient with name, work,
 * sex, distance, avatar and phone number. Gson fills every field by name. A missing distance reads
 * as 0.
 */
package com.lorverex.patient.van.bean;

import java.util.List;

/**
 * The findPatientCircle.do reply (patients nearby), filled from JSON by field name.
 */
public class TbxlInfo {

    private int code;
    private String msg;
    /**
     * Stays null, not empty, when the reply has no info field.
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

    public static class InfoBean {

        private String userName;
        private String work;
        private String sex;
        /**
         * Distance in km.
         */
        private double length;
        private String headImage;
        /**
         * Kept as text, so leading zeros and other non-digit characters survive.
         */
        private String phoneNo;

        public String getUserName() {
            return userName;
        }

        public String getWork() {
            return work;
        }

        public String getSex() {
            return sex;
        }

        public double getLength() {
            return length;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getPhoneNo() {
            return phoneNo;
        }
    }
}
