/*
 * Decodes an image file fully into memory and writes it out again as a JPEG at the given quality,
 * returning the output path or null.
 */
package com.pridalio.youjifu_for_business.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class BitmapCompression {

    /**
     * 把 srcPath 的图片按 quality（0-100）压成 JPEG 写到 destPath
     *
     * @return 写出的文件路径；读不出图片或写不出文件时为 null
     */
    public static String compressImage(String srcPath, String destPath, int quality) {
        // decodeFile returns null for a missing or unreadable image, and the method then returns
        // null before any file is created.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return null;
        }
        File dest = new File(destPath);
        // destPath must have a parent directory; any missing directories are created here.
        dest.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return destPath;
    }
}
