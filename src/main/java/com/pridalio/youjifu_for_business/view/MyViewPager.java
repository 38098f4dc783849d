/*
 * A ViewPager whose paging can be switched off. While scrollable is false it neither intercepts
 * nor handles touches, so swipes never change pages and events stay with the children.
 */
package com.pridalio.youjifu_for_business.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关闭左右滑动翻页的 ViewPager（首页弹出数字键盘时关闭）
 */
public class MyViewPager extends ViewPager {

	private boolean scrollable = true;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Short-circuiting means super is not called at all while paging is disabled, so the
		// pager's drag tracking sees no events.
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollable && super.onTouchEvent(ev);
	}
}
