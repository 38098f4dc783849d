/*
 * Shows the shop's donation QR code and how many cards are left. Calling setContentView triggers
 * onContentChanged, which binds views, draws a placeholder code and creates the hint dialog and
 * handler. Only after that does getCardCode post a CARD_DOLE_QCODE request with the shop id. The
 * response's cardNum fills the counter, and its qrCode is drawn as a bitmap. A refresh comes from
 * tapping the notice row or, once autoNotify is called, from a timer that posts what 1 to mHandler
 * every minute.
 */
package com.pridalio.youjifu_for_business.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.entity.QrCard;
import com.pridalio.youjifu_for_business.net.HttpNet;
import com.pridalio.youjifu_for_business.protocol.ProtocolUtil;
import com.pridalio.youjifu_for_business.protocol.netEntity.QrCodeInfo;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResultEnity;
import com.pridalio.youjifu_for_business.util.ConstUtil;
import com.pridalio.youjifu_for_business.util.EncodingHandler;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.view.HintView;
import com.pridalio.youjifu_for_business.view.MyTitleView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 捐赠卡页面
 */
public class DonateCardActivity extends BaseActivity implements View.OnClickListener{
	private MyTitleView title;
	private ImageView iv_donate_code, progress;
	private Handler mHandler;
	private TextView tv_available;
	private LinearLayout rl_noti;
	/**
	 * This activity's own HintView, created in onContentChanged. getCardCode depends on it being
	 * set before onCreate reaches that call.
	 */
	private HintView mHint;
	private Timer mNotify;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donate_card);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getStatusHeight(this);
		} 
		getCardCode();
	}
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		title = new MyTitleView(findViewById(R.id.top_in));
		title.setTitleText("赠送停车券");
		title.setTitleRightButton(this, "流水明细");
		title.setTitleLeftButton(this);
		iv_donate_code = (ImageView) findViewById(R.id.iv_donate_code);
		tv_available = (TextView) findViewById(R.id.tv_available);
		// Shows 0 until the first response replaces it with the real count.
		tv_available.setText(Html.fromHtml("<font color='#585858'>还剩 </font><font color='#29c191'>0</font><font color='#585858'>张可用</font>"));
		
		findViewById(R.id.back).setOnClickListener(this);
		progress = (ImageView) findViewById(R.id.progress);
		rl_noti = (LinearLayout) findViewById(R.id.rl_noti);
		rl_noti.setOnClickListener(this);
		mHint = new HintView(this);
		try {
			// The placeholder fills the image area before the server code arrives. Its side is 4/5
			// of the screen width, so 1080 px gives 1080 * 4 / 5 = 864 px.
			Bitmap bm = EncodingHandler.createQRCode("无效数据", ScreenUtils.getScreenWidth(this) * 4/5);
			iv_donate_code.setImageBitmap(bm);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		
		// Built on the main thread, so getCardCode and its view updates run there even when the
		// timer thread in autoNotify triggers them.
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1:
						getCardCode();
					break;
				}
			}
		};
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getCardCode() {
		mHint.setMessage(getString(R.string.loading));
		mHint.show();
		QrCodeInfo qrCodeInfo = new QrCodeInfo();
		qrCodeInfo.shopId = userInfo.getShopId();
		HttpNet net = new HttpNet(new HttpNet.ListenerBack() {
			
			@Override
			public void onRespone(ResultEnity respone) {
				mHint.dismiss();
				if(!respone.getmFooter().respStatus){
					toastInfo(respone.getmFooter().respMessage);
					return;
				}
				try {
					// A JSON parse failure is only logged, which leaves the previous count and
					// code on screen.
					JSONObject jo = new JSONObject(respone.getmBody().getParaORrest());
					QrCard qrCard = new QrCard();
					qrCard.setCardNum(ConstUtil.jsonValue(jo, "cardNum"));
					tv_available.setText(Html.fromHtml("<font color='#585858'>还剩 </font><font color='#29c191'>"+qrCard.getCardNum()+"</font><font color='#585858'>张可用</font>"));
					qrCard.setQrCode(ConstUtil.jsonValue(jo, "qrCode"));
					Bitmap bm;
					// A missing or empty code keeps the current image and the spinner, and only
					// shows a toast.
					if(qrCard.getQrCode() != null && !qrCard.getQrCode().isEmpty()){
						bm = EncodingHandler.createQRCode(qrCard.getQrCode(), ScreenUtils.getScreenWidth(DonateCardActivity.this) * 4/5);
						progress.setVisibility(View.INVISIBLE);
						iv_donate_code.setImageBitmap(bm);
					}else{
						toastInfo("无法生成二维码");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (WriterException e) {
					e.printStackTrace();
				}
			}
		}, ProtocolUtil.CARD_DOLE_QCODE);
		mHint.setHttpNet(net);
		net.Connect(net.getJsonString(qrCodeInfo));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_noti:
			getCardCode();
			// The spinner shows again for the reload and hides only when a non-empty code arrives.
			progress.setVisibility(View.VISIBLE);
			break;
		case R.id.back:
			// Back opens MainActivity explicitly before finishing, instead of just popping this
			// screen.
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		// The right title button, labelled as flow details, opens RechargeActivity.
		case R.id.rl_title_right:
			startActivity(new Intent(this, RechargeActivity.class));
		break;
		}
	}


	public void autoNotify(){
		// A daemon timer, so it does not keep the process alive. The first run is immediate, then
		// every 60000 ms.
		mNotify = new Timer(true);
		mNotify.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// The task runs on the timer thread, so it only posts what 1 and leaves the
				// request and the view work to mHandler.
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}, 0, 1000*60);
	}

}
