/*
 * Drives the record screens of the merchant app under Robolectric against the local server run by
 * the TestBackend rule. Each test starts from the home page that loggedInHome builds, clicks an
 * entry, and builds the activity the app started through open and next. Results arrive
 * asynchronously, so every check first waits on TestBackend.idleUntil with a 5000 ms limit. pullUp
 * fakes the pull-up-to-load drag, and failedLoadMoreKeepsRowsAndAPickPagesFromOne is shared by
 * both record screens. Some tests hold the server's monitor so they can see the screen before
 * replies arrive.
 */
package com.pridalio.youjifu_for_business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pridalio.youjifu_for_business.Mapplication;
import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.TestBackend;
import com.pridalio.youjifu_for_business.entity.UserInfoEntity;
import com.pridalio.youjifu_for_business.fragment.FragmentHomePage;
import com.pridalio.youjifu_for_business.manager.UserInfoManager;
import com.pridalio.youjifu_for_business.view.pullableview.PullToRefreshLayout;
import com.pridalio.youjifu_for_business.view.wheel.ImageDialog;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 已登录的老板账号（种子用户 U1001，两家门店）从首页进入收单记录、优惠买单记录、发券，以及停车卡的领取流水；
 * 后台为 stubs/backend 的替身，今天的种子数据见 seed.json。
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * Tests reach the server through backend.server() to read or change seeded data, expire a
     * session, stop it, or hold its lock.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Root view of the FragmentHomePage found in setup; open clicks the record entries inside it,
     * and it stays null if no such fragment is attached.
     */
    private View home;
    /**
     * Built in setup and used as the starting activity whose started intents open reads.
     */
    private MainActivity main;

    /** 存一个已登录的用户，从启动界面进到首页 */
    @Before
    public void loggedInHome() throws Exception {
        Mapplication.newVersionApp = true;
        UserInfoManager man = UserInfoManager.getInstance();
        UserInfoEntity user = man.getUserInfoEntity();
        // Only the id is set here; boss status and shops come later from the home page's own
        // fetch, which the wait at the end of setup checks for.
        user.setUserId("U1001");
        man.saveUserInfo(user);
        man.setLoginState(true);

        // setup() takes the activity through create, start and resume, so the home fragment exists
        // before the loop below looks for it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof FragmentHomePage) {
                home = page.getView();
            }
        }
        // 首页取回用户信息（是否老板、门店）并存下后，记录页才读得到
        TestBackend.idleUntil(() -> "Y".equals(stored().getIsBoss()), 5000);
    }

    @Test
    public void receiptRecordsShowTodaysTotalsPageToTheEndAndFilterByProduct() {
        ShouDanJiLuActivity a = open(main, home, R.id.rl_shou_dan_ji_lu);
        ListView list = a.findViewById(R.id.you_hui_mai_dan_list_view);
        // The count label starts empty and is filled only when the totals reply has been handled.
        TestBackend.idleUntil(() -> text(a, R.id.tv_total_count).length() > 0, 5000);
        // 今天两家店 17 笔：结算价 7×90.00 + 8×12.00 + 6×8.00 + 3×35.00
        assertEquals("17笔", text(a, R.id.tv_total_count));
        // 879.00 = 630.00 + 96.00 + 48.00 + 105.00 from the four products in the comment above.
        assertEquals("879.00元", text(a, R.id.tv_total_money));
        assertEquals("所有门店", text(a, R.id.tv_mendian));
        // The first page holds 15 of the 17 rows.
        assertEquals(15, list.getCount());

        // The first pull loads the last 2 rows; the second pull finds nothing more and the screen
        // shows a toast.
        pullUp(a);
        TestBackend.idleUntil(() -> list.getCount() == 17, 5000);
        pullUp(a);
        assertEquals("全部数据已经加载完成", ShadowToast.getTextOfLatestToast());

        // 产品弹窗第 2 行（第 1 行是“所有产品”）：双人下午茶券今天 5 笔共 7 份
        a.findViewById(R.id.rl_chanping).performClick();
        // The click above opened the product popup, and getLatestPopupWindow returns it; the row
        // is found by its view id.
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(20002).performClick();
        TestBackend.idleUntil(() -> "5笔".equals(text(a, R.id.tv_total_count)), 5000);
        // 630.00 = 7 × 90.00, the 7 units of this coupon counted in the day's totals.
        assertEquals("630.00元", text(a, R.id.tv_total_money));
        assertEquals("双人下午茶券", text(a, R.id.tv_chanpin));
        // All 5 matching rows fit in the first page, so no pull is needed.
        assertEquals(5, list.getCount());
    }

    @Test
    public void discountPaymentRecordsShowTotalsAndOneDetailsSaving() {
        YouHuiMaiDanActivity a = open(main, home, R.id.you_hui_mai_dan_ji_lu);
        TestBackend.idleUntil(() -> text(a, R.id.tv_total_count).length() > 0, 5000);
        // 今天 16 笔，买单合计 1783.00，按 8.5 折和 9 折逐笔实付合计 1533.48（页面用默认 DecimalFormat）
        assertEquals("16笔", text(a, R.id.tv_total_count));
        // The total is shown without decimals and with a grouping comma, while the paid total
        // keeps two decimals.
        assertEquals("1,783元", text(a, R.id.tv_total_money));
        assertEquals("1,533.48元", text(a, R.id.tv_finallmoney));
        ListView list = a.findViewById(R.id.you_hui_mai_dan_list_view);
        // 15 of 16 rows on the first page; one pull brings the last row, a second one gets the
        // toast.
        assertEquals(15, list.getCount());
        pullUp(a);
        TestBackend.idleUntil(() -> list.getCount() == 16, 5000);
        pullUp(a);
        assertEquals("全部数据已经加载完成", ShadowToast.getTextOfLatestToast());

        // 最新一笔：解放路店 91.00 元，9 折实付 81.90，省 9.10
        list.performItemClick(null, 0, 0);
        // next takes the intent the item click started and builds the detail activity from it,
        // extras included.
        YouHuiMaiDanDetaiAcitivity d = next(a);
        assertEquals("O2024000016", text(d, R.id.show_yan_zheng_ma_yh));
        assertEquals("0203", text(d, R.id.show_pos_user_yh));
        assertEquals("91.00", text(d, R.id.tv_feemoney_y));
        assertEquals("81.90", text(d, R.id.tv_finalMoney_y));
        // 81.90 = 91.00 × 0.9, and 91.00 − 81.90 = 9.10.
        assertEquals("享受9.0折优惠,共优惠9.10元", text(d, R.id.tv_maidanfee_y));
    }

    @Test
    public void receiptRecordsShopBarWaitsForProductsFailedLoadMoreKeepsRowsNewProductPagesFromOne() {
        ShouDanJiLuActivity a;
        // 后台逐个应答时锁着自己：锁住它打开页面，再让主线程一次只跑一个任务，门店列表一到就停
        synchronized (backend.server()) {
            // While the lock is held the server cannot answer, so every request the page sends on
            // opening is still pending when the block ends.
            a = open(main, home, R.id.rl_shou_dan_ji_lu);
        }
        // Runs one main-looper task at a time and stops as soon as the shop label is filled,
        // before the product list reply is handled; the assert fails the test after 5 seconds.
        for (long end = System.currentTimeMillis() + 5000; !"所有门店".equals(text(a, R.id.tv_mendian)); ) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // 产品还没到：门店栏先不弹（选门店的那一下要先问产品弹窗）
        a.findViewById(R.id.rl_mendian).performClick();
        // A null popup shows the shop bar click did nothing while products were missing.
        assertNull(shadowOf(a.getApplication()).getLatestPopupWindow());
        // Filters on the product bar: 20002 gives 5 rows, the first popup row 20001 returns to all
        // products, 17 rows in total.
        failedLoadMoreKeepsRowsAndAPickPagesFromOne(a, R.id.rl_chanping, 20002, "5笔", 20001, 17);
    }

    @Test
    public void discountPaymentRecordsShopBarBeforeShopsFailedLoadMoreKeepsRowsNewShopPagesFromOne() {
        YouHuiMaiDanActivity a;
        // 后台逐个应答时锁着自己：锁住它，门店列表还没到就点门店栏
        synchronized (backend.server()) {
            a = open(main, home, R.id.you_hui_mai_dan_ji_lu);
            // This click comes before the shop list can arrive, since the server is still locked.
            a.findViewById(R.id.rl_mendian).performClick();
        }
        // 解放路店今天 4 笔
        failedLoadMoreKeepsRowsAndAPickPagesFromOne(a, R.id.rl_mendian, 10003, "4笔", 10001, 16);
    }

    @Test
    public void couponGivenWithCountAndMoneyLowersTheStockAndShowsInItsDeals() {
        // This entry starts SendCouponsActivity; if the app started any other activity, the
        // assignment fails with ClassCastException.
        SendCouponsActivity a = open(main, home, R.id.shou_dan_ji_lu);
        ListView list = a.findViewById(R.id.xlistview_send);
        // The adapter is set only once the coupon list reply is handled.
        TestBackend.idleUntil(() -> list.getAdapter() != null, 5000);
        // 三张卡券（菠萝包不是卡券类），头部占第 0 行
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Position 1 is the first coupon, because the header is at position 0.
        assertEquals("库存50张", rowText(list, 1, R.id.tv_card_stock));

        list.performItemClick(null, 1, 0);
        SendCouponsDealsActivity give = next(a);
        assertEquals("双人下午茶券", ((TextView) give.findViewById(R.id.top_in).findViewById(R.id.tv_title)).getText().toString());
        // 打开时显示 1，点一下“+”是 2
        TestBackend.tap(give.findViewById(R.id.bt_increase));
        assertEquals("2", text(give, R.id.tv_dialog_num));
        ((EditText) give.findViewById(R.id.tv_dialog_num)).setText("12000");
        // Typing 12000 reads back 10000, so the field caps the count there.
        assertEquals("10000", text(give, R.id.tv_dialog_num));
        ((EditText) give.findViewById(R.id.tv_dialog_num)).setText("2");
        ((EditText) give.findViewById(R.id.et_fee_money)).setText("25.5");
        ((EditText) give.findViewById(R.id.et_fee_phonenumber)).setText("13500000009");
        // 从相册选一张小票照片
        give.onPhotoClick();
        // The photo click starts a picker for a result; receiveResult returns a real PNG written
        // by receiptPhoto as if it had been picked.
        Intent pick = shadowOf(give).getNextStartedActivityForResult().intent;
        shadowOf(give).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(receiptPhoto(give))));
        give.findViewById(R.id.btn_card).performClick();
        TestBackend.idleUntil(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // After a successful give the count field goes back to 1.
        assertEquals("1", text(give, R.id.tv_dialog_num));
        // 送出后小票框清空，点它不再打开大图
        give.findViewById(R.id.iv_xiaopiao).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof ImageDialog);
        // The loop leaves sent at the last record in the array, the one this give appended; an
        // empty array leaves it null.
        JsonObject sent = null;
        for (Object o : backend.server().data().getAsJsonArray("presentRecords")) {
            sent = (JsonObject) o;
        }
        assertEquals("13500000009", sent.get("userTelphone").getAsString());
        // 25.5 entered is sent as 2550, the amount in hundredths.
        assertEquals("2550", sent.get("billMoney").getAsString());

        // 下一次列表库存少了 2 张
        SendCouponsActivity again = open(main, home, R.id.shou_dan_ji_lu);
        ListView list2 = again.findViewById(R.id.xlistview_send);
        TestBackend.idleUntil(() -> list2.getAdapter() != null, 5000);
        assertEquals("库存48张", rowText(list2, 1, R.id.tv_card_stock));

        // 流水明细：这张卡券的转赠记录（种子里另有前两天的两条），最新的在前
        give.findViewById(R.id.rl_title_right).performClick();
        RechargeActivity deals = next(give);
        ListView dealList = deals.findViewById(R.id.listview);
        TestBackend.idleUntil(() -> dealList.getAdapter() != null, 5000);
        // 3 rows: the 2 seeded records plus this give.
        assertEquals(3, dealList.getCount());
        assertEquals("赠送13500000009用户", rowText(dealList, 0, R.id.telphone_recharge));
        assertEquals("+2张", rowText(dealList, 0, R.id.count_recharge));
        assertEquals("今天", rowText(dealList, 0, R.id.tag_time));
    }

    @Test
    public void parkingCardRechargeRecordsListWithoutExtras() {
        // 与 DonateCardActivity 的“流水明细”一样，不带任何 extra 打开
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class,
                new Intent(main, RechargeActivity.class)).setup().get();
        ListView list = a.findViewById(R.id.listview);
        TestBackend.idleUntil(() -> list.getAdapter() != null, 5000);
        // 老板的“所有门店”：12 条，每页 10 条
        assertEquals(10, list.getCount());
        assertEquals("赠送13600000108用户", rowText(list, 0, R.id.telphone_recharge));
        assertEquals("+1张", rowText(list, 0, R.id.count_recharge));
        pullUp(a);
        TestBackend.idleUntil(() -> list.getCount() == 12, 5000);
        pullUp(a);
        assertEquals("全部数据已经加载完成", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * 上拉时会话已超时：已有的 15 行还在，上拉收起，再上拉取到的正是第 2 页（共 total 行）；
     * 在 bar 的弹窗里点 rowId（rowCount），再点 allRowId 换回全部：又从第 1 页翻起。
     */
    private void failedLoadMoreKeepsRowsAndAPickPagesFromOne(Activity a, int bar, int rowId, String rowCount,
            int allRowId, int total) {
        // Both record screens use this list id, so the helper works for either.
        ListView list = a.findViewById(R.id.you_hui_mai_dan_list_view);
        TestBackend.idleUntil(() -> list.getCount() == 15, 5000);
        // Expiring the session makes the next request come back with the timeout prompt instead of
        // rows.
        backend.server().idleSession("U1001");
        pullUp(a);
        TestBackend.idleUntil(() -> "会话已超时，请验证手势密码".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The failed load adds no rows and removes none.
        assertEquals(15, list.getCount());
        // The session is asked for only once, so this second pull gets page 2.
        pullUp(a);
        TestBackend.idleUntil(() -> list.getCount() == total, 5000);
        // First pass picks rowId and waits for rowCount; second pass picks allRowId and waits for
        // the full count, e.g. "17笔".
        for (String count : new String[] {rowCount, total + "笔"}) {
            a.findViewById(bar).performClick();
            shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(rowCount.equals(count) ? rowId : allRowId).performClick();
            TestBackend.idleUntil(() -> count.equals(text(a, R.id.tv_total_count)), 5000);
        }
        // Changing the filter drops the loaded pages and shows only the first 15 rows again.
        assertEquals(15, list.getCount());
        pullUp(a);
        TestBackend.idleUntil(() -> list.getCount() == total, 5000);
    }

    /**
     * Reads the first stored user row; the checked exception is wrapped so the method can be
     * called inside idleUntil lambdas.
     */
    private static UserInfoEntity stored() {
        try {
            return Mapplication.db.findFirst(UserInfoEntity.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** 点 from 里的一行，按应用发出的 Intent 打开下一页 */
    private static <T extends Activity> T open(Activity from, View root, int id) {
        root.findViewById(id).performClick();
        return next(from);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be taken once; with none left it returns null and the next line fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The cast is unchecked; a wrong class only shows up as ClassCastException where the
            // caller assigns the result.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static File receiptPhoto(Activity a) {
        // A 40×60 PNG in the app's files dir, overwritten on every call.
        File png = new File(a.getFilesDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return png;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String rowText(ListView list, int position, int id) {
        // A fresh row built with no convertView, so rows off screen can be read; positions count
        // header views.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** 列表滚到底，再在下拉刷新容器上向上拖过底部高度：上拉加载 */
    private static void pullUp(Activity a) {
        PullToRefreshLayout layout = a.findViewById(R.id.rl_PullableListView);
        // The layout's first child must be the ListView.
        ListView list = (ListView) layout.getChildAt(0);
        // Scrolling to the last row and idling lays the list out at its bottom, which the layout
        // needs before it treats an upward drag as a pull-up.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        int x = layout.getWidth() / 2;
        int from = layout.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        // 20 MOVE events, from 20 to 400 pixels above the start point, each 20 pixels apart.
        for (int y = from - 20; y >= from - 400; y -= 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, from - 400, 0));
        // Runs the load request's callbacks that are already queued; later replies are waited for
        // by the caller.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void couponListPulledDownTakesATapBeforeTheRefreshAnswers() {
        SendCouponsActivity a = open(main, home, R.id.shou_dan_ji_lu);
        ListView list = a.findViewById(R.id.xlistview_send);
        TestBackend.idleUntil(() -> list.getAdapter() != null, 5000);
        // 下拉过头部高度再松手：刷新；应答到来之前点第三张卡券
        long t = SystemClock.uptimeMillis();
        // DOWN at y=10, MOVEs from 30 to 390 and UP at 400: a drag of 390 pixels down.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 30; y <= 400; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 400, 0));
        // Adapter position 3 is the third coupon (header at 0), turned into a child index by
        // subtracting the first visible position.
        View row = list.getChildAt(3 - list.getFirstVisiblePosition());
        int y = row.getTop() + row.getHeight() / 2;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, y, 0));
        // 5 adapter entries with headers and footers counted: the refresh reply has been handled.
        TestBackend.idleUntil(() -> list.getAdapter().getCount() == 5, 5000);
        // The stock is still 50, so the tap during the refresh gave nothing away.
        assertEquals("库存50张", rowText(list, 1, R.id.tv_card_stock));
    }

    @Test
    public void clerkWithoutShopsOpensParkingCardRecordsEmpty() {
        // 店员 U1002 的门店都被撤掉了
        JsonObject clerk = backend.server().data().getAsJsonArray("users").get(1).getAsJsonObject();
        clerk.add("shops", new JsonArray());
        UserInfoEntity user = stored();
        user.setUserId("U1002");
        user.setIsBoss("N");
        user.setShopId("");
        UserInfoManager.getInstance().saveUserInfo(user);
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class,
                new Intent(main, RechargeActivity.class)).setup().get();
        ListView list = a.findViewById(R.id.listview);
        TestBackend.idleUntil(() -> list.getAdapter() != null, 5000);
        // With no shops the list loads and stays empty.
        assertEquals(0, list.getCount());
    }
}
