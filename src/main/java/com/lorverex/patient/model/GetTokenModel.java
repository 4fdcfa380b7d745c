/*
 * Holds the login reply's status (code and msg) and, on success, the session values (token,
 * clientId, sessionKey, deviceToken), the user's profile fields and the chat account fields
 * prefixed hx. The values are held only in memory.
 */
package com.lorverex.patient.model;

/**
 * The login reply: code and msg, then the session and chat account from its info.
 */
public class GetTokenModel {
    private int code;
    private String msg;
    private String token;
    private String clientId;
    private String sessionKey;
    /**
     * A primitive boolean, so it reads false until set.
     */
    private boolean haveIcon;
    private String deviceToken;
    private String userName;
    private String userType;
    private String sex;
    private String headImages;
    /**
     * A primitive int, so it reads 0 until set.
     */
    private int hxStatus;
    private String hxName;
    private String hxPwd;
    private String hxNick;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Assigns the two fields directly and leaves the rest at their defaults, e.g. createModel(1,
     * "ok") yields a null token, haveIcon false and hxStatus 0. This gives a reply object that was
     * not built from a server response.
     */
    public static GetTokenModel createModel(int code, String msg) {
        GetTokenModel model = new GetTokenModel();
        model.code = code;
        model.msg = msg;
        return model;
    }

    /**
     * The token of the old login, sent with the old screens' requests.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public boolean isHaveIcon() {
        return haveIcon;
    }

    public void setHaveIcon(boolean haveIcon) {
        this.haveIcon = haveIcon;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * The head image url (the reply's headImage).
     */
    public String getHeadImages() {
        return headImages;
    }

    public void setHeadImages(String headImages) {
        this.headImages = headImages;
    }

    public void setHxStatus(int hxStatus) {
        this.hxStatus = hxStatus;
    }

    public String getHxName() {
        return hxName;
    }

    public void setHxName(String hxName) {
        this.hxName = hxName;
    }

    public String getHxPwd() {
        return hxPwd;
    }

    public void setHxPwd(String hxPwd) {
        this.hxPwd = hxPwd;
    }

    public String getHxNick() {
        return hxNick;
    }

    public void setHxNick(String hxNick) {
        this.hxNick = hxNick;
    }
}
