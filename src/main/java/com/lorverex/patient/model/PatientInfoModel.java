/*
 * Holds one patient-info record with a nullable id, names, sex, birthday, phone and address, and
 * can cross component boundaries as a Parcelable or be written whole by Java serialization. The
 * Parcel constructor and writeToParcel handle the seven fields in one fixed order. The Integer and
 * the Date go through writeValue/readValue so that a null id or birthday survives the round trip,
 * while the texts use writeString. The getters and setters hold no logic.
 */
package com.lorverex.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

/**
 * 就诊人信息 of the old screens, filled from the server's JSON by property name; the list is also
 * kept in a file with ObjectOutputStream.
 */
public class PatientInfoModel implements Parcelable, Serializable {
    private Integer infoId;
    private String infoName;
    private String patientName;
    private String sex;
    private Date birthday;
    private String contactPhone;
    private String address;

    public PatientInfoModel() {
    }

    protected PatientInfoModel(Parcel in) {
        // readValue gives back whatever writeValue stored, so a null id returns as null rather
        // than 0.
        infoId = (Integer) in.readValue(null);
        infoName = in.readString();
        patientName = in.readString();
        sex = in.readString();
        // The cast relies on the matching writeValue of a Date in writeToParcel; a null birthday
        // stays null.
        birthday = (Date) in.readValue(null);
        contactPhone = in.readString();
        address = in.readString();
    }

    public static final Creator<PatientInfoModel> CREATOR = new Creator<PatientInfoModel>() {
        @Override
        public PatientInfoModel createFromParcel(Parcel in) {
            return new PatientInfoModel(in);
        }

        @Override
        public PatientInfoModel[] newArray(int size) {
            return new PatientInfoModel[size];
        }
    };

    /**
     * 0 says the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(infoId);
        dest.writeString(infoName);
        dest.writeString(patientName);
        dest.writeString(sex);
        dest.writeValue(birthday);
        dest.writeString(contactPhone);
        dest.writeString(address);
    }

    public Integer getInfoId() {
        return infoId;
    }

    public void setInfoId(Integer infoId) {
        this.infoId = infoId;
    }

    public String getInfoName() {
        return infoName;
    }

    public void setInfoName(String infoName) {
        this.infoName = infoName;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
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
}
