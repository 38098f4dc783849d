/*
 * Pairs paraORrest, held as a raw String rather than a ParaORrest object, with an int totalCount
 * that defaults to 0.
 */
package com.pridalio.youjifu_for_business.entity;

public class body {
	private String paraORrest;
	private int totalCount;

	public String getParaORrest() {
		return paraORrest;
	}

	public void setParaORrest(String paraORrest) {
		this.paraORrest = paraORrest;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

}
