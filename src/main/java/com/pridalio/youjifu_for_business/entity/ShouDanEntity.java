/*
 * Holds the data tied to one QR code: the consumer's member id, nickname and phone, the product
 * id, name, count and type, the QR code type and a record id. Every field is a String with
 * pass-through accessors, null until set. The class is Serializable with a fixed serialVersionUID,
 * so instances written earlier still read back while that id is kept.
 */
package com.pridalio.youjifu_for_business.entity;

import java.io.Serializable;

public class ShouDanEntity implements Serializable{
	/**
	 * Changing this id makes previously serialized instances fail to read with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 5730587502624121702L;
	private String qrcode;/* 使用二维码凭证 */
	private String consumerMemberId;/* 消费用户会员ID */
	private String consumerMemberNickname;/* 消费用户会员昵称 */
	private String consumerTelNo;/* 消费用户会员手机号 */
	private String productId;/* 产品ID */
	private String productName;/* 产品名称 */
	/**
	 * productNum holds a count as text: Integer.parseInt("2") gives 2, but null or "" throws
	 * NumberFormatException, so check it before parsing.
	 */
	private String productNum;/* 产品个数 */
	/**
	 * Compare productType as a string, for example "1".equals(productType); this also treats null
	 * as no match, while a value with stray spaces such as " 1" fails.
	 */
	private String productType;/* 1- 优惠券，2- 商品 */
	private String qrCodeType;/* 二维码类型 暂没用 */
	private String receiveId;/* 记录ID */

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public String getConsumerMemberId() {
		return consumerMemberId;
	}

	public void setConsumerMemberId(String consumerMemberId) {
		this.consumerMemberId = consumerMemberId;
	}

	public String getConsumerMemberNickname() {
		return consumerMemberNickname;
	}

	public void setConsumerMemberNickname(String consumerMemberNickname) {
		this.consumerMemberNickname = consumerMemberNickname;
	}

	public String getConsumerTelNo() {
		return consumerTelNo;
	}

	public void setConsumerTelNo(String consumerTelNo) {
		this.consumerTelNo = consumerTelNo;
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

	public String getProductNum() {
		return productNum;
	}

	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getQrCodeType() {
		return qrCodeType;
	}

	public void setQrCodeType(String qrCodeType) {
		this.qrCodeType = qrCodeType;
	}

	public String getReceiveId() {
		return receiveId;
	}

	public void setReceiveId(String receiveId) {
		this.receiveId = receiveId;
	}

}
