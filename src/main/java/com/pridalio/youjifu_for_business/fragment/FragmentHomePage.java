/*
 * Runs the merchant home screen. The layout is inflated once and reused, and the user record is
 * read from the local database. Network calls then refresh the user profile and after it the shop
 * list, and a separate call decides whether the ad image is shown. A custom on-screen keypad fills
 * a code field, and the verify button sends that code to the server, whose reply type either
 * activates the code at once or opens a confirmation screen. Bosses can switch shop through a
 * picker whose result selects from the shared shop list, and the scan entry first asks for camera
 * and storage permissions.
 */
package com.pridalio.youjifu_for_business.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridalio.youjifu_for_business.Mapplication;
import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.activity.DonateCardActivity;
import com.pridalio.youjifu_for_business.activity.ExchageQrocdeActivity;
import com.pridalio.youjifu_for_business.activity.MainActivity;
import com.pridalio.youjifu_for_business.activity.SelectShopActivity;
import com.pridalio.youjifu_for_business.activity.SendCouponsActivity;
import com.pridalio.youjifu_for_business.activity.ShopQrCodeActivity;
import com.pridalio.youjifu_for_business.activity.ShouDanJiLuActivity;
import com.pridalio.youjifu_for_business.activity.YouHuiMaiDanActivity;
import com.pridalio.youjifu_for_business.entity.ExchangeQrcodeConfirm;
import com.pridalio.youjifu_for_business.entity.MenDian;
import com.pridalio.youjifu_for_business.entity.ShopCardEntity;
import com.pridalio.youjifu_for_business.entity.UserInfoEntity;
import com.pridalio.youjifu_for_business.net.HttpNet;
import com.pridalio.youjifu_for_business.protocol.ProtocolUtil;
import com.pridalio.youjifu_for_business.protocol.netEntity.CdKeyVerify;
import com.pridalio.youjifu_for_business.protocol.netEntity.ExchangeQrcode;
import com.pridalio.youjifu_for_business.protocol.netEntity.GetUserInfo;
import com.pridalio.youjifu_for_business.protocol.netEntity.QrCodeInfo;
import com.pridalio.youjifu_for_business.protocol.netEntity.QueryShopInfo;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResultEnity;
import com.pridalio.youjifu_for_business.util.ConstUtil;
import com.pridalio.youjifu_for_business.util.Constant;
import com.pridalio.youjifu_for_business.util.ImageLoderUtil;
import com.pridalio.youjifu_for_business.util.PermissionsChecker;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.view.HintView;
import com.pridalio.youjifu_for_business.view.KeyBoardCircle;
import com.pridalio.youjifu_for_business.view.MyTitleView;
import com.pridalio.youjifu_for_business.view.zxing.CaptureActivity;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is its own touch, click and long-click listener, so each handler switches on the view
 * id and ignores ids it does not list.
 */
@SuppressLint("ValidFragment")
public class FragmentHomePage extends Fragment implements View.OnTouchListener, View.OnClickListener, View.OnLongClickListener{
	/**
	 * Prefix for the URI that startAppSettings builds to open this app's page in system settings.
	 */
	private static final String PACKAGE_URL_SCHEME ="package:";
	/**
	 * Root view, kept across onCreateView calls so the layout is inflated and the network loads
	 * run only on first creation.
	 */
	private View fragment_home_page;
	/**
	 * Host activity; the keypad layout code changes its public views (rl_yan_zheng, bottom,
	 * heng_xian, view_page), so this fragment depends on being hosted by MainActivity.
	 */
	private MainActivity activity;
	// 当前是否显示自定义软键盘布局
	private boolean isShowKeyBoard = false;
	/**
	 * Code input filled by the custom keypad; disableShowSoftInput keeps the system keyboard from
	 * opening for it.
	 */
	public EditText et_number;
	private TextView tv_heng_xian;
	private LinearLayout middle;
	/**
	 * Created on the first touch of et_number and reused after that, never rebuilt.
	 */
	public KeyBoardCircle keyBoardCircle;
	private RelativeLayout shop_qr_code;
	private RelativeLayout rl_KeyboardView;
	private ImageView pull_down;
	private ImageView backspace;
	private TextView focus;
	/**扫码收单**/
	private RelativeLayout rl_shao_miao_shou_dan;
	/**收单记录**/
	private RelativeLayout rl_shou_dan_ji_lu;
	/**优惠买单记录**/
	private RelativeLayout you_hui_mai_dan_ji_lu;
	/**
	 * Declared as View but bound to a RelativeLayout; a tap opens the coupon-sending screen.
	 */
	private View shou_dan_ji_lu;
	private ImageView iv_home_ad;
	/**
	 * Found in the activity's layout, not in this fragment's, so it exists only while MainActivity
	 * shows it.
	 */
	private Button yan_zheng_button;
	
	private MyTitleView title;
	
	//记录门店列表
	private ArrayList<MenDian> MDList = new ArrayList<MenDian>();
	/**
	 * Local database row for the logged-in user; setView saves an empty row when none exists, and
	 * the network calls read its user and shop ids.
	 */
	private UserInfoEntity userInfo;
	
	
	/**
	 * Loading dialog shared by the verify, exchange, user-info and shop-list requests.
	 */
	private HintView mHint;
	
	private static final int REQUEST_CODE = 0; // 请求码    
	  
	// 所需的全部权限 
    static final String[] PERMISSIONS = new String[]{  
        Manifest.permission.CAMERA ,  
        Manifest.permission.WRITE_EXTERNAL_STORAGE,  

    };  

	private PermissionsChecker mPermissionsChecker; // 权限检测器    
	
	/**
	 * Only sets the flag; it does not show or hide any view, so the caller must keep it in step
	 * with the layout.
	 */
	public void setShowKeyBoard(boolean isShowKeyBoard) {
		this.isShowKeyBoard = isShowKeyBoard;
	}
	/**
	 * Same value as REQUEST_CODE; onRequestPermissionsResult opens the scanner only for this code.
	 */
	private static final int PERMISSION_REQUEST_CODE = 0;
	/**
	 * Set to true when the last permission request was fully granted, and to false otherwise.
	 */
	private boolean isRequireCheck;
	/**
	 * Index into MDList of the chosen shop; it starts at 0 and only the shop picker result in
	 * onActivityResult changes it.
	 */
	private int mCurSelect =0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast fails unless the host is MainActivity.
		activity = (MainActivity) getActivity();

		// Setup runs only on first creation. Later calls reuse the cached view and detach it from
		// its old parent, so the container can add it again without an error about the view
		// already having a parent.
		if (fragment_home_page == null) {
			// On KitKat and later the status bar becomes translucent, so the placeholder below is
			// given the status bar height to keep content from sliding under it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				activity.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
			fragment_home_page = inflater.inflate(R.layout.fragment_home_page,
					null);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// 动态添加上方状态栏的高度
				fragment_home_page.findViewById(R.id.view_status)
						.getLayoutParams().height = ScreenUtils
						.getStatusHeight(activity);
			}
			mHint = new HintView(getActivity());
			
					
			// Order matters: setView loads userInfo and binds the views used by later callbacks,
			// and getUserInfo then chains getAllMenDian. Any exception here is only logged, which
			// can leave the screen partly set up.
			try {
				setView();
				getUserInfo();
				getShopCard();
			} catch (Exception e) {					
				e.printStackTrace();
			}
			
		} else {
			ViewGroup parent = (ViewGroup) fragment_home_page.getParent();
			if (parent != null) {
				parent.removeView(fragment_home_page);
			}
		}
		
		
		return fragment_home_page;
	}

	private void setView() {
		
		try {
			// Reads the first stored user row; if there is none, an empty one is saved so the
			// getters below do not run on null.
			userInfo = Mapplication.db.findFirst(UserInfoEntity.class);
			if (userInfo == null) {
				userInfo = new UserInfoEntity();
				Mapplication.db.saveOrUpdate(userInfo);
			}
			
		} catch (DbException e) {
			
			e.printStackTrace();
		}
		
		
		// The left title button's image is cleared, and the title shows the stored shop name until
		// the shop list arrives.
		title = new MyTitleView(fragment_home_page.findViewById(R.id.top_in));
		title.setBackground(0xff29c191);
		title.getLeftButton().setImageBitmap(null);
		title.setTitleText(userInfo.getShopName());
		// Only bosses ("Y", case-insensitive) get the switch-shop button; the flag is read from
		// the stored row at creation, before getUserInfo refreshes it.
		if ("Y".equalsIgnoreCase(userInfo.getIsBoss())) {
			title.setTitleRightButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// MDList is filled asynchronously by getAllMenDian, so a tap before that reply
				// arrives shows a toast instead of opening the picker.
				if (MDList.size() == 0) {
					activity.toastInfo("未查询到门店信息");
				} else {
					Intent intent = new Intent(activity,SelectShopActivity.class);
					intent.putExtra(Constant.CUR_SELECT_SHOP, mCurSelect);
					intent.putExtra(Constant.ALL_MENDIAN_LIST, MDList);
					// Request code 1 is matched in onActivityResult, which takes the chosen index
					// from resultCode.
					startActivityForResult(intent, 1);
					
				}
			}
		}, "切换门店");}

		et_number = (EditText) fragment_home_page.findViewById(R.id.et_number);
		et_number.setOnTouchListener(this);
		// Input comes only from the custom keypad, which onTouch opens.
		disableShowSoftInput(et_number);
		focus = (TextView) fragment_home_page.findViewById(R.id.focus);
		focus.requestFocus();
		tv_heng_xian = (TextView) fragment_home_page.findViewById(R.id.tv_heng_xian);
		middle = (LinearLayout) fragment_home_page.findViewById(R.id.middle);
		rl_KeyboardView = (RelativeLayout) fragment_home_page.findViewById(R.id.rl_KeyboardView);
		pull_down = (ImageView) fragment_home_page.findViewById(R.id.pull_down);
		pull_down.setOnClickListener(this);
		backspace = (ImageView) fragment_home_page.findViewById(R.id.backspace);
		backspace.setOnClickListener(this);
		// A tap deletes one character and a long press clears everything before the cursor.
		backspace.setOnLongClickListener(this);
		rl_shao_miao_shou_dan = (RelativeLayout) fragment_home_page.findViewById(R.id.rl_shao_miao_shou_dan);
		rl_shao_miao_shou_dan.setOnClickListener(this);
		rl_shou_dan_ji_lu = (RelativeLayout) fragment_home_page.findViewById(R.id.rl_shou_dan_ji_lu);
		rl_shou_dan_ji_lu.setOnClickListener(this);
		you_hui_mai_dan_ji_lu = (RelativeLayout) fragment_home_page.findViewById(R.id.you_hui_mai_dan_ji_lu);
		you_hui_mai_dan_ji_lu.setOnClickListener(this);
		shou_dan_ji_lu = (RelativeLayout) fragment_home_page.findViewById(R.id.shou_dan_ji_lu);
		shou_dan_ji_lu.setOnClickListener(this);
		shop_qr_code = (RelativeLayout) fragment_home_page.findViewById(R.id.shop_qr_code);
		shop_qr_code.setOnClickListener(this);
		iv_home_ad = (ImageView) fragment_home_page.findViewById(R.id.iv_home_ad);
		iv_home_ad.setOnClickListener(this);		
		yan_zheng_button = (Button)activity.findViewById(R.id.yan_zheng_button);
		yan_zheng_button.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				
				// Verification waits for a loaded shop list, even though the request sends only
				// the user id and the code.
				if (MDList.size() == 0) {					
					activity.toastInfo("未查询到门店信息");

				} else {
					CDkeyVerify(et_number.getText().toString());
					
				}

			}
		});
		
	}
	/**
	 * 从后台获取当前商户的背景和标志
	 */
	private void getShopCard() {
		
		// Asks for the current shop's card info; of the parsed fields, qualification decides
		// visibility and logoUrl supplies the image.
		QrCodeInfo qr = new QrCodeInfo();
		qr.shopId = userInfo.getShopId();
		HttpNet net = new HttpNet(new HttpNet.ListenerBack() {

			@Override
			public void onRespone(ResultEnity respone) {
				
				// On failure the server message is shown and the ad image keeps its current state.
				if (!respone.getmFooter().respStatus) {
					Toast.makeText(activity, respone.getmFooter().respMessage, Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(respone.getmBody().getParaORrest());
						ShopCardEntity shopCardEntity = new ShopCardEntity();
						shopCardEntity.setLogoUrl(ConstUtil.jsonValue(jsonObject, "logoUrl"));
						shopCardEntity.setCardNum(ConstUtil.jsonValue(jsonObject, "cardNum"));
						shopCardEntity.setQualification(ConstUtil.jsonValue(jsonObject, "qualification"));
							
						 if (shopCardEntity.getQualification()!=null||shopCardEntity.getQualification().isEmpty()) {
							// Only the exact string "true" shows the image and loads the logo into
							// it; any other value hides it but keeps its space (INVISIBLE).
							if (shopCardEntity.getQualification().equals("true")) {
								iv_home_ad.setVisibility(View.VISIBLE);
								ImageLoader.getInstance().displayImage(shopCardEntity.getLogoUrl(), iv_home_ad, ImageLoderUtil.options);
							} else {
								iv_home_ad.setVisibility(View.INVISIBLE);
							}
						}
									
					} catch (JSONException e) {						
						e.printStackTrace();
					}
					

				}}

		}, ProtocolUtil.CARD_CAPACITY_CODE);

		// The request object is serialized to JSON and sent, and the reply arrives in onRespone
		// above.
		net.Connect(net.getJsonString(qr));
	}
	/**
	 * 查询验证码
	 * @param text
	 */
	public void CDkeyVerify(final String text) {
		
		// An empty code is rejected here with a toast, and no request is sent.
		if (text.length() == 0) {
			Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_SHORT).show();
		}else{
		
		mHint.setMessage(getString(R.string.loading));
		mHint.show();
		CdKeyVerify cdKeyVerify = new CdKeyVerify();
		// The request carries the cashier's user id together with the typed code.
		cdKeyVerify.posReceiveHumanId = userInfo.getUserId();	
		cdKeyVerify.qrCode = text;
		
		HttpNet httpNet =new HttpNet(new HttpNet.ListenerBack() {
			
			@Override
			public void onRespone(ResultEnity respone) {
				mHint.dismiss();
				if (!respone.getmFooter().respStatus) {
					Toast.makeText(activity, respone.getmFooter().respMessage, Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject jo = new JSONObject(respone.getmBody().getParaORrest());
						// The server's qrtype picks the path: "04" activates the code at once
						// through ExchangQrcode, "01" opens ExchageQrocdeActivity with the parsed
						// details for confirmation, and any other value is reported as invalid.
						if ("04".equals(jo.getString("qrtype"))) {
							ExchangQrcode(text);
						} else if ("01".equals(jo.getString("qrtype"))) { 
							ExchangeQrcodeConfirm code = new ExchangeQrcodeConfirm();
							// content is a JSON string nested in the body, so it is parsed a
							// second time; the code itself is read from the outer object. For
							// example, content {"count":"2"} passes count "2" to the confirm
							// screen.
							JSONObject json = new JSONObject(jo.getString("content"));
							code.setCode(ConstUtil.jsonValue(jo, "qrcode"));
							code.setCount(ConstUtil.jsonValue(json, "count"));
							code.setConsumertel(ConstUtil.jsonValue(json, "userPhone"));
							code.setMerchandiseName(ConstUtil.jsonValue(json, "merchandiseName"));
							startActivity(new Intent(activity, ExchageQrocdeActivity.class)
									.putExtra(Constant.EXCHANGE_CONFIRM, code));
							
						} else {
							
							activity.toastInfo("无效二维码");
							
						}
						
					} catch (JSONException e) {
						// Also reached when qrtype or content is missing, because getString throws
						// for absent keys.
						Toast.makeText(activity, "后台数据错误", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			}
		}, ProtocolUtil.GET_QRCODE_INFO);
		httpNet.Connect(httpNet.getJsonString(cdKeyVerify));

	}
	}
	
	/**
	 * Second step for type "04" codes: it sends the same code with the user id to activate it and
	 * reports the outcome in a toast.
	 */
	private void ExchangQrcode(final String text) {
		
		mHint.setMessage("正在兑换，请稍后...");
		mHint.show();
		ExchangeQrcode exchage = new ExchangeQrcode();
		exchage.posReceiveHumanId = userInfo.getUserId();	
		exchage.qrCode = text;
		
		HttpNet httpNet = new HttpNet(new HttpNet.ListenerBack() {
			
			@Override
			public void onRespone(ResultEnity respone) {
				
				mHint.dismiss();
				
				if (!respone.getmFooter().respStatus) {
					activity.toastInfo(respone.getmFooter().respMessage);
					
				} else {
					activity.toastInfo("权益已激活");
					
				}
			}
		}, ProtocolUtil.QCODE_SCAN);
		
		httpNet.Connect(httpNet.getJsonString(exchage));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);		
		// resultCode is RESULT_FIRST_USER plus the index of the chosen shop in MDList; a cancelled
		// or OK result (0 or -1) changes nothing.
		if (requestCode == 1 && resultCode >= Activity.RESULT_FIRST_USER) {
			// Example: with RESULT_FIRST_USER equal to 1, a resultCode of 3 selects MDList.get(2).
			mCurSelect = resultCode - Activity.RESULT_FIRST_USER;
			title.setTitleText(MDList.get(mCurSelect).getShopName());
			// The chosen shop's id, name and address replace the stored ones and the row is saved;
			// getUserInfo and getAllMenDian overwrite these fields when they next run.
			userInfo.setShopId(MDList.get(mCurSelect).getShopId());
			userInfo.setShopName(MDList.get(mCurSelect).getShopName());
			userInfo.setShopAddr(MDList.get(mCurSelect).getShopAddr());
			try {
				Mapplication.db.saveOrUpdate(userInfo);
			} catch (DbException e) {
				e.printStackTrace();
			}				
		}
	}
	

	@Override
	public void onClick(View v) {
		
		// Ids without a case fall through with no action.
		switch (v.getId()) {
			case R.id.shop_qr_code:
				startActivity(new Intent(activity,ShopQrCodeActivity.class));
				break;
			case R.id.backspace:
				edittextBackspace(1);
				break;
			case R.id.rl_shao_miao_shou_dan:
				// Without the permission only the request is made (and the user info refreshed);
				// the grant opens the scanner in onRequestPermissionsResult.
				if (ContextCompat.checkSelfPermission(getContext(), PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
					
					requestPermissions(PERMISSIONS,PERMISSION_REQUEST_CODE);
					getUserInfo();
					break;
				}				
												
				// getUserInfo runs on both branches, so each scan tap reloads the user profile and
				// then the shop list.
				getUserInfo();
				// With no shops loaded the scanner still opens, just without a shop id.
				if (MDList.size() == 0) {					
					activity.toastInfo("未查询到门店信息");
					Intent intent = new Intent(activity,CaptureActivity.class);
					startActivity(intent);					
				} else {
					Intent intent = new Intent(activity,CaptureActivity.class);
					// Passes the id of the shop that mCurSelect currently points to.
					intent.putExtra(Constant.CUR_SHOP_ID, MDList.get(mCurSelect).getShopId());
					startActivity(intent);
				}				

				break;
			case R.id.rl_shou_dan_ji_lu:
				startActivity(new Intent(activity,ShouDanJiLuActivity.class));

				break;
			case R.id.you_hui_mai_dan_ji_lu:
				startActivity(new Intent(activity,YouHuiMaiDanActivity.class));

				break;
			case R.id.shou_dan_ji_lu:
				startActivity(new Intent(activity,SendCouponsActivity.class));

				break;
			case R.id.iv_home_ad:
				startActivity(new Intent(activity,DonateCardActivity.class));

				break;
			case R.id.pull_down:
				// Hides only while the keypad is shown, so the flag and the layout stay in step.
				if (isShowKeyBoard) {
					hideKeyBoardLayout();
					isShowKeyBoard = false;
				}
				break;

		}
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Any touch event on et_number opens the custom keypad if it is not already shown; the
		// keypad is built on first use and kept.
		switch (v.getId()) {
			case R.id.et_number:
				if (keyBoardCircle != null) {// 当前已经创建了键盘
					if (!isShowKeyBoard) {// 没有显示
						keyBoardCircle.showKeyboard();
						showKeyBoardLayout();
						isShowKeyBoard = true;
					}
				} else {// 当前没有创建键盘
					if (!isShowKeyBoard) {
						keyBoardCircle = new KeyBoardCircle(activity, activity,
								et_number);
						keyBoardCircle.showKeyboard();
						showKeyBoardLayout();
						isShowKeyBoard = true;
					}
				}
				
				break;

		}
		// Returning false leaves the touch unconsumed, so the EditText still handles it, for
		// example to place the cursor.
		return false;
	}
	
	/**
	 * 恢复原布局并收起自定义键盘
	 */
	public void hideKeyBoardLayout() {

		// Brings back the host's bottom bar and divider and this page's middle section, the
		// reverse of showKeyBoardLayout.
		activity.rl_yan_zheng.setVisibility(View.GONE);		
		activity.bottom.setVisibility(View.VISIBLE);		
		activity.heng_xian.setVisibility(View.VISIBLE);	
		tv_heng_xian.setVisibility(View.VISIBLE);
		middle.setVisibility(View.VISIBLE);
		
		// Slides the keypad panel down by its own height over 300 ms.
		PropertyValuesHolder pvh_move = PropertyValuesHolder.ofFloat("translationY", 0,
				rl_KeyboardView.getHeight());
		ObjectAnimator.ofPropertyValuesHolder(rl_KeyboardView, pvh_move).setDuration(300).start();
				
		// The keypad is hidden only after the 300 ms slide ends. keyBoardCircle must already
		// exist, which is true once onTouch has run.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {				
				keyBoardCircle.hideKeyboard();
			}
		}, 300);

		// Page swiping is turned back on here; showKeyBoardLayout turns it off.
		activity.view_page.setScrollable(true);
	}
	
	private void showKeyBoardLayout() {
		
		activity.heng_xian.setVisibility(View.GONE);
		activity.bottom.setVisibility(View.GONE);
		rl_KeyboardView.setVisibility(View.VISIBLE);
		activity.rl_yan_zheng.setVisibility(View.VISIBLE);	
		
		// Slides the panel up from one panel height below into its resting place over 300 ms.
		PropertyValuesHolder pvh_move = PropertyValuesHolder.ofFloat("translationY", rl_KeyboardView.getHeight(),0 );
		ObjectAnimator.ofPropertyValuesHolder(rl_KeyboardView, pvh_move).setDuration(300).start();
		activity.view_page.setScrollable(false);
		// The divider and middle section are hidden, and the keypad shown again, only after the
		// slide ends.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				tv_heng_xian.setVisibility(View.INVISIBLE);
				middle.setVisibility(View.INVISIBLE);
				keyBoardCircle.showKeyboard();
			}
		}, 300);
	}
	
	
	/**
	 * 删除光标前的字符
	 */
	private void edittextBackspace(int count) {
		Editable editable = et_number.getText();// 获取EditText的文字
		if (editable == null || editable.length() <= 0)
			return;
		// Deletes up to count characters ending at the cursor, clamped at index 0. With "12345",
		// the cursor at 3 and count 1, delete(2, 3) leaves "1245"; a count of at least the cursor
		// position clears everything before it.
		int start = et_number.getSelectionStart();
		if (start > 0) {
			editable.delete(Math.max(0, start - count), start);
		}
	}
	/***
	 * 禁止输入框弹出系统软键盘
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void disableShowSoftInput(EditText editText) {		
		// Up to API 10 the input type is cleared so no keyboard appears; later versions keep the
		// input type and turn the keyboard off by reflection.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			editText.setInputType(InputType.TYPE_NULL);
		} else {
			Class<EditText> cls = EditText.class;
			Method method;
			try {
				// Two method names are tried in turn. Whichever exists on the running platform
				// takes effect, and a missing one is silently skipped.
				method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(editText, false);
			} catch (Exception e) {
			}
			try {
				method = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(editText, false);
			} catch (Exception e) {
			}
		}
	}
	
	
	@Override
	public boolean onLongClick(View v) {
		
		switch (v.getId()) {
			case R.id.backspace:
				// Passing the full text length removes all text before the cursor.
				edittextBackspace(et_number.getText().length());
				break;

		}
		// Returning false leaves the long press unconsumed, so the view may also report a click on
		// release.
		return false;
	}
	/**
	 * Loads the user's shops into MDList; it is called only from getUserInfo, after the refreshed
	 * user row has been saved.
	 */
	private void getAllMenDian() {
		QueryShopInfo shop = new QueryShopInfo();
		shop.posReceiveHumanId = userInfo.getUserId();					
			
		mHint.setMessage("正在获取门店信息...");
		mHint.show();
			
		HttpNet httpNet = new HttpNet(new HttpNet.ListenerBack() {
				
				@Override
				public void onRespone(ResultEnity respone) {
					
					// The hint is dismissed first, so every branch below leaves it closed.
					mHint.dismiss();
					if (!respone.getmFooter().respStatus) {
						activity.toastInfo(respone.getmFooter().respMessage);
						mHint.dismiss();
					}else {
						try {
							JSONArray ja = new JSONArray(respone.getmBody().getParaORrest());
							MDList.clear();
							for (int i = 0; i < ja.length(); i++) {
								MenDian entity = new MenDian();
								JSONObject jo = ja.getJSONObject(i);
								entity.setAreaId(ConstUtil.jsonValue(jo, "areaId"));
								entity.setCloseTime(ConstUtil.jsonValue(jo, "closeTime"));
								entity.setCreateTime(ConstUtil.jsonValue(jo, "createTime"));
								entity.setDiscountRate(ConstUtil.jsonValue(jo, "discountRate"));
								entity.setLatitude(ConstUtil.jsonValue(jo, "latitude"));
								entity.setLongitude(ConstUtil.jsonValue(jo, "longitude"));
								entity.setLongitudeLatitudeType(ConstUtil.jsonValue(jo, "longitudeLatitudeType"));
								entity.setMerchantId(ConstUtil.jsonValue(jo, "merchantId"));
								entity.setOpenTime(ConstUtil.jsonValue(jo, "openTime"));
								entity.setShopAddr(ConstUtil.jsonValue(jo, "shopAddr"));
								entity.setShopDescript(ConstUtil.jsonValue(jo, "shopDescript"));
								entity.setShopId(ConstUtil.jsonValue(jo, "shopId"));
								entity.setShopName(ConstUtil.jsonValue(jo, "shopName"));
								entity.setUpdateTime(ConstUtil.jsonValue(jo, "updateTime"));
								entity.setTelphone(ConstUtil.jsonValue(jo, "telphone"));
								// Each parsed shop is appended to MDList, emptied above, so a
								// reload does not list a shop twice.
								MDList.add(entity);
							}
							// An empty list leaves the title and the stored row unchanged.
							if (MDList.size() == 0) {
								Toast.makeText(getActivity(), "获取门店信息失败", Toast.LENGTH_SHORT).show();
							} else {
								// The first shop in the reply supplies the title and the stored
								// name, address and phone; the stored shop id stays as getUserInfo
								// set it.
								MenDian entity = MDList.get(0);
								title.setTitleText(entity.getShopName());
								userInfo.setShopAddr(entity.getShopAddr());
								userInfo.setShopName(entity.getShopName());
								userInfo.setTelphone(entity.getTelphone());
								
									try {
										Mapplication.db.saveOrUpdate(userInfo);
									} catch (DbException e) {
										e.printStackTrace();
									}
								}	
							
						} catch (JSONException e) {
							e.printStackTrace();
							activity.toastInfo("后台数据错误");

						} catch (Exception e) {
							e.printStackTrace();
						}					
					}				
				}
			}, ProtocolUtil.FIND_SHOP_INFO);
			mHint.setHttpNet(httpNet);
			httpNet.Connect(httpNet.getJsonString(shop));

		}
	/**
	 * Fetches the profile for the stored user id, copies every field into userInfo and saves it.
	 * Only when saving succeeds does it start getAllMenDian.
	 */
	private void getUserInfo() {			
			
			GetUserInfo user = new GetUserInfo();
			user.userId = userInfo.getUserId();							
		
			mHint.setMessage("正在获取用户信息...");
			mHint.show();
		
			HttpNet httpNet = new HttpNet(new HttpNet.ListenerBack() {
				
				@Override
				public void onRespone(ResultEnity respone) {
					// On success the hint stays open for getAllMenDian, which dismisses it; each
					// failure path dismisses it here.
					if (!respone.getmFooter().respStatus) {
						activity.toastInfo(respone.getmFooter().respMessage);
						mHint.dismiss();
					}else {
						try {
							JSONObject jo = new JSONObject(respone.getmBody().getParaORrest());
								userInfo.setCreateChannel(ConstUtil.jsonValue(jo, "createChannel"));
								userInfo.setCreateTime(ConstUtil.jsonValue(jo, "createTime"));
								userInfo.setHasTouchPwd(ConstUtil.jsonValue(jo, "hasTouchPwd"));
								userInfo.setIsBoss(ConstUtil.jsonValue(jo, "isBoss"));
								userInfo.setIsMgrt(ConstUtil.jsonValue(jo, "isMgrt"));
								userInfo.setIsSale(ConstUtil.jsonValue(jo, "isSale"));
								userInfo.setLoginChannel(ConstUtil.jsonValue(jo, "loginChannel"));
								userInfo.setLoginFlag(ConstUtil.jsonValue(jo, "loginFlag"));
								userInfo.setLoginTime(ConstUtil.jsonValue(jo, "loginTime"));
								userInfo.setMerchantId(ConstUtil.jsonValue(jo, "merchantId"));
								userInfo.setNickname(ConstUtil.jsonValue(jo, "nickname"));
								userInfo.setReceiveNo(ConstUtil.jsonValue(jo, "receiveNo"));
								// The server's shopId replaces any shop chosen earlier with the
								// picker.
								userInfo.setShopId(ConstUtil.jsonValue(jo, "shopId"));
								userInfo.setStatus(ConstUtil.jsonValue(jo, "status"));
								userInfo.setUpdateTime(ConstUtil.jsonValue(jo, "updateTime"));
								userInfo.setUserId(ConstUtil.jsonValue(jo, "userId"));
								userInfo.setUserType(ConstUtil.jsonValue(jo, "userType"));
								userInfo.setUsername(ConstUtil.jsonValue(jo, "username"));
							try {
								Mapplication.db.saveOrUpdate(userInfo);
								getAllMenDian();								
							
							} catch (Exception e) {
								e.printStackTrace();
								mHint.dismiss();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							mHint.dismiss();
							activity.toastInfo("后台数据错误");
						}					
					}
				}
			}, ProtocolUtil.GET_USER_INFO);
			mHint.setHttpNet(httpNet);
			httpNet.Connect(httpNet.getJsonString(user));

		}
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// 拒绝时, 关闭页面, 缺少主要权限, 无法运行
		if (requestCode == PERMISSION_REQUEST_CODE
				&& hasAllPermissionsGranted(grantResults)) {
			// Both permissions are granted: the scanner opens, with the selected shop id added
			// only if shops are loaded.
			isRequireCheck = true;
			Intent intent = new Intent(getActivity(), CaptureActivity.class);
			if (MDList.size() > 0) {
				intent.putExtra(Constant.CUR_SHOP_ID, MDList.get(mCurSelect).getShopId());
			}
			startActivity(intent);
		} else {
			// Any other request code or any denial leads to the dialog, whose only choices are
			// leaving the activity or opening app settings.
			isRequireCheck = false;
			showPermissionDialog();
		}
	}
	/**
	 * 含有全部的权限
	 * @param grantResults
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private boolean hasAllPermissionsGranted(int[] grantResults) {
		// An empty results array counts as all granted.
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	/**
	 *  显示提示对话框
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void showPermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("帮助");
		builder.setMessage("当前应用缺少必要权限。请点击\"设置\"-打开所需权限。");

		// 拒绝, 退出应用
		builder.setNegativeButton("退出",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getActivity().finish();
					}
				});

		builder.setPositiveButton("设置",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startAppSettings();
					}
				});

		// The dialog cannot be cancelled, so the user has to choose; "退出" finishes the whole host
		// activity.
		builder.setCancelable(false);

		builder.show();
	}

	/**
	 * 启动应用的设置
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// Builds "package:" plus this app's package name, which opens its details page where the
		// permissions can be granted.
		intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getActivity().getPackageName()));
		startActivity(intent);
	}
}
