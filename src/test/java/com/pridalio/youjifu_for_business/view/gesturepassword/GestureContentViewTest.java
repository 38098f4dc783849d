/*
 * Draws gestures on GestureContentView through TestBackend.drawGesture and records every callback
 * in calls. In set mode only the drawn code is reported. In verify mode the code is checked
 * against 1236. After a failed check, clearDrawlineState(800) blocks drawing until the main looper
 * has been advanced 800 ms.
 */
package com.pridalio.youjifu_for_business.view.gesturepassword;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.pridalio.youjifu_for_business.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码：经过的点的数字即密码；校验模式比对密码，错了先显示 800 毫秒错误状态，期间不能画。
 */
@RunWith(RobolectricTestRunner.class)
public class GestureContentViewTest {

    /**
     * Callbacks in arrival order: each input code as digits, followed in verify mode by "success"
     * or "fail".
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private RelativeLayout container;

    private GestureContentView newGesture(boolean isVerify, String password) {
        GestureContentView view = new GestureContentView(activity, isVerify, password,
                new GestureDrawline.GestureCallBack() {
                    @Override
                    public void onGestureCodeInput(String inputCode) {
                        calls.add(inputCode);
                    }

                    @Override
                    public void checkedSuccess() {
                        calls.add("success");
                    }

                    @Override
                    public void checkedFail() {
                        calls.add("fail");
                    }
                });
        view.setParentView(container);
        return view;
    }

    @Test
    public void drawnCodeIsVerifiedAgainstThePassword() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new RelativeLayout(activity);
        activity.setContentView(container);

        // Set mode with an empty password reports only the code, its digits in the order the
        // points were drawn.
        GestureContentView set = newGesture(false, "");
        TestBackend.drawGesture(set, 1, 2, 3, 6);
        assertEquals("[1236]", calls.toString());

        calls.clear();
        GestureContentView verify = newGesture(true, "1236");
        TestBackend.drawGesture(verify, 1, 5, 9);
        // Holds the error state for 800 ms.
        verify.clearDrawlineState(800L);
        // Drawn during the error state: no entry is recorded, as the next assertion shows.
        TestBackend.drawGesture(verify, 1, 2, 3, 6);
        assertEquals("[159, fail]", calls.toString());

        // Advancing the looper clock by 800 ms runs the delayed clear, so drawing works again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        TestBackend.drawGesture(verify, 1, 2, 3, 6);
        // The code is reported first, then the result of the check.
        assertEquals("[159, fail, 1236, success]", calls.toString());
    }
}
