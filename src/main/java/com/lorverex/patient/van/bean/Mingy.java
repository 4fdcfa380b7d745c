/*
 * Holds a message, an int code, an int serveNum, a page count and two lists of entries.
 * DoctInfoBean and HospInfoBean declare the same eight fields with the same types and accessors,
 * yet they are distinct classes, so one cannot stand in for the other without copying. Every
 * method only stores or returns a field. Unset fields keep Java defaults, and the lists are passed
 * and returned by reference.
 */
package com.lorverex.patient.van.bean;

import java.util.List;

public class Mingy {

    private String msg;
    private int code;
    private int serveNum;
    /**
     * Both lists start out null until they are set, so callers see a never-set list as null and
     * not as empty.
     */
    private List<DoctInfoBean> doctInfo;
    private List<HospInfoBean> hospInfo;
    private int pageCount;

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

    /**
     * Hands back the stored list itself, so edits made through the returned reference change this
     * object.
     */
    public List<DoctInfoBean> getDoctInfo() {
        return doctInfo;
    }

    public void setDoctInfo(List<DoctInfoBean> doctInfo) {
        this.doctInfo = doctInfo;
    }

    public List<HospInfoBean> getHospInfo() {
        return hospInfo;
    }

    public void setHospInfo(List<HospInfoBean> hospInfo) {
        this.hospInfo = hospInfo;
    }

    /**
     * serveNum is an int separate from both lists and is never derived from their sizes here.
     */
    public int getServeNum() {
        return serveNum;
    }

    public void setServeNum(int serveNum) {
        this.serveNum = serveNum;
    }

    /**
     * doctorId is an int, while length and starLevel are doubles. The setters accept any value,
     * including negative numbers and NaN, without checking.
     */
    public static class DoctInfoBean {

        private String doctorName;
        private String specials;
        private int doctorId;
        private String headImage;
        private double length;
        private String userType;
        private double starLevel;
        private String department;

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getSpecials() {
            return specials;
        }

        public void setSpecials(String specials) {
            this.specials = specials;
        }

        public int getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(int doctorId) {
            this.doctorId = doctorId;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public double getLength() {
            return length;
        }

        public void setLength(double length) {
            this.length = length;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public double getStarLevel() {
            return starLevel;
        }

        public void setStarLevel(double starLevel) {
            this.starLevel = starLevel;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }
    }

    /**
     * Mirrors DoctInfoBean field for field, but the two classes share no code, so editing one
     * leaves the other unchanged. A shape change must be made in both if they are to stay alike.
     */
    public static class HospInfoBean {

        private String doctorName;
        private String specials;
        private int doctorId;
        private String headImage;
        private double length;
        private String userType;
        private double starLevel;
        private String department;

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getSpecials() {
            return specials;
        }

        public void setSpecials(String specials) {
            this.specials = specials;
        }

        public int getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(int doctorId) {
            this.doctorId = doctorId;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public double getLength() {
            return length;
        }

        public void setLength(double length) {
            this.length = length;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public double getStarLevel() {
            return starLevel;
        }

        public void setStarLevel(double starLevel) {
            this.starLevel = starLevel;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }
    }
}
