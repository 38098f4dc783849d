/*
 * Pages through the coupon cards returned by the SEARCH_SHOP_CARD request into an XListView,
 * rowRec items per page. getData sends the page number and user id, parses the JSON array in the
 * response body into CardCouponsEntity objects appended to mLists, and refreshes the adapter
 * through getListView. curState records whether a call came from the first load, a pull-to-refresh
 * or a load-more, so the response stops the matching list animation. Tapping a row opens
 * SendCouponsDealsActivity with that card as a Serializable extra.
 */
package com.pridalio.youjifu_for_business.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.adapter.MyCardsAdapter;
import com.pridalio.youjifu_for_business.entity.CardCouponsEntity;
import com.pridalio.youjifu_for_business.net.HttpNet;
import com.pridalio.youjifu_for_business.protocol.ProtocolUtil;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResultEnity;
import com.pridalio.youjifu_for_business.protocol.netEntity.ShopCardPostEntity;
import com.pridalio.youjifu_for_business.util.ConstUtil;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.view.HintView;
import com.pridalio.youjifu_for_business.view.MyTitleView;
import com.pridalio.youjifu_for_business.view.xlist.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendCouponsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private MyTitleView mTitle;
	private XListView mListView;
	private Button mRefus;
	private RelativeLayout mListRel;
	private RelativeLayout mJaizai;
	private RelativeLayout mDataUpdate;
	private HintView mHintView;
	private int totalPage = 0;// 总页数
	private int curState = 0;// 0初始 1下拉刷新 2加载更多;
	private int curPage = 1; // 当前为第一页
	private int rowRec = 10;// 每页10条记录
	/**
	 * Backing list shared with the adapter; getData only appends to it, so a refresh has to clear
	 * it first.
	 */
	private ArrayList<CardCouponsEntity> mLists = new ArrayList<CardCouponsEntity>();
	private MyCardsAdapter mAdapters;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_coupons);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getStatusHeight(this);
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		mTitle = new MyTitleView(findViewById(R.id.top_in));
		mTitle.setTitleLeftButton(this);
		mTitle.setTitleText("发券");
		mListRel = (RelativeLayout) findViewById(R.id.rl_list);
		mJaizai = (RelativeLayout) findViewById(R.id.rl_jia_zai);
		mDataUpdate = (RelativeLayout) findViewById(R.id.rl_failure);
		mRefus = (Button) findViewById(R.id.btn_shua_xin);
		mRefus.setOnClickListener(this);
		mHintView = new HintView(this);
		mListView = (XListView) findViewById(R.id.xlistview_send);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		// The first load runs with curState 0 and curPage 1.
		getData();
	}

	private void getData() {
		ShopCardPostEntity enity = new ShopCardPostEntity();
		enity.posUserId = userInfo.getUserId();
		enity.page = curPage;
		enity.rows = rowRec;
		HttpNet net = new HttpNet(new HttpNet.ListenerBack() {
			@Override
			public void onRespone(ResultEnity respone) {
				// The loading row is hidden on any response, success or failure.
				mJaizai.setVisibility(View.GONE);
				// On failure the list is hidden and emptied, so rows from an earlier page do not
				// stay on screen.
				if (!respone.getmFooter().respStatus) {
					if (curState == 1) {
						mListView.stopRefresh();
					} else if (curState == 2) {
						mListView.stopLoadMore();
					}
					toastInfo(respone.getmFooter().respMessage);
					mListRel.setVisibility(View.GONE);
					mLists.clear();
					getListView();
				} else {
					mListRel.setVisibility(View.VISIBLE);
					mDataUpdate.setVisibility(View.GONE);
					try {
						JSONArray ja = new JSONArray(respone.getmBody()
								.getParaORrest());
						int num = respone.getmBody().getTotalCount();
						// Ceiling division: 25 cards at 10 a page gives 25 % 10 = 5, so 2 + 1 = 3
						// pages; 20 gives exactly 2; 0 gives 0, and then curPage 1 >= 0 hides the
						// footer.
						totalPage = (num % rowRec) == 0 ? num / rowRec
								: num / rowRec + 1;
						if (curPage >= totalPage) {
							mListView.showFooter(false);
						} else {
							mListView.showFooter(true);
						}
						// Each field is copied by its JSON key through ConstUtil.jsonValue, one
						// entity per array element.
						for (int i = 0; i < ja.length(); ++i) {
							JSONObject jo = ja.getJSONObject(i);
							CardCouponsEntity entity = new CardCouponsEntity();
							entity.setCreateTime(ConstUtil.jsonValue(jo,
									"createTime"));
							entity.setCurenPrice(ConstUtil.jsonValue(jo,
									"curentPrice"));
							entity.setGiftFlag(ConstUtil.jsonValue(jo,
									"giftFlag"));
							entity.setOfflineFlag(ConstUtil.jsonValue(jo,
									"offlineFlag"));
							entity.setOnlineFlag(ConstUtil.jsonValue(jo,
									"onlineFlag"));
							entity.setOnlineOfflineType(ConstUtil.jsonValue(jo,
									"onlineOfflineType"));
							entity.setOperatorId(ConstUtil.jsonValue(jo,
									"operatorId"));
							entity.setOriginalPrice(ConstUtil.jsonValue(jo,
									"originalPrice"));
							entity.setProductDescript(ConstUtil.jsonValue(jo,
									"productDescript"));
							entity.setProductId(ConstUtil.jsonValue(jo,
									"productId"));
							entity.setProductName(ConstUtil.jsonValue(jo,
									"productName"));
							entity.setProductPhoto(ConstUtil.jsonValue(jo,
									"productPhoto"));
							entity.setProductPhotoUrl(ConstUtil.jsonValue(jo,
									"productPhotoUrl"));
							entity.setProductType(ConstUtil.jsonValue(jo,
									"productType"));
							entity.setRecommendIndex(ConstUtil.jsonValue(jo,
									"recommendIndex"));
							entity.setRefundFlag(ConstUtil.jsonValue(jo,
									"refundFlag"));
							entity.setScrollDays(ConstUtil.jsonValue(jo,
									"scrollDays"));
							entity.setScrollFlag(ConstUtil.jsonValue(jo,
									"scrollFlag"));
							entity.setShopId(ConstUtil.jsonValue(jo, "shopId"));
							entity.setShowEndTime(ConstUtil.jsonValue(jo,
									"showEndTime"));
							entity.setShowFlag(ConstUtil.jsonValue(jo,
									"showFlag"));
							entity.setShowStartTime(ConstUtil.jsonValue(jo,
									"showStartTime"));
							entity.setSoldNumber(ConstUtil.jsonValue(jo,
									"soldNumber"));
							entity.setStatus(ConstUtil.jsonValue(jo, "status"));
							entity.setStockNumber(ConstUtil.jsonValue(jo,
									"stockNumber"));
							entity.setUpdateTime(ConstUtil.jsonValue(jo,
									"updateTime"));
							entity.setValidityEndTime(ConstUtil.jsonValue(jo,
									"validityEndTime"));
							entity.setValidityStartTime(ConstUtil.jsonValue(jo,
									"validityStartTime"));
							mLists.add(entity);
						}
						if (curState == 1) {
							mListView.stopRefresh();
						} else if (curState == 2) {
							mListView.stopLoadMore();
						}
						mListRel.setVisibility(View.VISIBLE);
						getListView();
					} catch (JSONException e) {
						e.printStackTrace();
						if (curState == 1) {
							mListView.stopRefresh();
						} else if (curState == 2) {
							mListView.stopLoadMore();
						}
					}
				}
			}
		}, ProtocolUtil.SEARCH_SHOP_CARD);
		net.Connect(net.getJsonString(enity));
	}

	private void getListView() {
		// The adapter is created on the first call only; later calls just notify it, because it
		// holds the same mLists.
		if (mAdapters == null) {
			mAdapters = new MyCardsAdapter(this, mLists);
			mListView.setAdapter(mAdapters);
		} else {
			mAdapters.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_shua_xin:
			// Retry reloads with the current curPage and curState.
			getData();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			Intent intent = new Intent(this, SendCouponsDealsActivity.class);
			Bundle bundle = new Bundle();
			// The row index is position - 1. At position 0 that gives -1, and the resulting
			// exception is caught and logged, so nothing opens.
			bundle.putSerializable("SENDCOUPONS", mLists.get(position - 1));
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		curState = 1;
		curPage = 1;
		// Clearing and notifying before the request removes the old rows at once, because getData
		// appends to mLists.
		mLists.clear();
		getListView();
		getData();
	}

	@Override
	public void onLoadMore() {
		curState = 2;
		// On the last page nothing is fetched: the footer is hidden and the load-more animation is
		// stopped. Otherwise the next page is requested, for example totalPage 3 with curPage 2
		// fetches page 3.
		if (curPage >= totalPage) {
			toastInfo("全部数据已经加载完成");
			mListView.showFooter(false);
			mListView.stopLoadMore();
		} else {
			curPage++;
			getData();
		}
	}
}
