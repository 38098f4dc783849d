/*
 * Holder for one card record with thirteen private string fields, extended by CardDealsEntity.
 * Only createTime, productNumber and userTelphone have getters; the rest are set only.
 */
package com.pridalio.youjifu_for_business.entity;

/**
 * 卡券交易记录（转赠流水）
 */
public class MyCardEntity {
	/**
	 * billMoney is text and its unit is not fixed by this class.
	 */
	private String billMoney;
	private String createTime;
	private String pkid;
	private String posUserId;
	private String productId;
	/**
	 * productNumber is a string and has to be parsed before it is used as a count.
	 */
	private String productNumber;
	private String receiveFlag;
	private String receiveTime;
	private String recordId;
	private String remark1;
	private String shopId;
	private String userId;
	private String userTelphone;

	/**
	 * The fields are private, so the subclass reaches them only through these public methods.
	 */
	public void setBillMoney(String billMoney) {
		this.billMoney = billMoney;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setPkid(String pkid) {
		this.pkid = pkid;
	}
	public void setPosUserId(String posUserId) {
		this.posUserId = posUserId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getProductNumber() {
		return productNumber;
	}
	public void setProductNumber(String productNumber) {
		this.productNumber = productNumber;
	}
	public void setReceiveFlag(String receiveFlag) {
		this.receiveFlag = receiveFlag;
	}
	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	public void setRemark1(String remark1) {
		this.remark1 = remark1;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserTelphone() {
		return userTelphone;
	}
	public void setUserTelphone(String userTelphone) {
		this.userTelphone = userTelphone;
	}
}
