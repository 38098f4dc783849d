package com.pridalio.youjifu_for_business.entity;

/**
 * Public fields with no accessors. The codes are strings, so compare with "01" or "1", not with
 * numbers.
 */
public class VersionParamEntity {

	/**客户端类型 1：POS  2：收银*/
	public String clientType;
	/**是否强制更新 00-否   11-按原强制标志处理   01-强制更新 10-不强制更新*/
	public String isForce;
	/**是否发起更新动作 1-允许更新  0-不允许更新*/
	public String isToUpdate;
	/**下载地址*/
	public String dowaddress;
	/**更新说明*/
	public String updateExplain;
	/**TIPTOP公司名称*/
	public String tiptopName;
	/**TIPTOP编号*/
	public String tiptopNo;
	
}
