/*
 * Changes the login password. The form checks the old, new and repeated passwords locally, then
 * posts a MODIFY_PWD request with the user id. Views are bound in onContentChanged, which
 * setContentView in onCreate triggers, so they exist before any click. On success the new password
 * goes back to the calling activity as the "newPassword" extra with RESULT_OK.
 */
package com.pridalio.youjifu_for_business.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.net.HttpNet;
import com.pridalio.youjifu_for_business.protocol.ProtocolUtil;
import com.pridalio.youjifu_for_business.protocol.netEntity.ModifyLogin;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResultEnity;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.util.VerifyConstUtil;
import com.pridalio.youjifu_for_business.view.MyTitleView;

/**
 * 变更密码
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener{
private MyTitleView title;
private EditText et_old_pwd, et_new_pwd, et_agin_pwd, et_chang_phone;
private Button bt_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getStatusHeight(this);
		} 
	}

	@Override
	public void onContentChanged() {
		// The framework calls this from inside setContentView, so the title and fields are bound
		// before onCreate continues.
		super.onContentChanged();
		title = new MyTitleView(findViewById(R.id.top_in));
		title.setBackground(0xFF29C191);
		title.setTitleText("修改密码");
		title.setTitleLeftButton(this);
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_agin_pwd = (EditText) findViewById(R.id.et_agin_pwd);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:
			modifyLoginPwd();
			break;
		}
	}

	private void modifyLoginPwd() {
		ModifyLogin entity = new ModifyLogin();
		entity.oldPassword = et_old_pwd.getText().toString();
		entity.newPassword = et_new_pwd.getText().toString();
		entity.userId = userInfo.getUserId();
		String agin_pwd = et_agin_pwd.getText().toString();
		// Checks run in a fixed order, and the first failure shows its message and stops. The
		// order is old format, new format, old against the stored password, then the repeat.
		if(!VerifyConstUtil.verifyPwd(entity.oldPassword)){
			toastInfo(getString(R.string.pwd_prompt));
			return;
		}
		if(!VerifyConstUtil.verifyPwd(entity.newPassword)){
			toastInfo(getString(R.string.pwd_prompt));
			return;
		}
		// The old password is compared with the copy stored locally in userInfo, so a wrong entry
		// is rejected without any request.
		if(!entity.oldPassword.equals(userInfo.getPassword())){
			toastInfo("原密码输入错误");
			return;
		}
		if(!agin_pwd.equals(entity.newPassword)){
			toastInfo("两次输入的密码不一致");
			return;
		}
		mHint.setMessage("正在修改,请稍后...");
		mHint.show();
		HttpNet httpNet = new HttpNet(new HttpNet.ListenerBack() {
			
			@Override
			public void onRespone(ResultEnity respone) {
				mHint.dismiss();
				if(!respone.getmFooter().respStatus){
					toastInfo(respone.getmFooter().respMessage);
					return;
				}
				// Only the result extra carries the new password. Nothing here updates userInfo,
				// so the stored copy changes only if the caller handles the result.
				setResult(RESULT_OK, new Intent().putExtra("newPassword", entity.newPassword));
				finish();
				toastInfo("修改成功");
			}
		}, ProtocolUtil.MODIFY_PWD);
		mHint.setHttpNet(httpNet);
		httpNet.Connect(httpNet.getJsonString(entity));
	}
}
