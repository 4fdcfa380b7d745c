/*
 * Models a drug store search reply: a code, a message, the radius text, and one InfoBean per store
 * with its id, name, phone, address, image, distance and star rating. Gson fills the fields by
 * name. A store with no rating in the JSON reads as 0 stars.
 */
package com.lorverex.patient.van.bean;

import java.util.List;

/**
 * The findMedicineStore.do and listStoreByMedicine.do reply, filled from JSON by field name.
 */
public class NewyiyuanInfo {

    private int code;
    private String msg;
    /**
     * The search radius text shown above the list.
     */
    private String range;
    /**
     * Stays null, not empty, when the reply has no info field.
     */
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRange() {
        return range;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {

        private int msId;
        private String medStoreName;
        private String phoneNo;
        private String address;
        private String storeImage;
        /**
         * Distance in km.
         */
        private double length;
        /**
         * Held as a double, so a rating such as 4.5 keeps its fraction.
         */
        private double stars;

        public int getMsId() {
            return msId;
        }

        public String getMedStoreName() {
            return medStoreName;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public String getAddress() {
            return address;
        }

        public String getStoreImage() {
            return storeImage;
        }

        public double getLength() {
            return length;
        }

        public double getStars() {
            return stars;
        }
    }
}
