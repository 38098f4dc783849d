/*
 * Holds one card or coupon product as plain strings: prices, flags, stock and sold counts, display
 * and validity windows, and ids for product, shop and operator. Each field has a getter and setter
 * that store and return the reference unchanged, with no parsing, validation or defaults, so an
 * unset field reads as null. Numbers, dates and flags stay in whatever text form the caller
 * supplied, and any arithmetic or ordering on them is left to the caller. Because it is
 * Serializable and every field is a String, an instance can be written whole with standard Java
 * serialization.
 */
package com.pridalio.youjifu_for_business.entity;

import java.io.Serializable;

public class CardCouponsEntity implements Serializable{
	
	private String createTime;//创建时间
	/**
	 * curenPrice and originalPrice are both strings, so comparing them as text gives wrong
	 * answers: "10.00".compareTo("9.50") is negative because '1' sorts before '9'. Parse them, for
	 * example with BigDecimal, before comparing or subtracting.
	 */
	private String curenPrice;//利金
	private String giftFlag;//是否支持礼品
	private String offlineFlag;//线下标志
	private String onlineFlag;//线上标志
	/**
	 * onlineOfflineType is kept apart from onlineFlag and offlineFlag, and no setter here updates
	 * the others, so a caller changing one must keep the three consistent itself.
	 */
	private String onlineOfflineType;//线上线下标志
	private String operatorId;//操作人
	private String originalPrice;//购卡金额
	private String productDescript;//产品描述
	private String productId;//产品标识
	private String productName;//产品名称
	private String productPhoto;//图片
	/**
	 * productPhotoUrl is stored separately from productPhoto, and setting one does not fill in the
	 * other.
	 */
	private String productPhotoUrl;//图片http地址
	private String productType;//卡券类型
	private String recommendIndex;//推荐索引
	private String refundFlag;//退款标志
	/**
	 * scrollDays holds a count as text; Integer.parseInt on it throws NumberFormatException when
	 * it is null, empty or has a decimal point such as "3.0".
	 */
	private String scrollDays;//浮动天数
	private String scrollFlag;//浮动标志
	private String shopId;//商户标识
	/**
	 * showStartTime and showEndTime, like validityStartTime and validityEndTime, are free text;
	 * nothing here checks that a start comes before its end or that the format is the same across
	 * fields.
	 */
	private String showEndTime;//推荐结束时间
	private String showFlag;//卡券展示标志
	private String showStartTime;//推荐开始时间
	/**
	 * soldNumber and stockNumber are independent strings; recording a sale through these setters
	 * does not reduce stock, so the caller must update both.
	 */
	private String soldNumber;//已售数量
	private String status;//产品状况
	private String stockNumber;//库存数量
	private String updateTime;//更新时间
	private String validityEndTime;//有效结束时间
	private String validityStartTime;//有效开始时间
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getCurenPrice() {
		return curenPrice;
	}
	public void setCurenPrice(String curenPrice) {
		this.curenPrice = curenPrice;
	}
	public String getGiftFlag() {
		return giftFlag;
	}
	public void setGiftFlag(String giftFlag) {
		this.giftFlag = giftFlag;
	}
	public String getOfflineFlag() {
		return offlineFlag;
	}
	public void setOfflineFlag(String offlineFlag) {
		this.offlineFlag = offlineFlag;
	}
	public String getOnlineFlag() {
		return onlineFlag;
	}
	public void setOnlineFlag(String onlineFlag) {
		this.onlineFlag = onlineFlag;
	}
	public String getOnlineOfflineType() {
		return onlineOfflineType;
	}
	public void setOnlineOfflineType(String onlineOfflineType) {
		this.onlineOfflineType = onlineOfflineType;
	}
	public String getOperatorId() {
		return operatorId;
	}
	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}
	public String getOriginalPrice() {
		return originalPrice;
	}
	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}
	public String getProductDescript() {
		return productDescript;
	}
	public void setProductDescript(String productDescript) {
		this.productDescript = productDescript;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductPhoto() {
		return productPhoto;
	}
	public void setProductPhoto(String productPhoto) {
		this.productPhoto = productPhoto;
	}
	public String getProductPhotoUrl() {
		return productPhotoUrl;
	}
	public void setProductPhotoUrl(String productPhotoUrl) {
		this.productPhotoUrl = productPhotoUrl;
	}
	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
	public String getRecommendIndex() {
		return recommendIndex;
	}
	public void setRecommendIndex(String recommendIndex) {
		this.recommendIndex = recommendIndex;
	}
	public String getRefundFlag() {
		return refundFlag;
	}
	public void setRefundFlag(String refundFlag) {
		this.refundFlag = refundFlag;
	}
	public String getScrollDays() {
		return scrollDays;
	}
	public void setScrollDays(String scrollDays) {
		this.scrollDays = scrollDays;
	}
	public String getScrollFlag() {
		return scrollFlag;
	}
	public void setScrollFlag(String scrollFlag) {
		this.scrollFlag = scrollFlag;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getShowEndTime() {
		return showEndTime;
	}
	public void setShowEndTime(String showEndTime) {
		this.showEndTime = showEndTime;
	}
	public String getShowFlag() {
		return showFlag;
	}
	public void setShowFlag(String showFlag) {
		this.showFlag = showFlag;
	}
	public String getShowStartTime() {
		return showStartTime;
	}
	public void setShowStartTime(String showStartTime) {
		this.showStartTime = showStartTime;
	}
	public String getSoldNumber() {
		return soldNumber;
	}
	public void setSoldNumber(String soldNumber) {
		this.soldNumber = soldNumber;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStockNumber() {
		return stockNumber;
	}
	public void setStockNumber(String stockNumber) {
		this.stockNumber = stockNumber;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getValidityEndTime() {
		return validityEndTime;
	}
	public void setValidityEndTime(String validityEndTime) {
		this.validityEndTime = validityEndTime;
	}
	public String getValidityStartTime() {
		return validityStartTime;
	}
	public void setValidityStartTime(String validityStartTime) {
		this.validityStartTime = validityStartTime;
	}
	
	
}
