/*
 * Builds a minimal page with an EditText and a container with id rl_KeyboardView. It then shows
 * the keyboard with KeyBoardCircle, presses its keys by id, and checks the field's text and
 * whether the keys are visible after hiding.
 */
package com.pridalio.youjifu_for_business.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pridalio.youjifu_for_business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 首页验证码键盘：数字键写到光标处，删除键删光标前一位，收起后键盘不显示。
 */
@RunWith(RobolectricTestRunner.class)
public class KeyBoardCircleTest {

    @Test
    public void digitsAndDeleteGoIntoTheField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout page = new LinearLayout(activity);
        EditText et_number = new EditText(activity);
        RelativeLayout rl_KeyboardView = new RelativeLayout(activity);
        rl_KeyboardView.setId(R.id.rl_KeyboardView);
        page.addView(et_number);
        page.addView(rl_KeyboardView);
        activity.setContentView(page);

        KeyBoardCircle keyBoardCircle = new KeyBoardCircle(activity, activity, et_number);
        keyBoardCircle.showKeyboard();
        // Keys are found through the activity, so showKeyboard must have put them into its view
        // tree.
        activity.findViewById(R.id.key_1).performClick();
        activity.findViewById(R.id.key_2).performClick();
        activity.findViewById(R.id.key_0).performClick();
        // Each digit goes in at the cursor, which stays at the end, so 1, 2, 0 give 120.
        assertEquals("120", et_number.getText().toString());

        // The cursor now sits after the 1: delete removes the 1 (120 becomes 20), then 9 is put in
        // at position 0, giving 920.
        et_number.setSelection(1);
        activity.findViewById(R.id.key_delete).performClick();
        activity.findViewById(R.id.key_9).performClick();
        assertEquals("920", et_number.getText().toString());

        // isShown is true only if the key and all its ancestors are visible, so hiding any parent
        // makes it false.
        assertTrue(activity.findViewById(R.id.key_1).isShown());
        keyBoardCircle.hideKeyboard();
        assertFalse(activity.findViewById(R.id.key_1).isShown());
    }
}
