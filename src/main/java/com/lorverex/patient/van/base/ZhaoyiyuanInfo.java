/*
 * Holds one page of a hospital search reply: a status code and message, the radius text, a page
 * count, and one InfoBean per hospital with its id, name, image and distance. Gson fills the
 * private fields by matching names, so renaming a field loses its value. Numbers missing from the
 * JSON stay 0.
 */
package com.lorverex.patient.van.base;

import java.util.List;

/**
 * The getHospitalList.do reply, filled from JSON by field name.
 */
public class ZhaoyiyuanInfo {

    private int code;
    private String msg;
    /**
     * The search radius text shown above the list.
     */
    private String range;
    private int pageCount;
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

    public int getPageCount() {
        return pageCount;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {

        private int hoId;
        private String hospital;
        private String hospitalImage;
        /**
         * Distance in km.
         */
        private double length;

        public int getHoId() {
            return hoId;
        }

        public String getHospital() {
            return hospital;
        }

        public String getHospitalImage() {
            return hospitalImage;
        }

        public double getLength() {
            return length;
        }
    }
}
