/*
 * A Parcelable order record: the order id, status, doctor contact, illness description, check
 * result, prescription, service time, amount paid and nested patient info. writeToParcel and the
 * Parcel constructor move all ten fields in the same order. The boxed numbers and the Date go
 * through writeValue and readValue, and the strings through writeString and readString. Both pairs
 * carry null, so an unset field is still null after unparcelling.
 */
package com.lorverex.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * 订单信息 of the old order list and detail screens, filled from the server's JSON by property
 * name.
 */
public class OrderInfoModel implements Parcelable {
    /**
     * Boxed, so it can be null. Unboxing a null orderId into an int throws a NullPointerException.
     */
    private Integer orderId;
    private String status;
    private String doctorName;
    private String doctorPhone;
    private String illnessDesc;
    private String checkResult;
    private String prescription;
    private Date serviceTime;
    /**
     * Boxed Double, null until set.
     */
    private Double patientPayMoney;
    private PatientInfoModel patientInfo;

    public OrderInfoModel() {
    }

    /**
     * The read order and methods must mirror writeToParcel exactly. Swapping two reads would, for
     * example, cast a Date to Double and throw ClassCastException.
     */
    protected OrderInfoModel(Parcel in) {
        // A null class loader is enough for Integer, Double and Date because they are platform
        // classes. Date is written as a Serializable value.
        orderId = (Integer) in.readValue(null);
        status = in.readString();
        doctorName = in.readString();
        doctorPhone = in.readString();
        illnessDesc = in.readString();
        checkResult = in.readString();
        prescription = in.readString();
        serviceTime = (Date) in.readValue(null);
        patientPayMoney = (Double) in.readValue(null);
        // The PatientInfoModel class loader lets readParcelable find that class and its CREATOR.
        // If a null was written, null comes back.
        patientInfo = in.readParcelable(PatientInfoModel.class.getClassLoader());
    }

    public static final Creator<OrderInfoModel> CREATOR = new Creator<OrderInfoModel>() {
        @Override
        public OrderInfoModel createFromParcel(Parcel in) {
            return new OrderInfoModel(in);
        }

        @Override
        public OrderInfoModel[] newArray(int size) {
            return new OrderInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(orderId);
        dest.writeString(status);
        dest.writeString(doctorName);
        dest.writeString(doctorPhone);
        dest.writeString(illnessDesc);
        dest.writeString(checkResult);
        dest.writeString(prescription);
        dest.writeValue(serviceTime);
        dest.writeValue(patientPayMoney);
        // writeParcelable writes a null marker when patientInfo is null, and the read above
        // returns null for it.
        dest.writeParcelable(patientInfo, flags);
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorPhone() {
        return doctorPhone;
    }

    public void setDoctorPhone(String doctorPhone) {
        this.doctorPhone = doctorPhone;
    }

    public String getIllnessDesc() {
        return illnessDesc;
    }

    public void setIllnessDesc(String illnessDesc) {
        this.illnessDesc = illnessDesc;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getPrescription() {
        return prescription;
    }

    public void setPrescription(String prescription) {
        this.prescription = prescription;
    }

    public Date getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(Date serviceTime) {
        this.serviceTime = serviceTime;
    }

    public Double getPatientPayMoney() {
        return patientPayMoney;
    }

    public void setPatientPayMoney(Double patientPayMoney) {
        this.patientPayMoney = patientPayMoney;
    }

    public PatientInfoModel getPatientInfo() {
        return patientInfo;
    }

    public void setPatientInfo(PatientInfoModel patientInfo) {
        this.patientInfo = patientInfo;
    }
}
