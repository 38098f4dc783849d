package com.landicorp.android.eptapi;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Landi POS SDK's DeviceService. There is no POS device here: logging in
 * picks the file the stand-in printer (device.Printer) writes to, printer-output.txt in the
 * files folder of the given Context.
 */
public class DeviceService {

    /**
     * 打印输出文件名
     */
    public static final String PRINTER_OUTPUT = "printer-output.txt";

    private static File output;

    public static void login(Context context) {
        output = new File(context.getFilesDir(), PRINTER_OUTPUT);
    }

    public static void logout() {
        output = null;
    }

    /**
     * 当前登录时的打印输出文件，未登录为 null
     */
    public static File getOutput() {
        return output;
    }
}
