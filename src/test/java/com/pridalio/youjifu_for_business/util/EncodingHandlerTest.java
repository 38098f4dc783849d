/*
 * Round-trips a QR code: EncodingHandler draws the text into a Bitmap, and ZXing's QRCodeReader
 * must read the same text back from its pixels.
 */
package com.pridalio.youjifu_for_business.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 店铺二维码：生成的图片再解码，得回原文（含中文）。
 */
@RunWith(RobolectricTestRunner.class)
public class EncodingHandlerTest {

    @Test
    public void qrCodeDecodesBackToItsText() throws Exception {
        String text = "无效数据 shop=1001";
        Bitmap bm = EncodingHandler.createQRCode(text, 256);
        int w = bm.getWidth();
        int h = bm.getHeight();
        // The requested size of 256 must come back as the bitmap width.
        assertEquals(256, w);
        int[] pixels = new int[w * h];
        bm.getPixels(pixels, 0, w, 0, 0, w, h);
        // HybridBinarizer turns the pixels' luminance into black and white, which QRCodeReader
        // needs before it can decode.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        assertEquals(text, new QRCodeReader().decode(image).getText());
    }
}
