/*
 * Holds one doctor listing entry with underscore-named fields such as doctor_ID, star_level and
 * doctor_distance alongside camelCase ones such as doctorType and doctorAddress, all set and read
 * through plain accessors. It has no constructor of its own and no toString, and it implements
 * neither Serializable nor Parcelable. Unlike the other models here, its speciallist field is a
 * parsed org.json.JSONArray rather than text.
 */
package com.lorverex.patient.model;

/** 
*	注射
* 
*/
public class InjecteModel{

    private String doctor_department;
    private double star_level;
    private String doctor_phone;
    /**
     * service_time and page_count are ints here, while DoctorModel keeps serviceTime as a long;
     * copying a value across needs an explicit narrowing cast, which wraps values above
     * Integer.MAX_VALUE.
     */
    private int service_time;
    private int page_count;
    private String path_head;
    private int doctor_ID;
    private String doctor_name;
    private String doctor_goodat;
    /**
     * doctor_distance and work_age are Strings, so comparing them as numbers needs parsing first.
     */
    private String doctor_distance;
    private String doctor_hospital;
    private String doctor_status;
    private String qualificationNo;
    private String work_age;
    private String doctorType;
    private String doctorAddress;
    /**
     * Fully qualified, so no import is needed; the field starts null, so callers must check it
     * before iterating.
     */
    private org.json.JSONArray speciallist;

    public String getDoctorAddress() {
        return doctorAddress;
    }

    public void setDoctorAddress(String doctorAddress) {
        this.doctorAddress = doctorAddress;
    }

    public String getDoctorType() {
        return doctorType;
    }

    public void setDoctorType(String doctorType) {
        this.doctorType = doctorType;
    }

    public String getDoctor_hospital() {
        return doctor_hospital;
    }

    public void setDoctor_hospital(String doctor_hospital) {
        this.doctor_hospital = doctor_hospital;
    }

    public String getDoctor_status() {
        return doctor_status;
    }

    public void setDoctor_status(String doctor_status) {
        this.doctor_status = doctor_status;
    }

    public String getQualificationNo() {
        return qualificationNo;
    }

    public void setQualificationNo(String qualificationNo) {
        this.qualificationNo = qualificationNo;
    }

    /**
     * Returns the stored JSONArray itself, not a copy, so any change a caller makes to it is seen
     * by this model.
     */
    public org.json.JSONArray getSpeciallist() {
        return speciallist;
    }

    /**
     * Stores the reference it is given, so later changes the caller makes to that array also show
     * through this model.
     */
    public void setSpeciallist(org.json.JSONArray speciallist) {
        this.speciallist = speciallist;
    }

    public String getWork_age() {
        return work_age;
    }

    public void setWork_age(String work_age) {
        this.work_age = work_age;
    }

    public String getDoctor_department() {
        return doctor_department;
    }

    public void setDoctor_department(String doctor_department) {
        this.doctor_department = doctor_department;
    }

    public int getDoctor_ID() {
        return doctor_ID;
    }

    public void setDoctor_ID(int doctor_ID) {
        this.doctor_ID = doctor_ID;
    }

    public double getStar_level() {
        return star_level;
    }

    public void setStar_level(double star_level) {
        this.star_level = star_level;
    }

    public String getDoctor_phone() {
        return doctor_phone;
    }

    public void setDoctor_phone(String doctor_phone) {
        this.doctor_phone = doctor_phone;
    }

    public int getService_time() {
        return service_time;
    }

    public void setService_time(int service_time) {
        this.service_time = service_time;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public String getPath_head() {
        return path_head;
    }

    public void setPath_head(String path_head) {
        this.path_head = path_head;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getDoctor_goodat() {
        return doctor_goodat;
    }

    public void setDoctor_goodat(String doctor_goodat) {
        this.doctor_goodat = doctor_goodat;
    }

    public String getDoctor_distance() {
        return doctor_distance;
    }

    public void setDoctor_distance(String doctor_distance) {
        this.doctor_distance = doctor_distance;
    }
}
