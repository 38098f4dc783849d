/*
 * Serializable holder for a looked-up exchange code: the code, count, phone number and product
 * name, all as strings, so the whole result can be put into an Intent.
 */
package com.pridalio.youjifu_for_business.entity;

import java.io.Serializable;

/**
 * 扫一扫/输入的兑换码查询结果（01 类型），交给收单确认页显示
 */
public class ExchangeQrcodeConfirm implements Serializable {

	/**
	 * A fixed serialVersionUID lets a serialized instance be read back after compatible changes to
	 * the class.
	 */
	private static final long serialVersionUID = 1L;
	private String code;/* 二维码凭证 */
	private String count;/* 数量 */
	private String consumertel;/* 消费者手机号 */
	private String merchandiseName;/* 商品名称 */

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getConsumertel() {
		return consumertel;
	}

	public void setConsumertel(String consumertel) {
		this.consumertel = consumertel;
	}

	public String getMerchandiseName() {
		return merchandiseName;
	}

	public void setMerchandiseName(String merchandiseName) {
		this.merchandiseName = merchandiseName;
	}

}
