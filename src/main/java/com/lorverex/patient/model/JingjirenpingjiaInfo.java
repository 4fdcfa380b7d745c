package com.lorverex.patient.model;

import com.lorverex.patient.activity.newbanben.xinpingjiainfo;

/**
 * 经纪人评价: the evaluation list item, with the star level given as the reply's double.
 */
public class JingjirenpingjiaInfo extends xinpingjiainfo.InfoBean {

    /**
     * Truncates toward zero before calling the int setter, e.g. 4.7 becomes 4.
     */
    public void setStarLevel(double starLevel) {
        setStarLevel((int) starLevel);
    }
}
