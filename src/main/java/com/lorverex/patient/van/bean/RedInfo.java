/*
 * Holds a message, an int code and seven independent int counts, each with a plain getter and
 * setter. Nothing ties the counts to each other or to code. An unset count reads as 0, so to
 * callers a missing value and a true zero look the same.
 */
package com.lorverex.patient.van.bean;

public class RedInfo {

    private String msg;
    private int code;
    /**
     * The counts are plain ints, and the setters store negative values unchanged.
     */
    private int wmedCount;
    private int orderCount;
    private int paCount;
    private int medCount;
    private int hospAppointCount;
    private int medCarCount;
    private int commodCount;

    public void setMedCarCount(int medCarCount) {
        this.medCarCount = medCarCount;
    }

    public int getMedCarCount() {
        return medCarCount;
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

    public int getWmedCount() {
        return wmedCount;
    }

    public void setWmedCount(int wmedCount) {
        this.wmedCount = wmedCount;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public int getPaCount() {
        return paCount;
    }

    public void setPaCount(int paCount) {
        this.paCount = paCount;
    }

    public int getMedCount() {
        return medCount;
    }

    public void setMedCount(int medCount) {
        this.medCount = medCount;
    }

    public int getHospAppointCount() {
        return hospAppointCount;
    }

    public void setHospAppointCount(int hospAppointCount) {
        this.hospAppointCount = hospAppointCount;
    }

    public int getCommodCount() {
        return commodCount;
    }

    public void setCommodCount(int commodCount) {
        this.commodCount = commodCount;
    }
}
