/*
 * Checks the title bar, wait dialog and toast layouts in a Robolectric activity, used the way
 * pages use them. The right title button passes its click on and the left one finishes the
 * activity. Cancelling a HintView with Back drops its HttpNet reply, while a hint set not
 * clickable stays open. The toast shows the given text.
 */
package com.pridalio.youjifu_for_business.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.net.HttpNet;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResultEnity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 标题栏 top_in、等待框、提示的布局能加载，并按页面的用法工作。
 */
@RunWith(RobolectricTestRunner.class)
public class TitleHintToastTest {

    @Test
    public void titleBarClosesTheScreenAndHandsOnTheRightButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.top_in);
        // MyTitleView works on the already inflated top_in view.
        MyTitleView title = new MyTitleView(activity.findViewById(R.id.top_in));
        title.setTitleText("发券");
        final int[] clicked = new int[1];
        title.setTitleRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = v.getId();
            }
        }, "流水明细");
        // The left button is handed the activity that it should finish.
        title.setTitleLeftButton(activity);

        // The click is made on rl_title_right, and the listener must receive that same view.
        activity.findViewById(R.id.rl_title_right).performClick();
        assertEquals(R.id.rl_title_right, clicked[0]);
        // The right button must not close the page; only the left one does, as checked next.
        assertFalse(activity.isFinishing());
        title.getLeftButton().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancellingTheHintDropsTheReplyAndAModalHintStays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] answered = new boolean[1];
        HttpNet net = new HttpNet(new HttpNet.ListenerBack() {
            @Override
            public void onRespone(ResultEnity entity) {
                answered[0] = true;
            }
        }, "http://127.0.0.1/none");
        HintView hint = new HintView(activity);
        hint.setMessage("正在查询，请稍后...");
        hint.setHttpNet(net);
        hint.show();
        // Back on a clickable hint must dismiss it.
        hint.onBackPressed();
        // Runs pending main-looper work, so any posted dismissal has taken effect before isShowing
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hint.isShowing());
        // Feeds a reply straight into the request's response listener, as a network answer would;
        // after the cancel it must not reach onRespone.
        net.new mListener().onResponse("{}");
        assertFalse(answered[0]);

        HintView modal = new HintView(activity);
        modal.setCanClick(false);
        modal.show();
        modal.onBackPressed();
        // With setCanClick(false), Back leaves the hint showing.
        assertTrue(modal.isShowing());
    }

    @Test
    public void toastShowsItsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mToastView.createToastConfig().ToastShow(activity.getApplicationContext(), null, "3");
        // The toast is read back through ShadowToast, and its tv_toast_text must hold the passed
        // string.
        View view = ShadowToast.getLatestToast().getView();
        assertEquals("3", ((TextView) view.findViewById(R.id.tv_toast_text)).getText().toString());
    }
}
