/*
 * Filled field by field through setters; specialty is the only value with a getter, so the others
 * are held but cannot be read back through this class.
 */
package com.lorverex.patient.activity.appointment;

import java.util.List;

/**
 * 帖子或自媒体详情的头部信息
 */
public class SayInfo {
    /**
     * A list, unlike the single first-image string in Infobaoguang, so one detail can carry
     * several images; it stays null until set.
     */
    private List<String> string;// 图片地址
    private String title;
    private String headImage;
    private String userName;
    private String userType;
    private String address;
    private String specialty;
    /**
     * The int ids and counters stay 0 until their setters run.
     */
    private int serveId;
    private int mId;
    private int readnum;
    private int rewardNum;
    private int praiseNum;

    public void setString(List<String> string) {
        this.string = string;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public void setServeId(int serveId) {
        this.serveId = serveId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public void setReadnum(int readnum) {
        this.readnum = readnum;
    }

    public void setRewardNum(int rewardNum) {
        this.rewardNum = rewardNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }
}
