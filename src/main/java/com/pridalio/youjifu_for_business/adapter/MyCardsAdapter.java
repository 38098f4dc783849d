/*
 * List adapter that shows one row per card in the supplied list and reuses row views through a
 * ViewHolder kept in each view's tag. The list is held by reference, so changes to it appear after
 * notifyDataSetChanged.
 */
package com.pridalio.youjifu_for_business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.entity.CardCouponsEntity;
import com.pridalio.youjifu_for_business.util.ConstUtil;

import java.util.ArrayList;

/**
 * 可转赠的卡券列表：每行一张卡券（名称、购卡金额、库存）。
 */
public class MyCardsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CardCouponsEntity> data;

	public MyCardsAdapter(Context context, ArrayList<CardCouponsEntity> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * Holds a row's three text views so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		TextView name, price, stock;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against parent without attaching keeps the layout params set in the row
			// layout.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_cards, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.tv_card_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_card_price);
			holder.stock = (TextView) convertView.findViewById(R.id.tv_card_stock);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CardCouponsEntity card = data.get(position);
		holder.name.setText(card.getProductName());
		// 购卡金额以分为单位
		holder.price.setText(ConstUtil.moneyFormat(card.getOriginalPrice()) + "元");
		// The count is placed between fixed text, e.g. 5 gives 库存5张.
		holder.stock.setText("库存" + card.getStockNumber() + "张");
		return convertView;
	}
}
