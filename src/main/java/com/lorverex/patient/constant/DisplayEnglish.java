/*
 * Lookup tables that turn the lowercase status, type and sex codes into Chinese labels for
 * display. Looking up a code that is not in a table returns null from get. The orderStatusMap keys
 * are the same strings as the OrderStatus constants.
 */
package com.lorverex.patient.constant;

import java.util.HashMap;
import java.util.Map;

public class DisplayEnglish {
    /**
     * Each map is declared before its static block, and static initializers run in source order,
     * so the map exists when the puts run.
     */
    public static final Map<String, String> doctorStatusMap = new HashMap<String, String>();

    static {
        doctorStatusMap.put("verifying", "认证中");
        doctorStatusMap.put("notVerified", "未通过");
        doctorStatusMap.put("verified", "已认证");
    }

    public static final Map<String, String> orderStatusMap = new HashMap<String, String>();

    static {
        orderStatusMap.put("evaluated", "已评价");
        orderStatusMap.put("finished", "已完成");
        orderStatusMap.put("canceled", "已取消");
        orderStatusMap.put("unpaid", "未付款");
        orderStatusMap.put("unreceived", "未接单");
        orderStatusMap.put("received", "已接单");
    }

    public static final Map<String, String> doctorTypeMap = new HashMap<String, String>();

    static {
        doctorTypeMap.put("expert", "护士");
        doctorTypeMap.put("doctor", "医生");
    }

    public static final Map<String, String> sexMap = new HashMap<String, String>();

    static {
        sexMap.put("man", "男");
        sexMap.put("woman", "女");
    }
}
