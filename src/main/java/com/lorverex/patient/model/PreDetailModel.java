/*
 * Holds one order detail: order number and status, shape, image and quantity, patient contact
 * data, the ms-prefixed id, address, image, phone, stars and name, plus moId and an amount. It is
 * Parcelable. writeToParcel and the Parcel constructor walk one fixed sequence that mixes strings,
 * ints and boxed Doubles, so both must be edited together whenever a field changes.
 */
package com.lorverex.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 处方单详情Model
 */

public class PreDetailModel implements Parcelable {
    /**
     * These fields have package-private access, so other classes in com.lorverex.patient.model can
     * reach them without the accessors.
     */
    String msName;
    String image;
    String sex;
    String contactPhone;
    String address;
    /**
     * All String fields start null and are set only through the setters or the Parcel constructor.
     */
    String orderSn, shape, creatTime, patientName, orderStatus, remark, msPhone, msAddress, msImage;
    /**
     * buyNum, msId and moId are primitive ints, so an unset value reads as 0.
     */
    int buyNum, msId,moId;
    /**
     * msStars and amount are boxed so that either one can be null.
     */
    Double msStars,amount;

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public int getMoId() {
        return moId;
    }

    public void setMoId(int moId) {
        this.moId = moId;
    }

    public String getMsName() {
        return msName;
    }

    public void setMsName(String msName) {
        this.msName = msName;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getMsId() {
        return msId;
    }

    public void setMsId(int msId) {
        this.msId = msId;
    }

    public String getMsImage() {
        return msImage;
    }

    public void setMsImage(String msImage) {
        this.msImage = msImage;
    }

    public String getMsPhone() {
        return msPhone;
    }

    public void setMsPhone(String msPhone) {
        this.msPhone = msPhone;
    }

    public Double getMsStars() {
        return msStars;
    }

    public void setMsStars(Double msStars) {
        this.msStars = msStars;
    }

    public String getMsAddress() {
        return msAddress;
    }

    public void setMsAddress(String msAddress) {
        this.msAddress = msAddress;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the order data first, then the patient data, then the ms fields. msName sits
        // between msStars and amount, out of its declaration order, and the constructor reads it
        // at that same position.
        dest.writeString(orderSn);
        dest.writeString(orderStatus);
        dest.writeString(shape);
        dest.writeString(image);
        dest.writeInt(buyNum);
        dest.writeString(creatTime);
        dest.writeString(remark);
        dest.writeString(patientName);
        dest.writeString(sex);
        dest.writeString(contactPhone);
        dest.writeString(address);
        dest.writeInt(msId);
        dest.writeInt(moId);
        dest.writeString(msAddress);
        dest.writeString(msImage);
        dest.writeString(msPhone);
        // msStars and amount are boxed Doubles and may be null, so they are written with writeValue.
        dest.writeValue(msStars);
        dest.writeString(msName);
        dest.writeValue(amount);
    }


    /**
     * Android uses this CREATOR to rebuild instances; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<PreDetailModel> CREATOR = new Parcelable.Creator<PreDetailModel>() {

        @Override
        public PreDetailModel[] newArray(int size) {

            return new PreDetailModel[size];

        }

        @Override
        public PreDetailModel createFromParcel(Parcel in) {

            return new PreDetailModel(in);
        }
    };

    /**
     * Starts with every field null or 0, ready to be filled through the setters.
     */
    public PreDetailModel() {
        super();
    }

    /**
     * Reads the values in the exact sequence writeToParcel wrote them. A change of type or
     * position on one side shifts every later field.
     */
    public PreDetailModel(Parcel parcel) {
        orderSn = parcel.readString();
        orderStatus = parcel.readString();
        shape = parcel.readString();
        image = parcel.readString();
        buyNum = parcel.readInt();
        creatTime = parcel.readString();
        remark = parcel.readString();
        patientName = parcel.readString();
        sex = parcel.readString();
        contactPhone = parcel.readString();
        address = parcel.readString();
        msId = parcel.readInt();
        moId = parcel.readInt();
        msAddress = parcel.readString();
        msImage = parcel.readString();
        msPhone = parcel.readString();
        // readValue returns the Double that writeValue wrote, or null when null was written, so
        // the cast holds in both cases.
        msStars = (Double) parcel.readValue(Double.class.getClassLoader());
        msName = parcel.readString();
        amount = (Double) parcel.readValue(Double.class.getClassLoader());
    }
}
