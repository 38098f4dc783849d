package com.pridalio.youjifu_for_business.view.pullableview;

/**
 * 下拉刷新：每个需要监听拖拽的组件都要实现这个接口
 * @Title:Pullable
 */
public interface Pullable {
    /**
     * 这个组件能不能向上滑动
     */
    boolean canPullUp();

    /**
     * 这个组件能不能向下滑动
     */
    boolean canPullDown();
}
