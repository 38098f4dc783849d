/*
 * Request body with a shop id and paging values; page and rows are ints and stay 0 if never set.
 */
package com.pridalio.youjifu_for_business.entity;

/**
 * 充值流水查询的请求体（按门店分页），以 JSON 发出
 */
public class RechargesEntity {
	private String shopId;
	private int page;
	private int rows;

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setRows(int rows) {
		this.rows = rows;
	}
}
