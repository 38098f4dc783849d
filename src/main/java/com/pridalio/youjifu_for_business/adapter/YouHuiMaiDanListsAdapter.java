/*
 * Shows payment records as list rows: the paid amount and fee are converted from stored
 * hundredths, the time of day is taken from paybillTime, and the order id, shop name and last four
 * phone digits are displayed.
 */
package com.pridalio.youjifu_for_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.entity.RecordList;
import com.pridalio.youjifu_for_business.util.Arith;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class YouHuiMaiDanListsAdapter extends BaseAdapter {
	private ArrayList<RecordList> list;
	private Context context;

	public YouHuiMaiDanListsAdapter(ArrayList<RecordList> list, Context context) {
		this.list = list;
		this.context = context;
	}

	class ViewHolder {
		TextView yhday, yhtime, yhcount, yhnumber, yhname, yhphone, yhfeeMoney;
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
		// Two fixed decimals, so a value of 5 divided by 100 is shown as 0.05.
		DecimalFormat df = new DecimalFormat("0.00");
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_you_hui_mai_dan_list_s, null);
			holder.yhday = (TextView) convertView.findViewById(R.id.yh_day);
			holder.yhcount = (TextView) convertView.findViewById(R.id.count_yh);
			holder.yhtime = (TextView) convertView.findViewById(R.id.time_yh);
			holder.yhnumber = (TextView) convertView.findViewById(R.id.number_yh);
			holder.yhname = (TextView) convertView.findViewById(R.id.name_yh);
			holder.yhphone = (TextView) convertView.findViewById(R.id.phone_yh);
			holder.yhfeeMoney = (TextView) convertView.findViewById(R.id.tv_feemoney_yh);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 消费金额
		String finalMoney = list.get(position).getFinallMoney();
		// Throws NumberFormatException on non-numeric text, and nothing here catches it. For
		// example, 12345 becomes 123.45 and is shown as +123.45.
		double dFinalMoney = Double.parseDouble(finalMoney);
		// 除以100 变成小数点的值 实际支付的金额
		holder.yhcount.setText("+" + df.format(Arith.div(dFinalMoney, 100.0)));
		// 手续费的 FeeMoney
		String feeMoney = list.get(position).getFeeMoney();
		double dFeemoney = Double.parseDouble(feeMoney);
		holder.yhfeeMoney.setText(df.format(Arith.div(dFeemoney, 100.0)));
		String date = list.get(position).getPaybillTime();
		// The last six characters are read as HHmmss, so any prefix length works. A string shorter
		// than six characters throws.
		String tranTime = date.substring(date.length() - 6, date.length());
		// 时 分 秒
		SimpleDateFormat smd = new SimpleDateFormat("HHmmss");

		try {
			Date newdateTime = smd.parse(tranTime);
			SimpleDateFormat smd2 = new SimpleDateFormat("HH:mm:ss");

			holder.yhtime.setText(smd2.format(newdateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 订单号
		String numberid = list.get(position).getOrderId();
		holder.yhnumber.setText(numberid);
		// 门店名称
		holder.yhname.setText(list.get(position).getShopName());
		// 手机尾号
		String phoneData = list.get(position).getTelphone();
		// Only the last four characters are kept, so a number ending 5678 shows the tail label
		// followed by 5678. A string shorter than four characters throws.
		phoneData = "手机尾号:" + phoneData.substring(phoneData.length() - 4, phoneData.length());
		holder.yhphone.setText(phoneData);
		return convertView;
	}
}
