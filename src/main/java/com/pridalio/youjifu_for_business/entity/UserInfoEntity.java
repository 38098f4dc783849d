/*
 * Maps one user's account, role and shop details to a local database row through xUtils
 * annotations. @Table names the table, @Id marks id as the key column, and each @Column ties a
 * field to a column of the same name. Every field except id is a String, so role, status and flag
 * codes must be compared as text, where "1" and "01" differ. Accessors store and return values
 * unchanged.
 */
package com.pridalio.youjifu_for_business.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Rows live in table pridalio_user_info. Renaming the table, or any column string below, leaves
 * existing stored rows unmatched by the new mapping.
 */
@Table(name="pridalio_user_info")
public class UserInfoEntity {
	
	/**
	 * id is a primitive int, so a new instance reads 0 until it is set or filled from a row. It is
	 * the only field marked as the key, so two rows cannot share an id.
	 */
	@Id(column="id")
	private int id;
	@Column(column="createChannel")
	private String createChannel;//创建渠道标识 1-网页，2-android，3-ios
	@Column(column="createTime")
	private String createTime;
	@Column(column="frozenTime")
	private String frozenTime;//冻结时间
	/**
	 * These flags treat "1" as yes and any other value as no, so test them with
	 * "1".equals(hasTouchPwd), which also reads null as no; calling hasTouchPwd.equals("1") throws
	 * NullPointerException when the field is null.
	 */
	@Column(column="hasTouchPwd")//是否开启touchid	1-开启，其它-不开启
	private String hasTouchPwd;
	@Column(column="isBoss")//是否老板	1-是，其它-否
	private String isBoss;
	@Column(column="isMgrt")//是否店长	1-是，其它-否
	private String isMgrt;
	@Column(column="isSale")//是否业务员	1-是，其它-否
	private String isSale;
	@Column(column="loginChannel")//登录渠道标识
	private String loginChannel;
	/**
	 * Only "1" and "2" have a meaning here; a null or other value fits neither case, so a check
	 * for "1" alone treats it as not logged in.
	 */
	@Column(column="loginFlag")//1-登录，2-未登录
	private String loginFlag;
	@Column(column="loginTime")//登录时间 登录时记录当前时间
	private String loginTime;
	@Column(column="merchantId")//商户标识 商户会员即为商户代码编号，非商户会员为空
	private String merchantId;
	@Column(column="nickname")//昵称
	private String nickname;
	/**
	 * The column stores whatever setPassword is given; this class does no hashing, so the caller
	 * must supply the value already in the stored form.
	 */
	@Column(column="password")
	private String password;//密码 MD5(用户名+密码+随机数）
	@Column(column="receiveNo")//店员号/员工号
	private String receiveNo;
	@Column(column="shopId")//商户-经营标识
	private String shopId;
	/**
	 * Status codes are two-digit strings, so "5" does not equal "05" and matches no listed state.
	 */
	@Column(column="status")//账户状态	01-申请、02-审核中、03-拒绝、04-停用、05-正常、06-注销
	private String status;
	@Column(column="updateTime")
	private String updateTime;
	@Column(column="userId")//用户标识（用户的唯一标识）
	private String userId;
	@Column(column="shopName")//店名
	private String shopName;
	@Column(column="shopAddr")//店址
	private String shopAddr;
	@Column(column="telphone")//服务热线/优惠热线
	private String telphone;
	/**
	 * userType repeats the role that isBoss, isMgrt and isSale record separately; nothing here
	 * keeps them in step, so setting userType to "2" leaves isMgrt unchanged.
	 */
	@Column(column="userType")//类型 1-老板  2-店长  3-业务员
	private String userType;

	@Column(column="username")
	private String username;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCreateChannel() {
		return createChannel;
	}
	public void setCreateChannel(String createChannel) {
		this.createChannel = createChannel;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getFrozenTime() {
		return frozenTime;
	}
	public void setFrozenTime(String frozenTime) {
		this.frozenTime = frozenTime;
	}
	public String getHasTouchPwd() {
		return hasTouchPwd;
	}
	public void setHasTouchPwd(String hasTouchPwd) {
		this.hasTouchPwd = hasTouchPwd;
	}
	public String getIsBoss() {
		return isBoss;
	}
	public void setIsBoss(String isBoss) {
		this.isBoss = isBoss;
	}
	public String getIsMgrt() {
		return isMgrt;
	}
	public void setIsMgrt(String isMgrt) {
		this.isMgrt = isMgrt;
	}
	public String getIsSale() {
		return isSale;
	}
	public void setIsSale(String isSale) {
		this.isSale = isSale;
	}
	public String getLoginChannel() {
		return loginChannel;
	}
	public void setLoginChannel(String loginChannel) {
		this.loginChannel = loginChannel;
	}
	public String getLoginFlag() {
		return loginFlag;
	}
	public void setLoginFlag(String loginFlag) {
		this.loginFlag = loginFlag;
	}
	public String getLoginTime() {
		return loginTime;
	}
	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}
	public String getMerchantId() {
		return merchantId;
	}
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getReceiveNo() {
		return receiveNo;
	}
	public void setReceiveNo(String receiveNo) {
		this.receiveNo = receiveNo;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getShopAddr() {
		return shopAddr;
	}
	public void setShopAddr(String shopAddr) {
		this.shopAddr = shopAddr;
	}
	public String getTelphone() {
		return telphone;
	}
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
