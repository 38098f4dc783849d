/*
 * Tracks the average position of all pointers across MOVE events, and on each MOVE reports its
 * change since the previous one through getFocusDelta before calling the listener. DOWN seeds the
 * last focus. Any other action, including an extra pointer going down or up, clears it, so the
 * first MOVE afterwards only re-seeds and reports nothing. One delta object is reused for every
 * move.
 */
package com.pridalio.youjifu_for_business.view.seatview.gesturedetectors;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * 拖动手势：每次移动时报告所有手指的中心点相对上一次移动了多少（getFocusDelta）
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);
    }

    /**
     * 只需覆盖 onMove
     */
    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private OnMoveGestureListener mListener;
    private PointF mFocusLast;
    private PointF mFocusDelta = new PointF();

    /**
     * The listener is called on every MOVE after a seed and must not be null.
     */
    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                PointF focus = focusOf(event);
                if (mFocusLast == null) {
                    mFocusLast = focus;
                    // No delta after a reset, so a change in finger count doesn't show up as a
                    // jump.
                    return false;
                }
                mFocusDelta.set(focus.x - mFocusLast.x, focus.y - mFocusLast.y);
                mFocusLast = focus;
                // Returns what the listener returns; every other path returns false.
                return mListener.onMove(this);
            case MotionEvent.ACTION_DOWN:
                mFocusLast = focusOf(event);
                break;
            default:
                // 手指数变化时中心点会跳，从下一次移动重新算
                mFocusLast = null;
                break;
        }
        return false;
    }

    private static PointF focusOf(MotionEvent event) {
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // Mean of all pointer coordinates; for example, fingers at (0,0) and (100,40) give
        // (50,20).
        return new PointF(x / count, y / count);
    }

    /**
     * 最近一次移动中中心点的位移
     */
    public PointF getFocusDelta() {
        // The same PointF is overwritten on each move, so copy it if the value must outlive the
        // next event.
        return mFocusDelta;
    }
}
