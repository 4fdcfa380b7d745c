/*
 * Holds the create-order reply: a status code, a message, and the new order's id as a nullable
 * Integer that stays null until set.
 */
package com.lorverex.patient.model;

/**
 * 创建订单的返回: code, msg and the new order's id.
 */
public class GetCreateOrderModel {
    private int code;
    private String msg;
    private Integer orderId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }
}
