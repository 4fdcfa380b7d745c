/*
 * Holds one nested response: a message string and an integer code at the top level, a block of
 * doctor profile fields, and a block with a page count and a list of evaluation entries. The outer
 * class and its three static nested classes are plain mutable holders with public getters and
 * setters and no validation, so any field stays null or zero until it is set. Each class overrides
 * toString to print its fields inside braces. The outer toString embeds the nested classes'
 * strings, which gives one readable dump of the whole tree.
 */
package com.lorverex.patient.model;

import java.util.List;

public class Jingjirenxiangqing {

    /**
     * Message text and an integer code stored beside the payload; the class never checks or
     * interprets either value.
     */
    private String msg;
    private int code;
    /**
     * Both nested holders start null, so callers of getDoctInfo() or getInfo() must handle a
     * missing block before dereferencing it.
     */
    private DoctInfoBean doctInfo;
    private InfoBean info;

    @Override
    public String toString() {
        // String concatenation calls each nested object's toString, so the output nests braces; a
        // null field prints as the text null rather than throwing.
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
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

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
     * Static nested holder for one doctor profile. Because it is static, instances can be created
     * and passed around without any outer object.
     */
    public static class DoctInfoBean {

        private int doctorId;
        private String doctorName;
        private String headIcon;
        private String doctorType;
        private String department;
        private String doctorStatus;
        /**
         * isNew is stored as an int and isRare as a String, so code that tests them must use
         * different checks, a numeric compare for one and a string compare for the other.
         */
        private int isNew;
        private String hospital;
        private String isRare;
        private String specials;
        private String workAge;
        private String hospitalAddress;
        private int serviceTime;
        /**
         * The money amounts and starLevel are primitive doubles, so an unset value reads as 0.0
         * rather than null and cannot be told apart from a real zero.
         */
        private double doctMoney;
        private double totalMoney;
        private String headImage;
        private double starLevel;
        private String doctorPhone;
        private int length;
        private String introduction;
        private String qualificationNo;
        /**
         * The setter stores the caller's list itself and the getter hands back that same list, so
         * a change made through either side is seen by both.
         */
        private List<String> speciallist;

        @Override
        public String toString() {
            // Prints fields in an order that differs from their declaration. It wraps the numeric
            // doctMoney and totalMoney in single quotes and leaves the String qualificationNo
            // unquoted. For example, doctMoney 12.5 appears as doctMoney='12.5', so anything
            // reading this text cannot use quotes to tell text from numbers.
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

        /**
         * The two money getters sit here, apart from their setters, which are declared at the end
         * of this class.
         */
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
     * Holds a page count and a list of evaluation entries. The count is stored as given and is not
     * derived from the list's size, so the two can differ.
     */
    public static class InfoBean {

        private int pageCount;
        private List<EvalListBean> evalList;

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

        public List<EvalListBean> getEvalList() {
            return evalList;
        }

        /**
         * Stores the caller's list directly, so later changes to that list show up here.
         */
        public void setEvalList(List<EvalListBean> evalList) {
            this.evalList = evalList;
        }

        /**
         * One evaluation entry. Its starLevel is an int, unlike the double starLevel in
         * DoctInfoBean, so values from the two classes need a conversion before they are compared.
         */
        public static class EvalListBean {

            private String patientImage;
            private String evaluation;
            private String patientName;
            /**
             * createTime is a long, and toString prints it as a raw number; nothing in this class
             * converts it to a date.
             */
            private long createTime;
            private int starLevel;

            @Override
            public String toString() {
                // Concatenates the five fields and leaves the two numeric ones unquoted; for
                // example, createTime 0 and starLevel 5 print as createTime=0, starLevel=5.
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
        }
    }
}
