/*
 * Holds four evaluation counts, bad, common, good and all, as plain ints that start at 0.
 */
package com.lorverex.patient.van.bean;

public class Einfo {

    private int badEvaluat;
    private int commonEvaluat;
    private int goodEvaluat;
    /**
     * Set on its own; nothing here keeps it equal to the sum of the other three.
     */
    private int allEvaluat;

    public void setBadEvaluat(int badEvaluat) {
        this.badEvaluat = badEvaluat;
    }
    public int getBadEvaluat() {
        return badEvaluat;
    }

    public void setCommonEvaluat(int commonEvaluat) {
        this.commonEvaluat = commonEvaluat;
    }
    public int getCommonEvaluat() {
        return commonEvaluat;
    }

    public void setGoodEvaluat(int goodEvaluat) {
        this.goodEvaluat = goodEvaluat;
    }
    public int getGoodEvaluat() {
        return goodEvaluat;
    }

    public void setAllEvaluat(int allEvaluat) {
        this.allEvaluat = allEvaluat;
    }
    public int getAllEvaluat() {
        return allEvaluat;
    }
}
