/*
 * Adds three string fields to those inherited from MyCardEntity; the three new fields have setters
 * only, so reads go through the inherited getters.
 */
package com.pridalio.youjifu_for_business.entity;

/**
 * 转赠成功后返回的记录：卡券交易记录再加票据地址和两个备注
 */
public class CardDealsEntity extends MyCardEntity {
	private String billUrl;
	private String remark2;
	private String remark3;

	public void setBillUrl(String billUrl) {
		this.billUrl = billUrl;
	}
	public void setRemark2(String remark2) {
		this.remark2 = remark2;
	}
	public void setRemark3(String remark3) {
		this.remark3 = remark3;
	}
}
