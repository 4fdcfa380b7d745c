/*
 * Holds one mall order for the order list: order number, item count, creation time, total price,
 * an order id, a status text and a list of CInfo entries, with no logic beyond accessors.
 */
package com.lorverex.patient.util;

import java.util.List;

/**
 * One mall order of the order list.
 */
public class ShangchengInfo {
    private String orderNo;
    private int buyNum;
    private long createTime;
    private double totalPrice;
    private int corderId;
    private String status;
    /**
     * getCInfo returns this list itself, so a caller that changes it changes this order; it is
     * null until set.
     */
    private List<CInfo> cInfo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getCorderId() {
        return corderId;
    }

    public void setCorderId(int corderId) {
        this.corderId = corderId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<CInfo> getCInfo() {
        return cInfo;
    }

    public void setCInfo(List<CInfo> cInfo) {
        this.cInfo = cInfo;
    }
}
