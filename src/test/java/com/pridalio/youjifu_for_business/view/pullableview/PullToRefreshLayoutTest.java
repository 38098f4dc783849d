/*
 * Wraps a PullableListView in PullToRefreshLayout, with listeners that count calls and finish at
 * once, then drags it by touch at 480 by 800. A 40 px pull down must not refresh. Two 300 px pulls
 * down must refresh twice. A 300 px pull up must load more once.
 */
package com.pridalio.youjifu_for_business.view.pullableview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 列表页的下拉刷新、上拉加载：拉过头部（底部）高度松手才回调；finish 后能再拉。
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {

    @Test
    public void aLongPullRefreshesAShortOneDoesNot() {
        PullToRefreshLayout layout = new PullToRefreshLayout(RuntimeEnvironment.getApplication());
        layout.addView(new PullableListView(RuntimeEnvironment.getApplication()));
        layout.onFinishInflate(); // 页面从布局加载时由 LayoutInflater 调用
        final int[] calls = new int[2];
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout l) {
                calls[0]++;
                // Finishing inside the callback lets a later drag refresh again, which the count
                // of 2 below checks.
                l.refreshFinish(0);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout l) {
                calls[1]++;
                l.loadmoreFinish(0);
            }
        });
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);

        drag(layout, 400, 440);
        // A 40 px pull is too short to refresh.
        assertEquals(0, calls[0]);
        drag(layout, 400, 700);
        drag(layout, 400, 700);
        // Both long pulls count, so the refresh state was reset between them.
        assertEquals(2, calls[0]);
        // Dragging up from 400 to 100 pulls at the bottom of the list.
        drag(layout, 400, 100);
        assertEquals(1, calls[1]);
    }

    private static void drag(View v, int from, int to) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        // Moves go in 20 px steps toward to, and include to when the distance is a multiple of 20:
        // 400 to 440 moves at 420 and 440.
        int step = to > from ? 20 : -20;
        for (int y = from + step; step > 0 ? y <= to : y >= to; y += step) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, to, 0));
        // Measures and lays out again after each drag, so the next drag starts from a fresh layout
        // pass.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }
}
