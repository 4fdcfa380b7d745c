package com.lorverex.patient.van.bean;

/**
 * The getClientRandNum.do reply, filled from JSON by field name.
 */
public class RandomInfo {

    /**
     * Kept as text; null when the reply lacks randNum.
     */
    private String randNum;

    public String getRandNum() {
        return randNum;
    }

    @Override
    public String toString() {
        return "RandomInfo{randNum='" + randNum + "'}";
    }
}
