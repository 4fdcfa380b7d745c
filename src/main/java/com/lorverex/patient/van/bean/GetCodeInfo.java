package com.lorverex.patient.van.bean;

/**
 * The addMedicalRecord.do, setHide.do and addBlackList.do replies, filled from JSON by field name.
 */
public class GetCodeInfo {

    /**
     * Other keys in these replies are skipped when parsing.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
