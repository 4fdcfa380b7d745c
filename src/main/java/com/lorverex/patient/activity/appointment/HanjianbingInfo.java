/*
 * Plain holder of five fields, each with a getter and setter; nothing is validated, and each field
 * starts as 0 or null.
 */
package com.lorverex.patient.activity.appointment;

public class HanjianbingInfo {
	private int illid;
	private String title;
	private String image;
	private String customertel; 
	private String customerchat;
	/**
	 * Every setter stores its argument as given, null included, and the getters return it
	 * unchanged.
	 */
	public void setImage(String image) {
		this.image = image;
	}
	public String getImage() {
		return image;
	}
	public void setCustomerchat(String customerchat) {
		this.customerchat = customerchat;
	}
	public String getCustomerchat() {
		return customerchat;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setCustomertel(String customertel) {
		this.customertel = customertel;
	}
	public String getCustomertel() {
		return customertel;
	}
	public void setIllid(int illid) {
		this.illid = illid;
	}
	public int getIllid() {
		return illid;
	}

}
