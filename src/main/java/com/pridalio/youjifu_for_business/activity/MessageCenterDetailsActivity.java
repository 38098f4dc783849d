/*
 * Shows a message detail screen, which sets up only its status-bar spacing and a titled header
 * with a back button.
 */
package com.pridalio.youjifu_for_business.activity;

import android.os.Build;
import android.os.Bundle;

import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.view.MyTitleView;

public class MessageCenterDetailsActivity extends BaseActivity {

	private MyTitleView title;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center_details);
		// Makes room for the status bar from KitKat on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils
					.getStatusHeight(this);
		}
		setView();
	}

	private void setView() {
		title = new MyTitleView(findViewById(R.id.top_in));
		title.setBackground(0xff29c191);
		title.setTitleLeftButton(this);
		title.setTitleText("消息详情");
	}
}
