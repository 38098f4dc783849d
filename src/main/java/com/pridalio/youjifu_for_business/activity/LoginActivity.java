/*
 * Login screen. The login button sends the typed account and password as a Login request, and the
 * forgot-password link opens ForgetPasswordActivity. On a successful reply, the user data in the
 * response and the typed password are saved through UserInfoManager, the login flag is set, and
 * MainActivity replaces this screen. On failure, the server's message is shown as a toast and the
 * screen stays open.
 */
package com.pridalio.youjifu_for_business.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.entity.UserInfoEntity;
import com.pridalio.youjifu_for_business.net.HttpNet;
import com.pridalio.youjifu_for_business.protocol.ProtocolUtil;
import com.pridalio.youjifu_for_business.protocol.netEntity.Login;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResultEnity;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.view.MyTitleView;

/**
 * 登录：账号和密码登录，成功后保存用户标识和密码，进入主界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private MyTitleView title;
	private EditText et_account, et_pwd;
	private Button bt_login;
	private TextView tv_forget_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getStatusHeight(this);
		}
		title = new MyTitleView(findViewById(R.id.top_in));
		title.setBackground(0xFF29C191);
		// The left image is hidden because MainActivity finishes itself when it opens this screen,
		// so there is nothing to go back to.
		title.GoneLeftImageView();
		title.setTitleText("登录");
		et_account = (EditText) findViewById(R.id.et_account);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		bt_login = (Button) findViewById(R.id.bt_login);
		bt_login.setOnClickListener(this);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		tv_forget_pwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_login:
				login();
				break;
			case R.id.tv_forget_pwd:
				startActivity(new Intent(this, ForgetPasswordActivity.class));
				break;
			default:
				break;
		}
	}

	/**
	 * Both fields are sent as typed; nothing here checks for empty input.
	 */
	private void login() {
		// entity is final so the callback can still read the typed password after the reply
		// arrives.
		final Login entity = new Login();
		entity.loginId = et_account.getText().toString();
		entity.loginPsw = et_pwd.getText().toString();
		mHint.setMessage("正在登录,请稍后...");
		mHint.show();
		HttpNet httpNet = new HttpNet(new HttpNet.ListenerBack() {

			@Override
			public void onRespone(ResultEnity respone) {
				mHint.dismiss();
				// A false respStatus means the request failed. The hint is already dismissed, so
				// the user can try again.
				if (!respone.getmFooter().respStatus) {
					toastInfo(respone.getmFooter().respMessage);
					return;
				}
				// 只存用户标识；密码留在本地用户里，修改密码时用来核对原密码
				userInfoMan.parseToSave(respone.getmBody().getParaORrest());
				// The entity read back after parseToSave gets the password and is saved again, so
				// the stored record holds both the server data and the typed password.
				UserInfoEntity user = userInfoMan.getUserInfoEntity();
				user.setPassword(entity.loginPsw);
				userInfoMan.saveUserInfo(user);
				userInfoMan.setLoginState(true);
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				// finish removes the login screen, so Back from MainActivity does not return here.
				finish();
			}
		}, ProtocolUtil.LOGIN);
		mHint.setHttpNet(httpNet);
		httpNet.Connect(httpNet.getJsonString(entity));
	}
}
