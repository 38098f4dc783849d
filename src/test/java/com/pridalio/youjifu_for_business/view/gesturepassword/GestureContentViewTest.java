package com.pridalio.youjifu_for_business.view.gesturepassword;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.pridalio.youjifu_for_business.util.ScreenUtils;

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

    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private RelativeLayout container;

    private View newGesture(boolean isVerify, String password) {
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

    /** 依次划过数字 1-9 的点（从左上起按行编号）后抬手 */
    private void draw(View contentView, int... nums) {
        View line = ((GestureContentView) contentView).getChildAt(0);
        float block = ScreenUtils.getScreenWidth(activity) / 3;
        int action = MotionEvent.ACTION_DOWN;
        float x = 0;
        float y = 0;
        for (int num : nums) {
            x = ((num - 1) % 3) * block + block / 2;
            y = ((num - 1) / 3) * block + block / 2;
            line.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void drawnCodeIsVerifiedAgainstThePassword() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new RelativeLayout(activity);
        activity.setContentView(container);

        GestureContentView set = (GestureContentView) newGesture(false, "");
        draw(set, 1, 2, 3, 6);
        assertEquals("[1236]", calls.toString());

        calls.clear();
        GestureContentView verify = (GestureContentView) newGesture(true, "1236");
        draw(verify, 1, 5, 9);
        verify.clearDrawlineState(800L);
        draw(verify, 1, 2, 3, 6);
        assertEquals("[159, fail]", calls.toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        draw(verify, 1, 2, 3, 6);
        assertEquals("[159, fail, 1236, success]", calls.toString());
    }
}
