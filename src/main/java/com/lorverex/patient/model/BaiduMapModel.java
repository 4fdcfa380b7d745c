/*
 * Holds one record that combines a doctor's profile fields with hospital fields, read and written
 * only through plain getters and setters, plus a toString that prints every field. It has no
 * constructor of its own, so the default one leaves ints and doubles at 0, haveIcon false and
 * every object field null until a setter runs. Its first twenty fields repeat DoctorModel's names
 * and types, but the two classes share no supertype, so a change to one is not seen in the other.
 * It neither extends BaseModel nor implements Serializable or Parcelable.
 */
package com.lorverex.patient.model;

/** 
*	百度地图
* 
*/
public class BaiduMapModel{

    /**
     * code is an int and reads 0 when no setter has run; length is a String, not a number, so any
     * arithmetic on it needs parsing first.
     */
    private int code;
    private String length;
    private String birthday;
    private String doctorType;
    private boolean haveIcon;
    private String sex;
    /**
     * latitude and longitude are primitive doubles, so an unset pair reads as 0.0 and 0.0 rather
     * than null, and the getters alone cannot tell that apart from a real zero coordinate.
     */
    private double latitude;
    /**
     * serviceTime is a long, while workAge and hospital_distance further down are Strings with no
     * numeric type.
     */
    private long serviceTime;
    private String doctorPhone;
    private String qualification;
    private String doctorName;
    private int doctorId;
    private String doctorNumber;
    /**
     * starLevel is a primitive double that defaults to 0.0, unlike evaluate_star further down,
     * which is boxed.
     */
    private double starLevel;
    private String department;
    private String hospital;
    private String speciallist;
    private String workAge;
    private double longitude;
    private String headIImage;
    /**
     * From here on the fields use underscore names, and their accessors keep the underscore, as in
     * getHospital_name.
     */
    private String hospital_name;
    private int hospital_id;
    private String is_sign_shop;
    private String hospital_tel;
    private String hospital_address;
    /**
     * evaluate_star, distance_longitude and distance_latitude are boxed Doubles, so they stay null
     * until set; assigning an unset one to a primitive, as in double s = getEvaluate_star(),
     * throws NullPointerException.
     */
    private Double evaluate_star;
    private String hospital_distance;
    private Double distance_longitude;
    private Double distance_latitude;
    private String image;
    private String introduction;
    
    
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

    /**
     * Builds the text by concatenating each field in declaration order; String fields are wrapped
     * in single quotes and numbers are not, so a fresh instance begins "BaiduMapModel{code=0,
     * length='null', birthday='null'" and an unset Double shows as evaluate_star=null without
     * quotes. Every field appears, including the doctorPhone and hospital_tel values, wherever the
     * result is printed or logged.
     */
    @Override
    public String toString() {
        return "BaiduMapModel{" +
                "code=" + code +
                ", length='" + length + '\'' +
                ", birthday='" + birthday + '\'' +
                ", doctorType='" + doctorType + '\'' +
                ", haveIcon=" + haveIcon +
                ", sex='" + sex + '\'' +
                ", latitude=" + latitude +
                ", serviceTime=" + serviceTime +
                ", doctorPhone='" + doctorPhone + '\'' +
                ", qualification='" + qualification + '\'' +
                ", doctorName='" + doctorName + '\'' +
                ", doctorId=" + doctorId +
                ", doctorNumber='" + doctorNumber + '\'' +
                ", starLevel=" + starLevel +
                ", department='" + department + '\'' +
                ", hospital='" + hospital + '\'' +
                ", speciallist='" + speciallist + '\'' +
                ", workAge='" + workAge + '\'' +
                ", longitude=" + longitude +
                ", headIImage='" + headIImage + '\'' +
                ", hospital_name='" + hospital_name + '\'' +
                ", hospital_id=" + hospital_id +
                ", is_sign_shop='" + is_sign_shop + '\'' +
                ", hospital_tel='" + hospital_tel + '\'' +
                ", hospital_address='" + hospital_address + '\'' +
                ", evaluate_star=" + evaluate_star +
                ", hospital_distance='" + hospital_distance + '\'' +
                ", distance_longitude=" + distance_longitude +
                ", distance_latitude=" + distance_latitude +
                ", image='" + image + '\'' +
                ", introduction='" + introduction + '\'' +
                '}';
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public int getHospital_id() {
        return hospital_id;
    }

    public void setHospital_id(int hospital_id) {
        this.hospital_id = hospital_id;
    }

    public String getIs_sign_shop() {
        return is_sign_shop;
    }

    public void setIs_sign_shop(String is_sign_shop) {
        this.is_sign_shop = is_sign_shop;
    }

    public String getHospital_tel() {
        return hospital_tel;
    }

    public void setHospital_tel(String hospital_tel) {
        this.hospital_tel = hospital_tel;
    }

    public String getHospital_address() {
        return hospital_address;
    }

    public void setHospital_address(String hospital_address) {
        this.hospital_address = hospital_address;
    }

    /**
     * Returns the boxed value as stored, which is null when setEvaluate_star was never called or
     * was passed null.
     */
    public Double getEvaluate_star() {
        return evaluate_star;
    }

    public void setEvaluate_star(Double evaluate_star) {
        this.evaluate_star = evaluate_star;
    }

    public String getHospital_distance() {
        return hospital_distance;
    }

    public void setHospital_distance(String hospital_distance) {
        this.hospital_distance = hospital_distance;
    }

    public Double getDistance_longitude() {
        return distance_longitude;
    }

    public void setDistance_longitude(Double distance_longitude) {
        this.distance_longitude = distance_longitude;
    }

    public Double getDistance_latitude() {
        return distance_latitude;
    }

    public void setDistance_latitude(Double distance_latitude) {
        this.distance_latitude = distance_latitude;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getWorkAge() {
        return workAge;
    }

    public void setWorkAge(String workAge) {
        this.workAge = workAge;
    }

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
     * The boolean getter uses the is prefix and returns false on a fresh instance, because the
     * field defaults to false.
     */
    public boolean isHaveIcon() {
        return haveIcon;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Returns 0.0 when setLatitude was never called.
     */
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
