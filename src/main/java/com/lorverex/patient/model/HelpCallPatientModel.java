/*
 * Holds one contact and address entry (patient name, phone, area, address text, coordinates, an
 * isDefault int and a pageCount) and implements Parcelable so it can be carried in Android Intents
 * and Bundles. writeToParcel writes the fields and the Parcel constructor reads them in the same
 * fixed order, which differs from the order in which the fields are declared.
 */
package com.lorverex.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

/** 
*	呼叫患者获取的model
* 
*/
public class HelpCallPatientModel implements Parcelable {

    private int pageCount;
    private String addressDetail;
    private int isDefault;
    private int infoId;
    private String contactPhone;
    private String areaCity;
    private String patientName;
    private String address;
    private double longitude;
    private double latitude;

    /**
     * Empty public constructor for building the object with setters; ints and doubles start at 0
     * and Strings at null.
     */
    public HelpCallPatientModel() {
    }


    /**
     * Reads infoId, patientName, contactPhone, address, areaCity, addressDetail, isDefault,
     * pageCount, longitude, latitude; this must mirror writeToParcel, because a Parcel carries no
     * field names and a mismatch silently shifts values, so swapping longitude and latitude here
     * alone would exchange the two coordinates.
     */
    protected HelpCallPatientModel(Parcel in) {
        infoId = in.readInt();
        patientName = in.readString();
        contactPhone = in.readString();
        address = in.readString();
        areaCity = in.readString();
        addressDetail = in.readString();
        isDefault = in.readInt();
        pageCount = in.readInt();
        longitude = in.readDouble();
        latitude = in.readDouble();
    }

    public static final Creator<HelpCallPatientModel> CREATOR = new Creator<HelpCallPatientModel>() {
        @Override
        public HelpCallPatientModel createFromParcel(Parcel in) {
            return new HelpCallPatientModel(in);
        }

        @Override
        public HelpCallPatientModel[] newArray(int size) {
            return new HelpCallPatientModel[size];
        }
    };

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public void setAreaCity(String areaCity) {
        this.areaCity = areaCity;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setInfoId(int infoId) {
        this.infoId = infoId;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getInfoId() {
        return infoId;
    }

    /**
     * isDefault is stored as an int, not a boolean, and is returned unchanged.
     */
    public int getIsDefault() {
        return isDefault;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public String getAreaCity() {
        return areaCity;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getPatientName() {
        return patientName;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field must be added at the same position here and in the Parcel constructor; longitude
     * is written before latitude.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(infoId);
        dest.writeString(patientName);
        dest.writeString(contactPhone);
        dest.writeString(address);
        dest.writeString(areaCity);
        dest.writeString(addressDetail);
        dest.writeInt(isDefault);
        dest.writeInt(pageCount);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
    }
}
