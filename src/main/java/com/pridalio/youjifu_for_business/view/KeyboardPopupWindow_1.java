/*
 * Wraps the shared digit pad from createKeys in a full-width PopupWindow as tall as its content,
 * shown at the bottom of the parent's window.
 */
package com.pridalio.youjifu_for_business.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

/**
 * 屏幕底部弹出的数字键盘（与首页键盘同一套按键），按键写入 editText
 */
public class KeyboardPopupWindow_1 extends PopupWindow {

    /**
     * @param random true 时数字键打乱排列
     */
    public KeyboardPopupWindow_1(Activity activity, boolean random, EditText editText) {
        // There is no parent before the popup exists, so the size comes from these arguments
        // instead of the layout's root params.
        super(KeyBoardCircle.createKeys(activity, null, editText, random),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 在 parent 所在窗口的底部弹出
     */
    public void showPopupWindow(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
