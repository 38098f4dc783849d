/*
 * Turns touches over a grid of circles into a code string. Each touch position is hit-tested
 * against the supplied points, and a point not yet passed is marked and its number appended to
 * passWordSb. On lift the string goes to the callback and, in verify mode, is compared with the
 * stored password. lineList and passWordSb grow in step and are reset together by clearState,
 * which clearDrawlineState runs either at once or after a delay; during the delay isDrawEnable
 * blocks touches. onDraw reads the point states, lineList and the last finger position to draw the
 * path segments, a line to the finger, and the circles.
 */
package com.pridalio.youjifu_for_business.view.gesturepassword;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.util.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的九个点和连线：手指经过的点依次记下它们的数字，抬手时交出密码；
 * 校验模式下再与给定的密码比对，回调 checkedSuccess / checkedFail
 */
public class GestureDrawline extends View {

    /**
     * 九宫格中的一个点
     */
    public static class GesturePoint {
        /**
         * Center and hit radius in this view's coordinates; getPointAt and onDraw both use them,
         * so the drawn circle and the touch area match.
         */
        float centerX;
        float centerY;
        float radius;
        // 点的数字 1-9
        int num;
        // Constant.POINT_STATE_*
        int pointState = Constant.POINT_STATE_NORMAL;

        public GesturePoint(float centerX, float centerY, float radius, int num) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.radius = radius;
            this.num = num;
        }
    }

    public interface GestureCallBack {
        /**
         * 抬手时交出画出的密码（经过的点的数字）
         */
        void onGestureCodeInput(String inputCode);

        /**
         * 校验模式：与密码一致
         */
        void checkedSuccess();

        /**
         * 校验模式：与密码不一致
         */
        void checkedFail();
    }

    /**
     * Grid points supplied by the caller; the view changes their pointState but never adds or
     * removes entries.
     */
    private List<GesturePoint> list;
    // 已经过的点，按经过的顺序
    private List<GesturePoint> lineList = new ArrayList<GesturePoint>();
    /**
     * Holds the numbers of lineList's points in the same order, e.g. passing points 1, 5, 9 gives
     * "159"; only clearState empties it.
     */
    private StringBuilder passWordSb = new StringBuilder();
    /**
     * When true, a lift also compares the code with passWord and reports success or failure.
     */
    private boolean isVerify;
    private String passWord;
    private GestureCallBack callBack;
    // 清除前的延时里不能再画
    private boolean isDrawEnable = true;
    /**
     * Set between press and lift; onDraw draws the line to the finger only while it is true.
     */
    private boolean isTouching;
    /**
     * Last finger position, used as the loose end of the line to the finger.
     */
    private float moveX;
    private float moveY;
    private Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * passWord is read only in verify mode; callBack is called on every lift that passed a point,
     * with no null check, so it has to be supplied.
     */
    public GestureDrawline(Context context, List<GesturePoint> list, boolean isVerify, String passWord,
                           GestureCallBack callBack) {
        super(context);
        this.list = list;
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.callBack = callBack;
        pointPaint.setStrokeWidth(3);
        linePaint.setStrokeWidth(8);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a delayed clear is pending, touches are consumed but ignored, so a gesture marked
        // wrong can't be extended.
        if (!isDrawEnable) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            // DOWN and MOVE share handling, so the first point can be hit directly on press.
            case MotionEvent.ACTION_MOVE:
                isTouching = true;
                moveX = event.getX();
                moveY = event.getY();
                GesturePoint point = getPointAt(moveX, moveY);
                // Each point counts once per gesture, and passing back over it adds nothing, so a
                // code has at most one digit per point and no repeats.
                if (point != null && !lineList.contains(point)) {
                    // 轨迹开关关着时，经过的点不显示出来
                    boolean track = getContext().getSharedPreferences("gesturepassword", Context.MODE_PRIVATE)
                            .getBoolean("switchtrack", true);
                    point.pointState = track ? Constant.POINT_STATE_SELECTED : Constant.POINT_STATE_NO_GESTURE_TRACK;
                    lineList.add(point);
                    passWordSb.append(point.num);
                }
                // Invalidated on every move, not only when a new point is hit, so the line follows
                // the finger.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                isTouching = false;
                invalidate();
                // A lift that passed no point reports nothing and leaves the state as it is.
                if (lineList.isEmpty()) {
                    break;
                }
                // The view does not clear itself after a lift; the points stay marked until
                // clearDrawlineState is called.
                String inputCode = passWordSb.toString();
                // The raw code is reported before the verify result, so onGestureCodeInput runs
                // ahead of checkedSuccess or checkedFail.
                callBack.onGestureCodeInput(inputCode);
                if (isVerify) {
                    // Exact string comparison, so order matters: "123" and "321" differ, and a
                    // null passWord gives checkedFail.
                    if (inputCode.equals(passWord)) {
                        callBack.checkedSuccess();
                    } else {
                        callBack.checkedFail();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Returns the first point whose circle contains (x, y), comparing squared distances so no
     * square root is needed. For example, a point at (100,100) with radius 30 matches (120,110)
     * because 400 + 100 = 500 ≤ 900. Returns null between points.
     */
    private GesturePoint getPointAt(float x, float y) {
        for (GesturePoint point : list) {
            float dx = x - point.centerX;
            float dy = y - point.centerY;
            if (dx * dx + dy * dy <= point.radius * point.radius) {
                return point;
            }
        }
        return null;
    }

    /**
     * 清掉画出的手势；delayTime 大于 0 时先把经过的点标成错误，过 delayTime 毫秒再清
     */
    public void clearDrawlineState(long delayTime) {
        // Only SELECTED points turn WRONG; points hidden by the track setting stay hidden.
        if (delayTime > 0) {
            isDrawEnable = false;
            for (GesturePoint point : lineList) {
                if (point.pointState == Constant.POINT_STATE_SELECTED) {
                    point.pointState = Constant.POINT_STATE_WRONG;
                }
            }
            invalidate();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearState();
                }
            }, delayTime);
        } else {
            clearState();
        }
    }

    /**
     * Resets every grid point, not only those in lineList, then empties the path and the code and
     * re-enables drawing.
     */
    private void clearState() {
        for (GesturePoint point : list) {
            point.pointState = Constant.POINT_STATE_NORMAL;
        }
        lineList.clear();
        passWordSb.setLength(0);
        isDrawEnable = true;
        invalidate();
    }

    /**
     * NO_GESTURE_TRACK falls to the default with NORMAL, so hidden points look untouched.
     */
    private int colorOf(int pointState) {
        switch (pointState) {
            case Constant.POINT_STATE_SELECTED:
                return getResources().getColor(R.color.gesture_selected);
            case Constant.POINT_STATE_WRONG:
                return getResources().getColor(R.color.gesture_wrong);
            default:
                return getResources().getColor(R.color.gesture_normal);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 连线：轨迹隐藏的点不连
        GesturePoint last = null;
        // Segments are drawn only up to the first hidden point. The colour comes from each point,
        // so after clearDrawlineState marks them WRONG the whole path takes the wrong colour.
        for (GesturePoint point : lineList) {
            if (point.pointState == Constant.POINT_STATE_NO_GESTURE_TRACK) {
                break;
            }
            linePaint.setColor(colorOf(point.pointState));
            if (last != null) {
                canvas.drawLine(last.centerX, last.centerY, point.centerX, point.centerY, linePaint);
            }
            last = point;
        }
        // The line to the finger reuses the colour set for the last drawn point and appears only
        // while the finger is down.
        if (last != null && isTouching) {
            canvas.drawLine(last.centerX, last.centerY, moveX, moveY, linePaint);
        }
        // 九个点：普通的画圆圈，选中和错误的画实心圆
        for (GesturePoint point : list) {
            pointPaint.setColor(colorOf(point.pointState));
            // Points that are NORMAL or hidden are drawn as outlines; SELECTED and WRONG points
            // are filled.
            boolean filled = point.pointState == Constant.POINT_STATE_SELECTED
                    || point.pointState == Constant.POINT_STATE_WRONG;
            pointPaint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(point.centerX, point.centerY, point.radius, pointPaint);
        }
    }
}
