/*
 * Holds a message, an int code, one InfoBean record and a list of EinfoBean entries, and renders
 * them as text. The outer toString concatenates info and the einfo list, which pulls in
 * InfoBean.toString and each EinfoBean.toString, so one call prints the whole tree. Every other
 * method only stores or returns a field. Unset fields keep Java defaults, and the list fields are
 * held by reference.
 */
package com.lorverex.patient.van.bean;

import java.util.ArrayList;
import java.util.List;

public class Yydetail {

    private String msg;
    private int code;
    private InfoBean info;
    /**
     * Starts out null, not empty, until setEinfo is called.
     */
    private List<EinfoBean> einfo;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    @Override
    public String toString() {
        // Uses bare braces with no class-name prefix, while the nested InfoBean does add one. A
        // null info or list prints as null.
        return "{" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                ", info=" + info +
                ", einfo=" + einfo +
                '}';
    }

    public List<EinfoBean> getEinfo() {
        return einfo;
    }

    public void setEinfo(List<EinfoBean> einfo) {
        this.einfo = einfo;
    }

    /**
     * Mixes text fields, an int hoId, two double money fields and an ArrayList of strings,
     * hospImages, that is declared partway down among the accessors. Where a field sits in a class
     * does not change how it behaves.
     */
    public static class InfoBean {

        private int hoId;
        private String address;
        private String hospitalMobile;
        private String attendDisease;
        private String hospitalImage;
        private String hxPhone;
        private String hospital;
        private String introduction;
        private double hospMoney;
        private double totalMoney;

        public void setHospMoney(double hospMoney) {
            this.hospMoney = hospMoney;
        }

        public double getHospMoney() {
            return hospMoney;
        }

        public void setTotalMoney(double totalMoney) {
            this.totalMoney = totalMoney;
        }

        public double getTotalMoney() {
            return totalMoney;
        }

        /**
         * Typed as ArrayList rather than List, so its setter accepts only an ArrayList or a
         * subclass of it. The field starts out null.
         */
        private ArrayList<String> hospImages;

        @Override
        public String toString() {
            // Prints all eleven fields. hospMoney and totalMoney are single-quoted even though
            // they are doubles, and hospImages prints through ArrayList.toString, so two entries a
            // and b show as [a, b].
            return "InfoBean{" +
                    "hoId=" + hoId +
                    ", address='" + address + '\'' +
                    ", hospitalMobile='" + hospitalMobile + '\'' +
                    ", attendDisease='" + attendDisease + '\'' +
                    ", hospitalImage='" + hospitalImage + '\'' +
                    ", hxPhone='" + hxPhone + '\'' +
                    ", hospital='" + hospital + '\'' +
                    ", hospMoney='" + hospMoney + '\'' +
                    ", totalMoney='" + totalMoney + '\'' +
                    ", introduction='" + introduction + '\'' +
                    ", hospImages=" + hospImages +
                    '}';
        }

        public int getHoId() {
            return hoId;
        }

        public void setHoId(int hoId) {
            this.hoId = hoId;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getHospitalMobile() {
            return hospitalMobile;
        }

        public void setHospitalMobile(String hospitalMobile) {
            this.hospitalMobile = hospitalMobile;
        }

        public String getAttendDisease() {
            return attendDisease;
        }

        public void setAttendDisease(String attendDisease) {
            this.attendDisease = attendDisease;
        }

        public String getHospitalImage() {
            return hospitalImage;
        }

        public void setHospitalImage(String hospitalImage) {
            this.hospitalImage = hospitalImage;
        }

        public String getHxPhone() {
            return hxPhone;
        }

        public void setHxPhone(String hxPhone) {
            this.hxPhone = hxPhone;
        }

        public String getHospital() {
            return hospital;
        }

        public void setHospital(String hospital) {
            this.hospital = hospital;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        /**
         * Returns the stored ArrayList itself, not a copy, so changes made through the result
         * alter this object.
         */
        public ArrayList<String> getHospImages() {
            return hospImages;
        }

        public void setHospImages(ArrayList<String> hospImages) {
            this.hospImages = hospImages;
        }
    }

    /**
     * Holds an int anonym, two strings, a long createTime and a double satisfaction. Its toString
     * reads fields declared below it, which is legal because the order of fields in a class does
     * not limit access from methods.
     */
    public static class EinfoBean {

        private int anonym;

        @Override
        public String toString() {
            // Quotes only the two string fields. With satisfaction 4.5, the text ends in
            // satisfaction=4.5}.
            return "{" +
                    "evaluation='" + evaluation + '\'' +
                    ", patientName='" + patientName + '\'' +
                    ", createTime=" + createTime +
                    ", satisfaction=" + satisfaction +
                    '}';
        }

        private String evaluation;
        private String patientName;
        private long createTime;
        private double satisfaction;

        public String getEvaluation() {
            return evaluation;
        }

        public void setEvaluation(String evaluation) {
            this.evaluation = evaluation;
        }

        public String getPatientName() {
            return patientName;
        }

        public void setPatientName(String patientName) {
            this.patientName = patientName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public double getSatisfaction() {
            return satisfaction;
        }

        public void setSatisfaction(double satisfaction) {
            this.satisfaction = satisfaction;
        }

        public int getAnonym() {
            return anonym;
        }

        public void setAnonym(int anonym) {
            this.anonym = anonym;
        }
    }
}
