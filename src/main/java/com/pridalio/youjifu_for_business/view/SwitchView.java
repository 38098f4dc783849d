/*
 * Draws a pill-shaped on/off switch: green with the knob on the right when opened, grey with the
 * knob on the left otherwise. A click never changes the state itself. performClick asks the
 * listener for toggleToOn or toggleToOff based on the current state, and the listener commits
 * through toggleSwitch or setOpened. Without a listener, clicks change nothing.
 */
package com.pridalio.youjifu_for_business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关。点击只询问监听（toggleToOn / toggleToOff），由监听调用 toggleSwitch 切换。
 */
public class SwitchView extends View {

    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }

    private boolean opened;
    private OnStateChangedListener mListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable makes View's touch handling call performClick on a tap.
        setClickable(true);
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * 直接设定开关状态，不通知监听
     */
    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    /**
     * 监听决定后切换到 opened
     */
    public void toggleSwitch(boolean opened) {
        setOpened(opened);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        // super still runs any OnClickListener and sends the accessibility click event before the
        // state listener is asked.
        super.performClick();
        if (mListener != null) {
            if (opened) {
                mListener.toggleToOff(this);
            } else {
                mListener.toggleToOn(this);
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 50 by 30 dp, which is 100 by 60 px at density 2, unless the parent fixes
        // the size.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        rect.set(0, 0, getWidth(), h);
        paint.setColor(opened ? 0xFF29C191 : 0xFFCCCCCC);
        // A corner radius of half the height gives fully rounded ends.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(0xFFFFFFFF);
        float cx = opened ? getWidth() - h / 2 : h / 2;
        // The knob center is half the height from the edge, and the radius leaves a 2 px margin,
        // so a 60 px height gives radius 28.
        canvas.drawCircle(cx, h / 2, h / 2 - 2, paint);
    }
}
