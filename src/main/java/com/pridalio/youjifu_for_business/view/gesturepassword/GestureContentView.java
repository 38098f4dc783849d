/*
 * Lays out the gesture-password area as a square ViewGroup as wide as the screen, holding a single
 * GestureDrawline. The constructor computes nine point centres on a 3 by 3 grid from a third of
 * the screen width. It hands them, with the verify flag, password and callback, to
 * GestureDrawline. Measure and layout give that child the whole square, and clearDrawlineState
 * forwards to it.
 */
package com.pridalio.youjifu_for_business.view.gesturepassword;

import android.content.Context;
import android.view.ViewGroup;

import com.pridalio.youjifu_for_business.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码区：屏宽的正方形，三行三列九个点（数字 1-9，从左上起按行编号），上面盖着连线层 GestureDrawline
 */
public class GestureContentView extends ViewGroup {

    // 每个点占的格子边长
    private int blockWidth;
    private GestureDrawline gestureDrawline;

    /**
     * @param isVerify true 校验手势密码（与 passWord 比对）
     */
    public GestureContentView(Context context, boolean isVerify, String passWord,
                              GestureDrawline.GestureCallBack callBack) {
        super(context);
        // Integer division: a 1080 px or 1081 px screen both give 360 px blocks, so the square can
        // be up to 2 px narrower than the screen.
        blockWidth = ScreenUtils.getScreenWidth(context) / 3;
        List<GestureDrawline.GesturePoint> list = new ArrayList<GestureDrawline.GesturePoint>();
        for (int i = 0; i < 9; i++) {
            // With 360 px blocks, i = 5 is column 2, row 1, centre (900, 540). It is passed 90 as
            // the third value and is numbered 6.
            float centerX = (i % 3) * blockWidth + blockWidth / 2f;
            float centerY = (i / 3) * blockWidth + blockWidth / 2f;
            list.add(new GestureDrawline.GesturePoint(centerX, centerY, blockWidth / 4f, i + 1));
        }
        gestureDrawline = new GestureDrawline(context, list, isVerify, passWord, callBack);
        addView(gestureDrawline);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored, and the square size is fixed from the screen width at
        // construction.
        int side = blockWidth * 3;
        gestureDrawline.measure(MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY));
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        gestureDrawline.layout(0, 0, blockWidth * 3, blockWidth * 3);
    }

    /**
     * 把手势区放进 parent
     */
    public void setParentView(ViewGroup parent) {
        // Adds the view sized explicitly to the square, so the parent's layout cannot stretch it.
        parent.addView(this, new LayoutParams(blockWidth * 3, blockWidth * 3));
    }

    /**
     * 清掉画出的手势，delayTime 毫秒内先以错误状态显示
     */
    public void clearDrawlineState(long delayTime) {
        gestureDrawline.clearDrawlineState(delayTime);
    }
}
