/*
 * Holds one comment's fields with plain getters and setters; the phone number can be set, but this
 * class has no getter for it.
 */
package com.lorverex.patient.activity.appointment;

/**
 * 帖子下的一条评论
 */
public class PingInfo {
    private String content;
    private int anonym;// 1为匿名
    /**
     * Stored as a long, like the creation time in the post list rows.
     */
    private long createTime;
    private String userName;
    private String phoneNo;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAnonym() {
        return anonym;
    }

    public void setAnonym(int anonym) {
        this.anonym = anonym;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
}
