/*
 * Adapter that shows each string in the list as one row of the platform's single-line text layout.
 * Rows are reused through convertView, and the text is reset on every call, so a recycled row
 * never shows stale text.
 */
package com.pridalio.youjifu_for_business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 消息中心列表：每行显示一条消息文字
 */
public class MyMessageCenterListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> items;

	public MyMessageCenterListAdapter(Context context, ArrayList<String> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(items.get(position));
		return convertView;
	}
}
