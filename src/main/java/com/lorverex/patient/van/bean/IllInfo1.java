/*
 * Same layout as IllInfo in a separate type: a list of illness records holding name, time and
 * description strings, with getInfo creating an empty list when none is stored. The two classes
 * and their nested InfoBean types are distinct, so a value of one cannot be assigned to the other.
 */
package com.lorverex.patient.van.bean;

import java.util.ArrayList;
import java.util.List;

public class IllInfo1 {


    private List<InfoBean> info;

    @Override
    public String toString() {
        return "{" +
                 info +
                '}';
    }

    /**
     * Fills a null field on first call, so the result is never null and edits made through it
     * persist in this object.
     */
    public List<InfoBean> getInfo() {
        if (info == null) {
            info = new ArrayList<>();
        }
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    public static class InfoBean {
        /**
         * sickName : 癌症
         * sickTime : 1430506718000
         * sickDesc : 描述：
         */

        private String sickName;
        private String sickTime;
        private String sickDesc;

        @Override
        public String toString() {
            return "{" +
                    "\"sickName\":\"" + sickName + '\"' +
                    ", \"sickTime\":\"" + sickTime + '\"' +
                    ", \"sickDesc\":\"" + sickDesc + '\"' +
                    '}';
        }

        /**
         * Declaring this constructor removes the default one, so new InfoBean() with no arguments
         * does not compile.
         */
        public InfoBean(String sickName, String sickTime, String sickDesc) {
            this.sickName = sickName;
            this.sickTime = sickTime;
            this.sickDesc = sickDesc;
        }

        public String getSickName() {
            return sickName;
        }

        public void setSickName(String sickName) {
            this.sickName = sickName;
        }

        public String getSickTime() {
            return sickTime;
        }

        public void setSickTime(String sickTime) {
            this.sickTime = sickTime;
        }

        public String getSickDesc() {
            return sickDesc;
        }

        public void setSickDesc(String sickDesc) {
            this.sickDesc = sickDesc;
        }
    }
}
