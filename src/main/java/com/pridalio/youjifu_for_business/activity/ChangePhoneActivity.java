/*
 * Lets the signed-in user rebind their phone number in two steps: request an SMS code for the
 * typed number, then submit the number with the code. getVerifyCode checks the number and posts a
 * SEND_VERIFY request. On success, verifyCodeTime starts a background countdown thread that
 * reports back only through handler, which runs on the UI thread. modifyPhone checks both fields
 * and posts MODIFY_PHONE with the user id. On success it stores the new number in userInfo and the
 * local database, then closes the screen.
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
import com.pridalio.youjifu_for_business.protocol.netEntity.ModifyPhone;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResultEnity;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.util.VerifyConstUtil;
import com.pridalio.youjifu_for_business.view.MyTitleView;
import com.lidroid.xutils.exception.DbException;

/*
*变更手机号
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
	private MyTitleView title;
	private Button chang_phone_yes_button,btn_get_chang_phone_yan_zheng_ma;
	private EditText et_chang_phone,et_chang_phone_yan_zheng_ma;
	
	/**
	 * Created by setHander on the main thread, so its handleMessage runs there. The countdown
	 * thread only posts messages to it and never touches views itself.
	 */
	private Handler handler;
	private ImageView iv_delete_chang_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// From KitKat on, the placeholder status view is given the height that
			// ScreenUtils.getStatusHeight returns, so the layout below it starts under the status
			// bar.
			findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getStatusHeight(this);
		} 
		setView();
		setHander();
    }
	
	private void setHander() {
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what 1 carries the seconds left in arg1. what 2 marks the end of the 60-second
				// wait and restores the button.
				switch(msg.what){
					case 1:
						btn_get_chang_phone_yan_zheng_ma.setText(msg.arg1+"秒后获取");
					break;
					case 2:
						btn_get_chang_phone_yan_zheng_ma.setText(getString(R.string.get_verification_code));
						btn_get_chang_phone_yan_zheng_ma.setEnabled(true);
						// The selector replaces the flat grey set in verifyCodeTime, so the text
						// colour again follows the button's states.
						ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.btn_get_verification_code_text_color_selector);
						btn_get_chang_phone_yan_zheng_ma.setTextColor(csl);
					break;
				}
			}
		};
	}

	
	/**
	 * 设置控件
	 */
	@SuppressWarnings("deprecation")
	private void setView() {
		title = new MyTitleView(findViewById(R.id.top_in));
		title.setBackground(0xFF29C191);
		title.setTitleText("变更手机号");
		title.setTitleLeftButton(this);
		et_chang_phone = (EditText) findViewById(R.id.et_chang_phone);
		iv_delete_chang_phone = (ImageView) findViewById(R.id.iv_delete_chang_phone);
		iv_delete_chang_phone.setOnClickListener(this);
		chang_phone_yes_button = (Button) findViewById(R.id.chang_phone_yes_button);
		chang_phone_yes_button.setOnClickListener(this);
		btn_get_chang_phone_yan_zheng_ma = (Button) findViewById(R.id.btn_get_chang_phone_yan_zheng_ma);
		btn_get_chang_phone_yan_zheng_ma.setOnClickListener(this);
		et_chang_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
					// INVISIBLE rather than GONE keeps the icon's space, so the row does not shift
					// when the first character is typed or the last one deleted.
					if (s.toString().length() != 0) {
						iv_delete_chang_phone.setVisibility(View.VISIBLE);
					} else {
						iv_delete_chang_phone.setVisibility(View.INVISIBLE);
					}
			}
		});
		et_chang_phone_yan_zheng_ma = (EditText) findViewById(R.id.et_chang_phone_yan_zheng_ma);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_delete_chang_phone:
			// Setting empty text fires afterTextChanged above, which hides the delete icon again.
			et_chang_phone.setText("");
			break;
		case R.id.btn_get_chang_phone_yan_zheng_ma:
			getVerifyCode();
			break;
		case R.id.chang_phone_yes_button:
			modifyPhone();
			break;
		}
	}
	
	
	private void verifyCodeTime(){
		// Disabled for the whole countdown so a second code cannot be requested. The grey text
		// overrides the selector until message 2 restores it.
		btn_get_chang_phone_yan_zheng_ma.setEnabled(false);
		btn_get_chang_phone_yan_zheng_ma.setTextColor(Color.parseColor("#AAAAAA") );
		new Thread(){
			public void run() {
				long startTime = System.currentTimeMillis();
				// The loop ends once the activity is finishing, and in that case message 2 is
				// never sent.
				while(!isFinishing()){
					int time = (int) (System.currentTimeMillis() - startTime);
					// Elapsed time comes from the clock rather than from counted ticks, so a late
					// sleep does not stretch the 60 seconds.
					if(time >= 60000){
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
						return;
					}
					Message msg = new Message();
					msg.what = 1;
					// Integer division truncates. At 1500 ms elapsed, (60000 - 1500) / 1000 = 58,
					// so the label reads 58 while 58.5 seconds remain. The first message, at about
					// 0 ms, shows 60.
					msg.arg1 = (60000 - time)/1000;
					handler.sendMessage(msg);
					
					try {
						// One update per second. An interrupt is only logged and the loop carries
						// on.
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	 private void getVerifyCode(){
		GetSmsCode entity = new GetSmsCode();
		entity.phoneNo = et_chang_phone.getText().toString();
		// The format check runs before any request, so a rejected number shows a toast with no
		// hint dialog and no network call.
		if(!VerifyConstUtil.verifyPhone(entity.phoneNo)){
			toastInfo(getString(R.string.phone_num_prompt));
			return;
		}
		mHint.setMessage("正在获取验证码，请稍后...");
		mHint.show();
		HttpNet httpNet = new HttpNet(new HttpNet.ListenerBack() {
			
			@Override
			public void onRespone(ResultEnity respone) {
				
				// Dismissed first so the loading dialog closes on both the failure and the success
				// branch.
				mHint.dismiss();
				if(!respone.getmFooter().respStatus){
					toastInfo(respone.getmFooter().respMessage);
					return;
				}
				
				// The countdown starts only after the server reports success, so a failed request
				// leaves the button enabled for a retry.
				verifyCodeTime();
				mHint.dismiss();
				toastInfo("获取验证码成功");
			}
		}, ProtocolUtil.SEND_VERIFY);
		mHint.setHttpNet(httpNet);
		
		httpNet.Connect(httpNet.getJsonString(entity));
}
	 
	 private void modifyPhone() {
		 ModifyPhone entity = new ModifyPhone();
		 entity.phoneNo = et_chang_phone.getText().toString();
		 // The new number is tied to the account from the inherited userInfo, which must already
		 // be loaded.
		 entity.posReceiveHumanId = userInfo.getUserId();
		 entity.smsCode = et_chang_phone_yan_zheng_ma.getText().toString();
		if(!VerifyConstUtil.verifyPhone(entity.phoneNo)){
			toastInfo(getString(R.string.phone_num_prompt));
			return;
		}
		// Runs only after the phone check passes. A failed code check shows the 6-digit prompt and
		// sends nothing.
		if(!VerifyConstUtil.verifyVerifyCode(entity.smsCode)){
			toastInfo("请输入6位验证码");
			return;
		}
		mHint.setMessage("正在修改，请稍后");
		mHint.show();
		HttpNet httpNet = new HttpNet(new HttpNet.ListenerBack() {
			
			@Override
			public void onRespone(ResultEnity respone) {
				mHint.dismiss();
				if(!respone.getmFooter().respStatus){
					toastInfo(respone.getmFooter().respMessage);
					return;
				}
				try {
					// The local record changes only after the server accepts the change. A
					// database error is only logged, and the success toast and finish still
					// follow.
					userInfo.setReceiveNo(entity.phoneNo);
					Mapplication.db.saveOrUpdate(userInfo);
				} catch (DbException e) {
					e.printStackTrace();
				}
				mHint.dismiss();
				toastInfo("修改绑定手机号成功");
				finish();
			}
		}, ProtocolUtil.MODIFY_PHONE);
		mHint.setHttpNet(httpNet);
		httpNet.Connect(httpNet.getJsonString(entity));
}
}
