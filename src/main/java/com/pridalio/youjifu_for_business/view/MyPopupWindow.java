/*
 * Builds a dropdown list in code. Each string becomes a 44 dp TextView row with 16 dp side
 * padding, separated from the next by 1 px lines, inside a white vertical LinearLayout in a
 * ScrollView. That sits in a focusable PopupWindow that also closes on outside touch. The caller's
 * tvList is refilled with the rows in order, every row shares one click listener that can tell
 * rows apart by id, and getPopupWindow returns the window for showing.
 */
package com.pridalio.youjifu_for_business.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 下拉选择框：每个字符串一行，第 i 行的 id 为 idBase + i + 1，点击交给 listener
 */
public class MyPopupWindow {

    private PopupWindow mPopupWindow;

    /**
     * @param strs      每行的文字
     * @param tvList    放入各行的 TextView
     * @param width     弹窗宽度
     * @param height    弹窗高度，0 为按内容
     * @param textColor 文字颜色
     * @param textSize  文字大小（sp）
     * @param lineColor 分隔线颜色
     * @param idBase    行 id 的基数
     * @param listener  行的点击监听
     */
    public MyPopupWindow(String[] strs, ArrayList<TextView> tvList, int width, int height,
                         int textColor, int textSize, int lineColor, Context context,
                         int idBase, OnClickListener listener) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        // Clearing first makes tvList.get(i) correspond to strs[i] even when a list is reused. An
        // empty strs gives an empty window.
        tvList.clear();
        for (int i = 0; i < strs.length; i++) {
            // Lines go only between rows, so n strings get n - 1 lines.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(lineColor);
                layout.addView(line, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView tv = new TextView(context);
            // Ids start at idBase + 1, so with idBase 100 the third string gets id 103.
            tv.setId(idBase + i + 1);
            tv.setText(strs[i]);
            tv.setTextColor(textColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            tv.setOnClickListener(listener);
            layout.addView(tv, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
            tvList.add(tv);
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);
        mPopupWindow = new PopupWindow(scrollView, width,
                height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height, true);
        // A background is set so that outside-touch dismissal works together with
        // setOutsideTouchable.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        mPopupWindow.setOutsideTouchable(true);
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }
}
