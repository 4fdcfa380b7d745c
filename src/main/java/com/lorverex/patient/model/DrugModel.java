/*
 * One Parcelable record used in several roles: a store medicine with prices, stock and images; a
 * cart line with a buy count and a checked flag; or a medicine order with its serial, creation
 * time, status and details. All seventeen fields are written by writeToParcel and read back by the
 * Parcel constructor in the same order. Prices travel as text while totalPrice is a double.
 */
package com.lorverex.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 药品: a medicine of a store list, a cart line (itemId = modId, checked) or a medicine order
 * (orderId = moId, orderSn, createTime, orderStatus, mdetails).
 */
public class DrugModel implements Parcelable {
    private int mid;
    private int itemId;
    private String medicineName;
    /**
     * Kept as text and shown unchanged, e.g. in the order detail rows of WmODListAdapter.
     */
    private String price;
    private String oldPrice;
    private String image;
    private String introduct;
    private String banners;
    private int inventory;
    private int buyNum;
    /**
     * Stored as given. Nothing here derives it from price and buyNum, so it holds only what a
     * caller sets.
     */
    private double totalPrice;
    /**
     * Cart selection state, flipped by updateChecked. A Parcel has no boolean read or write pair
     * here, so it travels as an int.
     */
    private boolean checked;
    private int orderId;
    private String orderSn;
    private String createTime;
    private String mdetails;
    private String orderStatus;

    public DrugModel() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. A single mismatch shifts every later
     * field, e.g. a missing read of oldPrice would put the image URL into oldPrice.
     */
    protected DrugModel(Parcel in) {
        mid = in.readInt();
        itemId = in.readInt();
        medicineName = in.readString();
        price = in.readString();
        oldPrice = in.readString();
        image = in.readString();
        introduct = in.readString();
        banners = in.readString();
        inventory = in.readInt();
        buyNum = in.readInt();
        totalPrice = in.readDouble();
        // Only 1 reads as true. Any other int, such as 0, gives false.
        checked = in.readInt() == 1;
        orderId = in.readInt();
        orderSn = in.readString();
        createTime = in.readString();
        mdetails = in.readString();
        orderStatus = in.readString();
    }

    public static final Creator<DrugModel> CREATOR = new Creator<DrugModel>() {
        @Override
        public DrugModel createFromParcel(Parcel in) {
            return new DrugModel(in);
        }

        @Override
        public DrugModel[] newArray(int size) {
            return new DrugModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mid);
        dest.writeInt(itemId);
        dest.writeString(medicineName);
        dest.writeString(price);
        dest.writeString(oldPrice);
        dest.writeString(image);
        dest.writeString(introduct);
        dest.writeString(banners);
        dest.writeInt(inventory);
        dest.writeInt(buyNum);
        dest.writeDouble(totalPrice);
        // Written as 1 for true and 0 for false, matching the read above.
        dest.writeInt(checked ? 1 : 0);
        dest.writeInt(orderId);
        dest.writeString(orderSn);
        dest.writeString(createTime);
        dest.writeString(mdetails);
        dest.writeString(orderStatus);
    }

    /**
     * 切换选中状态
     */
    public void updateChecked() {
        // Flips the flag in place, e.g. false becomes true. Two calls restore the original value.
        checked = !checked;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * oldPrice is still written to the parcel, so a value set here survives the trip.
     */
    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIntroduct() {
        return introduct;
    }

    public void setIntroduct(String introduct) {
        this.introduct = introduct;
    }

    /**
     * banners is also parcelled, as a single string.
     */
    public void setBanners(String banners) {
        this.banners = banners;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * For a medicine order this holds the order's id. For a store medicine it stays 0 unless set.
     */
    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMdetails() {
        return mdetails;
    }

    public void setMdetails(String mdetails) {
        this.mdetails = mdetails;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
}
