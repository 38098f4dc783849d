/*
 * Adapts a list of DetailsEntity records into rows showing a day header, a clock time, a phone
 * number and a count. The header appears only on rows that start a new eight-character createTime
 * prefix. getView recomputes displayDays from the whole list on each call. StringFormatRQ then
 * uses that list to toggle the header and builds a date label relative to the device's current
 * date.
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
import com.pridalio.youjifu_for_business.entity.DetailsEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RechargeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<DetailsEntity> data;
	private Context context;
	/**
	 * Indices of rows that open a new day, refilled by getDisplayDay on every getView.
	 */
	private ArrayList<Integer> displayDays = new ArrayList<Integer>();
	private String lastDate = "";

	public RechargeAdapter(Context _context, ArrayList<DetailsEntity> _data) {
		this.context = _context;
		this.data = _data;
		inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Any createTime shorter than 8 characters throws StringIndexOutOfBoundsException. Each pass
	 * starts afresh from the current data.
	 */
	private void getDisplayDay() {
		displayDays.clear();
		lastDate = "";
		for (int i = 0; i < data.size(); i++) {
			// Each row is checked only against the row before it. Prefixes X, X, Y, X mark rows 0,
			// 2 and 3, so the list is assumed grouped by day. The first row always qualifies
			// because lastDate starts empty.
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

	public ArrayList<DetailsEntity> getData() {
		return data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 当本条记录的生成日期与上条记录的生成日期不相同时，将日期显示在listView中
		getDisplayDay();
		// The holder is created with the view on first inflation and stored as its tag. Recycled
		// views reuse it rather than searching the layout again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.recharge_item, parent, false);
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
		holder.telphone_recharge.setText("赠送" + data.get(position).getTelphone() + "用户");
		holder.count_recharge.setText("+" + data.get(position).getNum() + "张");
		return convertView;
	}

	/**
	 * Builds HH:mm:ss from index 8 onward, so a tail of 142507 becomes 14:25:07. Text shorter than
	 * 12 characters throws inside the try and is returned unchanged.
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

		// The final state is VISIBLE for a row listed in displayDays and GONE for any other. This
		// explicit reset is needed because recycled views keep their last visibility.
		for (int i = 0; i < displayDays.size(); i++) {
			if (position == displayDays.get(i)) {
				rl_tag.setVisibility(View.VISIBLE);
				break;
			} else
				rl_tag.setVisibility(View.GONE);
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String currentDate = sdf.format(new Date(System.currentTimeMillis()));

		// The today and yesterday labels need a 14-character time whose year and month match the
		// current date. A different month or year always shows the full date.
		if (tempStr.length() == 14 && tempStr.substring(0, 4).equals(currentDate.substring(0, 4)) && tempStr.substring(4, 6).equals(currentDate.substring(4, 6))) {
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
	 * Converts a seconds string to readable duration text, rounding minutes up. For 125 seconds
	 * the remainder 125 gives 2.08 against 2, so the result is 3 minutes. For 7230 the result is 2
	 * hours and, since 30 seconds remain, 1 minute. Non-numeric input yields the error label.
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
