/*
 * ListView whose header row is a container whose height follows the pull, and whose footer is a
 * clickable load-more label. onTouchEvent tracks raw-Y deltas. At the top it grows or shrinks the
 * header at half speed and consumes the move; at the bottom it accumulates pullUp. On lift it
 * starts a refresh, snaps the header back, or starts a load. The refreshing and loading flags
 * block repeats until stopRefresh or stopLoadMore, and events that aren't consumed fall through to
 * the ListView's own scrolling.
 */
package com.pridalio.youjifu_for_business.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pridalio.youjifu_for_business.R;

/**
 * 带下拉刷新头部和加载更多底部的 ListView。头部占第 0 行，所以数据从 position 1 开始。
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    //头部容器，高度随下拉变化
    private LinearLayout headerContainer;
    private TextView headerText;
    private TextView footerText;
    /**
     * Pull refresh is on by default; pull load stays off until setPullLoadEnable(true).
     */
    private boolean enablePullRefresh = true;
    private boolean enablePullLoad;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 marks "no previous event"; it is set on the first event and reset on lift.
     */
    private float lastY = -1;
    //到底后上拉的距离
    private float pullUp;
    //拉过这个距离，松手就刷新（加载）
    private int pullHeight;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        headerContainer = new LinearLayout(context);
        headerContainer.setGravity(Gravity.BOTTOM);
        headerText = (TextView) inflater.inflate(R.layout.pull_refresh_head, headerContainer, false);
        headerContainer.addView(headerText);
        // Threshold taken from the header layout's declared height. It is also the height held
        // while refreshing, and the pull-up distance needed to load.
        pullHeight = headerText.getLayoutParams().height;
        // The header starts at height 0, so nothing shows until it is pulled.
        headerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        // Added as a non-selectable header with no data, so it takes list position 0 and data rows
        // start at 1.
        addHeaderView(headerContainer, null, false);

        // Inflated with this only to get layout params; it is wrapped in a container and hidden
        // until pull load is enabled.
        footerText = (TextView) inflater.inflate(R.layout.pull_load_more, this, false);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footerText.setVisibility(View.GONE);
        LinearLayout footerContainer = new LinearLayout(context);
        footerContainer.addView(footerText);
        addFooterView(footerContainer, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        // Disabling collapses an open header but leaves the refreshing flag as it is.
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * true 显示加载更多的底部（还有下一页），false 隐藏
     */
    public void showFooter(boolean show) {
        // Only changes visibility; startLoadMore still checks enablePullLoad, so a shown footer
        // doesn't load while that flag is false.
        footerText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        // Resets the label only; the footer's visibility is unchanged.
        footerText.setText(R.string.ptr_pull_up);
    }

    private void startLoadMore() {
        // Both a tap and a pull-up come through here, so a load already running isn't started
        // twice.
        if (!enablePullLoad || loading) {
            return;
        }
        loading = true;
        footerText.setText(R.string.ptr_loading);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return headerContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Edits the existing params in place and requests layout, so the header row is laid out
        // again at the new height.
        headerContainer.getLayoutParams().height = height;
        headerContainer.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no earlier event set lastY, start from this one so the first delta is 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY is updated before the branches, so each move is counted exactly once.
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header pull applies only when the header row is the first visible one and
                // either the header is already open or the finger moves down; moving up then
                // shrinks it back to 0.
                if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || dy > 0)) {
                    // 阻力：手指移动的一半
                    setHeaderHeight(Math.max(0, (int) (getHeaderHeight() + dy / 2)));
                    headerText.setText(getHeaderHeight() >= pullHeight
                            ? R.string.ptr_release_refresh : R.string.ptr_pull_down);
                    // Returning true here skips super, so the list doesn't scroll while the header
                    // is being pulled.
                    return true;
                }
                if (enablePullLoad && getLastVisiblePosition() == getCount() - 1 && (pullUp > 0 || dy < 0)) {
                    // dy is negative when the finger moves up, so subtracting it grows pullUp; for
                    // example, a 60px upward move adds 30.
                    pullUp = Math.max(0, pullUp - dy / 2);
                    // During a load, the label keeps its loading text.
                    if (!loading) {
                        footerText.setText(pullUp >= pullHeight
                                ? R.string.ptr_release_load : R.string.ptr_pull_up);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // On lift, a header at or past pullHeight starts a refresh and is held at
                // pullHeight; a shorter one collapses.
                if (enablePullRefresh && !refreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() >= pullHeight) {
                        refreshing = true;
                        setHeaderHeight(pullHeight);
                        headerText.setText(R.string.ptr_refreshing);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                // The pullUp > 0 check keeps a lift with no pull-up from loading when pullHeight
                // is 0.
                if (pullUp > 0 && pullUp >= pullHeight) {
                    startLoadMore();
                }
                // Reset on every lift, whether or not a load started.
                pullUp = 0;
                break;
        }
        // Moves not used for the header, including pull-up moves, still reach the list for normal
        // scrolling and clicks.
        return super.onTouchEvent(ev);
    }
}
