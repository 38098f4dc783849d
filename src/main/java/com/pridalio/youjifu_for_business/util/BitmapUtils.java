/*
 * Turns an image Uri into a file path. A file-scheme Uri yields its own path. Any other Uri is
 * queried through the ContentResolver for the media DATA column of its first row, and the result
 * is null when nothing is found.
 */
package com.pridalio.youjifu_for_business.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片 Uri 转文件路径
 */
public class BitmapUtils {

    /**
     * file:// 直接取路径；content:// 从媒体库查出文件路径，查不到为 null
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        // A null cursor or an empty result leaves path as null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
