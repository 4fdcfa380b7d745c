/*
 * Carries one listing entry's name, contact data, address, distance, rating, coordinates, image
 * and introduction, and can be passed between Android components as a Parcelable. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in exactly that order. The parcel holds no field names, so the two methods must change
 * together; any mismatch shifts every later value.
 */
package com.lorverex.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 药店列表model
 */

public class MedicineModel implements Parcelable {
    private String hospital_name, is_sign_shop, hospital_tel, hospital_address, hospital_distance;
    /**
     * The rating and the coordinates are boxed Doubles and can be null, unlike the primitive int
     * hospital_id, which defaults to 0.
     */
    private Double evaluate_star, distance_longitude, distance_latitude;
    private int hospital_id;
    private String image, introduction;

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getHospital_id() {
        return hospital_id;
    }

    public void setHospital_id(int hospital_id) {
        this.hospital_id = hospital_id;
    }

    public Double getDistance_longitude() {
        return distance_longitude;
    }

    public void setDistance_longitude(Double distance_longitude) {
        this.distance_longitude = distance_longitude;
    }

    public Double getDistance_latitude() {
        return distance_latitude;
    }

    public void setDistance_latitude(Double distance_latitude) {
        this.distance_latitude = distance_latitude;
    }


    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public String getIs_sign_shop() {
        return is_sign_shop;
    }

    public void setIs_sign_shop(String is_sign_shop) {
        this.is_sign_shop = is_sign_shop;
    }

    public String getHospital_tel() {
        return hospital_tel;
    }

    public void setHospital_tel(String hospital_tel) {
        this.hospital_tel = hospital_tel;
    }

    public String getHospital_address() {
        return hospital_address;
    }

    public void setHospital_address(String hospital_address) {
        this.hospital_address = hospital_address;
    }

    public Double getEvaluate_star() {
        return evaluate_star;
    }

    public void setEvaluate_star(Double evaluate_star) {
        this.evaluate_star = evaluate_star;
    }

    public String getHospital_distance() {
        return hospital_distance;
    }

    public void setHospital_distance(String hospital_distance) {
        this.hospital_distance = hospital_distance;
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final Creator<MedicineModel> CREATOR = new Creator<MedicineModel>() {
        @Override
        public MedicineModel[] newArray(int size) {
            return new MedicineModel[size];
        }

        @Override
        public MedicineModel createFromParcel(Parcel source) {
            return new MedicineModel(source);
        }
    };

    /**
     * Builds an empty instance to fill field by field through the setters; every field starts null
     * or 0.
     */
    public MedicineModel() {
        super();

    }

    public MedicineModel(Parcel parcel) {
        hospital_name = parcel.readString();
        // hospital_id is read second, which matches its position in writeToParcel rather than its
        // place among the field declarations.
        hospital_id = parcel.readInt();
        is_sign_shop = parcel.readString();
        hospital_tel = parcel.readString();
        hospital_address = parcel.readString();
        // The boxed Double fields are written with writeValue and read with readValue, so a
        // field that was never set stays null.
        evaluate_star = (Double) parcel.readValue(Double.class.getClassLoader());
        hospital_distance = parcel.readString();
        distance_longitude = (Double) parcel.readValue(Double.class.getClassLoader());
        distance_latitude = (Double) parcel.readValue(Double.class.getClassLoader());
        image = parcel.readString();
        introduction = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor reads against; the flags
        // argument is not used.
        dest.writeString(hospital_name);
        dest.writeInt(hospital_id);
        dest.writeString(is_sign_shop);
        dest.writeString(hospital_tel);
        dest.writeString(hospital_address);
        dest.writeValue(evaluate_star);
        dest.writeString(hospital_distance);
        dest.writeValue(distance_longitude);
        dest.writeValue(distance_latitude);
        dest.writeString(image);
        dest.writeString(introduction);
    }
}
