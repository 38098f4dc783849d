/*
 * Formats the current moment as a fourteen-digit yyyyMMddHHmmss string in the device's default
 * time zone.
 */
package com.pridalio.youjifu_for_business.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换
 */
public class Conver {

    /**
     * 当前时间 yyyyMMddHHmmss，用作文件名
     */
    public static String ConverToSystemyy() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }
}
