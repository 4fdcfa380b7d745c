/*
 * Plain data holder for one commodity line, keeping an image reference, a name, a unit price and a
 * bought quantity, each read and written through a getter and setter with no checks.
 */
package com.lorverex.patient.util;

public class CInfo {
    private String commodityImage;
    private String commodityName;
    private double commodPrice;
    /**
     * Stays 0 until setBuyNum is called.
     */
    private int  buyNum;
    public void setCommodityImage(String commodityImage){
        this.commodityImage=commodityImage;
    }
    public String getCommodityImage(){
        return this.commodityImage;
    }
    public void setBuyNum(int buyNum){
        this.buyNum=buyNum;
    }
    public int getBuyNum(){
        return this.buyNum;
    }
    public void setCommodityName(String commodityName){
        this.commodityName=commodityName;
    }
    public String getCommodityName(){
        return this.commodityName;
    }

    public double getCommodPrice() {
        return commodPrice;
    }

    public void setCommodPrice(double commodPrice) {
        this.commodPrice = commodPrice;
    }
}
