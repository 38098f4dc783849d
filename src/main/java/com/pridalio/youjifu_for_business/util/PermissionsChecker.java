/*
 * Answers whether any of a set of runtime permissions is currently denied to this app, checking
 * each one with ContextCompat.
 */
package com.pridalio.youjifu_for_business.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 权限校验封装
 */
public class PermissionsChecker {
    private Context mContext;

    public PermissionsChecker (Context context) {
        // Keeps the application context, so the checker does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    /** 任一权限未授权则返回true*/
    public boolean judgePermissions(String... permissions) {
        // Stops at the first denied permission; an empty argument list returns false.
        for(String permission : permissions){
            if(deniedPermission(permission)){
                return true;
            }
        }

        return false;
    }

    /** 判断单个权限是否未授权*/
    private boolean deniedPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) ==
                PackageManager.PERMISSION_DENIED;
    }
}
