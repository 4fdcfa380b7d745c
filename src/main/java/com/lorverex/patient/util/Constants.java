package com.lorverex.patient.util;

/**
 * 常量类
 */
public class Constants {
        /**
         * 正式地址
         */
     public static final String API_URL_BASE = "http://203.0.113.10:8091/ylss1/";

    /**
     * 公共的参数key值
     */
    public static final String REQUEST_KEY_STUDENT_ID = "student_id";
    /**
     * Shared request key. Changing it changes the field name sent by every request that uses it.
     */
    public static final String REQUEST_KEY_FILE = "file";

    /**
     * Set once the register screen's password step has run: a second try says the user exists.
     */
    public static boolean aBoolean;
}
