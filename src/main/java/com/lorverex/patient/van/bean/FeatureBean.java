/*
 * Pairs an evaluation label with an int count; both are plain fields with no checks, and count
 * starts at 0.
 */
package com.lorverex.patient.van.bean;

public class FeatureBean {

    /**
     * count : test1
     * evaLabel : test1
     */

    private int count;
    private String evaLabel;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getEvaLabel() {
        return evaLabel;
    }

    public void setEvaLabel(String evaLabel) {
        this.evaLabel = evaLabel;
    }
}
