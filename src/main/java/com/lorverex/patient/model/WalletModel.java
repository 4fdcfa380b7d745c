/*
 * Holds one wallet transaction row with a creation time, an amount, two free-text fields and an
 * account balance, through getters and setters only.
 */
package com.lorverex.patient.model;

/**
 * 钱包/红包/打赏记录: one transaction row. The tip list puts the tipper's name in operateType and
 * the head image in status.
 */
public class WalletModel {
    private long createTime;
    private double money;
    private String operateType;
    private String status;
    /**
     * Boxed Double, unlike money, so an absent account stays null instead of 0.0; callers must
     * check it before unboxing.
     */
    private Double account;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Double getAccount() {
        return account;
    }

    public void setAccount(Double account) {
        this.account = account;
    }
}
