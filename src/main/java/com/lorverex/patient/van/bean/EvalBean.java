/*
 * Plain bean for one patient evaluation with image, text, patient name, creation time, an anonym
 * value and a star level, each read and written only through its getter and setter.
 */
package com.lorverex.patient.van.bean;

public class EvalBean {

    /**
     * patientImage : test1
     * evaluation : test1
     * patientName : test1
     * createTime : 1234537
     * anonym : 0
     */

    private String patientImage;
    private String evaluation;
    private String patientName;
    /**
     * A long, so 13-digit values such as 1603612155000 fit; an int would stop at 2147483647.
     */
    private long createTime;
    private int anonym;
    /**
     * Not in the sample above; an int that stays 0 when never set.
     */
    private int starLevel;

    public String getPatientImage() {
        return patientImage;
    }

    public void setPatientImage(String patientImage) {
        this.patientImage = patientImage;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getAnonym() {
        return anonym;
    }

    public void setAnonym(int anonym) {
        this.anonym = anonym;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }
}
