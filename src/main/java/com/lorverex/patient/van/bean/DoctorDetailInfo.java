/*
 * Data holders for one doctor detail response: a top-level object with a message, a code, the
 * doctor's profile and a page of patient evaluations. Each class is a plain bean whose private
 * fields are read and written only through getters and setters. Each toString nests the toString
 * of its child beans, so printing the top object dumps the whole tree. Nothing is validated or
 * defaulted, so object and list fields stay null until set.
 */
package com.lorverex.patient.van.bean;

import java.util.List;

/**
 * Top-level response bean; its children are the nested static classes below, which need no outer
 * instance to be created.
 */
public class DoctorDetailInfo {

    /**
     * msg : success
     * code : 200
     * doctInfo : {...}
     * info : {...}
     */

    private String msg;
    /**
     * Stored as given; the sample above shows 200, but no value is checked here.
     */
    private int code;
    /**
     * Null until setDoctInfo is called, so anyone reading doctor fields through getDoctInfo must
     * handle that case.
     */
    private DoctInfoBean doctInfo;
    /**
     * Holds the evaluation page; null until setInfo is called.
     */
    private InfoBean info;

    /**
     * Strings come out in single quotes and nested beans through their own toString; a missing
     * child prints as null, for example doctInfo=null.
     */
    @Override
    public String toString() {
        return "{" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                ", doctInfo=" + doctInfo +
                ", info=" + info +
                '}';
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        // Returns the code as set, or 0 when it was never set, since int fields start at zero.
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns the stored reference, not a copy, so changes made through it alter this object's
     * profile.
     */
    public DoctInfoBean getDoctInfo() {
        return doctInfo;
    }

    public void setDoctInfo(DoctInfoBean doctInfo) {
        this.doctInfo = doctInfo;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Profile of one doctor: most values are kept as strings, with ids, counts and flags as int
     * and money and rating as double.
     */
    public static class DoctInfoBean {
        /**
         * headIcon :
         * doctorType :
         * doctorStatus :
         * isRare :
         * specials :
         * headImage :
         * doctMoney : 0
         * totalMoney : 0
         * length : 7
         * workAge :
         * hospitalAddress :
         * isNew : 0
         * serviceTime : 0
         * doctorPhone :
         * doctorName :
         * doctorId : 1
         * starLevel : 5
         * department : 急诊中心
         * hospital :
         * qualificationNo :
         * introduction :
         * speciallist : ["疑难杂症","骨痛口臭","减肥纤体","皮肤疾病","脾胃疾病","围产医学","烫伤烧伤","耳鼻喉科"]
         */

        private String headIcon;
        private String doctorType;
        private String doctorStatus;
        private String isRare;
        private String specials;
        private String headImage;
        /**
         * A double, so amounts with fractional parts are kept, within binary floating-point
         * precision.
         */
        private double doctMoney;
        /**
         * Kept separately from doctMoney; nothing here computes one from the other.
         */
        private double totalMoney;
        /**
         * Sample value 7; stored as given, with no link to the size of any list.
         */
        private int length;
        private String workAge;
        private String hospitalAddress;
        private int isNew;
        private int serviceTime;
        private String doctorPhone;
        private String doctorName;
        private int doctorId;
        /**
         * A double here, while EvalListBean keeps its star level as an int, so a value such as 4.5
         * fits only this one.
         */
        private double starLevel;
        private String department;
        private String hospital;
        private String qualificationNo;
        private String introduction;
        /**
         * May be null; the sample shows it as an array of label strings.
         */
        private List<String> speciallist;

        /**
         * Prints every field in declaration order; speciallist uses the list's own toString, for
         * example [a, b].
         */
        @Override
        public String toString() {
            return "{" +
                    "headIcon='" + headIcon + '\'' +
                    ", doctorType='" + doctorType + '\'' +
                    ", doctorStatus='" + doctorStatus + '\'' +
                    ", isRare='" + isRare + '\'' +
                    ", specials='" + specials + '\'' +
                    ", headImage='" + headImage + '\'' +
                    ", doctMoney='" + doctMoney + '\'' +
                    ", totalMoney='" + totalMoney + '\'' +
                    ", length=" + length +
                    ", workAge='" + workAge + '\'' +
                    ", hospitalAddress='" + hospitalAddress + '\'' +
                    ", isNew=" + isNew +
                    ", serviceTime=" + serviceTime +
                    ", doctorPhone='" + doctorPhone + '\'' +
                    ", doctorName='" + doctorName + '\'' +
                    ", doctorId=" + doctorId +
                    ", starLevel=" + starLevel +
                    ", department='" + department + '\'' +
                    ", hospital='" + hospital + '\'' +
                    ", qualificationNo=" + qualificationNo +
                    ", introduction='" + introduction + '\'' +
                    ", speciallist=" + speciallist +
                    '}';
        }

        public double getDoctMoney() {
            return doctMoney;
        }

        public double getTotalMoney() {
            return totalMoney;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public void setHeadIcon(String headIcon) {
            this.headIcon = headIcon;
        }

        public String getDoctorType() {
            return doctorType;
        }

        public void setDoctorType(String doctorType) {
            this.doctorType = doctorType;
        }

        public String getDoctorStatus() {
            return doctorStatus;
        }

        public void setDoctorStatus(String doctorStatus) {
            this.doctorStatus = doctorStatus;
        }

        public String getIsRare() {
            return isRare;
        }

        public void setIsRare(String isRare) {
            this.isRare = isRare;
        }

        public String getSpecials() {
            return specials;
        }

        public void setSpecials(String specials) {
            this.specials = specials;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public String getWorkAge() {
            return workAge;
        }

        public void setWorkAge(String workAge) {
            this.workAge = workAge;
        }

        public String getHospitalAddress() {
            return hospitalAddress;
        }

        public void setHospitalAddress(String hospitalAddress) {
            this.hospitalAddress = hospitalAddress;
        }

        public int getIsNew() {
            return isNew;
        }

        public void setIsNew(int isNew) {
            this.isNew = isNew;
        }

        public int getServiceTime() {
            return serviceTime;
        }

        public void setServiceTime(int serviceTime) {
            this.serviceTime = serviceTime;
        }

        public String getDoctorPhone() {
            return doctorPhone;
        }

        public void setDoctorPhone(String doctorPhone) {
            this.doctorPhone = doctorPhone;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public int getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(int doctorId) {
            this.doctorId = doctorId;
        }

        public double getStarLevel() {
            return starLevel;
        }

        /**
         * Accepts any double; nothing clamps it to a range.
         */
        public void setStarLevel(double starLevel) {
            this.starLevel = starLevel;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getHospital() {
            return hospital;
        }

        public void setHospital(String hospital) {
            this.hospital = hospital;
        }

        public String getQualificationNo() {
            return qualificationNo;
        }

        public void setQualificationNo(String qualificationNo) {
            this.qualificationNo = qualificationNo;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public List<String> getSpeciallist() {
            return speciallist;
        }

        /**
         * Stores the caller's list itself, so later changes to that list show through
         * getSpeciallist.
         */
        public void setSpeciallist(List<String> speciallist) {
            this.speciallist = speciallist;
        }

        public void setDoctMoney(double doctMoney) {
            this.doctMoney = doctMoney;
        }

        public void setTotalMoney(double totalMoney) {
            this.totalMoney = totalMoney;
        }
    }

    /**
     * One page of patient evaluations for the doctor, with a page count beside the list.
     */
    public static class InfoBean {
        /**
         * pageCount : 1
         * evalList : [...]
         */

        private int pageCount;
        /**
         * Returned as stored by getEvalList, so it is null when never set, unlike IllInfo.getInfo,
         * which creates an empty list.
         */
        private List<EvalListBean> evalList;

        /**
         * Prints the page count, then each evaluation through EvalListBean's toString inside the
         * list's brackets.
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
         * Hands back the stored list itself, so adding to it changes this bean.
         */
        public List<EvalListBean> getEvalList() {
            return evalList;
        }

        /**
         * Keeps the caller's list reference; passing null makes getEvalList return null again.
         */
        public void setEvalList(List<EvalListBean> evalList) {
            this.evalList = evalList;
        }

        /**
         * One patient's evaluation; it has the same fields as EvalBean but is a separate type.
         */
        public static class EvalListBean {
            /**
             * patientImage : /feliz/resources/defultImg/defultImg.jpg
             * evaluation :
             * patientName :
             * createTime : 1603612155000
             * anonym : 2
             * starLevel : 5
             */

            private String patientImage;
            private String evaluation;
            private String patientName;
            /**
             * Needs a long: the sample 1603612155000 is larger than the int limit of 2147483647.
             */
            private long createTime;
            /**
             * Sample value 2; stored as given, and no meaning of the numbers is defined here.
             */
            private int anonym;
            /**
             * An int, unlike the double star level in DoctInfoBean.
             */
            private int starLevel;

            /**
             * Prints all six fields; createTime appears as the raw number, for example
             * createTime=1603612155000, not as a date.
             */
            @Override
            public String toString() {
                return "{" +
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

            /**
             * Takes the raw long as given; no unit or range is enforced.
             */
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
}
