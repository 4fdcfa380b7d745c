/*
 * Plain bean for one evaluation with image, text, patient name, creation time and a satisfaction
 * value, accessed through paired setters and getters.
 */
package com.lorverex.patient.van.bean;

public class Info {

    private String patientImage;
    private String evaluation;
    private String patientName;
    /**
     * An int, so it holds values only up to 2147483647; a 13-digit value such as 1603612155000
     * does not fit.
     */
    private int createTime;
    /**
     * An int with no range check; it stays 0 when never set.
     */
    private int satisfaction;

    public void setPatientImage(String patientImage) {
        this.patientImage = patientImage;
    }
    public String getPatientImage() {
        return patientImage;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }
    public String getEvaluation() {
        return evaluation;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }
    public String getPatientName() {
        return patientName;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }
    public int getCreateTime() {
        return createTime;
    }

    public void setSatisfaction(int satisfaction) {
        this.satisfaction = satisfaction;
    }
    public int getSatisfaction() {
        return satisfaction;
    }
}
