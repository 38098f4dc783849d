/*
 * A title-less wait dialog showing a message. Touching outside never closes it, and setCanClick
 * decides whether Back cancels it. On cancel, the stored HttpNet gets setAnsyStatus(true).
 */
package com.pridalio.youjifu_for_business.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.TextView;

import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.net.HttpNet;

/**
 * 等待提示框。被取消（返回键）时，让 setHttpNet 给的请求不再回调。
 */
public class HintView extends Dialog {

    private TextView tv_hint_message;
    private HttpNet mHttpNet;

    public HintView(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hint_view);
        tv_hint_message = (TextView) findViewById(R.id.tv_hint_message);
        setCanceledOnTouchOutside(false);
        // This fires on cancel, such as Back or cancel(), but not on a plain dismiss(), so
        // finishing normally leaves the request untouched.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mHttpNet != null) {
                    mHttpNet.setAnsyStatus(true);
                }
            }
        });
    }

    public void setMessage(String message) {
        tv_hint_message.setText(message);
    }

    /**
     * false：不能用返回键取消（模态）
     */
    public void setCanClick(boolean canClick) {
        setCancelable(canClick);
    }

    /**
     * 取消提示框时停止这个请求的回调
     */
    public void setHttpNet(HttpNet httpNet) {
        // Only the most recently set request is affected, and null clears it.
        mHttpNet = httpNet;
    }
}
