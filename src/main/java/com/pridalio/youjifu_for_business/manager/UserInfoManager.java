/*
 * Lazily created singleton that keeps one UserInfoEntity in memory and in an xUtils DbUtils
 * database, with login and first-start flags in private SharedPreferences. On a first start,
 * getInstance drops the user table, saves an empty entity and only then clears the flag, so the
 * reset does not repeat unless setStartState(true) is called. getUserInfoEntity loads the first
 * stored row lazily, creating one if the table is empty. parseToSave copies a userId from JSON
 * into that entity and saves it.
 */
package com.pridalio.youjifu_for_business.manager;

import android.app.Activity;
import android.content.SharedPreferences;

import com.pridalio.youjifu_for_business.Mapplication;
import com.pridalio.youjifu_for_business.entity.City;
import com.pridalio.youjifu_for_business.entity.UserInfoEntity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 存储用户数据的单例, 把用户数据存到一个单例里面
 */

public class UserInfoManager {

	private UserInfoManager() {

		// db is static, so every later call shares the database opened here with the application
		// context.
		db = DbUtils.create(Mapplication.appContext);
	}

	public static City city;

	public static UserInfoManager getInstance() {
		if (userInfoMan == null) {
			userInfoMan = new UserInfoManager();
		}
		if (city == null) {
			city = new City();
		}

		// The entity is reset before the flag is cleared, so a crash in between repeats the reset
		// on the next call.
		if (userInfoMan.isFirstStart()) {
			userInfoMan.initUserInfoEntity();
			SharedPreferences pre = Mapplication.appContext.getSharedPreferences(
					FIRST_START, Activity.MODE_PRIVATE);
			pre.edit().putBoolean(FIRST_START, false).commit();
		}
		return userInfoMan;
	}

	private static final String FIRST_START = "first_start";
	private static UserInfoManager userInfoMan;
	private UserInfoEntity userInfoEnity;
	private static DbUtils db;

	public UserInfoEntity getUserInfoEntity() {
		if (userInfoEnity == null) {
			userInfoEnity = readUserInfo();
		}
		return userInfoEnity;
	}

	/**
	 * Drops the whole table and stores a fresh empty entity, discarding any saved user.
	 */
	public UserInfoEntity initUserInfoEntity() {
		deleteUser();
		userInfoEnity = new UserInfoEntity();
		addUserInfo(userInfoMan.userInfoEnity);
		return userInfoEnity;
	}

	private final String LOGIN_STATE = "login_state";

	public boolean isLogin() {
		SharedPreferences pre = Mapplication.appContext.getSharedPreferences(LOGIN_STATE,
				Activity.MODE_PRIVATE);
		// Defaults to false when no state has been stored.
		return pre.getBoolean(LOGIN_STATE, false);
	}

	public void setLoginState(boolean state) {
		SharedPreferences pre = Mapplication.appContext.getSharedPreferences(LOGIN_STATE,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = pre.edit();
		ed.putBoolean(LOGIN_STATE, state);
		ed.commit();
	}

	public boolean isFirstStart() {
		SharedPreferences pre = Mapplication.appContext.getSharedPreferences(FIRST_START,
				Activity.MODE_PRIVATE);
		// Defaults to true, so a fresh install counts as a first start.
		return pre.getBoolean(FIRST_START, true);
	}

	public void setStartState(boolean state) {
		SharedPreferences pre = Mapplication.appContext.getSharedPreferences(FIRST_START,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = pre.edit();
		ed.putBoolean(FIRST_START, state);
		ed.commit();
	}

	public void saveUserInfo(UserInfoEntity userInfo) {
		try {
			db.saveOrUpdate(userInfo);
		} catch (DbException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Only userId is copied. If the key is missing, the entity is saved unchanged; malformed JSON
	 * is logged and nothing is saved.
	 */
	public void parseToSave(String data) {
		try {
			JSONObject json = new JSONObject(data);
			userInfoEnity = UserInfoManager.getInstance().getUserInfoEntity();
			if (json.has("userId")) {
				userInfoEnity.setUserId(json.getString("userId"));
			}
			saveUserInfo(userInfoEnity);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 添加数据到数据库中
	private void addUserInfo(UserInfoEntity userInfoEnity) {
		try {
			db.save(userInfoEnity);
		} catch (DbException e) {

			e.printStackTrace();
		}
	}

	// 读取数据库中的数据
	private UserInfoEntity readUserInfo() {
		UserInfoEntity userInfoEnity;
		if (this.userInfoEnity != null) {
			userInfoEnity = this.userInfoEnity;
		} else {
			List<UserInfoEntity> list = null;
			try {
				list = db.findAll(UserInfoEntity.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
			// A null list (after a DbException) and an empty list both lead to initUserInfoEntity,
			// which drops the table first.
			if (list != null && list.size() != 0) {
				userInfoEnity = list.get(0);

			} else {
				// 如果没有数据就初始化一个新的数据
				userInfoEnity = initUserInfoEntity();
			}
		}
		return userInfoEnity;
	}

	// 删除数据
	public void deleteUser() {
		try {
			// Removes the whole table but leaves the cached userInfoEnity field untouched.
			db.dropTable(UserInfoEntity.class);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void destory() {

	}

}
