/*
 * Models a version check reply: a code, plus an info object holding the latest version code, the
 * download link and the release notes. Gson fills the fields by name.
 */
package com.lorverex.patient.van.bean;

/**
 * The versionUpdate.do reply, filled from JSON by field name.
 */
public class VersionInfo {

    private int code;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        /**
         * Held as an int, so a missing value reads as 0.
         */
        private int verCode;
        private String linkUrl;
        /**
         * Release notes separated by ";".
         */
        private String content;

        public int getVerCode() {
            return verCode;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getContent() {
            return content;
        }
    }
}
