/*
 * Holds one store record and one page of evaluations under a message and an int code, and renders
 * the whole tree as text. The outer toString concatenates storeInfo and evalutInfo, which calls
 * their own toString methods. EvalutInfoBean in turn prints its list, whose element text comes
 * from EvalListBean.toString, so one call on the outer object walks every nested object. Apart
 * from the toString methods, every method only stores or returns a field, and unset fields keep
 * Java defaults.
 */
package com.lorverex.patient.van.bean;

import java.util.List;

public class NewMedInfo {

    private String msg;
    private int code;
    private StoreInfoBean storeInfo;
    private EvalutInfoBean evalutInfo;

    /**
     * A null nested object prints as the word null through string concatenation instead of
     * throwing, so this can be called on a partly filled object.
     */
    @Override
    public String toString() {
        return "{" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                ", storeInfo=" + storeInfo +
                ", evalutInfo=" + evalutInfo +
                '}';
    }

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

    public StoreInfoBean getStoreInfo() {
        return storeInfo;
    }

    public void setStoreInfo(StoreInfoBean storeInfo) {
        this.storeInfo = storeInfo;
    }

    public EvalutInfoBean getEvalutInfo() {
        return evalutInfo;
    }

    public void setEvalutInfo(EvalutInfoBean evalutInfo) {
        this.evalutInfo = evalutInfo;
    }

    /**
     * Stores the store's details as strings, with msId and isNew held as ints and stars, hospMoney
     * and totalMoney held as doubles. The setters perform no checks.
     */
    public static class StoreInfoBean {

        private String storeImage;
        private int msId;
        private String address;
        private String saleTcm;
        private String medStoreName;
        private String saleScope;
        private double stars;
        private String saleWm;
        private int isNew;
        private String hxName;
        private String introduction;
        private String phoneNo;
        private double hospMoney;
        private double totalMoney;

        /**
         * Prints all fourteen fields. hospMoney and totalMoney are wrapped in single quotes like
         * the string fields even though they are doubles, so a value of 12.5 appears as
         * totalMoney='12.5'.
         */
        @Override
        public String toString() {
            return "{" +
                    "storeImage='" + storeImage + '\'' +
                    ", msId=" + msId +
                    ", address='" + address + '\'' +
                    ", saleTcm='" + saleTcm + '\'' +
                    ", medStoreName='" + medStoreName + '\'' +
                    ", saleScope='" + saleScope + '\'' +
                    ", stars=" + stars +
                    ", saleWm='" + saleWm + '\'' +
                    ", isNew=" + isNew +
                    ", hxName='" + hxName + '\'' +
                    ", hospMoney='" + hospMoney + '\'' +
                    ", totalMoney='" + totalMoney + '\'' +
                    ", introduction='" + introduction + '\'' +
                    ", phoneNo='" + phoneNo + '\'' +
                    '}';
        }

        /**
         * This getter sits apart from the other accessors; its matching setter, setTotalMoney, is
         * at the end of the class.
         */
        public double getTotalMoney() {
            return totalMoney;
        }

        public String getStoreImage() {
            return storeImage;
        }

        public void setStoreImage(String storeImage) {
            this.storeImage = storeImage;
        }

        public int getMsId() {
            return msId;
        }

        public void setMsId(int msId) {
            this.msId = msId;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getSaleTcm() {
            return saleTcm;
        }

        public void setSaleTcm(String saleTcm) {
            this.saleTcm = saleTcm;
        }

        public String getMedStoreName() {
            return medStoreName;
        }

        public void setMedStoreName(String medStoreName) {
            this.medStoreName = medStoreName;
        }

        public String getSaleScope() {
            return saleScope;
        }

        public void setSaleScope(String saleScope) {
            this.saleScope = saleScope;
        }

        public double getStars() {
            return stars;
        }

        public void setStars(double stars) {
            this.stars = stars;
        }

        public String getSaleWm() {
            return saleWm;
        }

        public void setSaleWm(String saleWm) {
            this.saleWm = saleWm;
        }

        public int getIsNew() {
            return isNew;
        }

        public void setIsNew(int isNew) {
            this.isNew = isNew;
        }

        public String getHxName() {
            return hxName;
        }

        public void setHxName(String hxName) {
            this.hxName = hxName;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }

        public double getHospMoney() {
            return hospMoney;
        }

        public void setHospMoney(double hospMoney) {
            this.hospMoney = hospMoney;
        }
        public void setTotalMoney(double totalMoney) {
            this.totalMoney = totalMoney;
        }

    }

    /**
     * Pairs an int pageCount with a list of EvalListBean entries. The two are set independently,
     * so nothing ties the count to the list's size.
     */
    public static class EvalutInfoBean {

        private int pageCount;
        private List<EvalListBean> evalList;

        /**
         * The list prints through its own toString, which for standard JDK lists gives a
         * bracketed, comma-separated form. An unset list prints as null.
         */
        @Override
        public String toString() {
            return "{" +
                    "pageCount=" + pageCount +
                    ", evalList=" + evalList +
                    '}';
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        /**
         * Returns the stored list itself, so changes made through it show up in this object and in
         * its printed text.
         */
        public List<EvalListBean> getEvalList() {
            return evalList;
        }

        public void setEvalList(List<EvalListBean> evalList) {
            this.evalList = evalList;
        }

        /**
         * Keeps starLevel as an int, while the star fields in the Mingy beans are doubles, so a
         * fractional rating such as 4.5 cannot be stored here.
         */
        public static class EvalListBean {

            private String patientImage;
            private String evaluation;
            private String patientName;
            private long createTime;
            private int starLevel;
            private double satisfaction;

            @Override
            public String toString() {
                // Text fields are single-quoted and numbers are unquoted. A null patientName
                // prints as patientName='null', so the quotes alone cannot tell a null from the
                // string "null".
                return "{" +
                        "patientImage='" + patientImage + '\'' +
                        ", evaluation='" + evaluation + '\'' +
                        ", patientName='" + patientName + '\'' +
                        ", createTime=" + createTime +
                        ", starLevel=" + starLevel +
                        '}';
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

            /**
             * createTime is a long, so it holds values beyond int range without overflow.
             */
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

            public double getSatisfaction() {
                return satisfaction;
            }
        }
    }
}
