/*
 * String codes for an order's state; each value equals its name and matches a key of
 * DisplayEnglish.orderStatusMap.
 */
package com.lorverex.patient.constant;

public class OrderStatus {

    public static final String evaluated = "evaluated";
    public static final String finished = "finished";
    public static final String canceled = "canceled";
    public static final String unpaid = "unpaid";
    public static final String unreceived = "unreceived";
    public static final String received = "received";

}
