/*
 * Handles password recovery in two steps: request an SMS code for a phone number, then submit the
 * phone number, that code and a new password. getVerifyCode checks the number locally and posts it
 * to SEND_VERIFY. Only a successful reply starts verifyCodeTime, a 60-second countdown thread that
 * reports through handler to update and finally re-enable the code button. resetPwd validates its
 * three inputs and posts them to BACK_PWD. On success it writes the new password into userInfo and
 * saves it to Mapplication.db. The TextWatcher methods show or hide the clear icons for the phone
 * and password fields.
 */
package com.pridalio.youjifu_for_business.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pridalio.youjifu_for_business.Mapplication;
import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.net.HttpNet;
import com.pridalio.youjifu_for_business.protocol.ProtocolUtil;
import com.pridalio.youjifu_for_business.protocol.netEntity.GetSmsCode;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResetPwd;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResultEnity;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.util.VerifyConstUtil;
import com.pridalio.youjifu_for_business.view.MyTitleView;
import com.lidroid.xutils.exception.DbException;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener,TextWatcher{
	private EditText et_user_phone,et_yan_zheng_ma,et_new_pwd;
	private ImageView iv_delete_user_phone,iv_delete_pwd;
	private Button get_yan_zheng_ma,yan_zheng_button;
	private MyTitleView title;
	private Handler handler;
	@Override
	//找回密码界面
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getStatusHeight(this);
        }
		}
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		title=new MyTitleView(findViewById(R.id.top_in));
		title.setBackground(0xff29c191);
		title.setTitleText("找回密码");
		title.setTitleLeftButton(this);
		et_user_phone=(EditText) findViewById(R.id.et_user_phone);
		iv_delete_user_phone=(ImageView) findViewById(R.id.iv_delete_user_phone);
		iv_delete_user_phone.setOnClickListener(this);
		iv_delete_pwd=(ImageView) findViewById(R.id.iv_delete_pwd);
		iv_delete_pwd.setOnClickListener(this);
		get_yan_zheng_ma=(Button) findViewById(R.id.get_yan_zheng_ma);
		get_yan_zheng_ma.setOnClickListener(this);
		yan_zheng_button=(Button) findViewById(R.id.yan_zheng_button);
		yan_zheng_button.setOnClickListener(this);
		et_yan_zheng_ma=(EditText) findViewById(R.id.et_yan_zheng_ma);
		et_new_pwd=(EditText) findViewById(R.id.et_new_pwd);
		et_new_pwd.addTextChangedListener(this);
		et_user_phone.addTextChangedListener(this);
		// The handler must exist before verifyCodeTime can run, because the countdown thread posts
		// to it.
		setHander();
	}

	private void setHander() {
		// The handler is built on the UI thread during onContentChanged, so its messages run
		// there. The countdown thread goes through it instead of touching the button directly.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// What=1 carries the remaining whole seconds in arg1.
					get_yan_zheng_ma.setText(msg.arg1 + "秒后获取");
					break;
				case 2:
					get_yan_zheng_ma.setText(getString(R.string.get_verification_code));
					get_yan_zheng_ma.setEnabled(true);
					// This restores the selector-based text colour that verifyCodeTime replaced
					// with plain grey.
					ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.btn_get_verification_code_text_color_selector);
		            get_yan_zheng_ma.setTextColor(csl);
					break;

				default:
					break;
				}
			}
		};
	}
	private void verifyCodeTime(){
		// The button stays disabled until the thread's final what=2 message arrives.
		get_yan_zheng_ma.setEnabled(false);
		get_yan_zheng_ma.setTextColor(Color.parseColor("#AAAAAA"));
		new Thread() {
			public void run() {
				int time;
				long startTime = System.currentTimeMillis();
				// The loop also ends early when the activity is finishing, so the thread does not
				// keep posting after the screen closes.
				while (!isFinishing()) {
					time = (int) (System.currentTimeMillis() - startTime);
					if (time >= 60 * 1000)
						break;
					Message msg = new Message();
					msg.what = 1;
					// Integer division rounds down. For example, 1003 ms elapsed gives (60000 -
					// 1003) / 1000 = 58, and 0 ms gives 60.
					msg.arg1 = ((60 * 1000) - time) / 1000;
					handler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// What=2 is sent on both exits, after the timeout and when the activity is
				// finishing.
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_delete_user_phone:
			et_user_phone.setText("");
			break;
		case R.id.get_yan_zheng_ma://点击获取短信验证码按钮
			getVerifyCode();
			break;
		case R.id.iv_delete_pwd:
			et_new_pwd.setText("");
			break;
		case R.id.yan_zheng_button://重置密码
			resetPwd();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		final GetSmsCode entity = new GetSmsCode();
		entity.phoneNo = et_user_phone.getText().toString();
		// An invalid number is rejected locally and no request is made.
		if(!VerifyConstUtil.verifyPhone(entity.phoneNo)){
			toastInfo(getString(R.string.phone_num_prompt));
		}else {
			mHint.setMessage("正在获取验证码，请稍后...");
			mHint.show();
			HttpNet httpNet = new HttpNet(new HttpNet.ListenerBack() {
				@Override
				public void onRespone(ResultEnity respone) {
					mHint.dismiss();
					if (!respone.getmFooter().respStatus){
						toastInfo(respone.getmFooter().respMessage);
					}else {
						// The countdown starts only after the server accepts the request, so a
						// failed send leaves the button usable.
						verifyCodeTime();
						mHint.dismiss();
						toastInfo("获取验证码成功");
						
					}
				}
			}, ProtocolUtil.SEND_VERIFY);
			mHint.setHttpNet(httpNet);
			httpNet.Connect(httpNet.getJsonString(entity));
		}
	}
	
	/**
	 * 重置密码，成功后保存新密码并关闭界面
	 */
	private void resetPwd() {
		final ResetPwd entity = new ResetPwd();
		entity.phoneNo=et_user_phone.getText().toString();
		entity.smsCode=et_yan_zheng_ma.getText().toString();
		entity.newPassword=et_new_pwd.getText().toString();
		// The checks run in the order phone, then password, then code. Only the first failure is
		// reported.
		if(!VerifyConstUtil.verifyPhone(entity.phoneNo)){
			toastInfo(getString(R.string.phone_num_prompt));
		}else if(!VerifyConstUtil.verifyPwd(entity.newPassword)){
			toastInfo(getString(R.string.pwd_prompt));
		}else if (!VerifyConstUtil.verifyVerifyCode(entity.smsCode)) {
			toastInfo("请输入6位验证码");
		}else{
			mHint.setMessage("正在重置密码,请稍后...");
			mHint.show();
			HttpNet httpNet = new HttpNet(new HttpNet.ListenerBack() {
				
				@Override
				public void onRespone(ResultEnity respone) {
					mHint.dismiss();
					if(!respone.getmFooter().respStatus){
						toastInfo(respone.getmFooter().respMessage);
					}else {
						// The in-memory userInfo is updated before saving. If saving throws
						// DbException, the error is only printed, and the success toast and finish
						// still happen.
						userInfo.setPassword(entity.newPassword);
						try {
							Mapplication.db.saveOrUpdate(userInfo);
						} catch (DbException e) {
							e.printStackTrace();
						}
						toastInfo("重置密码成功");
						finish();
					}
				}
			}, ProtocolUtil.BACK_PWD);
			mHint.setHttpNet(httpNet);
			httpNet.Connect(httpNet.getJsonString(entity));
		}
		
	}
	

	/**
	 * Left empty; only afterTextChanged is used from TextWatcher.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Non-empty text shows the clear icon of whichever field has focus. Empty text hides the
		// icon of the field that owns s, found by comparing s with et_new_pwd's Editable. Anything
		// else is treated as the phone field. Clearing a field with its delete icon produces empty
		// text, which hides that icon.
		if (s.toString().length()!=0) {
			showFocusedClearIcon();
		}else {
			(s == et_new_pwd.getText() ? iv_delete_pwd : iv_delete_user_phone).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * If neither watched field has focus, no icon is changed.
	 */
	private void showFocusedClearIcon() {
		if(et_new_pwd.isFocused()){
			iv_delete_pwd.setVisibility(View.VISIBLE);
		}else if (et_user_phone.isFocused()) {
			iv_delete_user_phone.setVisibility(View.VISIBLE);
		}
	}

}
