/*
 * Carries one record as three strings, a transaction date, a message and a count; each is returned
 * exactly as set and is null until set.
 */
package com.pridalio.youjifu_for_business.entity;

/**
 * 赠送记录实体
 */
public class GiveRecordEnity {
 
	private String tranDate;
	private String msg;
	private String count;
	public String getTranDate() {
		return tranDate;
	}
	public String getMsg() {
		return msg;
	}
	public String getCount() {
		return count;
	}
	public void setTranDate(String tranDate) {
		this.tranDate = tranDate;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setCount(String count) {
		this.count = count;
	}
	 
}
