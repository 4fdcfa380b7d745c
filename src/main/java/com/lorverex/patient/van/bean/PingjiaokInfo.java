package com.lorverex.patient.van.bean;

/**
 * The evaluatHospital.do and addBrokerEvaluat.do replies, filled from JSON by field name.
 */
public class PingjiaokInfo {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
