/*
 * Launcher screen that chooses between login and the main two-tab view. onCreate binds the views,
 * registers a receiver for the gesture-verify broadcast and calls initData. initData sends a user
 * who is not logged in to LoginActivity; otherwise it sets up a pager with the home and my pages
 * and shows the unlock dialog when a gesture is saved and switched on. Tab taps move the pager, a
 * page listener keeps the tab highlight in step, and onDestroy unregisters the receiver.
 */
package com.pridalio.youjifu_for_business.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.fragment.FragmentHomePage;
import com.pridalio.youjifu_for_business.fragment.FragmentMy;
import com.pridalio.youjifu_for_business.util.Constant;
import com.pridalio.youjifu_for_business.view.MyViewPager;

/**
 * 启动界面：未登录时转到登录界面，否则显示“首页”和“我的”两页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 首页弹出数字键盘时关闭翻页，并用验证栏换下底部标签栏和分隔线
	 */
	public MyViewPager view_page;
	public LinearLayout bottom;
	public View heng_xian;
	public RelativeLayout rl_yan_zheng;
	private TextView tv_tab_home, tv_tab_my;

	/**
	 * HttpNet 收到要求验证手势密码的应答时发出这个广播
	 */
	private BroadcastReceiver verifyGestureReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (hasGesturePassword()) {
				showGesturePassWordDialog(Constant.SAFE_STATE_VERIFY_GESTURE_PASSWORD);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		view_page = (MyViewPager) findViewById(R.id.view_page);
		bottom = (LinearLayout) findViewById(R.id.bottom);
		heng_xian = findViewById(R.id.heng_xian);
		rl_yan_zheng = (RelativeLayout) findViewById(R.id.rl_yan_zheng);
		tv_tab_home = (TextView) findViewById(R.id.tv_tab_home);
		tv_tab_home.setOnClickListener(this);
		tv_tab_my = (TextView) findViewById(R.id.tv_tab_my);
		tv_tab_my.setOnClickListener(this);

		// The action must match the broadcast's action exactly, or onReceive is not called.
		IntentFilter filter = new IntentFilter("need to verify gesture");
		// 广播只在本应用内部发送
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(verifyGestureReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(verifyGestureReceiver, filter);
		}
		// initData runs after registration, so the receiver is registered even when initData
		// finishes the activity, and onDestroy can unregister it in every case.
		initData();
	}

	/**
	 * 未登录：打开登录界面并关闭自己；已登录：装上两页，存有手势密码且开关打开时先解锁
	 */
	public void initData() {
		if (!userInfoMan.isLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		// FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
		// that position, so each page is built once.
		view_page.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				if (position == 0) {
					return new FragmentHomePage();
				}
				return new FragmentMy();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		view_page.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tv_tab_home.setSelected(position == 0);
				tv_tab_my.setSelected(position == 1);
			}
		});
		// onPageSelected does not fire for the starting page, so the home tab is marked selected
		// here.
		tv_tab_home.setSelected(true);

		if (hasGesturePassword()) {
			showGesturePassWordDialog(Constant.SAFE_STATE_RESTART_APP);
		}
	}

	/**
	 * 存有手势密码且开关打开（手势密码框就按这里存的密码核对）
	 */
	private boolean hasGesturePassword() {
		SharedPreferences sharedPreferences = getSharedPreferences("gesturepassword", MODE_PRIVATE);
		// A missing password reads as an empty string and a missing switch as true. For example, a
		// stored password with no switch saved gives true, and an empty password gives false
		// whatever the switch says.
		return !"".equals(sharedPreferences.getString("gesturepassword", ""))
				&& sharedPreferences.getBoolean("switchgesture", true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_tab_home:
				// setCurrentItem triggers onPageSelected, which updates both tabs.
				view_page.setCurrentItem(0);
				break;
			case R.id.tv_tab_my:
				view_page.setCurrentItem(1);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy to match the registration in onCreate.
		unregisterReceiver(verifyGestureReceiver);
		super.onDestroy();
	}
}
