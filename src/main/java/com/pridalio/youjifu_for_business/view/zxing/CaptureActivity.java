/*
 * Scans QR codes from the camera preview and hands the first decoded text to the home page's
 * verify routine. The camera is opened in onResume and released in onPause or as soon as a code
 * decodes. The surface callbacks supply the holder, and whichever of the camera and the holder is
 * ready second connects the preview display. Each preview frame is wrapped as a luminance source
 * and decoded by one reused QRCodeReader, which is reset after every attempt.
 */
package com.pridalio.youjifu_for_business.view.zxing;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.activity.BaseActivity;
import com.pridalio.youjifu_for_business.activity.MainActivity;
import com.pridalio.youjifu_for_business.fragment.FragmentHomePage;
import com.pridalio.youjifu_for_business.util.PermissionsChecker;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.view.MyTitleView;

import java.io.IOException;

/**
 * 扫码收单：相机预览的每一帧交给 zxing 解码，扫到的码交给首页按输入的验证码同样核销
 * （FragmentHomePage.CDkeyVerify）。首页传来的 CUR_SHOP_ID 核销用不到。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Non-null only between a successful open and closeCamera; callers check it before use.
     */
    private Camera camera;
    /**
     * Read once after opening; the frame decoder assumes every frame has these dimensions.
     */
    private Camera.Size previewSize;
    private SurfaceHolder holder;
    private QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and up, a placeholder view is given the status bar's height.
            findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getStatusHeight(this);
        }
        MyTitleView title = new MyTitleView(findViewById(R.id.top_in));
        title.setBackground(0xff29c191);
        title.setTitleText("扫码收单");
        title.setTitleLeftButton(this);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 没有相机权限时首页正在申请，授权后首页会重新打开扫码
        if (new PermissionsChecker(this).judgePermissions(Manifest.permission.CAMERA)) {
            // Returns before the camera is opened, so the onPause that follows finds camera null
            // and does nothing.
            finish();
            return;
        }
        // Camera.open() with no id opens the first back-facing camera and returns null if there is
        // none.
        camera = Camera.open();
        if (camera == null) {
            toastInfo("未找到相机");
            finish();
            return;
        }
        previewSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        // If the surface already exists, attach it now; otherwise surfaceCreated does it.
        if (holder != null) {
            setPreviewDisplay();
        }
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before stopping so no more frames reach onPreviewFrame.
            // camera is nulled so a second call, such as onPause after a decode, does nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void setPreviewDisplay() {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // 预览帧是 YUV（NV21），前 宽x高 个字节就是亮度
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width,
                previewSize.height, 0, 0, previewSize.width, previewSize.height, false);
        try {
            // HybridBinarizer turns luminance into black and white; decode throws a
            // ReaderException subclass when no code is found or it can't be read.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // The camera is closed first so no more frames are decoded while the page verifies and
            // finishes.
            closeCamera();
            verify(result.getText());
        } catch (ReaderException e) {
            // 这一帧里没有二维码，等下一帧
        } finally {
            // Reset after every frame, found or not, so nothing carries over to the next attempt.
            reader.reset();
        }
    }

    /**
     * 交给首页核销（与输入验证码同一流程），扫码页关闭回到首页
     */
    private void verify(String code) {
        // 最近打开的主界面就是扫码页下面的那个
        for (int i = allActivityList.size() - 1; i >= 0; i--) {
            Activity activity = allActivityList.get(i);
            if (activity instanceof MainActivity) {
                for (Fragment f : ((MainActivity) activity).getSupportFragmentManager().getFragments()) {
                    if (f instanceof FragmentHomePage) {
                        ((FragmentHomePage) f).CDkeyVerify(code);
                        finish();
                        return;
                    }
                }
            }
        }
        // If no such page is found, the code is dropped and the scanner just closes.
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Covers the case where the camera opened before the surface was ready.
        this.holder = holder;
        if (camera != null) {
            setPreviewDisplay();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Drops the holder so a later onResume doesn't attach a destroyed surface; it waits for
        // surfaceCreated instead.
        this.holder = null;
    }
}
