/*
 * Holds a paged response: a status message and code, a page count, a serveNum count and a list of
 * HospInfoBean entries. Each entry holds an int id, several strings, and a length and a stars
 * value as doubles. There is no toString, so printing either class gives only the default class
 * name and hash. The getters and setters store and return values as given.
 */
package com.lorverex.patient.van.bean;

import java.util.List;

public class Zkinfo {

    private String msg;
    /**
     * Stored as given; nothing here checks it against the size of hospInfo.
     */
    private int pageCount;
    private int code;
    private int serveNum;
    /**
     * Null until setHospInfo is called, so callers must check it before iterating.
     */
    private List<HospInfoBean> hospInfo;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<HospInfoBean> getHospInfo() {
        return hospInfo;
    }

    public void setHospInfo(List<HospInfoBean> hospInfo) {
        this.hospInfo = hospInfo;
    }

    public int getServeNum() {
        return serveNum;
    }

    public void setServeNum(int serveNum) {
        this.serveNum = serveNum;
    }

    /**
     * Static nested so each list entry can be built without an outer Zkinfo instance.
     */
    public static class HospInfoBean {

        private int hoId;
        private String address;
        private String hospitalMobile;
        private String specials;
        /**
         * length and stars are doubles, so a whole number prints with a trailing .0 when joined to
         * text; for example, 3 prints as 3.0.
         */
        private double length;
        private String hospitalImage;
        private double stars;
        private String userType;
        private String hospital;

        public int getHoId() {
            return hoId;
        }

        public void setHoId(int hoId) {
            this.hoId = hoId;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getHospitalMobile() {
            return hospitalMobile;
        }

        public void setHospitalMobile(String hospitalMobile) {
            this.hospitalMobile = hospitalMobile;
        }

        public String getSpecials() {
            return specials;
        }

        public void setSpecials(String specials) {
            this.specials = specials;
        }

        public double getLength() {
            return length;
        }

        public void setLength(double length) {
            this.length = length;
        }

        public String getHospitalImage() {
            return hospitalImage;
        }

        public void setHospitalImage(String hospitalImage) {
            this.hospitalImage = hospitalImage;
        }

        public double getStars() {
            return stars;
        }

        public void setStars(double stars) {
            this.stars = stars;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getHospital() {
            return hospital;
        }

        public void setHospital(String hospital) {
            this.hospital = hospital;
        }
    }
}
