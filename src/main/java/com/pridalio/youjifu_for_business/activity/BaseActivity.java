/*
 * Base class for the app's screens. onCreate adds the activity to a shared static list, fetches
 * the user manager and the first stored user from the local database, and creates a hint view;
 * onDestroy removes the activity from the list. Subclasses must call super.onCreate before using
 * userInfoMan, userInfo or mHint.
 */
package com.pridalio.youjifu_for_business.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.pridalio.youjifu_for_business.Mapplication;
import com.pridalio.youjifu_for_business.entity.UserInfoEntity;
import com.pridalio.youjifu_for_business.manager.UserInfoManager;
import com.pridalio.youjifu_for_business.view.HintView;
import com.pridalio.youjifu_for_business.view.wheel.GesturePassWordDialog;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;

/**
 * 所有界面的基类：记录打开的界面（退出登录时逐个关闭），提供当前用户、提示框和 Toast
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * 当前打开的所有界面，创建时加入，销毁时移除
	 */
	public static ArrayList<Activity> allActivityList = new ArrayList<Activity>();

	protected UserInfoManager userInfoMan;
	/**
	 * 本地数据库里的当前用户，在子类 setContentView 之前读出
	 */
	protected UserInfoEntity userInfo;
	protected HintView mHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list keeps a strong reference until onDestroy, so each open activity stays reachable
		// through it.
		allActivityList.add(this);
		// getInstance 在第一次启动时先建好一条空用户记录，所以要在读用户之前调用
		userInfoMan = UserInfoManager.getInstance();
		// If the query throws, the error is only printed and userInfo stays null, so subclasses
		// must allow for a null user.
		try {
			userInfo = Mapplication.db.findFirst(UserInfoEntity.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		mHint = new HintView(this);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, so a destroyed activity leaves the list.
		allActivityList.remove(this);
		super.onDestroy();
	}

	public void toastInfo(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 按 Constant.SAFE_STATE_* 的模式弹出手势密码框
	 */
	public void showGesturePassWordDialog(int safeState) {
		// A new dialog is created on each call.
		new GesturePassWordDialog(this, safeState).show();
	}
}
