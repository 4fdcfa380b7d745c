/*
 * Maps a mall-order status code to its Chinese display label.
 */
package com.lorverex.patient.util;

public class StatusUtil {

    /**
     * The display text of an order status code; "" for an unknown code.
     */
    public static String getStatus(String status) {
        // A switch on a String calls hashCode, so a null status throws NullPointerException; a
        // code in another case, e.g. "Paid", falls to default and yields "".
        switch (status) {
            case "unpaid":
                return "未支付";
            case "paid":
                return "已支付";
            case "send":
                return "已发货";
            case "cash":
                return "货到付款";
            case "finished":
                return "已完成";
            case "evaluated":
                return "已评价";
            case "canceled":
                return "已取消";
            case "refunding":
                return "申请退款";
            case "isrefunding":
                return "正在退款";
            case "refund":
                return "已退款";
            default:
                return "";
        }
    }
}
