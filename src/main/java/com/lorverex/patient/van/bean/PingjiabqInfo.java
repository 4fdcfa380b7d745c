/*
 * Holds a message, an int code and three lists of single-string entries: goodInfo, badInfo and
 * info. Each nested type wraps one evaluat string and prints itself under its own class name.
 * Because the outer toString concatenates all three lists, the output shows which list each entry
 * came from. Every other method only stores or returns a field.
 */
package com.lorverex.patient.van.bean;

import java.util.List;

public class PingjiabqInfo {

    private String msg;
    private int code;
    private List<GoodInfoBean> goodInfo;
    private List<BadInfoBean> badInfo;
    private List<InfoBean> info;

    @Override
    public String toString() {
        // Prefixes the text with the class name, unlike the bare braces used by the other beans. A
        // null list prints as null.
        return "PingjiabqInfo{" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                ", goodInfo=" + goodInfo +
                ", badInfo=" + badInfo +
                ", info=" + info +
                '}';
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<GoodInfoBean> getGoodInfo() {
        return goodInfo;
    }

    public void setGoodInfo(List<GoodInfoBean> goodInfo) {
        this.goodInfo = goodInfo;
    }

    public List<BadInfoBean> getBadInfo() {
        return badInfo;
    }

    public void setBadInfo(List<BadInfoBean> badInfo) {
        this.badInfo = badInfo;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * GoodInfoBean, BadInfoBean and InfoBean share one field and the same accessors but are
     * separate types, so an entry from one list cannot go into another without being copied.
     */
    public static class GoodInfoBean {

        private String evaluat;

        @Override
        public String toString() {
            return "GoodInfoBean{" +
                    "evaluat='" + evaluat + '\'' +
                    '}';
        }

        public String getEvaluat() {
            return evaluat;
        }

        public void setEvaluat(String evaluat) {
            this.evaluat = evaluat;
        }
    }

    public static class BadInfoBean {

        private String evaluat;

        @Override
        public String toString() {
            return "BadInfoBean{" +
                    "evaluat='" + evaluat + '\'' +
                    '}';
        }

        public String getEvaluat() {
            return evaluat;
        }

        public void setEvaluat(String evaluat) {
            this.evaluat = evaluat;
        }
    }

    public static class InfoBean {

        private String evaluat;

        @Override
        public String toString() {
            return "InfoBean{" +
                    "evaluat='" + evaluat + '\'' +
                    '}';
        }

        public String getEvaluat() {
            return evaluat;
        }

        public void setEvaluat(String evaluat) {
            this.evaluat = evaluat;
        }
    }
}
