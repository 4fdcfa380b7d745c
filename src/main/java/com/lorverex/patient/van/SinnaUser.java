package com.lorverex.patient.van;

/**
 * The user data a share platform reports when an account is authorised.
 */
public class SinnaUser {

    /**
     * Filled through the setters; of the three, only openid can be read back.
     */
    private String openid;
    private String nickname;
    private String headimagurl;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHeadimagurl(String headimagurl) {
        this.headimagurl = headimagurl;
    }
}
