/*
 * Holder for one recharge record with ten string fields. Only the creation time, count and phone
 * number have getters; the other seven fields are only set.
 */
package com.pridalio.youjifu_for_business.entity;

/**
 * 充值（领卡）流水的一条记录
 */
public class DetailsEntity {
	private String batchCode;
	private String cardCode;
	/**
	 * createTime is kept as text in whatever format it arrives in; nothing here checks it.
	 */
	private String createTime;
	/**
	 * num is a string, so callers must parse it before doing any arithmetic with it.
	 */
	private String num;
	private String remark1;
	private String remark2;
	private String remark3;
	private String shopId;
	private String telphone;
	private String userId;

	public void setBatchCode(String batchCode) {
		this.batchCode = batchCode;
	}
	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public void setRemark1(String remark1) {
		this.remark1 = remark1;
	}
	public void setRemark2(String remark2) {
		this.remark2 = remark2;
	}
	public void setRemark3(String remark3) {
		this.remark3 = remark3;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getTelphone() {
		return telphone;
	}
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
