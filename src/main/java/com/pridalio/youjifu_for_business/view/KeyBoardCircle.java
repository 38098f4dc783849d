/*
 * Builds the keyboard_circle digit pad and wires it to an EditText. Digit keys insert their label
 * at the cursor, and the delete key removes the character before the cursor. An instance inflates
 * the pad once into the activity's rl_KeyboardView and toggles its visibility. The static
 * createKeys is also used by KeyboardPopupWindow_1, which may shuffle the digits.
 */
package com.pridalio.youjifu_for_business.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.pridalio.youjifu_for_business.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 首页输入验证码用的数字键盘，放进首页的 rl_KeyboardView：数字键写到光标处，删除键删掉光标前一位
 */
public class KeyBoardCircle {

    /**
     * Button ids in assignment order. Unshuffled, key_1 shows "1" and key_0 shows "0". This array
     * must hold exactly as many ids as there are digits, ten, or get(i) fails.
     */
    private static final int[] DIGIT_KEYS = {R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
            R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_0};

    private View keyboardView;

    public KeyBoardCircle(Activity act, Context ctx, EditText editText) {
        RelativeLayout rl_KeyboardView = (RelativeLayout) act.findViewById(R.id.rl_KeyboardView);
        // The container is passed only for layout params without attaching, and the pad is then
        // added explicitly.
        keyboardView = createKeys(ctx, rl_KeyboardView, editText, false);
        rl_KeyboardView.addView(keyboardView);
    }

    public void showKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        // GONE also removes the pad from layout, so it takes no space.
        keyboardView.setVisibility(View.GONE);
    }

    /**
     * 做出按键布局 keyboard_circle，按键接到 editText 上（KeyboardPopupWindow_1 也用它）
     *
     * @param random true 时 0-9 打乱排列
     */
    static View createKeys(Context context, ViewGroup root, final EditText editText, boolean random) {
        View keys = LayoutInflater.from(context).inflate(R.layout.keyboard_circle, root, false);
        // When shuffled, key_1 may show any digit. The handler inserts the label, not a value tied
        // to the id.
        List<String> digits = new ArrayList<String>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "0"));
        if (random) {
            Collections.shuffle(digits);
        }
        View.OnClickListener digitClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectionStart is -1 when the field has no cursor, so it is clamped to 0 and
                // the digit goes at the front.
                int start = Math.max(0, editText.getSelectionStart());
                // Inserting the button's own text means a shuffled pad still types what is shown.
                editText.getText().insert(start, ((Button) v).getText());
            }
        };
        for (int i = 0; i < DIGIT_KEYS.length; i++) {
            Button key = (Button) keys.findViewById(DIGIT_KEYS[i]);
            key.setText(digits.get(i));
            key.setOnClickListener(digitClick);
        }
        keys.findViewById(R.id.key_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable editable = editText.getText();
                int start = editText.getSelectionStart();
                // At position 0, or with no cursor (-1), nothing is deleted.
                if (start > 0) {
                    editable.delete(start - 1, start);
                }
            }
        });
        return keys;
    }
}
