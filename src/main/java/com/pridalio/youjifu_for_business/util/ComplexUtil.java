/*
 * Shows the shared customer-hotline dialog. It creates and shows an AlertDialog, then replaces the
 * window content with the phone_alert_dialog layout showing phone_num. The cancel button only
 * dismisses the dialog. The call button dismisses it and starts an ACTION_CALL intent, and shows a
 * toast if starting that intent throws.
 */
package com.pridalio.youjifu_for_business.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pridalio.youjifu_for_business.R;

/**
 * 各界面共用的操作
 */
public class ComplexUtil {

    /**
     * 客服热线对话框（与“我的”页 FragmentMy.contactNumber 相同）：取消，或直接拨打 phone_num
     */
    public static void contactNumber(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // 先 show 再换掉窗口内容，自定义布局取代 builder 的空布局
        final AlertDialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        View view = View.inflate(activity, R.layout.phone_alert_dialog, null);
        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_phone.setText(activity.getString(R.string.phone_num));
        Button bt_exit = (Button) view.findViewById(R.id.bt_exit);
        Button bt_phone = (Button) view.findViewById(R.id.bt_phone);

        bt_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        bt_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dialog.dismiss();
                    // ACTION_CALL dials at once instead of opening the dialer. Starting it can
                    // throw, for example a SecurityException when the call permission is not
                    // granted, and the catch turns that into the toast.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + activity.getString(R.string.phone_num)));
                    // NEW_TASK puts the call screen in its own task rather than stacking it on
                    // this activity's task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "无法拨打电话", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The listeners close over the final dialog, so both buttons work once this layout becomes
        // the window's content.
        window.setContentView(view);
    }
}
