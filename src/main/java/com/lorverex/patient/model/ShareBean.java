package com.lorverex.patient.model;

/**
 * 分享项, parsed by Gson: field names are the reply's keys.
 */
public class ShareBean {
    /**
     * No setters: Gson fills the fields directly by name, so renaming a field stops it being
     * parsed.
     */
    private String shareType;
    private String shareDesc;
    private String shareName;

    public String getShareType() {
        return shareType;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareName() {
        return shareName;
    }
}
