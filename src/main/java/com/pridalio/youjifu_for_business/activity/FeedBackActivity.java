/*
 * Lets the user enter feedback and submit it with the account's receive number, user id and the
 * Android release string. An empty text box is rejected with a toast before any request is made.
 * Otherwise the FeedBack entity is posted to FEED_BACK, and the screen closes after the reply
 * whether the reply succeeded or failed.
 */
package com.pridalio.youjifu_for_business.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.net.HttpNet;
import com.pridalio.youjifu_for_business.protocol.ProtocolUtil;
import com.pridalio.youjifu_for_business.protocol.netEntity.FeedBack;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResultEnity;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.view.MyTitleView;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private Button bt_submit;//提交反馈信息
	private EditText  content_edit;//反馈内容
	private MyTitleView title;//自定义标题
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getStatusHeight(this);
		}
	}
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		title=new MyTitleView(findViewById(R.id.top_in));
		title.setTitleText("意见反馈");
		title.setTitleLeftButton(this);
		title.setBackground(0xff29c191);
		bt_submit=(Button) findViewById(R.id.bt_submit);
		content_edit=(EditText) findViewById(R.id.content_edit);
		bt_submit.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		FeedBack entity = new FeedBack();
		// The fields are filled before validation, so the entity is built even when the content
		// turns out to be empty.
		entity.content = content_edit.getText().toString();
		entity.phoneNo = userInfo.getReceiveNo();
		entity.systemVersion = Build.VERSION.RELEASE;
		entity.userId = userInfo.getUserId();
		// Only a zero-length string is rejected; text made only of spaces is still sent.
		if(entity.content.length() == 0){
			toastInfo("请输入反馈内容");
		}else {
			HttpNet httpNet = new HttpNet(new HttpNet.ListenerBack() {

				@Override
				public void onRespone(ResultEnity respone) {
					if (!respone.getmFooter().respStatus){
						toastInfo(respone.getmFooter().respMessage);
						// On failure the server message is shown and the screen still closes, so
						// the typed text is lost.
						finish();
					}else{
						toastInfo("反馈成功，感谢你宝贵的意见");
						finish();
					}
					
				}
			}, ProtocolUtil.FEED_BACK);
			mHint.setHttpNet(httpNet);
			httpNet.Connect(httpNet.getJsonString(entity));
		}
		
	}
	
	
	
	
}
