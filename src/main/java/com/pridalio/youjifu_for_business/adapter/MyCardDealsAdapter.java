/*
 * Supplies list rows for MyCardEntity records, each showing a day header, a clock time, the user's
 * phone number and a product count. Every getView call first rebuilds displayDays through
 * getDisplayDay. Only then does StringFormatRQ read that list to show the header on the first row
 * of each run of records sharing one eight-character date prefix. createTime is read as
 * yyyyMMddHHmmss text.
 */
package com.pridalio.youjifu_for_business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.entity.MyCardEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyCardDealsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<MyCardEntity> data;
	private Context context;
	/**
	 * Row positions where a new day begins; getView rebuilds the list before StringFormatRQ reads
	 * it.
	 */
	private ArrayList<Integer> displayDays = new ArrayList<Integer>();
	private String lastDate = "";

	public MyCardDealsAdapter(Context _context, ArrayList<MyCardEntity> _data) {
		this.context = _context;
		this.data = _data;
		inflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Compares the first 8 characters of consecutive createTime values. A createTime shorter than
	 * 8 characters throws here. Each pass starts afresh from the current data.
	 */
	private void getDisplayDay() {
		displayDays.clear();
		lastDate = "";
		for (int i = 0; i < data.size(); i++) {
			// Only neighbouring rows are compared, so day prefixes A, A, B, A yield positions 0, 2
			// and 3, and a day that reappears later gets a second header. Position 0 is always
			// added because an eight-character prefix never equals the empty lastDate.
			if (!data.get(i).getCreateTime().substring(0, 8).equals(lastDate)) {
				displayDays.add(i);
			}

			lastDate = data.get(i).getCreateTime().substring(0, 8);
		}
	}

	class ViewHolder {
		TextView tag_time;
		RelativeLayout rl_recharge_tag;
		TextView time_recharge;
		TextView telphone_recharge;
		TextView count_recharge;
		View top_line;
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
		return position;
	}

	public ArrayList<MyCardEntity> getData() {
		return data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 当本条记录的生成日期与上条记录的生成日期不相同时，将日期显示在listView中
		getDisplayDay();
		// The holder is built once per inflated row and kept in the view's tag, so recycled rows
		// skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.mycard_item, parent, false);
			holder.tag_time = (TextView) convertView.findViewById(R.id.tag_time);
			holder.rl_recharge_tag = (RelativeLayout) convertView.findViewById(R.id.rl_recharge_tag);
			holder.time_recharge = (TextView) convertView.findViewById(R.id.time_recharge);
			holder.telphone_recharge = (TextView) convertView.findViewById(R.id.telphone_recharge);
			holder.count_recharge = (TextView) convertView.findViewById(R.id.count_recharge);
			holder.top_line = convertView.findViewById(R.id.top_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tag_time.setText(StringFormatRQ(data.get(position).getCreateTime(), holder.rl_recharge_tag, position));
		holder.time_recharge.setText(StringFormat(data.get(position).getCreateTime()));
		holder.telphone_recharge.setText("赠送" + data.get(position).getUserTelphone() + "用户");
		holder.count_recharge.setText("+" + data.get(position).getProductNumber() + "张");
		return convertView;
	}

	/**
	 * Characters 8 to 11 become hours and minutes, and everything from index 12 on is appended as
	 * seconds, so a tail of 093015 gives 09:30:15. Input shorter than 12 characters throws, and
	 * the raw string is shown instead.
	 */
	private String StringFormat(String inputTime) {
		String temp = "";
		try {
			temp = inputTime.subSequence(8, 10) + ":" + inputTime.substring(10, 12) + ":" + inputTime.substring(12);
		} catch (Exception e) {
			e.printStackTrace();
			temp = inputTime;
		}

		return temp;
	}

	private String StringFormatRQ(String tempStr, RelativeLayout rl_tag, int position) {

		// Leaves the tag VISIBLE when position is in displayDays and GONE otherwise. Both states
		// must be set because a recycled row carries the previous row's visibility.
		for (int i = 0; i < displayDays.size(); i++) {
			if (position == displayDays.get(i)) {
				rl_tag.setVisibility(View.VISIBLE);
				break;
			} else
				rl_tag.setVisibility(View.GONE);
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String currentDate = sdf.format(new Date(System.currentTimeMillis()));

		// Relative labels apply only to 14-character times in the current year and month by the
		// device clock. Any other input gets the full year-month-day form.
		if (tempStr.length() == 14 && tempStr.substring(0, 4).equals(currentDate.substring(0, 4)) && tempStr.substring(4, 6).equals(currentDate.substring(4, 6))) {
			// With today as day 15, day 15 gives the today label, day 14 the yesterday label and
			// day 13 the full date.
			if (tempStr.substring(6, 8).equals(currentDate.substring(6, 8))) {
				return "今天";
			} else if ((Integer.parseInt(currentDate.substring(6, 8)) - Integer.parseInt(tempStr.substring(6, 8)) == 1)) {
				return "昨天";
			} else {
				return tempStr.substring(0, 4) + "年" + tempStr.substring(4, 6) + "月" + tempStr.substring(6, 8) + "日";
			}
		} else
			return tempStr.substring(0, 4) + "年" + tempStr.substring(4, 6) + "月" + tempStr.substring(6, 8) + "日";

	}

	/**
	 * Turns a count of seconds into day, hour and minute text. For 3661 the result is 1 hour, and
	 * the 61-second remainder makes 61/60.0 exceed 61/60, so minutes become 2. For 90061 the
	 * result is 1 day, 1 hour, 2 minutes. Text that is not an int yields the error label.
	 */
	private String mTimeformat(String mTime) {
		String timeTemp = "";
		try {
			long temp;
			temp = Integer.parseInt(mTime);

			// 分钟数向上取整
			if (temp < 60) {
				timeTemp = temp + "秒";
			} else if (temp > 60 && temp < 60 * 60) {
				timeTemp = (temp % 3600 / 60.0 > temp % 3600 / 60 ? temp % 3600 / 60 + 1 : temp % 3600 / 60) + "分";
			} else if (temp >= 60 * 60 && temp < 24 * 60 * 60) {
				timeTemp = (temp / 3600) + "小时" + (temp % 3600 / 60.0 > temp % 3600 / 60 ? temp % 3600 / 60 + 1 : temp % 3600 / 60) + "分";
			} else if (temp >= 24 * 60 * 60) {
				timeTemp = (temp / (24 * 60 * 60)) + "天" + (temp % (24 * 60 * 60) / (60 * 60)) + "小时"
						+ (temp % 3600 / 60.0 > temp % 3600 / 60 ? temp % 3600 / 60 + 1 : temp % 3600 / 60) + "分";
			}
		} catch (Exception e) {
			timeTemp = "数据异常";
		}
		return timeTemp;
	}
}
