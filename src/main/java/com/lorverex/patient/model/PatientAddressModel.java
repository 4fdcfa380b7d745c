/*
 * Extends the parent patient record with sex, birthday, ID card and a numeric patient id, and
 * carries all of it through a Parcel. The parent reads and writes its own fields first, then these
 * four follow in one fixed order, so the Parcel constructor and writeToParcel must change
 * together. The detail-address accessors keep nothing of their own and pass straight through to
 * the parent's address-detail field.
 */
package com.lorverex.patient.model;

import android.os.Parcel;

/**
 * 就诊人/地址信息: the help-call patient record plus sex, birthday and ID card. detailAddress is
 * the parent's addressDetail.
 */
public class PatientAddressModel extends HelpCallPatientModel {
    private String sex;
    private String birthday;
    private String idCard;
    private int patientId;

    public PatientAddressModel() {
    }

    /**
     * Reads in the order writeToParcel writes: parent fields, then sex, birthday, idCard,
     * patientId; any mismatch shifts every later value.
     */
    protected PatientAddressModel(Parcel in) {
        super(in);
        sex = in.readString();
        birthday = in.readString();
        idCard = in.readString();
        patientId = in.readInt();
    }

    /**
     * Rebuilds this subclass rather than the parent, so the four extra fields survive
     * unparcelling.
     */
    public static final Creator<PatientAddressModel> CREATOR = new Creator<PatientAddressModel>() {
        @Override
        public PatientAddressModel createFromParcel(Parcel in) {
            return new PatientAddressModel(in);
        }

        @Override
        public PatientAddressModel[] newArray(int size) {
            return new PatientAddressModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(sex);
        dest.writeString(birthday);
        dest.writeString(idCard);
        dest.writeInt(patientId);
    }

    public String getDetailAddress() {
        return getAddressDetail();
    }

    public void setDetailAddress(String detailAddress) {
        setAddressDetail(detailAddress);
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public int getPatientId() {
        return patientId;
    }
}
