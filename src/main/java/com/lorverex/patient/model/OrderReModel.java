/*
 * Holds one order record with doctor, patient, service and timing details. Most fields are
 * Strings, with an int id and a boxed Double amount. The class is Parcelable so it can be passed
 * between Android components. writeToParcel and the Parcel constructor share one fixed field
 * sequence, so adding, removing or reordering a field means editing both in the same way. Times,
 * status, type and sex are kept as plain text and are never parsed or validated in this class.
 */
package com.lorverex.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderReModel implements Parcelable {

    /**
     * All of these start null, and the setters store values as given, with no trimming or format
     * checks.
     */
    private String doctorName, department, hospital, appointAddress, orderSn, orderStatus, illnessDesc, serviceTime,
            serviceName, infoName, sex, contactPhone, idCard, headImage, address, checkResult, prescription, orderType, creatTime, stratTime, finishTime, specials;
    private String securityCode, evaluation;
    /**
     * orderId is a primitive int, so an unset order reads as 0.
     */
    private int orderId;
    /**
     * serviceMoney is boxed so that a missing amount can stay null; the NaN handling in
     * writeToParcel and the Parcel constructor keeps that null across a parcel.
     */
    private Double serviceMoney;
    private String doctorPhone;

    public void setDoctorPhone(String doctorPhone) {
        this.doctorPhone = doctorPhone;
    }

    public String getDoctorPhone() {
        return doctorPhone;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getAppointAddress() {
        return appointAddress;
    }

    public void setAppointAddress(String appointAddress) {
        this.appointAddress = appointAddress;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getSpecials() {
        return specials;
    }

    public void setSpecials(String specials) {
        this.specials = specials;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getStratTime() {
        return stratTime;
    }

    public void setStratTime(String stratTime) {
        this.stratTime = stratTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }


    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getIllnessDesc() {
        return illnessDesc;
    }

    public void setIllnessDesc(String illnessDesc) {
        this.illnessDesc = illnessDesc;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public Double getServiceMoney() {
        return serviceMoney;
    }

    public void setServiceMoney(Double serviceMoney) {
        this.serviceMoney = serviceMoney;
    }

    public String getInfoName() {
        return infoName;
    }

    public void setInfoName(String infoName) {
        this.infoName = infoName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;

    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPrescription() {
        return prescription;
    }

    public void setPrescription(String prescription) {
        this.prescription = prescription;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }


    /**
     * Android calls createFromParcel to rebuild an instance from the same sequence that
     * writeToParcel produced.
     */
    public static final Creator<OrderReModel> CREATOR = new Creator<OrderReModel>() {
        @Override
        public OrderReModel[] newArray(int size) {
            return new OrderReModel[size];
        }

        @Override
        public OrderReModel createFromParcel(Parcel source) {
            return new OrderReModel(source);
        }
    };

    /**
     * Used when the object is filled through setters instead of from a parcel.
     */
    public OrderReModel() {
        super();

    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The first five strings are written in declaration order, followed by orderId, matching
        // the reads in the Parcel constructor.
        dest.writeString(doctorName);
        dest.writeString(department);
        dest.writeString(hospital);
        dest.writeString(appointAddress);
        dest.writeString(orderSn);
        dest.writeInt(orderId);
        dest.writeString(orderStatus);
        dest.writeString(illnessDesc);
        dest.writeString(serviceTime);
        dest.writeString(serviceName);
        // serviceMoney is a boxed Double written through primitive writeDouble; a null value is
        // written as NaN and read back as null.
        dest.writeDouble(serviceMoney != null ? serviceMoney : Double.NaN);
        // The remaining strings follow in a fixed order that the constructor mirrors one for one.
        dest.writeString(infoName);
        dest.writeString(sex);
        dest.writeString(contactPhone);
        dest.writeString(idCard);
        dest.writeString(address);
        dest.writeString(checkResult);
        dest.writeString(prescription);
        dest.writeString(orderType);
        dest.writeString(creatTime);
        dest.writeString(stratTime);
        dest.writeString(finishTime);
        dest.writeString(specials);
        dest.writeString(securityCode);
        dest.writeString(evaluation);
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them. Reading a field early or
     * late would hand it the bytes of a neighbouring field and misalign everything after it.
     */
    public OrderReModel(Parcel parcel) {
        doctorName = parcel.readString();
        department = parcel.readString();
        hospital = parcel.readString();
        appointAddress = parcel.readString();
        orderSn = parcel.readString();
        orderId = parcel.readInt();
        orderStatus = parcel.readString();
        illnessDesc = parcel.readString();
        serviceTime = parcel.readString();
        serviceName = parcel.readString();
        // Reverses the NaN sentinel: 35.0 comes back as 35.0 and NaN becomes null. An amount that
        // really was NaN also comes back as null, because the two cases cannot be told apart.
        double money = parcel.readDouble();
        serviceMoney = Double.isNaN(money) ? null : money;
        infoName = parcel.readString();
        sex = parcel.readString();
        contactPhone = parcel.readString();
        idCard = parcel.readString();
        address = parcel.readString();
        checkResult = parcel.readString();
        prescription = parcel.readString();
        orderType = parcel.readString();
        creatTime = parcel.readString();
        stratTime = parcel.readString();
        finishTime = parcel.readString();
        specials = parcel.readString();
        securityCode = parcel.readString();
        // evaluation is the last value in the parcel, so a new field is appended after it in both
        // this constructor and writeToParcel.
        evaluation = parcel.readString();
    }
 }
