/*
 * Models a doctor search reply: a code, a message, the radius text, and an info object that wraps
 * the doctor list. Each DoctorListBean carries an id, name, department, specials, avatar and
 * distance. Gson fills every level by field name. Numbers missing from the JSON stay 0.
 */
package com.lorverex.patient.van.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The findDoctorByType.do reply, filled from JSON by field name.
 */
public class NewDInfo {

    private int code;
    private String msg;
    /**
     * The search radius text shown above the list.
     */
    private String range;
    /**
     * The list sits one level deeper than in the hospital and store replies. Reaching it needs
     * getInfo().getDoctorList(), and either step may give null when the field is absent.
     */
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRange() {
        return range;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        /**
         * Null, not empty, when the JSON has no doctorList.
         */
        private List<DoctorListBean> doctorList;

        public List<DoctorListBean> getDoctorList() {
            return doctorList;
        }

        /**
         * Serializable, as it is passed to the detail screen in an intent.
         */
        public static class DoctorListBean implements Serializable {

            /**
             * This is the id the caller has for a doctor once the whole bean has been passed
             * through an intent.
             */
            private int doctorId;
            private String doctorName;
            private String department;
            private String specials;
            private String headImage;
            /**
             * Distance in km.
             */
            private double length;

            public int getDoctorId() {
                return doctorId;
            }

            public String getDoctorName() {
                return doctorName;
            }

            public String getDepartment() {
                return department;
            }

            public String getSpecials() {
                return specials;
            }

            public String getHeadImage() {
                return headImage;
            }

            public double getLength() {
                return length;
            }
        }
    }
}
