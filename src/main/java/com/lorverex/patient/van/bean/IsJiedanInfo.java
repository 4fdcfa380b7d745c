package com.lorverex.patient.van.bean;

/**
 * The checkAllowChat.do reply, filled from JSON by field name.
 */
public class IsJiedanInfo {

    /**
     * 1: chat allowed, 4: the order waits for the doctor to accept it.
     */
    private int code;

    /**
     * 0 if the reply lacks code, which matches neither listed value.
     */
    public int getCode() {
        return code;
    }
}
