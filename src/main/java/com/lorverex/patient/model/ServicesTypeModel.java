/*
 * Carries a chosen service together with the patient it is for, nine values in all, so one object
 * can be passed between Android components as a Parcelable. Setters fill it field by field,
 * writeToParcel flattens it, and CREATOR passes the Parcel to the protected constructor, which
 * reads the values back. The write and read sequences must stay identical, since a Parcel holds no
 * field names.
 */
package com.lorverex.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ServicesTypeModel implements Parcelable {

    private String service_name;//服务名称
    private int service_id;//服务id
    private String service_money;//服务价格
    private int service_limit;//服务期限
    private int info_id;//患者信息id
    /**
     * Starts as an empty string, unlike the other patient strings. On a fresh object
     * getPatient_name returns "", while the other patient getters return null. A later
     * setPatient_name(null) still overrides it, and that null survives the parcel round trip.
     */
    private String patient_name="";//患者名称
    private String patient_sex;//患者性别
    private String patient_phone;//患者电话
    private String patient_address;//患者地址

    public ServicesTypeModel() {
    }

    /**
     * Mirrors writeToParcel exactly: a string, an int, a string, then two ints, then four strings.
     * A new field must go in at the same position in both methods. Otherwise every later read
     * shifts, and values end up in the wrong fields.
     */
    protected ServicesTypeModel(Parcel in) {
        this.service_name = in.readString();
        this.service_id = in.readInt();
        this.service_money = in.readString();
        this.service_limit = in.readInt();
        this.info_id = in.readInt();
        this.patient_name = in.readString();
        this.patient_sex = in.readString();
        this.patient_phone = in.readString();
        this.patient_address = in.readString();

    }


    public int getInfo_id() {
        return info_id;
    }

    public void setInfo_id(int info_id) {
        this.info_id = info_id;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public String getPatient_sex() {
        return patient_sex;
    }

    public void setPatient_sex(String patient_sex) {
        this.patient_sex = patient_sex;
    }

    public String getPatient_phone() {
        return patient_phone;
    }

    public void setPatient_phone(String patient_phone) {
        this.patient_phone = patient_phone;
    }

    public String getPatient_address() {
        return patient_address;
    }

    public void setPatient_address(String patient_address) {
        this.patient_address = patient_address;
    }

    public int getService_id() {
        return service_id;
    }

    public void setService_id(int service_id) {
        this.service_id = service_id;
    }

    public String getService_money() {
        return service_money;
    }

    public void setService_money(String service_money) {
        this.service_money = service_money;
    }

    public int getService_limit() {
        return service_limit;
    }

    public void setService_limit(int service_limit) {
        this.service_limit = service_limit;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    /**
     * flags is ignored. The nine values go out in declaration order, which the constructor relies
     * on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.service_name);
        dest.writeInt(this.service_id);
        dest.writeString(this.service_money);
        dest.writeInt(this.service_limit);
        dest.writeInt(this.info_id );
        dest.writeString(this.patient_name);
        dest.writeString(this.patient_sex);
        dest.writeString(this.patient_phone);
        dest.writeString(this.patient_address);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServicesTypeModel> CREATOR = new Creator<ServicesTypeModel>() {
        @Override
        public ServicesTypeModel createFromParcel(Parcel in) {
            return new ServicesTypeModel(in);
        }

        @Override
        public ServicesTypeModel[] newArray(int size) {
            return new ServicesTypeModel[size];
        }
    };
}
