/*
 * Lays out a header, the single content child and a footer in a column shifted by pullDownY +
 * pullUpY, so a pull moves all three together. onInterceptTouchEvent takes over a vertical drag
 * once it passes the touch slop in a direction the Pullable child allows. onTouchEvent turns the
 * drag into a half-speed offset and label text, and release either snaps back or enters REFRESHING
 * or LOADING and calls the listener. The caller ends those states with refreshFinish or
 * loadmoreFinish, which clear the offset. At most one of pullDownY and pullUpY is non-zero at a
 * time.
 */
package com.pridalio.youjifu_for_business.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridalio.youjifu_for_business.R;

/**
 * 下拉刷新、上拉加载的容器。唯一的子控件须实现 Pullable；
 * 头部（layout/pull_refresh_head）在它上方，底部（layout/pull_load_more）在它下方。
 */
public class PullToRefreshLayout extends ViewGroup {

    /**
     * Only INIT accepts new pulls; the other two hold the header or footer open until the matching
     * finish call.
     */
    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private int state = INIT;
    private OnRefreshListener mListener;
    //内容下移（>0）或上移（<0）的距离
    private float pullDownY;
    /**
     * Footer pull, zero or negative; layout adds it to pullDownY, so a negative value moves
     * everything up.
     */
    private float pullUpY;
    /**
     * Y of the previous event, used for deltas; it is reset when a drag is intercepted and after
     * every onTouchEvent.
     */
    private float lastY;
    private int touchSlop;
    private View pullableView;
    private TextView headView;
    private TextView footView;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Inflated with this as the parent only to get layout params; both are added as children
        // in onFinishInflate.
        headView = (TextView) LayoutInflater.from(context).inflate(R.layout.pull_refresh_head, this, false);
        footView = (TextView) LayoutInflater.from(context).inflate(R.layout.pull_load_more, this, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must be read before the header and footer are added, so that index 0 is the XML child;
        // the cast in onInterceptTouchEvent requires that child to implement Pullable.
        pullableView = getChildAt(0);
        addView(headView);
        addView(footView);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 刷新结束，收起头部（调用方传 0 表示成功）
     */
    public void refreshFinish(int refreshResult) {
        // State drops to INIT only if it was REFRESHING, but the offset is cleared in every case.
        if (state == REFRESHING) {
            state = INIT;
        }
        pullDownY = 0;
        requestLayout();
    }

    /**
     * 加载结束，收起底部（调用方传 0 表示成功）
     */
    public void loadmoreFinish(int loadResult) {
        // State drops to INIT only if it was LOADING; the footer offset is cleared regardless.
        if (state == LOADING) {
            state = INIT;
        }
        pullUpY = 0;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size offered by the parent whatever the mode, then measures all three
        // children with the same specs.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        // For example, pulling down 80px gives top = 80: the header sits at [80 - headHeight, 80],
        // the content starts at 80, and the footer follows below the content.
        int top = (int) (pullDownY + pullUpY);
        int contentHeight = pullableView.getMeasuredHeight();
        headView.layout(0, top - headView.getMeasuredHeight(), width, top);
        pullableView.layout(0, top, width, top + contentHeight);
        footView.layout(0, top + contentHeight, width, top + contentHeight + footView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                Pullable pullable = (Pullable) pullableView;
                // Intercepts only from INIT, past the slop, and only if the content is at the
                // matching edge: downward needs canPullDown, upward needs canPullUp.
                if (state == INIT && Math.abs(dy) > touchSlop
                        && (dy > 0 ? pullable.canPullDown() : pullable.canPullUp())) {
                    // Resets lastY so the offset starts from the intercept point and the slop
                    // distance isn't added to it.
                    lastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // 阻力：手指移动的一半
                float dy = (ev.getY() - lastY) / 2;
                // The down branch also handles moving back up while the header is open; pullDownY
                // is clamped at 0, so this branch can't turn into a pull up.
                if (state == INIT && pullUpY == 0 && (pullDownY > 0 || dy > 0)) {
                    pullDownY = Math.max(0, pullDownY + dy);
                    // The label flips once the pull reaches the header's full height, the same
                    // threshold that release uses.
                    headView.setText(pullDownY >= headView.getMeasuredHeight()
                            ? R.string.ptr_release_refresh : R.string.ptr_pull_down);
                } else if (state == INIT && pullDownY == 0) {
                    // Reached only when no header pull is open; the clamp keeps pullUpY ≤ 0, so a
                    // downward move only closes an open footer pull.
                    pullUpY = Math.min(0, pullUpY + dy);
                    footView.setText(-pullUpY >= footView.getMeasuredHeight()
                            ? R.string.ptr_release_load : R.string.ptr_pull_up);
                }
                requestLayout();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        // Updated after every event so the next delta is measured from this one.
        lastY = ev.getY();
        return true;
    }

    /**
     * 松手：拉过头部（底部）的高度就开始刷新（加载），否则弹回
     */
    private void release() {
        // While refreshing or loading, a release leaves the header or footer held open.
        if (state != INIT) {
            return;
        }
        // The pullDownY > 0 check keeps a zero-height header from matching when the offset is 0.
        if (pullDownY > 0 && pullDownY >= headView.getMeasuredHeight()) {
            state = REFRESHING;
            // Snaps the offset to exactly the header height so the header stays fully visible
            // during the refresh.
            pullDownY = headView.getMeasuredHeight();
            headView.setText(R.string.ptr_refreshing);
            requestLayout();
            if (mListener != null) {
                mListener.onRefresh(this);
            }
        } else if (pullUpY < 0 && -pullUpY >= footView.getMeasuredHeight()) {
            state = LOADING;
            // Snaps the footer fully into view, one footer height above its rest position.
            pullUpY = -footView.getMeasuredHeight();
            footView.setText(R.string.ptr_loading);
            requestLayout();
            if (mListener != null) {
                mListener.onLoadMore(this);
            }
        } else {
            // Short pull: both offsets reset and the content snaps back.
            pullDownY = 0;
            pullUpY = 0;
            requestLayout();
        }
    }
}
