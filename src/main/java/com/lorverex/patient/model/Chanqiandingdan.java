/*
 * Holds one order record: patient name, address, contact phone, illness description, an integer
 * pid, status text and two long time values, each with a plain getter and setter.
 */
package com.lorverex.patient.model;

/** 
*	产前订单
* 
*/
public class Chanqiandingdan {
    private String patientname;
    private String address;
    /**
     * appointtime and createtime are raw longs whose unit this class does not fix; both read 0
     * until set.
     */
    private long appointtime;
    private long createtime;
    private String illdesc;
    /**
     * pid defaults to 0 when no setter has run.
     */
    private int pid;
    private String contactphone;
    /**
     * status is free text rather than an enum, so any String is stored as given.
     */
    private String status;

    public void setPatientname(String patientname) {
        this.patientname = patientname;
    }

    public String getPatientname() {
        return patientname;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setAppointtime(long appointtime) {
        this.appointtime = appointtime;
    }

    public long getAppointtime() {
        return appointtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setIlldesc(String illdesc) {
        this.illdesc = illdesc;
    }

    public String getIlldesc() {
        return illdesc;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getPid() {
        return pid;
    }

    public void setContactphone(String contactphone) {
        this.contactphone = contactphone;
    }

    public String getContactphone() {
        return contactphone;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
