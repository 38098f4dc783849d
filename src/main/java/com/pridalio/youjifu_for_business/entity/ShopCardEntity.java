/*
 * Holder for three string fields from a merchant card response: logo URL, card count and
 * qualification.
 */
package com.pridalio.youjifu_for_business.entity;

/**
 * 商户会员卡领取资格（CARD_CAPACITY_CODE 返回），qualification 为 "true" 时首页显示广告图
 */
public class ShopCardEntity {

	private String logoUrl;
	private String cardNum;
	private String qualification;

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	/**
	 * cardNum is a string and must be parsed before it is used as a number.
	 */
	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getQualification() {
		return qualification;
	}

	public void setQualification(String qualification) {
		this.qualification = qualification;
	}
}
