/*
 * Holds one service entry with an integer id, a name and a price kept as a string, so it can be
 * passed between Android components as a Parcelable. writeToParcel flattens the three fields, and
 * CREATOR rebuilds an object through the Parcel constructor, so the two must agree on field order.
 */
package com.lorverex.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceModel implements Parcelable {
    private int serviceId;
    private String serviceMoney;
    private String serviceName;

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceMoney(String serviceMoney) {
        this.serviceMoney = serviceMoney;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getServiceId() {
        return this.serviceId;
    }

    public String getServiceMoney() {
        return this.serviceMoney;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public ServiceModel() {

    }

    /**
     * Reads id, then name, then money, the same order writeToParcel writes them. Swapping the two
     * string reads would put the name into the price.
     */
    protected ServiceModel(Parcel in) {
        this.serviceId = in.readInt();
        this.serviceName = in.readString();
        this.serviceMoney = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.serviceId);
        dest.writeString(this.serviceName);
        dest.writeString(this.serviceMoney);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServiceModel> CREATOR=new Creator<ServiceModel>(){

        @Override
        public ServiceModel createFromParcel(Parcel source) {
            return new ServiceModel(source);
        }

        @Override
        public ServiceModel[] newArray(int size) {
            return new ServiceModel[size];
        }
    };
}
