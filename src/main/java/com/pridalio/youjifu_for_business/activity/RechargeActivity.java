/*
 * Shows a paged, pull-to-refresh list of either one card coupon's transactions or the merchant's
 * recharge records. onContentChanged picks the mode by whether the intent carries a
 * CardCouponsEntity. In coupon mode getCardDeals fills mLists. In recharge mode getAllMenDian
 * first loads the shop list into MDList, then getDetails pages through the records of the shop at
 * curMenDian into detailsEntities. Each response handler parses JSON into entities, computes
 * totalPage and calls getList, which binds the adapter for the current mode. MyListener drives
 * paging through the shared curPage, curState and totalPage fields.
 */
package com.pridalio.youjifu_for_business.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.adapter.MyCardDealsAdapter;
import com.pridalio.youjifu_for_business.adapter.RechargeAdapter;
import com.pridalio.youjifu_for_business.entity.CardCouponsEntity;
import com.pridalio.youjifu_for_business.entity.DetailsEntity;
import com.pridalio.youjifu_for_business.entity.MenDian;
import com.pridalio.youjifu_for_business.entity.MyCardEntity;
import com.pridalio.youjifu_for_business.entity.RechargesEntity;
import com.pridalio.youjifu_for_business.net.HttpNet;
import com.pridalio.youjifu_for_business.protocol.ProtocolUtil;
import com.pridalio.youjifu_for_business.protocol.netEntity.CardPostEntity;
import com.pridalio.youjifu_for_business.protocol.netEntity.QueryShopInfo;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResultEnity;
import com.pridalio.youjifu_for_business.util.ConstUtil;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.view.HintView;
import com.pridalio.youjifu_for_business.view.MyTitleView;
import com.pridalio.youjifu_for_business.view.pullableview.PullToRefreshLayout;
import com.pridalio.youjifu_for_business.view.pullableview.PullableListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so every instance of this activity shares it; it is set in onContentChanged before
	 * any request, and getList and MyListener read it to choose the list and request.
	 */
	private static int TYPES=0;//1表示查询充值流水，0表示获取卡券交易记录
	private HintView mHint;
	private MyTitleView title;//页面标题
	private PullableListView listView;//列表存放的View
	private PullToRefreshLayout rl_PullableListView;//下拉刷新类
	private MyCardDealsAdapter mAdapter;
	private RelativeLayout rl_nofo;//当没有数据时显示的页面
	private RelativeLayout mDataUpdate;//当网络异常时显示的界面
	private Button mRefus;//当网络异常时显示的刷新数据按钮
	private RelativeLayout mJiazai;
	private ArrayList<DetailsEntity> detailsEntities= new ArrayList<DetailsEntity>();//已经经处理过的Entity的集合
	private RechargeAdapter rechargeAdapter;
	private int totalPage=0;//总共有多少页
	private int curPage=1;//当前在第几页
	/**
	 * Stays 0 for the first load, set to 1 by a pull-down refresh and to 2 by a load-more; the
	 * response handlers read it to decide whether to clear the list and which pull indicator to
	 * close.
	 */
	private int curState=0;//当前是刷新还是加载更多
	/**
	 * Sent as the page size and used as the divisor when totalPage is derived from a record count.
	 */
	private int rowRec=10;//默认一页有几个数据
	private ArrayList<MenDian> MDList = new ArrayList<MenDian>();//门店列表
	private String mTypeResult;
	private CardCouponsEntity mEntitys;//传过来的卡券实体
	/**
	 * Index into MDList; for a boss index 0 is the synthetic all-shops entry, so the default 0
	 * queries every shop.
	 */
	private int curMenDian=0;//当前所查询门店的位置
	private ArrayList<MyCardEntity> mLists=new ArrayList<MyCardEntity>();//我的卡券交易记录集合
	private String NOTIFI;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getStatusHeight(this);
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		title=new MyTitleView(findViewById(R.id.top_in));
		title.setTitleText("流水明细");
		title.setTitleLeftButton(this);
		listView= (PullableListView) findViewById(R.id.listview);
		rl_PullableListView= (PullToRefreshLayout) findViewById(R.id.rl_PullableListView);
		rl_PullableListView.setOnRefreshListener(new MyListener());
		rl_nofo= (RelativeLayout) findViewById(R.id.rl_nofo);
		mDataUpdate= (RelativeLayout) findViewById(R.id.rl_failure);
		mJiazai=(RelativeLayout) findViewById(R.id.rl_jia_zai);
		mRefus= (Button) findViewById(R.id.btn_shua_xin);
		mRefus.setOnClickListener(this);
		mHint=new HintView(this);
		// The extra's presence is the only thing that selects coupon mode over recharge mode.
		mEntitys= (CardCouponsEntity) getIntent().getSerializableExtra("SENDCARDDEALS");//接收传过来卡券实体类
		if(mEntitys!=null){//如果能接受到数据
			TYPES=0;//这时说明获得的事卡券的交易记录
			getCardDeals();//根据这个卡券ID获得他的交易信息
		}else {//如果接受不到信息
			TYPES=1;//这时说明获得是充值信息
			// Recharge records need a shop id, so the shop list is loaded first and getAllMenDian
			// starts the first getDetails itself.
			getAllMenDian();
		}

	}

	/**
	 * 根据门店ID获取充值流水信息
	 */

	private void getDetails(int shopIndex) {
		mHint.setMessage(getString(R.string.loading));//加载时显示
		mHint.show();
		RechargesEntity qr = new RechargesEntity();
		// Falls back to the logged-in user's own shop when no shop list has been loaded, so
		// shopIndex is only read when MDList has entries.
		qr.setShopId(MDList.size() > 0 ? MDList.get(shopIndex).getShopId() : userInfo.getShopId());//根据门店的ID查询
		qr.setPage(curPage);
		qr.setRows(rowRec);
		HttpNet net = new HttpNet(new HttpNet.ListenerBack() {

			@Override
			public void onRespone(ResultEnity respone) {
				mHint.dismiss();
				// A refresh clears the old rows before the new page is appended, so page 1
				// replaces the list instead of being added after it.
				if (curState == 1) {// 表明获取的数据 只显示最新的10条数据
					rl_PullableListView.refreshFinish(0);
					detailsEntities.clear();
				}
				if (!respone.getmFooter().respStatus) {//response里面是否存在错误信息
					toastInfo(respone.getmFooter().respMessage);
					// A failed load more closes the footer and steps the page back, so the next
					// pull asks for the same page again.
					if (curState == 2) {
						rl_PullableListView.loadmoreFinish(1);
						// curPage was advanced before the request, so undoing it makes the next
						// load-more request the same page again.
						curPage -= 1;
					}
				} else {
					try {
						JSONObject jsonObject = new JSONObject(
								respone.getmBody().getParaORrest());
						JSONArray ja = new JSONArray(jsonObject.getString("recordList"));
						// parseInt throws NumberFormatException on a non-numeric count, which the
						// generic catch below swallows, leaving the list unchanged.
						int num = Integer.parseInt(ConstUtil.jsonValue(jsonObject, "totalRecordNum"));
						// Rounds up: 25 records with 10 per page gives 2 full pages plus a
						// remainder of 5, so totalPage is 3.
						totalPage = num % rowRec == 0 ? num / rowRec : num / rowRec + 1;//这块是页数
						for (int i = 0; i < ja.length(); i++) {
							DetailsEntity detailsEntity = new DetailsEntity();
							JSONObject jo = ja.getJSONObject(i);
							detailsEntity.setBatchCode(ConstUtil.jsonValue(jo, "batchCode"));
							detailsEntity.setCardCode(ConstUtil.jsonValue(jo, "cardCode"));
							detailsEntity.setCreateTime(ConstUtil.jsonValue(jo, "createTime"));
							detailsEntity.setNum(ConstUtil.jsonValue(jo, "num"));
							detailsEntity.setRemark1(ConstUtil.jsonValue(jo, "remark1"));
							detailsEntity.setRemark2(ConstUtil.jsonValue(jo, "remark2"));
							detailsEntity.setRemark3(ConstUtil.jsonValue(jo, "remark3"));
							detailsEntity.setShopId(ConstUtil.jsonValue(jo, "shopId"));
							detailsEntity.setTelphone(ConstUtil.jsonValue(jo, "telphone"));
							detailsEntity.setUserId(ConstUtil.jsonValue(jo, "userId"));
							detailsEntities.add(detailsEntity);
						}
                        // Runs after all rows of the page are appended, so the adapter is notified
                        // once per response.
                        getList();
						if (curState == 1) {// 表明获取的数据 只显示最新的10条数据
							rl_PullableListView.refreshFinish(0);
						} else if (curState == 2) {
							rl_PullableListView.loadmoreFinish(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}, ProtocolUtil.SELECT_DOLE);
		net.Connect(net.getJsonString(qr));

	}

	/**
	 * 获取此商家的所有的门店
	 */

	private void getAllMenDian() {
		QueryShopInfo shop = new QueryShopInfo();
		shop.posReceiveHumanId = userInfo.getUserId();// 用户名
		shop.shopId = "";// 门店ID
		HttpNet httpNet = new HttpNet(new  HttpNet.ListenerBack() {

			@Override
			public void onRespone(ResultEnity respone) {
				if (!respone.getmFooter().respStatus) {
					toastInfo(respone.getmFooter().respMessage);
					// Without a shop list no records can be queried, so a failed lookup closes the
					// screen.
					finish();
				} else {
					// A boss gets a synthetic "ALL" entry inserted ahead of the real shops, which
					// shifts every real shop to index 1 and up.
					if ("Y".equalsIgnoreCase(userInfo.getIsBoss())) {// 表示是商家老板
						MenDian entity = new MenDian();
						entity.setShopName("所有门店");//所有商店的接口
						entity.setShopId("ALL");
						MDList.add(entity);
					}
					try {
						JSONArray ja = new JSONArray(respone.getmBody().getParaORrest());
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
							MDList.add(entity);

						}
						// Only provisional: the getDetails response started just below overwrites
						// totalPage with the record page count.
						totalPage = MDList.size() - 1;
						Log.d("RechargeActivity","长度为："+MDList.size());
						for(MenDian m:MDList){
							Log.d("RechargeActivity","所有门店的信息："+m.getShopName());
						}
						NOTIFI=null;
						// Called only after MDList is filled, so the curMenDian index refers to a
						// loaded shop.
						getDetails(curMenDian);
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed shop list also ends the screen, after the "ALL" entry may
						// already have been added.
						finish();
						toastInfo("后台数据错误");
					}
				}
			}
		}, ProtocolUtil.FIND_SHOP_INFO);
		mHint.setHttpNet(httpNet);
		httpNet.Connect(httpNet.getJsonString(shop));

	}


	/**
	 * Binds the adapter that matches TYPES; each adapter is constructed on the first call only,
	 * and later calls reuse it and call notifyDataSetChanged after the handlers have added rows to
	 * mLists or detailsEntities.
	 */
	private void getList() {
		if(TYPES==0){
			if(mAdapter==null){
				mAdapter=new MyCardDealsAdapter(this,mLists);
				listView.setAdapter(mAdapter);
			}
			mAdapter.notifyDataSetChanged();
		}else{
			if(rechargeAdapter==null){
				rechargeAdapter=new RechargeAdapter(this,detailsEntities);
				listView.setAdapter(rechargeAdapter);
			}
			rechargeAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_shua_xin://点击刷新按钮
				break;
			case R.id.back:
				// Back leaves through DonateCardActivity and finishes this screen instead of
				// popping to the previous one.
				startActivity(new Intent(this, DonateCardActivity.class));
				finish();
				break;
		}

	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			curState = 1;
			curPage=1;
			if(TYPES==0){
				mLists.clear();
				getCardDeals();
			}else{
				getDetails(curMenDian);
			}
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			curState = 2;
			// Stops at the last page: with totalPage 3 and curPage 3 no request is sent; with 0
			// records totalPage is 0, so page 1 already counts as the end.
			if (curPage >= totalPage) {
				toastInfo("全部数据已经加载完成");
				rl_PullableListView.loadmoreFinish(0);
			} else {
				if(TYPES==0){//表页获取卡券交易记录
					// The page is advanced before the request; both failure handlers step it back.
					curPage += 1;
					getCardDeals();
				}else{
					curPage += 1;
					getDetails(curMenDian);
				}
			}
		}

	}
	/**
	 * 获取卡券的交易信息
	 */

	public void getCardDeals(){
		mJiazai.setVisibility(View.GONE);
		rl_nofo.setVisibility(View.GONE);
		mDataUpdate.setVisibility(View.GONE);
		CardPostEntity card=new CardPostEntity();
		// A fixed wide begin/end window, so the query is limited only by shop, product and page,
		// not by time.
		card.beginTime="20011019111402";
		card.endTime="20311019111402";
		card.posUserId=userInfo.getUserId();
		card.shopId=userInfo.getShopId();
		card.productId=mEntitys.getProductId();
		card.page=curPage;
		card.rows=rowRec;
		HttpNet net=new HttpNet(new  HttpNet.ListenerBack() {
			@Override
			public void onRespone(ResultEnity respone) {
				mJiazai.setVisibility(View.GONE);
				if (curState == 1) {// 表明获取的数据 只显示最新的10条数据
					rl_PullableListView.refreshFinish(0);
				} else if (curState == 2) {
					rl_PullableListView.loadmoreFinish(0);
				}
				// A failed response hides the empty view and shows the network-failure panel with
				// its refresh button.
				if(!respone.getmFooter().respStatus){
					toastInfo(respone.getmFooter().respMessage);
					if (curState == 2) {// 这一页没取到，下次加载更多重取这一页
						curPage -= 1;
					}
					rl_nofo.setVisibility(View.GONE);
					mDataUpdate.setVisibility(View.VISIBLE);
				}else{
					try {
						JSONObject jsonobject;
						JSONArray ja=new JSONArray(respone.getmBody().getParaORrest());
						// The total comes from the response body's count rather than a JSON field,
						// unlike getDetails.
						int num = respone.getmBody().getTotalCount();
						totalPage = num % rowRec == 0 ? num / rowRec : num / rowRec + 1;//这块是页数
						for(int i=0;i<ja.length();i++){
							jsonobject=ja.getJSONObject(i);
							MyCardEntity entity=new MyCardEntity();
							entity.setBillMoney(ConstUtil.jsonValue(jsonobject,"billMoney"));
							entity.setCreateTime(ConstUtil.jsonValue(jsonobject,"createTime"));
							entity.setPkid(ConstUtil.jsonValue(jsonobject,"pkid"));
							entity.setPosUserId(ConstUtil.jsonValue(jsonobject,"posUserId"));
							entity.setProductId(ConstUtil.jsonValue(jsonobject,"productId"));
							entity.setProductNumber(ConstUtil.jsonValue(jsonobject,"productNumber"));
							entity.setReceiveFlag(ConstUtil.jsonValue(jsonobject,"receiveFlag"));
							entity.setReceiveTime(ConstUtil.jsonValue(jsonobject,"receiveTime"));
							entity.setRecordId(ConstUtil.jsonValue(jsonobject,"recordId"));
							entity.setRemark1(ConstUtil.jsonValue(jsonobject,"remark1"));
							entity.setShopId(ConstUtil.jsonValue(jsonobject,"shopId"));
							entity.setUserId(ConstUtil.jsonValue(jsonobject,"userId"));
							entity.setUserTelphone(ConstUtil.jsonValue(jsonobject,"userTelphone"));
							mLists.add(entity);
						}
						rl_nofo.setVisibility(View.VISIBLE);
						getList();

						if (curState == 1) {// 表明获取的数据 只显示最新的10条数据
							rl_PullableListView.refreshFinish(0);
						} else if (curState == 2) {
							rl_PullableListView.loadmoreFinish(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		},ProtocolUtil.TIME_SHOP_CARD);
		// Registers this request with the hint view, as getAllMenDian does for the shop lookup.
		mHint.setHttpNet(net);
		net.Connect(net.getJsonString(card));
	}

}
