/*
 * Adapter for the acquiring record list. Each JiLu becomes a row with the time, product, shop,
 * last digits of the phone number and amount, and a ViewHolder stored in the row tag avoids
 * repeated view lookups.
 */
package com.pridalio.youjifu_for_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.entity.JiLu;
import com.pridalio.youjifu_for_business.util.ConstUtil;

import java.util.ArrayList;

/**
 * 收单记录列表：每行一条领取记录（时间、产品、门店、手机尾号、结算金额）。金额以分为单位的字符串到达。
 */
public class YouHuiMaiDanListAdapter extends BaseAdapter {
	private ArrayList<JiLu> list;
	private Context context;

	public YouHuiMaiDanListAdapter(ArrayList<JiLu> list, Context context) {
		this.list = list;
		this.context = context;
	}

	class ViewHolder {
		TextView time, name, shop, phone, money;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the layout params on the root of the row XML are not
			// applied.
			convertView = View.inflate(context, R.layout.item_you_hui_mai_dan_list, null);
			holder.time = (TextView) convertView.findViewById(R.id.time_sd);
			holder.name = (TextView) convertView.findViewById(R.id.name_sd);
			holder.shop = (TextView) convertView.findViewById(R.id.shop_sd);
			holder.phone = (TextView) convertView.findViewById(R.id.phone_sd);
			holder.money = (TextView) convertView.findViewById(R.id.money_sd);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JiLu jilu = list.get(position);
		// 领取时间 yyyyMMddHHmmss，只显示时分秒
		String time = jilu.getReceiveTime();
		// Characters 8–13 hold the hours, minutes and seconds, e.g. a value ending ...093015 shows
		// 09:30:15. A string shorter than 14 characters throws StringIndexOutOfBoundsException.
		holder.time.setText(time.substring(8, 10) + ":" + time.substring(10, 12) + ":" + time.substring(12, 14));
		holder.name.setText(jilu.getMerchandiseName());
		holder.shop.setText(jilu.getShopName());
		// 手机尾号
		String phone = jilu.getTelphone();
		// Only the last four characters are shown, e.g. a number ending 1234 shows 手机尾号:1234. A
		// value with fewer than four characters throws.
		holder.phone.setText("手机尾号:" + phone.substring(phone.length() - 4));
		// 结算金额，分转元
		holder.money.setText("+" + ConstUtil.moneyFormat(jilu.getMerchandiseClearMoney()));
		return convertView;
	}
}
