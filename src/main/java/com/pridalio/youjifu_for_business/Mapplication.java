/*
 * Application subclass that sets up process-wide state once at start-up. It stores the application
 * context and the local database handle in static fields for other classes, then initialises the
 * image loader with default settings and installs the crash handler.
 */
package com.pridalio.youjifu_for_business;

import android.app.Application;
import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pridalio.youjifu_for_business.util.CrashHandler;

/**
 * 应用入口：全局的上下文、数据库和版本信息
 */
public class Mapplication extends Application {

    /**
     * 1 是带打印机的 POS 版本
     */
    public static final int APP_TYPE = 1;

    public static Context appContext;

    public static DbUtils db;

    /**
     * 检查到新版本时为 true
     */
    public static boolean newVersionApp;

    @Override
    public void onCreate() {
        super.onCreate();
        // These statics are set before any activity is created, so BaseActivity.onCreate can read
        // db.
        appContext = getApplicationContext();
        db = DbUtils.create(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        CrashHandler.getInstance().init(this);
    }
}
