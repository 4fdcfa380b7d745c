/*
 * Carries a chosen doctor's id, type id, name, type, department, specialties and head image, and
 * can be passed between Android components as a Parcelable. writeToParcel writes the seven fields
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order.
 */
package com.lorverex.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChooseServicePersonModel implements Parcelable{

    private int doctorId;
    private String department;
    private String specials;
    private String doctorName;
    private String doctorType;
    private String headImage;
    private int doctorTypeId;

    /**
     * Reads values by position, so this sequence must match writeToParcel exactly: an int, five
     * Strings, then an int; inserting or reordering a field on only one side shifts every later
     * value.
     */
    protected ChooseServicePersonModel(Parcel in) {
        doctorId = in.readInt();
        department = in.readString();
        specials = in.readString();
        doctorName = in.readString();
        doctorType = in.readString();
        headImage = in.readString();
        doctorTypeId = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances; newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Creator<ChooseServicePersonModel> CREATOR = new Creator<ChooseServicePersonModel>() {
        @Override
        public ChooseServicePersonModel createFromParcel(Parcel in) {
            return new ChooseServicePersonModel(in);
        }

        @Override
        public ChooseServicePersonModel[] newArray(int size) {
            return new ChooseServicePersonModel[size];
        }
    };

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setDoctorType(String doctorType) {
        this.doctorType = doctorType;
    }

    public void setDoctorTypeId(int doctorTypeId) {
        this.doctorTypeId = doctorTypeId;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setSpecials(String specials) {
        this.specials = specials;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public int getDoctorTypeId() {
        return doctorTypeId;
    }

    public String getDepartment() {
        return department;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorType() {
        return doctorType;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getSpecials() {
        return specials;
    }

    /**
     * Public no-argument constructor for building an instance with the setters; every field starts
     * at 0 or null.
     */
    public ChooseServicePersonModel() {
        super();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes doctorId first and doctorTypeId last, the same order the Parcel constructor reads;
     * flags is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(doctorId);
        dest.writeString(department);
        dest.writeString(specials);
        dest.writeString(doctorName);
        dest.writeString(doctorType);
        dest.writeString(headImage);
        dest.writeInt(doctorTypeId);
    }
}
