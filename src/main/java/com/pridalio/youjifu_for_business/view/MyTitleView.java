/*
 * Wraps an included top_in title bar. The constructor looks up the back arrow, title text, right
 * text button and right image once. The methods then set text, background, visibility and click
 * handlers on those cached views, or hand the image views to the caller to configure.
 */
package com.pridalio.youjifu_for_business.view;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridalio.youjifu_for_business.R;

/**
 * 标题栏：操作页面里 include 进来的 top_in（layout/top_in.xml）
 */
public class MyTitleView {

    private View mView;
    //左侧返回键
    private ImageView back;
    //标题
    private TextView tv_title;
    //右侧文字按钮
    private TextView rl_title_right;
    //右侧图片
    private ImageView iv_title_right;

    /**
     * @param view include 进来的 top_in
     */
    public MyTitleView(View view) {
        // The bar's root view, which takes the background color.
        mView = view;
        back = (ImageView) view.findViewById(R.id.back);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        rl_title_right = (TextView) view.findViewById(R.id.rl_title_right);
        iv_title_right = (ImageView) view.findViewById(R.id.iv_title_right);
    }

    /**
     * 标题栏背景色（ARGB）
     */
    public void setBackground(int color) {
        mView.setBackgroundColor(color);
    }

    public void setTitleText(String text) {
        tv_title.setText(text);
    }

    public ImageView getLeftButton() {
        return back;
    }

    public ImageView getRightImage() {
        return iv_title_right;
    }

    /**
     * 点返回键关闭该页面
     */
    public void setTitleLeftButton(final Activity activity) {
        // Each call replaces any earlier click listener on the arrow. Finishing the activity
        // closes the page much like system Back.
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * 显示右侧文字按钮（id 为 rl_title_right），点击交给 listener
     */
    public void setTitleRightButton(OnClickListener listener, String text) {
        rl_title_right.setText(text);
        // Making the button visible here is what reveals it, so a page shows the right button only
        // after calling this.
        rl_title_right.setVisibility(View.VISIBLE);
        rl_title_right.setOnClickListener(listener);
    }

    public void GoneLeftImageView() {
        // GONE rather than INVISIBLE, so the arrow takes neither space nor taps.
        back.setVisibility(View.GONE);
    }
}
