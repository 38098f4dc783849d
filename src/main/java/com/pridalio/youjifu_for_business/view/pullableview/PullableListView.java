/*
 * Answers the container's edge tests for a ListView. An empty adapter allows both pulls.
 * Otherwise, down needs the first item showing with its top not above the list, and up needs the
 * last item showing with its bottom inside the list's height.
 */
package com.pridalio.youjifu_for_business.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 PullToRefreshLayout 里的 ListView：到顶能下拉，到底能上拉
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        // getChildCount() > 0 guards getChildAt(0) when the adapter has items but no child views
        // are laid out yet.
        return getCount() == 0
                || (getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean canPullUp() {
        // Same shape as canPullDown, at the other end: the last laid-out child must be the last
        // item and end at or above the list's bottom.
        return getCount() == 0
                || (getLastVisiblePosition() == getCount() - 1 && getChildCount() > 0
                && getChildAt(getChildCount() - 1).getBottom() <= getHeight());
    }
}
