/*
 * Groups a list of RecordList rows with a record count and two money totals kept as strings.
 * Nothing here recomputes recordNum, totalMoney or totalPayMoney when the list changes, so the
 * caller keeps them in step.
 */
package com.pridalio.youjifu_for_business.entity;

import java.util.ArrayList;

public class ParaORrest {

	/**
	 * Starts as an empty ArrayList, so a fresh instance returns an empty list rather than null.
	 * setRecordLists stores whatever it is given, including null, and the getter returns the live
	 * list, so adding to it changes this object.
	 */
	private ArrayList<RecordList> recordLists = new ArrayList<RecordList>();
	private String recordNum;
	private String totalMoney;
	private String totalPayMoney;

	public ArrayList<RecordList> getRecordLists() {
		return recordLists;
	}

	public void setRecordLists(ArrayList<RecordList> recordLists) {
		this.recordLists = recordLists;
	}

	public String getRecordNum() {
		return recordNum;
	}

	public void setRecordNum(String recordNum) {
		this.recordNum = recordNum;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getTotalPayMoney() {
		return totalPayMoney;
	}

	public void setTotalPayMoney(String totalPayMoney) {
		this.totalPayMoney = totalPayMoney;
	}

}
