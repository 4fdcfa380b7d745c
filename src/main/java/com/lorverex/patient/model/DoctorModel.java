/*
 * Holds one doctor's profile (identity, contact, qualification, department, hospital, rating,
 * coordinates and service time) as private fields reached only through getters and setters. It has
 * no constructor of its own and no toString, and it neither extends BaseModel nor implements
 * Serializable or Parcelable. Each field keeps its Java default until its setter runs: 0 for ints
 * and longs, 0.0 for doubles, false for haveIcon, null for Strings.
 */
package com.lorverex.patient.model;

public class DoctorModel{

    /**
     * code and length have their own accessor pair at the top; length is a String, so numeric use
     * needs parsing.
     */
    private int code;
    private String length;
    private String birthday;
    private String doctorType;
    private boolean haveIcon;
    private String sex;
    /**
     * latitude and longitude are primitive doubles, so a position that was never set reads as 0.0,
     * 0.0 rather than null.
     */
    private double latitude;
    /**
     * serviceTime is a long while doctorId is an int; their getters return them unchanged.
     */
    private long serviceTime;
    private String doctorPhone;
    private String qualification;
    private String doctorName;
    private int doctorId;
    private String doctorNumber;
    /**
     * starLevel is a primitive double, so a missing rating and a real rating of zero both read as
     * 0.0.
     */
    private double starLevel;
    private String department;
    private String hospital;
    private String speciallist;
    private String workAge;
    private double longitude;
    private String headIImage;
    
    
    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getWorkAge() {
        return workAge;
    }

    public void setWorkAge(String workAge) {
        this.workAge = workAge;
    }

    /**
     * The accessor names copy the field spelling headIImage exactly.
     */
    public String getHeadIImage() {
        return headIImage;
    }

    public void setHeadIImage(String headIImage) {
        this.headIImage = headIImage;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setDoctorType(String doctorType) {
        this.doctorType = doctorType;
    }

    public void setHaveIcon(boolean haveIcon) {
        this.haveIcon = haveIcon;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setServiceTime(long serviceTime) {
        this.serviceTime = serviceTime;
    }

    public void setDoctorPhone(String doctorPhone) {
        this.doctorPhone = doctorPhone;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorNumber(String doctorNumber) {
        this.doctorNumber = doctorNumber;
    }

    public void setStarLevel(double starLevel) {
        this.starLevel = starLevel;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setSpeciallist(String speciallist) {
        this.speciallist = speciallist;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getDoctorType() {
        return doctorType;
    }

    /**
     * The boolean getter uses the is prefix rather than get and returns false on a fresh instance.
     */
    public boolean isHaveIcon() {
        return haveIcon;
    }

    public String getSex() {
        return sex;
    }

    public double getLatitude() {
        return latitude;
    }

    public long getServiceTime() {
        return serviceTime;
    }

    public String getDoctorPhone() {
        return doctorPhone;
    }

    public String getQualification() {
        return qualification;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public String getDoctorNumber() {
        return doctorNumber;
    }

    public double getStarLevel() {
        return starLevel;
    }

    public String getDepartment() {
        return department;
    }

    public String getHospital() {
        return hospital;
    }

    public String getSpeciallist() {
        return speciallist;
    }

    public double getLongitude() {
        return longitude;
    }
   }
