/*
 * Robolectric tests that log in through the app's own screens against the backend held by the
 * TestBackend rule. They then drive the account and security screens reached from the FragmentMy
 * page, and the password reset reached from the login screen. Most tests start with myRow, which
 * logs in, stores the MainActivity in main and clicks one row of that page. next then builds and
 * sets up each screen a click started. Fields are filled with type, and results are read back from
 * toasts, view texts, the backend's JSON data, the local database and shared preferences. page and
 * safeSetting use main, so they work only after myRow has run in the same test.
 */
package com.pridalio.youjifu_for_business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pridalio.youjifu_for_business.Mapplication;
import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.TestBackend;
import com.pridalio.youjifu_for_business.entity.UserGesturePassword;
import com.pridalio.youjifu_for_business.entity.UserInfoEntity;
import com.pridalio.youjifu_for_business.fragment.FragmentMy;
import com.pridalio.youjifu_for_business.manager.UserInfoManager;
import com.pridalio.youjifu_for_business.view.SwitchView;
import com.pridalio.youjifu_for_business.view.wheel.GesturePassWordDialog;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 从启动界面登录（种子账号 boss01/boss123）后，走“我的”页里的账号与安全：变更手机号、修改密码、手势密码、
 * 意见反馈；以及登录界面的找回密码。后台为 stubs/backend 的替身。
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAndSecurityTest {

    /**
     * Gives each test its backend; server() exposes its JSON data and the SMS codes it issued,
     * which the tests read to type the right code and to check what was stored.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Null until myRow sets it; page and safeSetting read it.
     */
    private MainActivity main;

    /** 已发现新版本，“我的”页就不再查版本 */
    @Before
    public void versionKnown() {
        // A static field on the application, set before any activity is built so the My page sees
        // it on creation.
        Mapplication.newVersionApp = true;
    }

    @Test
    public void myAccountChangesPhoneWithTheServersCodeAndRefusesABadNumber() {
        // The account screen is started for a result, so its Intent is taken with
        // getNextStartedActivityForResult rather than next.
        myRow(R.id.rl_men_dian_zhang_hao);
        // The controller is kept so the same screen can be paused and resumed at the end.
        ActivityController<MyAccountActivity> accountCtl = Robolectric.buildActivity(MyAccountActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup();
        MyAccountActivity account = accountCtl.get();
        assertEquals("门店帐号:boss01", text(account, R.id.tv_my_account));
        assertEquals("13800000001", text(account, R.id.tv_phone));

        account.findViewById(R.id.bang_ding_zhang_hao).performClick();
        ChangePhoneActivity change = next(account, ChangePhoneActivity.class);
        // Ten digits, one short of eleven; the refusal toast is checked right after the click
        // without idling, so it comes before any backend round trip.
        type(change, R.id.et_chang_phone, "1380000009");
        change.findViewById(R.id.btn_get_chang_phone_yan_zheng_ma).performClick();
        assertEquals(change.getString(R.string.phone_num_prompt), ShadowToast.getTextOfLatestToast());

        type(change, R.id.et_chang_phone, "13800000009");
        change.findViewById(R.id.btn_get_chang_phone_yan_zheng_ma).performClick();
        // The code request is asynchronous; idleUntil runs the looper until the success toast
        // shows or 5000 ms pass.
        TestBackend.idleUntil(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Types the code the backend issued for this number, so the change goes through only with
        // that value.
        type(change, R.id.et_chang_phone_yan_zheng_ma, backend.server().smsCode("13800000009"));
        change.findViewById(R.id.chang_phone_yes_button).performClick();
        TestBackend.idleUntil(change::isFinishing, 5000);
        assertEquals("修改绑定手机号成功", ShadowToast.getTextOfLatestToast());
        // seedUser looks up U1001 by id; its receiveNo in the backend data must now be the new
        // number.
        assertEquals("13800000009", seedUser("U1001").get("receiveNo").getAsString());

        // After pause and resume the existing screen must show the new number, without being
        // rebuilt.
        accountCtl.pause().resume();
        assertEquals("13800000009", text(account, R.id.tv_phone));
    }

    @Test
    public void changePasswordRefusesAWrongOldOneAndStoresTheNewOne() throws Exception {
        SafeSettingActivity safe = safeSetting();
        safe.findViewById(R.id.rl_modify_pwd).performClick();
        // Kept because its Intent is needed later to deliver the result back to the safe-setting
        // screen.
        ShadowActivity.IntentForResult forResult = shadowOf(safe).getNextStartedActivityForResult();
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, forResult.intent).setup().get();
        // boss999 is not the seeded boss123, so submit is refused with the old-password toast,
        // checked without waiting.
        type(change, R.id.et_old_pwd, "boss999");
        type(change, R.id.et_new_pwd, "boss456");
        type(change, R.id.et_agin_pwd, "boss456");
        change.findViewById(R.id.bt_submit).performClick();
        assertEquals("原密码输入错误", ShadowToast.getTextOfLatestToast());

        // Only the old password is corrected; the new and repeated fields still hold boss456.
        type(change, R.id.et_old_pwd, "boss123");
        change.findViewById(R.id.bt_submit).performClick();
        TestBackend.idleUntil(change::isFinishing, 5000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The backend's record for U1001 now holds the new password.
        assertEquals("boss456", seedUser("U1001").get("password").getAsString());

        // 安全设置收到结果后把新密码存进本地用户，下次修改时用它核对原密码
        shadowOf(safe).receiveResult(forResult.intent, shadowOf(change).getResultCode(),
                shadowOf(change).getResultIntent());
        assertEquals("boss456", Mapplication.db.findFirst(UserInfoEntity.class).getPassword());
    }

    @Test
    public void gesturePasswordIsSetTwiceAndThenVerified() throws Exception {
        SafeSettingActivity safe = safeSetting();
        // Kept to check its opened state and to click it again when turning the gesture off.
        SwitchView gestureSwitch = (SwitchView) safe.findViewById(R.id.iv_switch_gesture_password);
        gestureSwitch.performClick();
        // Advances the main looper 200 ms before reading the latest dialog, so work posted by the
        // click has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        GesturePassWordDialog dialog = (GesturePassWordDialog) ShadowDialog.getLatestDialog();
        // Three dots are below the minimum of four, so this drawing is refused with a toast and
        // not kept.
        draw(dialog, 1, 2, 3);
        assertEquals("手势图案最少经过四个圆", ShadowToast.getTextOfLatestToast());
        // Four dots: 1, 2, 3 across the top row, then 6 at the right of the middle row; accepted
        // as the first drawing, and the tip asks for it again.
        draw(dialog, 1, 2, 3, 6);
        assertEquals("再次绘制手势图案", text(dialog, R.id.tv_text_tip));
        // The matching second drawing saves the pattern, shows the success toast and closes the
        // dialog.
        draw(dialog, 1, 2, 3, 6);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        SharedPreferences prefs = safe.getSharedPreferences("gesturepassword", Context.MODE_PRIVATE);
        // The pattern is stored as dot numbers in drawing order, so 1, 2, 3, 6 gives 1236.
        assertEquals("1236", prefs.getString("gesturepassword", ""));
        // The same pattern is also stored in the local database against the logged-in user U1001.
        UserGesturePassword stored = Mapplication.db.findFirst(UserGesturePassword.class);
        assertEquals("U1001", stored.getUserId());
        assertEquals("1236", stored.getGesturePassword());

        // 关闭开关要先验证手势密码：画错提示，画对才关
        assertTrue(gestureSwitch.isOpened());
        // A click on the open switch shows a new verification dialog, so the latest dialog is read
        // again.
        gestureSwitch.performClick();
        dialog = (GesturePassWordDialog) ShadowDialog.getLatestDialog();
        // A three-dot pattern that is not 1236 keeps the dialog open with the wrong-password tip.
        draw(dialog, 1, 5, 9);
        assertEquals("密码错误", text(dialog, R.id.tv_text_tip));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        draw(dialog, 1, 2, 3, 6);
        assertFalse(dialog.isShowing());
        // The default here is true, so the assertion passes only if switchgesture was written as
        // false.
        assertFalse(prefs.getBoolean("switchgesture", true));
    }

    @Test
    public void restartAsksForTheGestureAndForgettingItLogsOut() {
        // Leaves a logged-in user; the preferences below then mark a gesture as set and switched
        // on.
        myRow(R.id.rl_safe);
        main.getSharedPreferences("gesturepassword", Context.MODE_PRIVATE).edit()
                .putString("gesturepassword", "1236").putBoolean("switchgesture", true).commit();
        // A fresh MainActivity reads those preferences at setup and shows the unlock dialog.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog unlock = null;
        // Several dialogs may have been shown; the loop keeps the last GesturePassWordDialog still
        // showing, and unlock stays null if there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            unlock = d instanceof GesturePassWordDialog && d.isShowing() ? d : unlock;
        }
        // 忘记手势密码 → 重新登录：会话结束，回到登录界面
        unlock.findViewById(R.id.ll_forget_gesture).performClick();
        // The forget link opens a second dialog; its bt_phone button confirms logging in again.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_phone).performClick();
        assertFalse(UserInfoManager.getInstance().isLogin());
        // Builds the login screen from the Intent the restarted MainActivity started.
        next(restarted, LoginActivity.class);
        // 后台的会话也结束了（登录时 loginFlag 为 1）
        JsonObject boss = backend.server().data().getAsJsonArray("users").get(0).getAsJsonObject();
        TestBackend.idleUntil(() -> "2".equals(boss.get("loginFlag").getAsString()), 5000);
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        myRow(R.id.rl_feedback);
        FeedBackActivity feedback = next(main, FeedBackActivity.class);
        // An empty content field is refused with a toast, checked without waiting.
        feedback.findViewById(R.id.bt_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        type(feedback, R.id.content_edit, "打印小票希望加上门店电话");
        feedback.findViewById(R.id.bt_submit).performClick();
        TestBackend.idleUntil(feedback::isFinishing, 5000);
        assertEquals("反馈成功，感谢你宝贵的意见", ShadowToast.getTextOfLatestToast());
        // The first stored feedback must carry the typed content along with the logged-in user's
        // id and bound phone.
        JsonObject kept = backend.server().data().getAsJsonArray("feedbacks").get(0).getAsJsonObject();
        assertEquals("打印小票希望加上门店电话", kept.get("content").getAsString());
        assertEquals("U1001", kept.get("userId").getAsString());
        assertEquals("13800000001", kept.get("phoneNo").getAsString());
    }

    @Test
    public void forgottenPasswordIsResetWithTheServersCodeAndACodeNotDigitsRefused() {
        // With no one logged in, MainActivity starts LoginActivity during setup, which next picks
        // up.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = next(launcher, LoginActivity.class);
        login.findViewById(R.id.tv_forget_pwd).performClick();
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        // The number of the clerk01 account that logs in with the new password at the end.
        type(forget, R.id.et_user_phone, "13800000002");
        forget.findViewById(R.id.get_yan_zheng_ma).performClick();
        TestBackend.idleUntil(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        type(forget, R.id.et_new_pwd, "clerk456");
        // Six characters but one is a letter, so the reset is refused with the six-digit prompt,
        // checked without waiting.
        type(forget, R.id.et_yan_zheng_ma, "12a456");
        forget.findViewById(R.id.yan_zheng_button).performClick();
        assertEquals("请输入6位验证码", ShadowToast.getTextOfLatestToast());

        // The code the backend issued for this number lets the reset go through.
        type(forget, R.id.et_yan_zheng_ma, backend.server().smsCode("13800000002"));
        forget.findViewById(R.id.yan_zheng_button).performClick();
        TestBackend.idleUntil(forget::isFinishing, 5000);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        // 倒计时随界面结束，最后一条消息放开按钮（不留给下一个测试）
        TestBackend.idleUntil(forget.findViewById(R.id.get_yan_zheng_ma)::isEnabled, 3000);

        // The login screen built earlier is still alive under the reset screen, so this same
        // instance logs in.
        type(login, R.id.et_account, "clerk01");
        type(login, R.id.et_pwd, "clerk456");
        login.findViewById(R.id.bt_login).performClick();
        TestBackend.idleUntil(login::isFinishing, 5000);
        // Login succeeds only if the backend now holds clerk456 for clerk01.
        assertTrue(UserInfoManager.getInstance().isLogin());
    }

    @Test
    public void resetScreenOpensTheHotlineAndTheForgetPasswordScreen() {
        // Built from its class with no extras and no login.
        RetrievePasswordActivity retrieve = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
        retrieve.findViewById(R.id.tv_phone).performClick();
        Dialog hotline = ShadowDialog.getLatestDialog();
        // The hotline dialog shows the phone_num string resource.
        assertEquals(retrieve.getString(R.string.phone_num), text(hotline, R.id.tv_phone));
        retrieve.findViewById(R.id.forget_password).performClick();
        next(retrieve, ForgetPasswordActivity.class);
        // Opening the forget-password screen also finishes this screen.
        assertTrue(retrieve.isFinishing());
    }

    /** 登录进主界面，点“我的”页的一行 */
    private void myRow(int rowId) {
        // TestBackend.logIn runs the launcher and login screens and returns the MainActivity
        // opened after success.
        main = TestBackend.logIn("boss01", "boss123");
        // The row is looked up under the FragmentMy root view, which page returns.
        page(FragmentMy.class).findViewById(rowId).performClick();
    }

    private SafeSettingActivity safeSetting() {
        myRow(R.id.rl_safe);
        // next builds the screen the row click started and runs it through setup.
        return next(main, SafeSettingActivity.class);
    }

    private View page(Class<? extends Fragment> type) {
        // Returns the root view of the first fragment of the given type, null if its view is not
        // created yet; with no match the test fails with an AssertionError.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the Intent it returns, so each started screen can be
        // taken only once.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private JsonObject seedUser(String userId) {
        // Linear search of the backend's users array by userId; with no match the test fails with
        // an AssertionError.
        for (JsonElement u : backend.server().data().getAsJsonArray("users")) {
            if (userId.equals(u.getAsJsonObject().get("userId").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + userId);
    }

    /** 在对话框的手势区依次划过数字 1-9 的点（从左上起按行编号）后抬手 */
    private static void draw(Dialog dialog, int... nums) {
        // The drawing view is the first child of fl_gesture_container; TestBackend.drawGesture
        // moves across it through the given dots.
        TestBackend.drawGesture(((ViewGroup) dialog.findViewById(R.id.fl_gesture_container)).getChildAt(0), nums);
    }

    /**
     * setText replaces the whole field, so typing into a field again overwrites the earlier value.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * These overloads read a TextView by id under an activity, a dialog or any view root; an id
     * missing from the tree gives a NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
