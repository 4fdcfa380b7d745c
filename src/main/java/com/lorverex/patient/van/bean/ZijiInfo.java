/*
 * Plain data holder for a status message and code, a set of profile fields and a list of nested
 * InfoBean records. Every field is private and reached only through its getter and setter, with no
 * checks or conversion. toString prints every field and expands the nested list through each
 * InfoBean's own toString.
 */
package com.lorverex.patient.van.bean;

import java.util.List;

public class ZijiInfo{

    private String msg;
    private int code;
    private String work;
    private String sex;
    private int hxStatus;
    private String hxNick;
    private String hxName;
    private int age;
    private int isHide;
    /**
     * Null until setInfo is called. getInfo returns this same list reference, so changes made
     * through it show up in this object.
     */
    private List<InfoBean> info;

    /**
     * String fields are wrapped in single quotes and numbers are not, so a null String prints as
     * 'null' inside quotes, while an unset int prints as 0.
     */
    @Override
    public String toString() {
        return "ZijiInfo{" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                ", work='" + work + '\'' +
                ", sex='" + sex + '\'' +
                ", hxStatus=" + hxStatus +
                ", hxNick='" + hxNick + '\'' +
                ", hxName='" + hxName + '\'' +
                ", age=" + age +
                ", isHide=" + isHide +
                ", info=" + info +
                '}';
    }

    /**
     * One entry of the info list. It is static, so instances can be created on their own without
     * an outer ZijiInfo.
     */
    public static class InfoBean{

        private int mrId;
        private String sickName;
        private String sickDesc;
        /**
         * Kept as text exactly as it was set and never parsed into a date here.
         */
        private String sickTime;

        @Override
        public String toString() {
            return "InfoBean{" +
                    "mrId=" + mrId +
                    ", sickName='" + sickName + '\'' +
                    ", sickDesc='" + sickDesc + '\'' +
                    ", sickTime='" + sickTime + '\'' +
                    '}';
        }

        public int getMrId() {
            return mrId;
        }

        public void setMrId(int mrId) {
            this.mrId = mrId;
        }

        public String getSickName() {
            return sickName;
        }

        public void setSickName(String sickName) {
            this.sickName = sickName;
        }

        public String getSickDesc() {
            return sickDesc;
        }

        public void setSickDesc(String sickDesc) {
            this.sickDesc = sickDesc;
        }

        public String getSickTime() {
            return sickTime;
        }

        public void setSickTime(String sickTime) {
            this.sickTime = sickTime;
        }
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getHxStatus() {
        return hxStatus;
    }

    public void setHxStatus(int hxStatus) {
        this.hxStatus = hxStatus;
    }

    public String getHxNick() {
        return hxNick;
    }

    public void setHxNick(String hxNick) {
        this.hxNick = hxNick;
    }

    public String getHxName() {
        return hxName;
    }

    public void setHxName(String hxName) {
        this.hxName = hxName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getIsHide() {
        return isHide;
    }

    public void setIsHide(int isHide) {
        this.isHide = isHide;
    }

    /**
     * Returns the stored reference itself, not a copy, and may be null.
     */
    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }
}
