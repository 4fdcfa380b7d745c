/*
 * Extends DoctorModel with a qualification number and an in-memory head bitmap, and makes the
 * doctor Parcelable and Cloneable. writeToParcel writes fifteen values in a fixed order, and the
 * Parcel constructor reads them back in the same order through DoctorModel's setters. headIcon is
 * not written, so an unparcelled copy has it null. clone is shallow, so a clone and its source
 * share the same Bitmap until one of them resets headIcon.
 */
package com.lorverex.patient.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 附近医生 of the old map screens: DoctorModel's fields, filled from the server's JSON by property
 * name, plus the qualification number and the head icon loaded by the map. The icon is not
 * parcelled; callers clear it on a clone before putting the doctor in an Intent.
 */
public class DoctorInfoModel extends DoctorModel implements Parcelable, Cloneable {
    private String qualificationNo;
    /**
     * Not written to the parcel. A clone refers to the same Bitmap object.
     */
    private Bitmap headIcon;

    public DoctorInfoModel() {
    }

    /**
     * The reads must match writeToParcel one for one in order and type. Moving or adding a field
     * on only one side shifts every later read, e.g. latitude would land in longitude.
     */
    protected DoctorInfoModel(Parcel in) {
        setDoctorId(in.readInt());
        setDoctorName(in.readString());
        setDoctorPhone(in.readString());
        setDoctorType(in.readString());
        setDepartment(in.readString());
        setHospital(in.readString());
        setQualification(in.readString());
        qualificationNo = in.readString();
        setDoctorNumber(in.readString());
        setSpeciallist(in.readString());
        setSex(in.readString());
        setLatitude(in.readDouble());
        setLongitude(in.readDouble());
        setStarLevel(in.readDouble());
        setServiceTime(in.readLong());
    }

    /**
     * Parcel looks up this static CREATOR field by name to rebuild the object.
     */
    public static final Creator<DoctorInfoModel> CREATOR = new Creator<DoctorInfoModel>() {
        @Override
        public DoctorInfoModel createFromParcel(Parcel in) {
            return new DoctorInfoModel(in);
        }

        @Override
        public DoctorInfoModel[] newArray(int size) {
            return new DoctorInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This sequence defines the parcel layout, and the read types must match: an int for the id,
     * strings for the next ten values, doubles for the coordinates and star level, and a long for
     * the service time.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getDoctorId());
        dest.writeString(getDoctorName());
        dest.writeString(getDoctorPhone());
        dest.writeString(getDoctorType());
        dest.writeString(getDepartment());
        dest.writeString(getHospital());
        dest.writeString(getQualification());
        dest.writeString(qualificationNo);
        dest.writeString(getDoctorNumber());
        dest.writeString(getSpeciallist());
        dest.writeString(getSex());
        dest.writeDouble(getLatitude());
        dest.writeDouble(getLongitude());
        dest.writeDouble(getStarLevel());
        dest.writeLong(getServiceTime());
    }

    @Override
    public DoctorInfoModel clone() {
        try {
            return (DoctorInfoModel) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable, so reaching it would be a
            // programming error.
            throw new AssertionError(e);
        }
    }

    public String getQualificationNo() {
        return qualificationNo;
    }

    public void setQualificationNo(String qualificationNo) {
        this.qualificationNo = qualificationNo;
    }

    public Bitmap getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(Bitmap headIcon) {
        this.headIcon = headIcon;
    }
}
