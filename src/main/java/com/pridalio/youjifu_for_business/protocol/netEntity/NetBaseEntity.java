/*
 * Base for request bodies: every new instance fills in channel codes, app version name, device id,
 * and model plus OS release, leaving location and token empty. Version and device id are read from
 * Mapplication.appContext at each construction, so that context must be set before any subclass is
 * created.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.pridalio.youjifu_for_business.Mapplication;

/**
 * 网络请求的基础类，所有网络上传的实体类继承自此类
 */
public class NetBaseEntity {
    public String channelNo = "104";
    public String clientVersion = getVersion();
    public String deviceId = getDeviceId();
    public String deviceSysVersion = Build.MODEL + " " + Build.VERSION.RELEASE;
    public String longitude = "";
    public String latitude = "";
    public String releaseChannel = "110";
    public String tokenId = "";

    {
        // This block runs after the field initializers above it, so it overrides the default
        // releaseChannel when APP_TYPE is 1.
        if(Mapplication.APP_TYPE==1){
            releaseChannel = "002";
        }
    }

    /**
     * @return String 返回当前应用的版本名
     */
    public static String getVersion() {

        String version = null;
        try {
            PackageManager manager = Mapplication.appContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(Mapplication.appContext.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the method returns this fixed message rather than null.
            version = "获取系统版本失败";
        }
        return version;
    }

    public static String getDeviceId() {
        // The id stays empty if the service lookup or the call throws.
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) Mapplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }
}
