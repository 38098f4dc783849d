/*
 * Plain holder for one product option with four string fields. Only the id and name can be read
 * back here; the description and shop id are only ever set.
 */
package com.pridalio.youjifu_for_business.entity;

/**
 * 产品（收单记录的产品筛选项）
 */
public class CanPing {
	private String productIntroduce;
	private String productId;
	private String shopId;
	private String productName;

	public void setProductIntroduce(String productIntroduce) {
		this.productIntroduce = productIntroduce;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
}
