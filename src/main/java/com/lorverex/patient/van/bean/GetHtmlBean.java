package com.lorverex.patient.van.bean;

/**
 * The getPrivateUrl.do reply, filled from JSON by field name.
 */
public class GetHtmlBean {

    /**
     * Null when the reply has no info object; check it before reading the page addresses.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        /**
         * The privacy policy page.
         */
        private String policy;
        /**
         * The user agreement page.
         */
        private String privacy;

        public String getPolicy() {
            return policy;
        }

        public String getPrivacy() {
            return privacy;
        }
    }
}
