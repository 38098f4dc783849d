/*
 * Sets up XListView the way the coupon page does: pull refresh and load more on, a listener
 * counting refreshes, and an item listener that indexes the data with position - 1. It lays the
 * list out at 480 by 800, clicks the first data row, then drags down by touch to check that
 * exactly one refresh fires.
 */
package com.pridalio.youjifu_for_business.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.pridalio.youjifu_for_business.view.xlist.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * 发券页的 XListView：头部占第 0 行，页面用 position - 1 取数据；下拉过头部高度松手即刷新。
 */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    @Test
    public void rowsStartAfterTheHeaderAndAPullRefreshes() {
        final List<String> coupons = Arrays.asList("停车券", "洗车券");
        XListView list = new XListView(RuntimeEnvironment.getApplication());
        list.setPullLoadEnable(true);
        list.setPullRefreshEnable(true);
        final int[] refreshed = new int[1];
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshed[0]++;
            }

            @Override
            public void onLoadMore() {
            }
        });
        final String[] opened = new String[1];
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without the - 1, a click on the first coupon would open the second.
                opened[0] = coupons.get(position - 1);
            }
        });
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, coupons));
        // Measure and layout give the header its place and height, which the pull below has to
        // pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // Position 1 is the first data row; a null view and id 0 are enough for performItemClick.
        list.performItemClick(null, 1, 0);
        assertEquals("停车券", opened[0]);

        long t = SystemClock.uptimeMillis();
        // The drag goes down from y 100 to 700 in 50 px steps, 600 px in all, with event times
        // rising so the moves stay in order.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 700; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Lifting after a pull that long must trigger onRefresh exactly once.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
        assertEquals(1, refreshed[0]);
    }
}
