/*
 * Holds one JiLu record: receive id and number, QR code, merchandise name, count and three money
 * amounts, shop name, phone, receive and frozen times, and POS user name. Every field is a String
 * whose accessors pass it through unchanged. The class is Serializable with a fixed
 * serialVersionUID, so instances can be written and read back across changes that keep that id.
 */
package com.pridalio.youjifu_for_business.entity;

import java.io.Serializable;

public class JiLu implements Serializable {
	/**
	 * Java serialization compares this id when reading; changing it makes previously serialized
	 * instances fail with InvalidClassException, while keeping it lets fields be added compatibly.
	 */
	private static final long serialVersionUID = 2324865573173470776L;
	private String receiveId;
	/**
	 * The accessors for this field are spelled getqCode and setqCode with a lowercase q, so any
	 * code that finds the property by accessor name must use that exact spelling.
	 */
	private String qCode;
	private String merchandiseName;
	private String shopName;
	private String receiveNo;
	private String receiveTime;
	private String merchandiseNumber;
	private String telphone;
	/**
	 * The three money amounts are strings with no relation enforced between them; sum or compare
	 * them only after parsing, for example new BigDecimal("12.50"), which avoids floating-point
	 * rounding.
	 */
	private String merchandiseClearMoney;
	private String merchandiseCurentMoney;
	private String merchandiseOriginalMoney;
	private String frozenTime;
	private String posUsername;
	
	public String getPosUsername() {
		return posUsername;
	}
	public void setPosUsername(String posUsername) {
		this.posUsername = posUsername;
	}
	public String getMerchandiseOriginalMoney() {
		return merchandiseOriginalMoney;
	}
	public void setMerchandiseOriginalMoney(String merchandiseOriginalMoney) {
		this.merchandiseOriginalMoney = merchandiseOriginalMoney;
	}
	public String getMerchandiseCurentMoney() {
		return merchandiseCurentMoney;
	}
	public void setMerchandiseCurentMoney(String merchandiseCurentMoney) {
		this.merchandiseCurentMoney = merchandiseCurentMoney;
	}
	public String getMerchandiseClearMoney() {
		return merchandiseClearMoney;
	}
	public void setMerchandiseClearMoney(String merchandiseClearMoney) {
		this.merchandiseClearMoney = merchandiseClearMoney;
	}
	public String getFrozenTime() {
		return frozenTime;
	}
	public void setFrozenTime(String frozenTime) {
		this.frozenTime = frozenTime;
	}
	public String getReceiveId() {
		return receiveId;
	}
	public void setReceiveId(String receiveId) {
		this.receiveId = receiveId;
	}
	public String getqCode() {
		return qCode;
	}
	public void setqCode(String qCode) {
		this.qCode = qCode;
	}
	public String getMerchandiseName() {
		return merchandiseName;
	}
	public void setMerchandiseName(String merchandiseName) {
		this.merchandiseName = merchandiseName;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getReceiveNo() {
		return receiveNo;
	}
	public void setReceiveNo(String receiveNo) {
		this.receiveNo = receiveNo;
	}
	public String getReceiveTime() {
		return receiveTime;
	}
	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}
	public String getMerchandiseNumber() {
		return merchandiseNumber;
	}
	public void setMerchandiseNumber(String merchandiseNumber) {
		this.merchandiseNumber = merchandiseNumber;
	}
	public String getTelphone() {
		return telphone;
	}
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

}
