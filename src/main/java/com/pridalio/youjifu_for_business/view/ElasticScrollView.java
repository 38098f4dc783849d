/*
 * Adds a pull-down stretch to a ScrollView. While the view is at the top, downward finger moves
 * shift the first child's translationY by half the distance instead of scrolling. On release or
 * cancel the child animates back to 0 over 200 ms, and OnESVCallBack.callbackdo runs if the shift
 * had reached 50 dp. lastY holds the previous pointer y, and -1 means no gesture is being tracked.
 */
package com.pridalio.youjifu_for_business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 到顶后还能往下拉、松手弹回的 ScrollView；拉得够远时松手回调 callbackdo()
 */
public class ElasticScrollView extends ScrollView {

    public interface OnESVCallBack {
        void callbackdo();
    }

    private OnESVCallBack mCallBack;
    private float lastY = -1;
    //拉过这个距离松手才回调
    private float pullHeight;

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50 dp in pixels, for example 150 px at density 3.
        pullHeight = 50 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnESVCallBackListener(OnESVCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        if (child == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    // A move that arrives without a tracked down starts tracking here, so its dy
                    // is 0.
                    lastY = ev.getY();
                }
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // Once the child is shifted, upward moves also come here and shrink the shift down
                // to 0 before normal scrolling resumes. A 40 px downward move adds 20 px.
                if (getScrollY() == 0 && (child.getTranslationY() > 0 || dy > 0)) {
                    // 阻力：手指移动的一半
                    child.setTranslationY(Math.max(0, child.getTranslationY() + dy / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (child.getTranslationY() > 0) {
                    // Checked before the animation starts, because the animation drives
                    // translationY back to 0.
                    boolean pulled = child.getTranslationY() >= pullHeight;
                    child.animate().translationY(0).setDuration(200).start();
                    if (pulled && mCallBack != null) {
                        mCallBack.callbackdo();
                    }
                    // Consuming the release keeps super from seeing this up or cancel event.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
