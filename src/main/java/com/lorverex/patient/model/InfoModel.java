/*
 * One header record shared by a drug, a store and a person. Drug headers use drugId, inventory and
 * the two prices; store headers use msId, address and phone; person headers use personId,
 * serviceTime, workAge, introduction and skillist. A screen reads only the fields for its own
 * kind, and the rest keep their defaults: null for objects and 0 for numbers.
 */
package com.lorverex.patient.model;

import org.json.JSONArray;

/**
 * 评价列表头部信息: the drug or store shown above its evaluations.
 */
public class InfoModel {
    private String image;
    private String name;
    private String describe;
    private String address;
    private String phone;
    /**
     * The store id is kept as a String, while drugId and personId are ints.
     */
    private String msId;
    private int drugId;
    private int personId;
    private int inventory;
    /**
     * Prices here are doubles, unlike DrugModel's text prices, so they can be compared and summed
     * directly.
     */
    private double oldPrice;
    private double price;
    private String distance;
    private String serviceTime;
    private String workAge;
    private String introduction;
    /**
     * Kept as a raw org.json JSONArray, so the caller reads its elements through JSONArray
     * accessors.
     */
    private JSONArray skillist;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setMsId(String msId) {
        this.msId = msId;
    }

    public void setDrugId(int drugId) {
        this.drugId = drugId;
    }

    public void setPersonId(int personId) {
        this.personId = personId;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getDistance() {
        return distance;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public String getWorkAge() {
        return workAge;
    }

    public String getIntroduction() {
        return introduction;
    }

    public JSONArray getSkillist() {
        return skillist;
    }
}
