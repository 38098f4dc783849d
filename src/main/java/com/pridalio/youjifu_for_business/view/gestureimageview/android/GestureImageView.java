package com.pridalio.youjifu_for_business.view.gestureimageview.android;

/**
 * 只作为 Animation / FlingAnimation 的参数类型出现，应用中没有用到它的成员
 */
public class GestureImageView {
}
