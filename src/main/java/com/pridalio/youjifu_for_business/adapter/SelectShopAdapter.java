/*
 * Lists MenDian shops with each shop's name and address, and shows a marker icon only on the row
 * at curSelect. curSelect is set only in the constructor.
 */
package com.pridalio.youjifu_for_business.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.entity.MenDian;

import java.util.ArrayList;

/**
 * 我的界面切换门店
 */

public class SelectShopAdapter extends BaseAdapter {

	/**
	 * A single holder field is shared by all getView calls and is overwritten on each one.
	 */
	private ViewHolder holder = null;
	private ArrayList<MenDian> MDList;
	private int curSelect;
	private Activity activity;

	class ViewHolder {

		TextView btn_shop;
		TextView btn_shop_addr;
		ImageView iv_chang_shop;
		RelativeLayout rl_select_shop;
	}

	public SelectShopAdapter(Activity activity, ArrayList<MenDian> MDList, int curSelect) {
		super();
		this.activity = activity;
		this.MDList = MDList;
		this.curSelect = curSelect;
	}

	@Override
	public int getCount() {
		return MDList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the MenDian entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, and the holder is saved in the tag so recycled rows reuse
			// their views.
			convertView = View.inflate(activity, R.layout.select_button, null);
			holder.btn_shop = (TextView) convertView.findViewById(R.id.btn_shop);
			holder.btn_shop_addr = (TextView) convertView.findViewById(R.id.btn_addr);
			holder.iv_chang_shop = (ImageView) convertView.findViewById(R.id.iv_chang_shop);
			holder.rl_select_shop = (RelativeLayout) convertView.findViewById(R.id.rl_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String shopName = MDList.get(position).getShopName();
		holder.btn_shop.setText(shopName);
		holder.btn_shop_addr.setText(MDList.get(position).getShopAddr());
		if (position == curSelect) {
			holder.iv_chang_shop.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so names line up whether or not a
			// row is selected.
			holder.iv_chang_shop.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
