/*
 * Holds dsId, registFee and wordTime with plain accessors, and implements Serializable so the
 * whole object can be written to and read from a Java object stream.
 */
package com.lorverex.patient.model;

import java.io.Serializable;

/**
 * 预约挂号排班详情model
 */

public class SchedulsModel implements Serializable{
    private int dsId;
    /**
     * A primitive double, so an unset fee reads as 0.0.
     */
    private double registFee;
    private String wordTime;

    public int getDsId() {
        return dsId;
    }

    public void setDsId(int dsId) {
        this.dsId = dsId;
    }

    public double getRegistFee() {
        return registFee;
    }

    public void setRegistFee(double registFee) {
        this.registFee = registFee;
    }

    public String getWordTime() {
        return wordTime;
    }

    public void setWordTime(String wordTime) {
        this.wordTime = wordTime;
    }
}
