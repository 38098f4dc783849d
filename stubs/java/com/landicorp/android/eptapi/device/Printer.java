package com.landicorp.android.eptapi.device;

import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.exception.RequestException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Stand-in for the Landi POS SDK's printer. There is no paper: each printed line is appended
 * (UTF-8) to the file DeviceService.login chose (<files dir>/printer-output.txt), an image as
 * the line "[image N bytes]", and a paper feed as empty lines. The status is 0 (ready). Like printing,
 * reading it while DeviceService is not logged in throws a RequestException.
 */
public class Printer {

    private static final Printer instance = new Printer();

    public static Printer getInstance() {
        return instance;
    }

    private Printer() {
    }

    /**
     * 0 表示正常
     */
    public int getStatus() throws RequestException {
        if (DeviceService.getOutput() == null) {
            throw new RequestException("device service not logged in");
        }
        return 0;
    }

    /**
     * 没有纸张，字体设置不影响文本输出
     */
    public void setFormat(Format format) throws RequestException {
    }

    public void println(String text) throws RequestException {
        write(text + "\n");
    }

    public void printImage(int offset, InputStream image) throws RequestException {
        byte[] b = new byte[4096];
        int size = 0;
        int len;
        try {
            while ((len = image.read(b)) > 0) {
                size += len;
            }
        } catch (IOException e) {
            throw new RequestException("image read failed", e);
        }
        write("[image " + size + " bytes]\n");
    }

    public void feedLine(int lines) throws RequestException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines; i++) {
            sb.append('\n');
        }
        write(sb.toString());
    }

    private void write(String text) throws RequestException {
        File output = DeviceService.getOutput();
        if (output == null) {
            throw new RequestException("device service not logged in");
        }
        try {
            Writer w = new OutputStreamWriter(new FileOutputStream(output, true), "UTF-8");
            try {
                w.write(text);
            } finally {
                w.close();
            }
        } catch (IOException e) {
            throw new RequestException("printer output failed", e);
        }
    }

    /**
     * 打印任务：start() 执行 doPrint，完成后回调 onFinish(0)，doPrint 抛出异常时回调 onCrash()
     */
    public static abstract class Progress {

        public abstract void doPrint(Printer printer) throws Exception;

        public abstract void onFinish(int code);

        public abstract void onCrash();

        public void start() throws RequestException {
            try {
                doPrint(getInstance());
            } catch (Exception e) {
                e.printStackTrace();
                onCrash();
                return;
            }
            onFinish(0);
        }
    }

    /**
     * 打印格式（字体缩放与点阵大小）；这里没有纸张，设置不影响文本输出
     */
    public static class Format {

        public static final int HZ_SC1x1 = 0;
        public static final int HZ_DOT24x24 = 1;
        public static final int ASC_SC1x1 = 0;

        public void setHzScale(int hzScale) {
        }

        public void setHzSize(int hzSize) {
        }

        public void setAscScale(int ascScale) {
        }
    }
}
