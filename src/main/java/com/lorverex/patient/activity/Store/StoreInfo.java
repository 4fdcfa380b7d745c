/*
 * One commodity row of the store list. Stores fills the id, image, name, old price and price from
 * each JSON item and hands the rows to ListViewAdapter.
 */
package com.lorverex.patient.activity.Store;

public class StoreInfo {

    private String commodityImage;

    private double price;
    /**
     * Has its own accessors, but Stores does not set it when building rows, so there it keeps the
     * default 0.0.
     */
    private double seveprice;

    private double oldPrice;

    private int commodityId;

    private String commodityName;

    public void setCommodityImage(String commodityImage) {
        this.commodityImage = commodityImage;
    }

    public String getCommodityImage() {
        return commodityImage;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public void setCommodityId(int commodityId) {
        this.commodityId = commodityId;
    }

    public int getCommodityId() {
        return commodityId;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public double getSeveprice() {
        return seveprice;
    }

    public void setSeveprice(double seveprice) {
        this.seveprice = seveprice;
    }
}
