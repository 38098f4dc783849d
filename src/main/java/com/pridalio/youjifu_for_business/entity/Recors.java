/*
 * Holds a total card count, a total record count and a record list, all as strings. recordList is
 * a single String, not a collection, so any list it encodes must be parsed by the caller.
 * Accessors pass values through unchanged.
 */
package com.pridalio.youjifu_for_business.entity;

public class Recors {

	private String totalCardNum;
	private String totalRecordNum;
	private String recordList;

	public String getRecordList() {
		return recordList;
	}

	public void setRecordList(String recordList) {
		this.recordList = recordList;
	}

	public String getTotalCardNum() {
		return totalCardNum;
	}

	public void setTotalCardNum(String totalCardNum) {
		this.totalCardNum = totalCardNum;
	}

	public String getTotalRecordNum() {
		return totalRecordNum;
	}

	public void setTotalRecordNum(String totalRecordNum) {
		this.totalRecordNum = totalRecordNum;
	}

}
