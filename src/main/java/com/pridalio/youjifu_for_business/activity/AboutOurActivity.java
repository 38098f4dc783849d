/*
 * Shows the About screen: a title bar with a back button, and the app's version name read through
 * ConstUtil.
 */
package com.pridalio.youjifu_for_business.activity;

import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.util.ConstUtil;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.view.MyTitleView;

/**
 * 关于我们：显示当前版本
 */
public class AboutOurActivity extends BaseActivity {
	private MyTitleView title;
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_our);
		// From KitKat on, the spacer view is set to the status bar height so the layout leaves
		// room for the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getStatusHeight(this);
		}
		title = new MyTitleView(findViewById(R.id.top_in));
		title.setBackground(0xFF29C191);
		title.setTitleLeftButton(this);
		title.setTitleText("关于我们");
		tv_version = (TextView) findViewById(R.id.tv_version);
		// The version name from ConstUtil is placed directly after the fixed prefix.
		tv_version.setText("版本号 V" + ConstUtil.getVersionName());
	}
}
