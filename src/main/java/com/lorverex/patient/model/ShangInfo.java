/*
 * Groups the details of one order into a plain holder with a getter and setter per field. These
 * are an order number, a quantity, two prices, shipping number, code and name, a status string and
 * a list of CInfo entries. Each setter only stores its argument, and no value is checked or
 * derived from another, so totalprice is not computed from buynum or serveprice here.
 */
package com.lorverex.patient.model;

import com.lorverex.patient.util.CInfo;

import java.util.List;

public class ShangInfo {

    /**
     * Info is a non-static inner class, so each instance is tied to an enclosing ShangInfo and
     * must be created as outer.new Info(). The outer class itself has no fields.
     */
    public class Info {

        private String orderno;
        private int buynum;
        private double totalprice;
        private String expressno;
        private String expresscode;
        private String status;
        private double serveprice;
        private String expressname;
        private List<CInfo> cinfo;

        public void setExpressname(String expressname) {
            this.expressname = expressname;
        }

        public String getExpressname() {
            return this.expressname;
        }

        public void setOrderno(String orderno) {
            this.orderno = orderno;
        }

        public String getOrderno() {
            return this.orderno;
        }

        public void setBuynum(int buynum) {
            this.buynum = buynum;
        }

        public int getBuynum() {
            return this.buynum;
        }

        public void setServeprice(double serveprice) {
            this.serveprice = serveprice;
        }

        public double getServeprice() {
            return this.serveprice;
        }

        /**
         * Stores the caller's list reference as it is, so later changes to that list show through
         * getCinfo.
         */
        public void setCinfo(List<CInfo> cinfo) {
            this.cinfo = cinfo;
        }

        public List<CInfo> getCinfo() {
            return this.cinfo;
        }

        public void setTotalprice(double totalprice) {
            this.totalprice = totalprice;
        }

        public double getTotalprice() {
            return this.totalprice;
        }

        public void setExpressno(String expressno) {
            this.expressno = expressno;
        }

        public String getExpressno() {
            return this.expressno;
        }

        public void setExpresscode(String expresscode) {
            this.expresscode = expresscode;
        }

        public String getExpresscode() {
            return this.expresscode;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return this.status;
        }

    }

}
