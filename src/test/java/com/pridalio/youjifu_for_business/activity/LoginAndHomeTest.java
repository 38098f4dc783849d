/*
 * Robolectric tests of the launch, login and home flows against the backend held by the
 * TestBackend rule, plus the My page rows, version check, message centre and the crash and log
 * utilities. Most tests start with logIn. It builds the launcher MainActivity, follows it to
 * LoginActivity and submits the credentials; on success it builds the MainActivity the login
 * started and waits until the home page shows FIRST_SHOP. page finds a fragment's root view by
 * type, and text and collectTexts read TextViews under it. Asynchronous backend calls are awaited
 * with TestBackend.idleUntil, and results are read from toasts, dialogs, started Intents, the
 * local database and the backend's JSON data.
 */
package com.pridalio.youjifu_for_business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pridalio.youjifu_for_business.Mapplication;
import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.TestBackend;
import com.pridalio.youjifu_for_business.entity.UserInfoEntity;
import com.pridalio.youjifu_for_business.fragment.FragmentHomePage;
import com.pridalio.youjifu_for_business.fragment.FragmentMy;
import com.pridalio.youjifu_for_business.manager.UserInfoManager;
import com.pridalio.youjifu_for_business.util.CrashHandler;
import com.pridalio.youjifu_for_business.util.Log;
import com.pridalio.youjifu_for_business.view.wheel.GesturePassWordDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * 从启动界面进入，对着后台替身（stubs/backend，种子账号 boss01/boss123）走登录、首页、验券、切换门店、
 * 客服热线与关于我们、版本检查、消息中心。
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAndHomeTest {

    /**
     * Title the home page shows for the first shop; logIn waits for it before returning.
     */
    private static final String FIRST_SHOP = "悦来茶餐厅(中山路店)";

    /**
     * Each test gets a backend; logIn and the later requests run against its seeded data.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void logInWrongPasswordRefusedThenLogOut() throws Exception {
        // A wrong password makes logIn wait for the refusal toast and return null.
        MainActivity main = logIn("boss01", "wrong-pwd", false);
        assertNull(main);
        main = logIn("boss01", "boss123", true);
        // A successful login stores the user locally, with the password as typed.
        UserInfoEntity user = Mapplication.db.findFirst(UserInfoEntity.class);
        assertEquals("U1001", user.getUserId());
        assertEquals("boss123", user.getPassword());

        // 我的 > 门店账号 > 退出
        View my = page(main, FragmentMy.class);
        my.findViewById(R.id.rl_men_dian_zhang_hao).performClick();
        // The account screen is started for a result, so its Intent is read with
        // getNextStartedActivityForResult.
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        account.findViewById(R.id.tui_chu_zhang_hao).performClick();
        assertFalse(UserInfoManager.getInstance().isLogin());
        // Logging out from the account screen also finishes the main screen.
        assertTrue(main.isFinishing());
        // 后台的会话也结束了（登录时 loginFlag 为 1）
        JsonObject boss = backend.server().data().getAsJsonArray("users").get(0).getAsJsonObject();
        TestBackend.idleUntil(() -> "2".equals(boss.get("loginFlag").getAsString()), 5000);
        // The account screen starts MainActivity after logout; with no session it finishes during
        // setup and starts LoginActivity.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        assertTrue(restarted.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(restarted).getNextStartedActivity().getComponent().getClassName());
    }

    /** README 用这个测试：它把登录后首页上的文字打印到控制台 */
    @Test
    public void homePageShowsFirstShopAndAdThenIdleSessionAsksForGesture() {
        logIn("boss01", "boss123", true);
        // 领卡资格按本地保存的门店查询：登录时还没有门店，再次启动后才查得到，广告图显示
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // page returns the FragmentHomePage root view of this relaunched MainActivity.
        View home = page(main, FragmentHomePage.class);
        assertEquals(FIRST_SHOP, text(home, R.id.tv_title));
        // The ad turns visible only after the eligibility query returns, so it is polled.
        TestBackend.idleUntil(() -> home.findViewById(R.id.iv_home_ad).getVisibility() == View.VISIBLE, 5000);
        StringBuilder texts = new StringBuilder();
        // Gathers the text of every visible, non-empty TextView on the home page, in layout order,
        // for the console line.
        collectTexts(home, texts);
        System.out.println("首页显示：" + texts);
        // 首页这一页被拿下再装回：还是原来那页，主界面别的部分都在
        Fragment homePage = main.getSupportFragmentManager().getFragments().get(0);
        // commitNow applies each transaction at once, so the detach is done before the attach.
        main.getSupportFragmentManager().beginTransaction().detach(homePage).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(homePage).commitNow();
        // The root view found before the detach must sit in view_page again, so references taken
        // earlier still point at what is shown.
        assertEquals(main.view_page, home.getParent());
        // The bottom field must still be the view that findViewById returns after the reattach.
        assertEquals(main.bottom, main.findViewById(R.id.bottom));

        // 设过手势密码时会话闲置超时：失败的应答弹出它的消息，主界面收到广播弹出手势验证框
        main.getSharedPreferences("gesturepassword", Context.MODE_PRIVATE).edit()
                .putString("gesturepassword", "1236").commit();
        // Marks U1001's session idle on the backend, so the next request gets the timeout failure.
        backend.server().idleSession("U1001");
        // The scan row sends a request, which gets that failure.
        home.findViewById(R.id.rl_shao_miao_shou_dan).performClick();
        TestBackend.idleUntil(() -> "会话已超时，请验证手势密码".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The dialog comes after the toast, once MainActivity has handled the broadcast.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof GesturePassWordDialog, 5000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void typedCodeOfType04IsRedeemedAndEmptyCodeRefused() {
        MainActivity main = logIn("boss01", "boss123", true);
        EditText et_number = (EditText) page(main, FragmentHomePage.class).findViewById(R.id.et_number);

        // Verify with an empty field is refused with a toast, checked without waiting.
        main.findViewById(R.id.yan_zheng_button).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        // A touch down on the field, then 300 ms of looper time, shows rl_yan_zheng and hides
        // bottom.
        et_number.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, main.rl_yan_zheng.getVisibility());
        assertEquals(View.GONE, main.bottom.getVisibility());
        // Twelve key taps, 1, then ten 0s, then 2, spell 100000000002.
        int[] keys = {R.id.key_1, R.id.key_0, R.id.key_0, R.id.key_0, R.id.key_0, R.id.key_0, R.id.key_0,
                R.id.key_0, R.id.key_0, R.id.key_0, R.id.key_0, R.id.key_2};
        for (int key : keys) {
            main.findViewById(key).performClick();
        }
        assertEquals("100000000002", et_number.getText().toString());
        main.findViewById(R.id.yan_zheng_button).performClick();
        TestBackend.idleUntil(() -> "权益已激活".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The backend data must now hold the code with qrtype 04, matched as raw JSON text with
        // the two fields in this order.
        assertTrue(backend.server().data().toString().contains("\"qrcode\":\"100000000002\",\"qrtype\":\"04\""));
    }

    @Test
    public void bossSwitchesShop() throws Exception {
        logIn("boss01", "boss123", true);
        // 是否老板取自本地保存的用户：再次启动后首页标题栏才有“切换门店”。会话超时时取不到门店列表
        backend.server().idleSession("U1001");
        // This relaunch meets the idle session, so its shop request fails with the timeout toast
        // and it has no shop list.
        MainActivity stale = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.idleUntil(() -> "会话已超时，请验证手势密码".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // With no list loaded, the switch button answers with the no-shop toast.
        page(stale, FragmentHomePage.class).findViewById(R.id.rl_title_right).performClick();
        assertEquals("未查询到门店信息", ShadowToast.getTextOfLatestToast());

        // This second relaunch must load the shop list, so the switch button below opens the
        // picker.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = page(main, FragmentHomePage.class);
        TextView change = (TextView) home.findViewById(R.id.rl_title_right);
        assertEquals("切换门店", change.getText().toString());
        // Clicks again on each poll until a screen is started, since the picker opens only once
        // the shop list has arrived.
        TestBackend.idleUntil(() -> {
            change.performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        }, 5000);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        SelectShopActivity select = Robolectric.buildActivity(SelectShopActivity.class, pick.intent).setup().get();
        ListView list = (ListView) select.findViewById(R.id.lv_select_shop);
        // Two shops in the seed data.
        assertEquals(2, list.getAdapter().getCount());
        // Picks position 1, the second shop in the list.
        list.performItemClick(null, 1, 1);
        TestBackend.idleUntil(select::isFinishing, 5000);
        assertEquals("切换门店成功", ShadowToast.getTextOfLatestToast());

        // The result carries only its code and no data Intent, yet both the title and the stored
        // shop id must change to the second shop.
        shadowOf(main).receiveResult(pick.intent, shadowOf(select).getResultCode(), null);
        assertEquals("悦来茶餐厅(解放路店)", text(home, R.id.tv_title));
        assertEquals("S002", Mapplication.db.findFirst(UserInfoEntity.class).getShopId());

        // 再进选择门店不选就退出：还是解放路店
        change.performClick();
        pick = shadowOf(main).getNextStartedActivityForResult();
        select = Robolectric.buildActivity(SelectShopActivity.class, pick.intent).setup().get();
        // Backing out returns without a choice; the shop must stay S002.
        select.onBackPressed();
        shadowOf(main).receiveResult(pick.intent, shadowOf(select).getResultCode(), null);
        assertEquals("悦来茶餐厅(解放路店)", text(home, R.id.tv_title));
        assertEquals("S002", Mapplication.db.findFirst(UserInfoEntity.class).getShopId());

        // 点扫码收单会重新取门店：列表里还是两家
        home.findViewById(R.id.rl_shao_miao_shou_dan).performClick();
        // The scan row shows a loading dialog while it fetches the shops again; waiting for it to
        // close means the new list is in.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestBackend.idleUntil(() -> !loading.isShowing(), 5000);
        change.performClick();
        pick = shadowOf(main).getNextStartedActivityForResult();
        select = Robolectric.buildActivity(SelectShopActivity.class, pick.intent).setup().get();
        // The refetched list still has two entries.
        assertEquals(2, ((ListView) select.findViewById(R.id.lv_select_shop)).getAdapter().getCount());
    }

    @Test
    public void hotlineCallsAndAboutShowsTheVersion() {
        MainActivity main = logIn("boss01", "boss123", true);
        // Switches to the My tab before its page is used.
        main.findViewById(R.id.tv_tab_my).performClick();
        View my = page(main, FragmentMy.class);

        my.findViewById(R.id.rl_ke_fu_re_xian).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String phone = main.getString(R.string.phone_num);
        // text is called on the tv_phone view itself; a view's findViewById returns that view when
        // its own id matches.
        assertEquals(phone, text(dialog.findViewById(R.id.tv_phone), R.id.tv_phone));
        dialog.findViewById(R.id.bt_phone).performClick();
        // The call button starts an ACTION_CALL Intent whose data is the hotline number as a tel:
        // URI.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + phone, call.getDataString());

        my.findViewById(R.id.about_our).performClick();
        AboutOurActivity about = Robolectric.buildActivity(AboutOurActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("关于我们", text(about.findViewById(R.id.top_in), R.id.tv_title));
        assertEquals("版本号 V1.0", text(about.findViewById(R.id.tv_version), R.id.tv_version));
    }

    @Test
    public void versionCheckFindsANewerVersionAndRefusesAnUnsignedDownload() {
        MainActivity main = logIn("boss01", "boss123", true);
        View my = page(main, FragmentMy.class);
        // “我的”页一建好就查版本：种子里的版本号 2 比本应用的 1 新
        TestBackend.idleUntil(() -> "发现新版本".equals(text(my, R.id.ban_ben_geng_xin)), 5000);
        // The check also sets the static newVersionApp flag, which AccountAndSecurityTest sets
        // before each test to skip the check.
        assertTrue(Mapplication.newVersionApp);
        // 首页的请求与版本检查并行，更新提示之后还可能弹出别的对话框，所以按内容找它
        Dialog hint = null;
        // Keeps the last shown dialog that has an update button; hint stays null if none was
        // shown.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.btn_update) != null) {
                hint = shown;
            }
        }
        assertTrue(text(hint.findViewById(R.id.tv_hint_update_info), R.id.tv_hint_update_info)
                .startsWith("1. 收单记录支持按产品筛选"));
        hint.findViewById(R.id.btn_update).performClick();
        // The download starts in the background.
        assertEquals("正在后台下载客户端", ShadowToast.getTextOfLatestToast());
        // 下载到的不是本应用签名的安装包：删掉，不安装
        TestBackend.idleUntil(() -> !ShadowLog.getLogsForTag("waring").isEmpty(), 10000);
        // The first log entry under tag waring must be the signature failure message.
        assertEquals("安装包签名校验失败", ShadowLog.getLogsForTag("waring").get(0).msg);
        // No install Intent was started after the failed check.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Setting the seed's versionCode to 1, equal to the app's, makes the manual check report
        // up to date.
        backend.server().data().getAsJsonObject("version").addProperty("versionCode", 1);
        my.findViewById(R.id.ban_ben_geng_xin).performClick();
        TestBackend.idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("已是最新版本", text(my, R.id.ban_ben_geng_xin));
    }

    @Test
    public void messageCentreRowOpensDetails() {
        // Built directly, without logging in.
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        assertEquals("我的消息", text(centre.findViewById(R.id.top_in), R.id.tv_title));
        // 第一页 10 条消息从后台取来，最新的在前
        ListView list = (ListView) centre.findViewById(R.id.message_list_view);
        TestBackend.idleUntil(() -> list.getAdapter() != null, 5000);
        // Only 10 are listed though the newest is 消息11, so the first page holds 10 of at least 11
        // messages.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("消息11", list.getAdapter().getItem(0));
        // Clicking row 0 starts the details screen.
        list.performItemClick(null, 0, 0);
        MessageCenterDetailsActivity details = Robolectric.buildActivity(MessageCenterDetailsActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        assertEquals("消息详情", text(details.findViewById(R.id.top_in), R.id.tv_title));
        details.findViewById(R.id.back).performClick();
        // The back button finishes the details screen.
        assertTrue(details.isFinishing());
    }

    @Test
    public void crashReportToastsAndLogWritesItsFile() throws Exception {
        // Mapplication 启动时装上的崩溃处理：在自己的 Looper 线程里弹出提示
        CrashHandler.getInstance().handleException(new IllegalStateException("x"), "未知错误：x");
        // The handler shows the toast from its own Looper thread, so the main looper is idled
        // until the toast is seen.
        TestBackend.idleUntil(() -> "未知错误：x".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // Close then init opens the log file again before writing.
        Log.close();
        Log.initLog();
        Log.e("打印机缺纸");
        // Reads the file at LOG_FILE_PATH/LOG_FILE_NAME; the entry must carry the level tag, the
        // calling file name and the message.
        String file = new String(Files.readAllBytes(Paths.get(Log.LOG_FILE_PATH, Log.LOG_FILE_NAME)), "UTF-8");
        assertTrue(file.contains("[  error]"));
        assertTrue(file.contains("LoginAndHomeTest.java]"));
        assertTrue(file.contains(" 打印机缺纸"));
    }

    /**
     * 启动界面未登录时转到登录界面；填账号密码登录。成功时返回登录后打开的主界面（首页已显示第一家门店），
     * 失败时确认登录界面留着并提示后台的消息，返回 null。
     */
    private MainActivity logIn(String account, String pwd, boolean succeeds) {
        // With no one logged in, the launcher finishes during setup after starting LoginActivity.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.findViewById(R.id.bt_login).performClick();
        if (!succeeds) {
            // Waits for the backend's wrong-password toast, then checks that the login screen
            // stayed and no session was made.
            TestBackend.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
            assertFalse(login.isFinishing());
            assertFalse(UserInfoManager.getInstance().isLogin());
            return null;
        }
        // Success finishes the login screen, which has started MainActivity.
        TestBackend.idleUntil(login::isFinishing, 5000);
        assertTrue(UserInfoManager.getInstance().isLogin());
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        final View home = page(main, FragmentHomePage.class);
        // Returns only once the home title shows the first shop, so callers get a loaded home
        // page.
        TestBackend.idleUntil(() -> FIRST_SHOP.equals(text(home, R.id.tv_title)), 5000);
        return main;
    }

    private static View page(MainActivity main, Class<? extends Fragment> type) {
        // Root view of the first fragment of the given type; with no match the test fails with an
        // AssertionError.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(View root, int id) {
        // Looks the id up under root; if root itself has that id, root is the one read.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void collectTexts(View v, StringBuilder out) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out; each kept text is appended as a space and the text in
        // square brackets.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            // Depth first, children in index order, so the texts come out in layout order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
