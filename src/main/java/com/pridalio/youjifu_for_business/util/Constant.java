/*
 * Holds shared integer codes and string keys: point states 0 to 3 and safe-state modes 0 to 4 are
 * small integers meant for comparison, and each string key's value equals its own constant name.
 */
package com.pridalio.youjifu_for_business.util;

public class Constant {

	public static final int POINT_STATE_NORMAL = 0;// 普通状态
	public static final int POINT_STATE_SELECTED = 1;// 选中状态
	public static final int POINT_STATE_WRONG = 2;// 错误状态
	public static final int POINT_STATE_NO_GESTURE_TRACK = 3;



	public static final String CUR_SELECT_SHOP = "CUR_SELECT_SHOP";

	/**
	 * Safe-state modes are numbered separately from point states, so the same integer means
	 * different things in each group.
	 */
	public static final int SAFE_STATE_FIRSTLOGIN = 0;
	public static final int SAFE_STATE_CHANGE_GESTURE_PASSWORD = 1;
	public static final int SAFE_STATE_VERIFY_GESTURE_PASSWORD = 2;
	public static final int SAFE_STATE_RESTART_APP = 3;
	public static final int SAFE_STATE_CLOSE_GESTURE_PASSWORD = 4;

	public static final String DETAIL_INFO = "DETAIL_INFO";

	public static final String EXCHANGE_CONFIRM = "EXCHANGE_CONFIRM";

	public static final String ALL_MENDIAN_LIST = "ALL_MENDIAN_LIST";

	// 店面ID
	public static final String CUR_SHOP_ID = "CUR_SHOP_ID";

	public static final String CD_KEY_VERIFY = "CD_KEY_VERIFY";

}
