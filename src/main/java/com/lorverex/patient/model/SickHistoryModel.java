/*
 * Plain data holder for one past illness record: the service date, a description of the illness
 * and the prescription. Each value is exposed both as a public field and through a getter and
 * setter pair, with no checks.
 */
package com.lorverex.patient.model;

import java.util.Date;

public class SickHistoryModel{

    public Date getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(Date serviceTime) {
        this.serviceTime = serviceTime;
    }

    public Date serviceTime;

    public String getIllDesc() {
        return illDesc;
    }

    public void setIllDesc(String illDesc) {
        this.illDesc = illDesc;
    }

    public String getPrescription() {
        return prescription;
    }

    public void setPrescription(String prescription) {
        this.prescription = prescription;
    }

    public String illDesc;
    public String prescription;

}
