/*
 * Holds a message string, an int code and a page count, together with one EinfoBean of four int
 * tallies and two lists: TempInfoBean count/label pairs and InfoBean entries. Every method only
 * stores or returns a field, so a read gives whatever was last set, or the Java default (null, 0,
 * 0.0) if nothing was set. The lists are held by reference, so the object a caller passes in is
 * the same one the getter hands back.
 */
package com.lorverex.patient.van.bean;

import java.util.List;

public class MedPjInfo {

    private String msg;
    private int pageCount;
    private int code;
    private EinfoBean einfo;
    /**
     * Both lists start out null rather than empty, so code that loops over them has to check for
     * null first.
     */
    private List<TempInfoBean> tempInfo;
    private List<InfoBean> info;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public EinfoBean getEinfo() {
        return einfo;
    }

    public void setEinfo(EinfoBean einfo) {
        this.einfo = einfo;
    }

    public List<TempInfoBean> getTempInfo() {
        return tempInfo;
    }

    public void setTempInfo(List<TempInfoBean> tempInfo) {
        this.tempInfo = tempInfo;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this object's contents.
     */
    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * Its four ints are set separately, and nothing here ties allEvaluat to the other three. With
     * bad 1, common 2 and good 3, allEvaluat still reads 0 until it is set explicitly.
     */
    public static class EinfoBean {

        private int badEvaluat;
        private int commonEvaluat;
        private int goodEvaluat;
        private int allEvaluat;

        public int getBadEvaluat() {
            return badEvaluat;
        }

        public void setBadEvaluat(int badEvaluat) {
            this.badEvaluat = badEvaluat;
        }

        public int getCommonEvaluat() {
            return commonEvaluat;
        }

        public void setCommonEvaluat(int commonEvaluat) {
            this.commonEvaluat = commonEvaluat;
        }

        public int getGoodEvaluat() {
            return goodEvaluat;
        }

        public void setGoodEvaluat(int goodEvaluat) {
            this.goodEvaluat = goodEvaluat;
        }

        public int getAllEvaluat() {
            return allEvaluat;
        }

        public void setAllEvaluat(int allEvaluat) {
            this.allEvaluat = allEvaluat;
        }
    }

    /**
     * Has the same two fields as the top-level TempInfo class but is a separate type, so values
     * move between the two only by copying field by field.
     */
    public static class TempInfoBean {

        private int count;
        private String evaLabel;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getEvaLabel() {
            return evaLabel;
        }

        public void setEvaLabel(String evaLabel) {
            this.evaLabel = evaLabel;
        }
    }

    /**
     * Satisfaction is a double, anonym an int and createTime a long, and each is stored exactly as
     * given with no range check.
     */
    public static class InfoBean {

        private double satisfaction;
        private String patientImage;
        private String evaluation;
        private int anonym;
        private String patientName;
        private long createTime;

        public String getPatientImage() {
            return patientImage;
        }

        public void setPatientImage(String patientImage) {
            this.patientImage = patientImage;
        }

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
