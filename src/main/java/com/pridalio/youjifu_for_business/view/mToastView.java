/*
 * Shows a short toast whose view is inflated from the toast_view layout with the given text; a
 * single lazily created instance serves all callers.
 */
package com.pridalio.youjifu_for_business.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pridalio.youjifu_for_business.R;

/**
 * 自定义样式的 Toast
 */
public class mToastView {

    private static mToastView mToastConfig;

    /**
     * Creates the instance on the first call and returns that same one afterwards; there is no
     * synchronisation.
     */
    public static mToastView createToastConfig() {
        if (mToastConfig == null) {
            mToastConfig = new mToastView();
        }
        return mToastConfig;
    }

    /**
     * @param root 提示布局的父容器，可为 null
     */
    public void ToastShow(Context context, ViewGroup root, String text) {
        // attachToRoot is false, so root only supplies layout params to the inflated view and the
        // view is not added to it.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view, root, false);
        ((TextView) view.findViewById(R.id.tv_toast_text)).setText(text);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
