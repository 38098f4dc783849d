/*
 * Two small helpers: a literal replace-all that takes its arguments as (from, to, source), and a
 * bitmap encoder that compresses to JPEG at quality 100 and returns Base64 text.
 */
package com.pridalio.youjifu_for_business.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 字符串与图片编码
 */
public class Commons {

    /**
     * 把 source 中所有的 from 换成 to
     */
    public static String str_replace(String from, String to, String source) {
        return source.replace(from, to);
    }

    /**
     * 图片压成 JPEG 后转 Base64（不换行）
     */
    public static String getBitmapStrBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // NO_WRAP keeps the whole Base64 text on one line with no line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
