/*
 * Holds one paybill row: discount rate, fee, final and bill amounts, order and bill ids, bill
 * time, shop id and name, phone and user id, all as strings. ParaORrest keeps a list of these in
 * its recordLists. Accessors pass values through unchanged, and because every field is a String an
 * instance can be written with standard Java serialization.
 */
package com.pridalio.youjifu_for_business.entity;

import java.io.Serializable;

public class RecordList implements Serializable{

	/**
	 * discountRate, feeMoney, finallMoney and paybillMoney are independent strings; nothing here
	 * derives one from another, so a caller that changes the bill amount must set the others too.
	 */
	private String discountRate;
	private String feeMoney;
	private String finallMoney;
	private String orderId;
	private String paybillId;
	private String paybillMoney;
	/**
	 * Sorting rows by paybillTime as text works only for fixed-width formats: "9:05" sorts after
	 * "10:00" because '9' is greater than '1'.
	 */
	private String paybillTime;
	private String shopId;
	private String shopName;
	private String telphone;
	private String userId;
	public String getDiscountRate() {
		return discountRate;
	}
	
	public void setDiscountRate(String discountRate) {
		this.discountRate = discountRate;
	}
	
	public String getFeeMoney() {
		return feeMoney;
	}
	
	public void setFeeMoney(String feeMoney) {
		this.feeMoney = feeMoney;
	}
	
	public String getFinallMoney() {
		return finallMoney;
	}
	
	public void setFinallMoney(String finallMoney) {
		this.finallMoney = finallMoney;
	}
	
	public String getOrderId() {
		return orderId;
	}
	
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPaybillId() {
		return paybillId;
	}
	
	public void setPaybillId(String paybillId) {
		this.paybillId = paybillId;
	}

	public String getPaybillMoney() {
		return paybillMoney;
	}
	
	public void setPaybillMoney(String paybillMoney) {
		this.paybillMoney = paybillMoney;
	}

	public String getPaybillTime() {
		return paybillTime;
	}
	
	public void setPaybillTime(String paybillTime) {
		this.paybillTime = paybillTime;
	}

	public String getShopId() {
		return shopId;
	}
	
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}
	
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getTelphone() {
		return telphone;
	}
	
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
	
	
}
