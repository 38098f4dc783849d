/*
 * Serializable holder of one shop's details, with a getter and a setter for each of its fifteen
 * string fields, so a whole shop can travel as one Intent extra and be read back on the other
 * side.
 */
package com.pridalio.youjifu_for_business.entity;

import java.io.Serializable;

/**
 * 门店信息（FIND_SHOP_INFO 返回的一项），作为 Intent 附加数据在界面间传递
 */
public class MenDian implements Serializable {

	/**
	 * The fixed serialVersionUID keeps instances written into an Intent readable by the receiving
	 * screen after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String areaId;
	/**
	 * Opening and closing times are stored as given; no format is checked here.
	 */
	private String closeTime;
	private String createTime;
	/**
	 * discountRate is text and must be parsed before it is used in a calculation; a null or
	 * non-numeric value fails at that parse, not here.
	 */
	private String discountRate;
	/**
	 * The coordinates are strings as well, and longitudeLatitudeType is stored next to them
	 * without being interpreted by this class.
	 */
	private String latitude;
	private String longitude;
	private String longitudeLatitudeType;
	private String merchantId;
	private String openTime;
	private String shopAddr;
	private String shopDescript;
	private String shopId;
	private String shopName;
	private String updateTime;
	/**
	 * Like the other fields, the phone number is passed through unchanged.
	 */
	private String telphone;

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDiscountRate() {
		return discountRate;
	}

	public void setDiscountRate(String discountRate) {
		this.discountRate = discountRate;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLongitudeLatitudeType() {
		return longitudeLatitudeType;
	}

	public void setLongitudeLatitudeType(String longitudeLatitudeType) {
		this.longitudeLatitudeType = longitudeLatitudeType;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getShopAddr() {
		return shopAddr;
	}

	public void setShopAddr(String shopAddr) {
		this.shopAddr = shopAddr;
	}

	public String getShopDescript() {
		return shopDescript;
	}

	public void setShopDescript(String shopDescript) {
		this.shopDescript = shopDescript;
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

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
}
