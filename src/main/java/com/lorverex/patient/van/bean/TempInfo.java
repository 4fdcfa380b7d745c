/*
 * Holds one int count and one evaLabel string, with a setter and a getter for each and no other
 * behaviour.
 */
package com.lorverex.patient.van.bean;

public class TempInfo {

    private int count;
    private String evaLabel;

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setEvaLabel(String evaLabel) {
        this.evaLabel = evaLabel;
    }

    public String getEvaLabel() {
        return evaLabel;
    }
}
