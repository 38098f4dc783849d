package com.pridalio.youjifu_for_business.view.swipemenu;

/**
 * 只作为 SwipeMenuCreator.create 的参数类型出现，应用中没有用到它的成员
 */
public class SwipeMenu {
}
