/*
 * Robolectric tests of code redemption and QR screens against the backend held by the TestBackend
 * rule, plus seat table and card-count dialog checks that need no login. The flow tests log in
 * with TestBackend.logIn, follow started Intents into the next screen, and check printed receipts,
 * decoded QR bitmaps, camera frames fed through the camera shadow, and toasts. next waits for an
 * Intent of the wanted class and drops unrelated ones, such as the system permission request, on
 * the way. decode reads an ImageView's bitmap back through ZXing, so on-screen codes are checked
 * by content, not by pixels.
 */
package com.pridalio.youjifu_for_business.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.landicorp.android.eptapi.DeviceService;
import com.pridalio.youjifu_for_business.Mapplication;
import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.TestBackend;
import com.pridalio.youjifu_for_business.view.seatview.Seat;
import com.pridalio.youjifu_for_business.view.seatview.SeatTableView;
import com.pridalio.youjifu_for_business.view.wheel.ChangeCardShopNumDialog;
import com.pridalio.youjifu_for_business.view.zxing.CaptureActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * 对着后台替身（种子账号 boss01）：输入的 01 码确认收单并打印、扫到的二维码核销、店铺二维码和分享、
 * 赠送停车券，以及选座表和卡券数量对话框。
 */
@RunWith(RobolectricTestRunner.class)
public class CodesAndQrTest {

    /**
     * Each test gets a backend; logIn and the code lookups run against its seeded data.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void typeOneCodeConfirmedAndPrinted() throws Exception {
        // Typed straight into the home screen field and checked with the verify button, without
        // the on-screen keypad.
        MainActivity main = TestBackend.logIn("boss01", "boss123");
        ((EditText) main.findViewById(R.id.et_number)).setText("100000000001");
        main.findViewById(R.id.yan_zheng_button).performClick();
        // Verification goes to the backend, so the test waits until the confirm screen has been
        // started.
        TestBackend.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 5000);
        ExchageQrocdeActivity confirm = Robolectric.buildActivity(ExchageQrocdeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("双人下午茶券", text(confirm, R.id.show_product_name));
        assertEquals("2", text(confirm, R.id.show_count));
        assertEquals("0001", text(confirm, R.id.show_user_tel));

        // Confirming exchanges the code, finishes this screen and starts the done screen.
        confirm.findViewById(R.id.btn_exchange).performClick();
        TestBackend.idleUntil(confirm::isFinishing, 5000);
        MerchantNotarizeShouDanActivity done = Robolectric.buildActivity(MerchantNotarizeShouDanActivity.class,
                shadowOf(confirm).getNextStartedActivity()).setup().get();
        assertEquals("13900000001", text(done, R.id.show_client_name));
        // The printer output file named by DeviceService.PRINTER_OUTPUT, under the app's files
        // dir.
        File out = new File(Mapplication.appContext.getFilesDir(), DeviceService.PRINTER_OUTPUT);
        // Printing is asynchronous; waits up to 10 s until the file holds the amount line before
        // reading it as a whole.
        TestBackend.idleUntil(() -> out.exists() && printed(out).contains("金额："), 10000);
        assertTrue(printed(out).contains("兑换产品:双人下午茶券\n"));
        // Count 2 and amount 180.00 must be printed on consecutive lines.
        assertTrue(printed(out).contains("本次兑换数量：2\n金额：180.00\n"));
    }

    @Test
    public void scannedFrameIsVerifiedLikeATypedCode() throws Exception {
        MainActivity main = TestBackend.logIn("boss01", "boss123");
        // Registers one back-facing camera with id 0 so the capture screen has a camera to open.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        // 还没有相机权限：首页只申请权限，授权后才打开扫码，一次，带着当前门店
        main.findViewById(R.id.rl_shao_miao_shou_dan).performClick();
        // Without the permission, the only Intent started is the system permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).peekNextStartedActivity());
        // A capture screen built without the permission finishes during setup.
        assertTrue(Robolectric.buildActivity(CaptureActivity.class).setup().get().isFinishing());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Grants what was asked, then passes the result to the activity by hand, as the system
        // would after its dialog.
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // After the grant the home screen starts the capture screen, carrying the current shop
        // S001.
        Intent scan = next(main, CaptureActivity.class);
        assertEquals("S001", scan.getStringExtra("CUR_SHOP_ID"));
        // Only one capture Intent was started.
        assertNull(shadowOf(main).peekNextStartedActivity());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // Reads the activity's private camera field so frames can be fed through its shadow.
        Camera camera = ReflectionHelpers.getField(capture, "camera");

        // 640x480 的 NV21 帧：先是一帧白的（没有码，继续扫），再是一帧带二维码的
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // An NV21 frame is the 640*480 = 307200-byte luma plane followed by 153600 bytes of
        // chroma, 460800 in all; filling with 255 makes the luma plane white.
        Arrays.fill(frame, (byte) 255);
        shadowOf(camera).invokePreviewCallback(frame);
        // A frame with no code leaves the scanner running.
        assertFalse(capture.isFinishing());
        // Encodes code 100000000003 as a 300x300 QR matrix.
        BitMatrix qr = new QRCodeWriter().encode("100000000003", BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Writes the matrix into the luma plane at row 90, column 170, dark modules as 0
                // and light as 255, which centres it: 170 + 300 + 170 = 640 across and 90 + 300 +
                // 90 = 480 down.
                frame[(y + 90) * 640 + x + 170] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // A decoded frame finishes the capture screen and releases the camera.
        assertTrue(capture.isFinishing());
        assertTrue(shadowOf(camera).isReleased());

        // next drops started Intents for other classes until the confirm screen's one appears.
        ExchageQrocdeActivity confirm = Robolectric.buildActivity(ExchageQrocdeActivity.class,
                next(main, ExchageQrocdeActivity.class)).setup().get();
        assertEquals("单人午餐券", text(confirm, R.id.show_product_name));
        assertEquals("0003", text(confirm, R.id.show_user_tel));
    }

    @Test
    public void shopQrCodeShownAndWeiboShareFailsWithoutWeibo() throws Exception {
        MainActivity main = TestBackend.logIn("boss01", "boss123");
        main.findViewById(R.id.shop_qr_code).performClick();
        ShopQrCodeActivity shop = Robolectric.buildActivity(ShopQrCodeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestBackend.idleUntil(() -> text(shop, R.id.shop_name).length() > 0, 5000);
        assertEquals("悦来茶餐厅(中山路店)", text(shop, R.id.shop_name));
        assertEquals("02088880001", text(shop, R.id.telphone));
        // Decodes the QR bitmap on screen; its text must start with PAYS001.
        assertTrue(decode(shop.findViewById(R.id.shop_qr_code)).startsWith("PAYS001"));

        shop.findViewById(R.id.sina_icon).performClick();
        // Sharing to Weibo without the Weibo app fails with a toast.
        assertEquals("微博分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parkingCardQrAndCountThenRecords() throws Exception {
        // The returned MainActivity is not used; the relaunch below is the one that shows the ad.
        TestBackend.logIn("boss01", "boss123");
        // 领卡资格按本地保存的门店查询：再次启动后首页才显示广告图
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View ad = main.findViewById(R.id.iv_home_ad);
        // The ad turns visible only after the backend answers the eligibility query, so it is
        // polled.
        TestBackend.idleUntil(() -> ad.getVisibility() == View.VISIBLE, 5000);
        ad.performClick();
        DonateCardActivity donate = Robolectric.buildActivity(DonateCardActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits for the available count to load before checking the exact text.
        TestBackend.idleUntil(() -> text(donate, R.id.tv_available).contains("20"), 5000);
        assertEquals("还剩 20张可用", text(donate, R.id.tv_available));
        assertTrue(decode(donate.findViewById(R.id.iv_donate_code)).startsWith("PKS001"));
        // The progress view is hidden once the code has loaded.
        assertEquals(View.INVISIBLE, donate.findViewById(R.id.progress).getVisibility());

        // The title's right button starts RechargeActivity.
        donate.findViewById(R.id.rl_title_right).performClick();
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(donate).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void seatTableBuiltFromItsExtrasLeavesOutASeatOutsideIt() {
        // 5 个座位、2 行：3 列；第 5 个座位在第 3 行，表里放不下
        ArrayList<Seat> hall = new ArrayList<Seat>();
        // Each pair is row then column, stored in pointx and pointy; the third seat, in column 3,
        // sets the column count to 3.
        int[][] rowCol = {{1, 1}, {1, 2}, {2, 3}, {2, 1}, {3, 1}};
        for (int[] rc : rowCol) {
            Seat seat = new Seat();
            seat.flag = 1;
            seat.pointx = rc[0];
            seat.pointy = rc[1];
            hall.add(seat);
        }
        // Index 1 is the seat at row 1, column 2, given status 1; index 3 is the seat at row 2,
        // column 1, given id B1.
        hall.get(1).status = 1;
        hall.get(3).seatId = "B1";
        // The screen builds its table from these four extras only; maxRow 2 gives the table two
        // rows even though dCount 5 covers every seat in the list.
        SeatSelectionActivity activity = Robolectric.buildActivity(SeatSelectionActivity.class,
                new Intent().putExtra("dCount", 5).putExtra("maxRow", 2).putExtra("hallList", hall)
                        .putExtra("SeatStatus", new String[]{"B1"})).setup().get();
        SeatTableView table = (SeatTableView) activity.findViewById(R.id.seatviewcont);
        assertEquals(2, table.getRowSize());
        assertEquals(3, table.getColumnSize());

        table.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
        // The seat edge the view worked out while drawing on the 800x600 canvas.
        assertEquals(200, table.getSeatWidth());
        // 座位边长 200，表从 y=100 画起：可售的座位点得中，已售的和空位点不中
        assertArrayEquals(new int[]{1, 2}, table.getClickPoint(tap(500, 400)));
        // (100, 200) is row 0, column 0: the free seat at row 1, column 1.
        assertArrayEquals(new int[]{0, 0}, table.getClickPoint(tap(100, 200)));
        // (300, 200) is row 0, column 1: the seat given status 1.
        assertArrayEquals(new int[]{-1, -1}, table.getClickPoint(tap(300, 200)));
        // (300, 400) is row 1, column 1, where no seat was given.
        assertArrayEquals(new int[]{-1, -1}, table.getClickPoint(tap(300, 400)));
        // 状态表里列出的 B1 已售
        assertArrayEquals(new int[]{-1, -1}, table.getClickPoint(tap(100, 400)));
    }

    @Test
    public void seatTableCreatedFromCodeDrawsItsSeats() {
        Seat seat = new Seat();
        seat.flag = 1;
        // Built with the context constructor alone, so the table is given its seats and size
        // through setters.
        SeatTableView table = new SeatTableView(Robolectric.buildActivity(Activity.class).setup().get());
        table.setSeatTable(new Seat[][]{{seat}});
        table.setRowSize(1);
        table.setColumnSize(1);
        table.draw(new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)));
        // (5, 105) falls in the only cell and is returned as row 0, column 0.
        assertArrayEquals(new int[]{0, 0}, table.getClickPoint(tap(5, 105)));
    }

    @Test
    public void cardCountDialogClampsAndReportsOnlyAPositiveCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda write the reported count.
        final int[] reported = {0};
        ChangeCardShopNumDialog dialog = new ChangeCardShopNumDialog(activity);
        dialog.setMaxNum(5);
        dialog.setCardNumChangeListener(num -> reported[0] = num);
        dialog.show();
        EditText num = (EditText) dialog.findViewById(R.id.tv_dialog_num);

        // TestBackend.tap sends a touch to the button; one step up from an empty field gives 1.
        TestBackend.tap(dialog.findViewById(R.id.bt_increase));
        assertEquals("1", num.getText().toString());
        // 150 is above the maximum 5, so the field is clamped to 5 and a toast names the limit.
        num.setText("150");
        assertEquals("5", num.getText().toString());
        assertEquals("您目前有5张卡券可使用", ShadowToast.getTextOfLatestToast());
        // At the maximum an increase keeps 5, so the reduce that follows gives 4.
        TestBackend.tap(dialog.findViewById(R.id.bt_increase));
        TestBackend.tap(dialog.findViewById(R.id.bt_reduce));
        assertEquals("4", num.getText().toString());
        // Confirm passes 4 to the listener and closes the dialog.
        dialog.findViewById(R.id.tv_qd).performClick();
        assertEquals(4, reported[0]);
        assertFalse(dialog.isShowing());

        // 清空即 0：确定不报告
        reported[0] = -1;
        // Reopens the same dialog, so num still points at its field; -1 shows whether anything is
        // reported.
        dialog.show();
        // Clearing the field makes it 0.
        num.setText("");
        assertEquals("0", num.getText().toString());
        dialog.findViewById(R.id.tv_qd).performClick();
        // A count of 0 is not passed to the listener, so -1 remains.
        assertEquals(-1, reported[0]);
    }

    /** 等 a 打开 cls 界面，跳过别的 Intent（如系统的权限申请） */
    private static Intent next(Activity a, Class<?> cls) {
        // Polls up to 5000 ms; each pass drops started Intents with no component or for another
        // class, and stops once the head matches.
        TestBackend.idleUntil(() -> {
            Intent i;
            while ((i = shadowOf(a).peekNextStartedActivity()) != null && (i.getComponent() == null
                    || !cls.getName().equals(i.getComponent().getClassName()))) {
                shadowOf(a).getNextStartedActivity();
            }
            return i != null;
        }, 5000);
        // Takes the matching Intent that the loop left at the head of the queue.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String printed(File f) {
        try {
            // Reads the whole printer file as UTF-8; an I/O error fails the test as an
            // AssertionError.
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String decode(View image) throws Exception {
        // The ImageView must hold a BitmapDrawable, or the cast throws.
        Bitmap bm = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
        int w = bm.getWidth();
        int h = bm.getHeight();
        int[] pixels = new int[w * h];
        // getPixels fills ARGB ints row by row with stride w, the layout RGBLuminanceSource takes.
        bm.getPixels(pixels, 0, w, 0, 0, w, h);
        // HybridBinarizer turns luminance into black and white; QRCodeReader throws when no code
        // is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    private static MotionEvent tap(float x, float y) {
        // An ACTION_UP at (x, y) with zero times and meta state, the form getClickPoint is given
        // here.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0);
    }
}
