/*
 * Holds one address entry, with a patient name, address and contact phone, each filled by Gson
 * from the JSON field of the same name.
 */
package com.lorverex.patient.van.bean;

/**
 * An address list reply; only its entries are used.
 */
public class AddressInfo {

    public static class InfoBean {

        private String patientName;
        private String address;
        private String contactPhone;

        public String getPatientName() {
            return patientName;
        }

        public String getAddress() {
            return address;
        }

        public String getContactPhone() {
            return contactPhone;
        }
    }
}
