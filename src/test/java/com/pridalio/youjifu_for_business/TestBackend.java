/*
 * JUnit rule that resets static app state and runs a fresh MerchantServer around each test, plus
 * static helpers for driving the app under Robolectric. logIn walks the launcher, login and main
 * activities using the intents the shadows record as started. idleUntil pumps the main looper
 * until a condition holds, and tap and drawGesture send raw touch streams to views that react only
 * to touches.
 */
package com.pridalio.youjifu_for_business;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pridalio.youjifu_for_business.activity.BaseActivity;
import com.pridalio.youjifu_for_business.activity.LoginActivity;
import com.pridalio.youjifu_for_business.activity.MainActivity;
import com.pridalio.youjifu_for_business.fragment.FragmentHomePage;
import com.pridalio.youjifu_for_business.manager.UserInfoManager;
import com.pridalio.youjifu_for_business.net.HttpNet;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.util.VersionUtil;

import java.util.function.BooleanSupplier;

import merchant.MerchantServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * 测试用：每个测试前在 merchant.backend.port（默认 18622）上启动一份全新数据的商户后台替身，测试后停止。
 * 同一个 JVM 里静态状态会从上一个测试留下来，所以先像新进程一样清掉。
 * <pre>@Rule public TestBackend backend = new TestBackend();</pre>
 */
public class TestBackend extends ExternalResource {

    private MerchantServer server;

    @Override
    protected void before() throws Throwable {
        // Statics are reset by reflection: the user info holder and the request queue are nulled
        // and isfirst is set back to true, so nothing from the previous test carries over.
        ReflectionHelpers.setStaticField(UserInfoManager.class, "userInfoMan", null);
        ReflectionHelpers.setStaticField(VersionUtil.class, "isfirst", true);
        ReflectionHelpers.setStaticField(HttpNet.class, "mQueue", null);
        // The shared activity list is emptied too, since lookups such as CaptureActivity.verify
        // walk it from the newest end.
        BaseActivity.allActivityList.clear();
        Mapplication.newVersionApp = false;
        // Integer.getInteger reads a system property and falls back to 18622 when it is unset or
        // not a number.
        server = MerchantServer.start(Integer.getInteger("merchant.backend.port", 18622));
    }

    @Override
    protected void after() {
        // ExternalResource calls this after every test, pass or fail, so the server never outlives
        // its test.
        server.stop();
    }

    public MerchantServer server() {
        return server;
    }

    /**
     * 从启动界面登录：未登录的启动界面打开登录界面，填账号密码登录，打开主界面，等首页标题显示出第一家门店。
     */
    public static MainActivity logIn(String account, String pwd) {
        // setup() drives the activity through create, start and resume; the launcher's next
        // started intent is then taken from its shadow to build the login activity.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.findViewById(R.id.bt_login).performClick();
        // The login activity finishing itself is taken as the sign that the login went through;
        // the test fails after 5 s otherwise.
        idleUntil(login::isFinishing, 5000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentHomePage) {
                TextView title = (TextView) f.getView().findViewById(R.id.tv_title);
                // The title is filled from the server's reply, so waiting on it also waits for the
                // home page's requests to land.
                idleUntil(() -> title.getText().toString().startsWith("悦来"), 5000);
                return main;
            }
        }
        throw new AssertionError("no home page");
    }

    /**
     * Volley 的应答投递到主 Looper：反复让主 Looper 空转，直到 cond 为真；超时则测试失败。
     */
    public static void idleUntil(BooleanSupplier cond, long timeoutMs) {
        // Wall-clock deadline; the condition is checked after one idle pass before any timeout
        // test, so even a zero timeout gets one try.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Runs all tasks queued on the paused main looper, delivering any responses posted so
            // far.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMs + " ms");
            }
            try {
                // A short real sleep lets background network threads make progress between idle
                // passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** 在 v 上按下再抬起：只认触摸、不认点击的按钮（如数量的 +/-）也收得到 */
    public static void tap(View v) {
        // Both events share the down time t; the up is stamped 50 ms later, at (5,5) in the view's
        // local coordinates.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** 在手势区（GestureContentView）依次划过数字 1-9 的点（从左上起按行编号）后抬手 */
    public static void drawGesture(View gestureContent, int... nums) {
        // Touches are sent straight to the content view's first child, which is the view that
        // reads them.
        View line = ((ViewGroup) gestureContent).getChildAt(0);
        // Each cell is a third of the screen width, so point n sits at column (n-1) % 3, row (n-1)
        // / 3. For example, on a 1080px screen the block is 360 and point 5 is at (540, 540).
        float block = ScreenUtils.getScreenWidth(gestureContent.getContext()) / 3;
        int action = MotionEvent.ACTION_DOWN;
        float x = 0;
        float y = 0;
        for (int num : nums) {
            x = ((num - 1) % 3) * block + block / 2;
            y = ((num - 1) / 3) * block + block / 2;
            // The first point goes as DOWN and the rest as MOVE, all with event times of 0.
            line.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        // UP is sent at the last point; with no nums it lands at (0,0).
        line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }
}
