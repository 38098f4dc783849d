/*
 * Table-mapped record for the local database: the xUtils annotations bind each field to a column
 * of pridalio_user_gesture_password, with id as the key.
 */
package com.pridalio.youjifu_for_business.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 用户的手势密码，存在本地数据库里（GesturePassWordDialog 设置时保存，退出登录时保留开关状态）
 */
@Table(name="pridalio_user_gesture_password")
public class UserGesturePassword {

	/**
	 * id has no accessors here; only the database layer reads or writes it.
	 */
	@Id(column="id")
	private int id;
	@Column(column="userId")//用户标识
	private String userId;
	@Column(column="gesturePassword")//手势密码，空串表示跳过了设置
	private String gesturePassword;
	@Column(column="switchGesture")//手势密码开关
	private boolean switchGesture;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGesturePassword() {
		return gesturePassword;
	}

	public void setGesturePassword(String gesturePassword) {
		this.gesturePassword = gesturePassword;
	}

	/**
	 * switchGesture can be set but is not read through this class.
	 */
	public void setSwitchGesture(boolean switchGesture) {
		this.switchGesture = switchGesture;
	}
}
