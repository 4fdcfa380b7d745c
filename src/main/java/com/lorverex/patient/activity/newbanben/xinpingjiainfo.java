/*
 * Holds one response of the evaluation list request, already built when it reaches
 * fragmentpingjia's callbacks. code is checked against 1 for success, and msg is shown otherwise.
 * einfo carries the four category counts, tempInfo the label/count pairs that become tags, and
 * info the page of entries bound to list rows. The nested beans are plain holders with accessors,
 * and their toString output feeds the fragment's log lines.
 */
package com.lorverex.patient.activity.newbanben;

import java.util.List;

public class xinpingjiainfo {


    /**
     * Shown as a toast when code is not 1.
     */
    private String msg;
    private int pageCount;
    /**
     * The fragment treats 1 as success; any other value shows msg and leaves the list as it was.
     */
    private int code;


    /**
     * Category totals written into the four count views on every successful response.
     */
    private EinfoBean einfo;


    /**
     * One item per label; only items with a count other than 0 become tags.
     */
    private List<TempInfoBean> tempInfo;


    /**
     * The page of evaluation rows. Null or empty on page 1 makes the fragment show its no-data
     * image.
     */
    private List<InfoBean> info;

    @Override
    public String toString() {
        // Both of the fragment's response handlers log this string.
        return "pingjiafinfo{" +
                "msg='" + msg + '\'' +
                ", pageCount=" + pageCount +
                ", code=" + code +
                ", einfo=" + einfo +
                ", tempInfo=" + tempInfo +
                ", info=" + info +
                '}';
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public EinfoBean getEinfo() {
        return einfo;
    }

    public void setEinfo(EinfoBean einfo) {
        this.einfo = einfo;
    }

    public List<TempInfoBean> getTempInfo() {
        return tempInfo;
    }

    public void setTempInfo(List<TempInfoBean> tempInfo) {
        this.tempInfo = tempInfo;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * Category totals: goodEvaluat, commonEvaluat, badEvaluat and allEvaluat go to tvGood, tvMid,
     * tvBad and tvAll respectively.
     */
    public static class EinfoBean {
        private int badEvaluat;
        private int commonEvaluat;
        private int goodEvaluat;
        private int allEvaluat;


        @Override
        public String toString() {
            return "EinfoBean{" +
                    "badEvaluat=" + badEvaluat +
                    ", commonEvaluat=" + commonEvaluat +
                    ", goodEvaluat=" + goodEvaluat +
                    ", allEvaluat=" + allEvaluat +
                    '}';
        }

        public int getBadEvaluat() {
            return badEvaluat;
        }

        public void setBadEvaluat(int badEvaluat) {
            this.badEvaluat = badEvaluat;
        }

        public int getCommonEvaluat() {
            return commonEvaluat;
        }

        public void setCommonEvaluat(int commonEvaluat) {
            this.commonEvaluat = commonEvaluat;
        }

        public int getGoodEvaluat() {
            return goodEvaluat;
        }

        public void setGoodEvaluat(int goodEvaluat) {
            this.goodEvaluat = goodEvaluat;
        }

        public int getAllEvaluat() {
            return allEvaluat;
        }

        public void setAllEvaluat(int allEvaluat) {
            this.allEvaluat = allEvaluat;
        }
    }

    /**
     * A label and how many evaluations carry it. The fragment shows it as text like "label(3)" and
     * filters by evaLabel alone.
     */
    public static class TempInfoBean {
        private int count;
        private String evaLabel;

        @Override
        public String toString() {
            return "TempInfoBean{" +
                    "count=" + count +
                    ", evaLabel='" + evaLabel + '\'' +
                    '}';
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getEvaLabel() {
            return evaLabel;
        }

        public void setEvaLabel(String evaLabel) {
            this.evaLabel = evaLabel;
        }
    }

    /**
     * One evaluation row. The view holder splits evaluation on ';', showing the first part as the
     * text and the rest as tags.
     */
    public static class InfoBean {
        private String headImage;
        private String evaluation;
        private String userName;
        private long createTime;
        /**
         * 0 shows userName in the row; any other value shows a placeholder name.
         */
        private int anonym;
        /**
         * Values 0 to 5 select a star image in the row; other values show none.
         */
        private int starLevel;

        @Override
        public String toString() {
            return "InfoBean{" +
                    "headImage='" + headImage + '\'' +
                    ", evaluation='" + evaluation + '\'' +
                    ", userName='" + userName + '\'' +
                    ", createTime=" + createTime +
                    ", anonym=" + anonym +
                    ", starLevel=" + starLevel +
                    '}';
        }

        public String getHeadImage() {
            return headImage;
        }

        public int getAnonym() {
            return anonym;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public String getEvaluation() {
            return evaluation;
        }

        public void setEvaluation(String evaluation) {
            this.evaluation = evaluation;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getStarLevel() {
            return starLevel;
        }

        public void setStarLevel(int starLevel) {
            this.starLevel = starLevel;
        }

        public void setAnonym(int anonym) {
            this.anonym = anonym;
        }
    }
}
