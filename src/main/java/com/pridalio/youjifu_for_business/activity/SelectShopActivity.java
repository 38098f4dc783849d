/*
 * Lets the user switch the current shop. The shop list and the current index arrive as Intent
 * extras, and the list view marks the current shop as checked. A tap sends a CHANGE_SHOP request
 * with the user id and the tapped shop's id. The back key, a failed switch and a successful one
 * each set the result from mCurSelect, and the index moves to the tapped position only when the
 * server reports success.
 */
package com.pridalio.youjifu_for_business.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.adapter.SelectShopAdapter;
import com.pridalio.youjifu_for_business.entity.MenDian;
import com.pridalio.youjifu_for_business.net.HttpNet;
import com.pridalio.youjifu_for_business.protocol.ProtocolUtil;
import com.pridalio.youjifu_for_business.protocol.netEntity.ExchangeShop;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResultEnity;
import com.pridalio.youjifu_for_business.util.Constant;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.view.MyTitleView;

import java.util.ArrayList;

/**
 * Shop picker. The chosen list index is passed back as the result code RESULT_FIRST_USER + index,
 * so that it differs from RESULT_CANCELED and RESULT_OK.
 */
public class SelectShopActivity extends BaseActivity {
	// 门店列表
	private ListView lv_select_shop;
	private ArrayList<MenDian> MDList = new ArrayList<MenDian>();
	private int mCurSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_shop);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getStatusHeight(this);
		}

	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		MyTitleView title = new MyTitleView(findViewById(R.id.top_in));
		title.setBackground(0xFF29C191);
		title.getLeftButton().setImageBitmap(null);
		title.setTitleText("选择门店");
		// Index 0 is used when no current shop is passed.
		mCurSelect = getIntent().getIntExtra(Constant.CUR_SELECT_SHOP, 0);
		MDList = (ArrayList<MenDian>) getIntent()
				.getSerializableExtra(Constant.ALL_MENDIAN_LIST);
		lv_select_shop=(ListView) findViewById(R.id.lv_select_shop);
		SelectShopAdapter adapter = new SelectShopAdapter(
				this, MDList, mCurSelect);
		lv_select_shop.setAdapter(adapter);
		lv_select_shop.setItemChecked(mCurSelect, true);
		lv_select_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				changeShop(position);
			}
		});
		initData();
	}

	private void initData() {
	}

	/**
	 * Back returns the unchanged index.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: with mCurSelect 2 the code is RESULT_FIRST_USER (1) + 2 = 3. The result is
			// set before super.onKeyDown handles back and finishes the activity, so it is in place
			// when the activity closes.
			setResult(RESULT_FIRST_USER + mCurSelect);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void changeShop(final int position) {
		ExchangeShop entity = new ExchangeShop();
		entity.posReceiveHumanId = userInfo.getUserId();
		entity.shopId = MDList.get(position).getShopId();
		// mHint is given the HttpNet before Connect and is dismissed first thing in the response
		// callback.
		mHint.setMessage("正在切换门店...");
		mHint.show();
		HttpNet net = new HttpNet(new HttpNet.ListenerBack() {

			@Override
			public void onRespone(ResultEnity respone) {
				mHint.dismiss();
				// On failure the old index is sent back and the server's message is shown; the
				// activity finishes in both branches.
				if (!respone.getmFooter().respStatus) {
					setResult(RESULT_FIRST_USER + mCurSelect);
					toastInfo(respone.getmFooter().respMessage);
					finish();
				} else {
					mCurSelect = position;
					setResult(RESULT_FIRST_USER + mCurSelect);
					toastInfo("切换门店成功");
					finish();
				}
			}
		}, ProtocolUtil.CHANGE_SHOP);
		mHint.setHttpNet(net);
		net.Connect(net.getJsonString(entity));
	}
}
