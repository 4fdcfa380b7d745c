package com.lorverex.patient.van.bean;

/**
 * One row of a list of hospitals or doctors, built from the reply's entries.
 */
public class Vaninfo {

    private String name;
    private String specials;
    private int id;
    private String headImage;
    /**
     * "hospital" for a hospital, else a doctor.
     */
    private String userType;
    /**
     * Distance in km, as text.
     */
    private String length;

    /**
     * All values are fixed here; there are no setters.
     */
    public Vaninfo(String name, String specials, int id, String headImage, String userType, String length) {
        this.name = name;
        this.specials = specials;
        this.id = id;
        this.headImage = headImage;
        this.userType = userType;
        this.length = length;
    }

    public String getName() {
        return name;
    }

    public String getSpecials() {
        return specials;
    }

    public int getId() {
        return id;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getUserType() {
        return userType;
    }

    public String getLength() {
        return length;
    }
}
