/*
 * Shows a short toast with the given text.
 */
package com.pridalio.youjifu_for_business.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 */

public class ToastUtils {
    public static void show(Context context, String msg){
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }
}
