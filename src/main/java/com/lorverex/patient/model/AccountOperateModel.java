/*
 * A plain record of one wallet operation: when it happened, what kind it was as text, and the
 * amount.
 */
package com.lorverex.patient.model;

import java.util.Date;

/**
 * 账户操作记录 of the old wallet screen.
 */
public class AccountOperateModel {
    private Date createTime;
    private String operateType;
    /**
     * The amount is a binary double, so a value like 0.1 is stored only approximately.
     */
    private double money;

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
