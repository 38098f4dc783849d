/*
 * Callback that receives the new network connection state whenever it changes.
 */
package com.pridalio.youjifu_for_business.interfaces;

public interface ConnectionChange {

	/**
	 * 网络状态改变的回调
	 */
	void Change(boolean connectionStatus);
}
