/*
 * Holds a paged response with msg, code and pageCount, one EinfoBean of four int counters, a list
 * of TempInfoBean label and count pairs, and a list of InfoBean entries. Each InfoBean entry
 * carries image and name strings, evaluation text, a long createTime, an anonym int and a
 * starLevel int. toString is defined on the outer class and on every nested class, so printing the
 * outer object expands all nested values. The counters, the list sizes and pageCount are stored
 * separately, and nothing here keeps them consistent with each other.
 */
package com.lorverex.patient.van.bean;

import java.util.List;

public class pingjiafinfo  {

    private String msg;
    private int pageCount;
    private int code;
    /**
     * A single object, not a list. It may be null, in which case toString prints einfo=null.
     */
    private EinfoBean einfo;
    private List<TempInfoBean> tempInfo;
    private List<InfoBean> info;

    /**
     * The two lists print through List.toString, which calls each element's toString in turn.
     */
    @Override
    public String toString() {
        return "pingjiafinfo{" +
                "msg='" + msg + '\'' +
                ", pageCount=" + pageCount +
                ", code=" + code +
                ", einfo=" + einfo +
                ", tempInfo=" + tempInfo +
                ", info=" + info +
                '}';
    }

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

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * Four counters with no derived values. allEvaluat is set on its own and is never computed
     * from the other three, so nothing keeps it equal to their sum.
     */
    public static class EinfoBean {

        private int badEvaluat;
        private int commonEvaluat;
        private int goodEvaluat;
        /**
         * For example, setting the counts to 1, 2 and 3 leaves allEvaluat at 0 until setAllEvaluat
         * is called.
         */
        private int allEvaluat;

        @Override
        public String toString() {
            return "EinfoBean{" +
                    "badEvaluat=" + badEvaluat +
                    ", commonEvaluat=" + commonEvaluat +
                    ", goodEvaluat=" + goodEvaluat +
                    ", allEvaluat=" + allEvaluat +
                    '}';
        }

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
     * One label paired with its count, stored exactly as given.
     */
    public static class TempInfoBean {

        private int count;
        private String evaLabel;

        @Override
        public String toString() {
            return "TempInfoBean{" +
                    "count=" + count +
                    ", evaLabel='" + evaLabel + '\'' +
                    '}';
        }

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
     * One entry of the info list, holding a single evaluation with its author's display fields.
     */
    public static class InfoBean {

        private String patientImage;
        private String evaluation;
        private String patientName;
        /**
         * Kept as a raw long with no conversion in this class.
         */
        private long createTime;
        /**
         * An int flag stored as given. This class attaches no meaning to its values and changes no
         * other field because of it.
         */
        private int anonym;
        /**
         * No range check is applied, so any int is accepted.
         */
        private int starLevel;

        @Override
        public String toString() {
            return "InfoBean{" +
                    "patientImage='" + patientImage + '\'' +
                    ", evaluation='" + evaluation + '\'' +
                    ", patientName='" + patientName + '\'' +
                    ", createTime=" + createTime +
                    ", anonym=" + anonym +
                    ", starLevel=" + starLevel +
                    '}';
        }

        public int getAnonym() {
            return anonym;
        }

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

        public int getStarLevel() {
            return starLevel;
        }

        public void setStarLevel(int starLevel) {
            this.starLevel = starLevel;
        }

        public void setAnonym(int anonym) {
            this.anonym = anonym;
        }
    }
}
