/*
 * Quantity picker dialog that keeps a count in num, capped at MaxNum, and reports it on confirm.
 * The count is edited by minus/plus buttons or typed through a custom keyboard popup while the
 * system soft keyboard is suppressed. Button touches pass through onTouch, which records the view
 * id and feeds a GestureDetector: a tap steps once in onSingleTapUp, and a long press starts a
 * background thread in onLongPress that steps every 100 ms until ACTION_UP or a bound. Each text
 * change runs the TextWatcher, which re-parses num and clamps it. Confirm passes a positive num to
 * CardNumChangeListener; cancel or the outer layout only dismisses.
 */
package com.pridalio.youjifu_for_business.view.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pridalio.youjifu_for_business.Mapplication;
import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.view.KeyboardPopupWindow_1;

import java.lang.reflect.Method;

public class ChangeCardShopNumDialog extends Dialog implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {
    /**
     * Upper bound for num, 99 unless setMaxNum changes it; with a value of 1 both buttons do
     * nothing.
     */
    protected int MaxNum = 99;
    private ImageButton bt_reduce;

    private ImageButton bt_increase;
    private EditText tv_dialog_num;
    /**
     * Volatile because the long-press threads change it while the UI thread reads it.
     */
    protected volatile int num;
    private Context context;
    private Toast toast;
    private KeyboardPopupWindow_1 keyboardPopupWindow;

    private boolean random = false;

    private CardNumChangeListener mListener;

    public void setMaxNum(int num) {
        this.MaxNum = num;
    }
    public ChangeCardShopNumDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_card_shop_num);
        // The translucent status bar flag exists only from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The detector must exist before setViews wires onTouch to the buttons, since onTouch
        // forwards every event to it.
        gestureScanner = new GestureDetector(context, this);
        setViews();
    }

    private void setViews() {
        bt_reduce = (ImageButton) findViewById(R.id.bt_reduce);
        bt_increase = (ImageButton) findViewById(R.id.bt_increase);
        bt_reduce.setOnTouchListener(this);
        bt_increase.setOnTouchListener(this);
        tv_dialog_num = (EditText) findViewById(R.id.tv_dialog_num);
        tv_dialog_num.setOnClickListener(this);
        tv_dialog_num.addTextChangedListener(watcher);
        // Suppressing the system keyboard leaves KeyboardPopupWindow_1 as the only input path for
        // the field.
        disableShowSoftInput(tv_dialog_num);
        // The constructor's context is cast to Activity here, so the dialog must be built with an
        // Activity.
        keyboardPopupWindow = new KeyboardPopupWindow_1((Activity) context,
                random, tv_dialog_num);

        findViewById(R.id.tv_qx).setOnClickListener(this);
        findViewById(R.id.tv_qd).setOnClickListener(this);
        findViewById(R.id.ll_dialog).setOnClickListener(this);
    }

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example with MaxNum 5: typing 12 sets num to 5 and writes "5", which re-enters this
            // method; 5 is not above 5, so the recursion stops after one pass.
            String temp = tv_dialog_num.getText().toString();
            if (temp != null && !temp.isEmpty()) {
                num = Integer.parseInt(temp);

                if (num > MaxNum) {
                    num = MaxNum;
                    tv_dialog_num.setText(num + "");
                    toastInfo("您目前有" + num + "张卡券可使用");
                }

            } else {
                // Empty text becomes "0"; the re-entrant call parses 0 and does not write again,
                // so it ends there.
                num = 0;
                tv_dialog_num.setText("0");
            }
            // Moving the caret to the end after every change makes further input append rather
            // than insert.
            tv_dialog_num.setSelection(tv_dialog_num.getText().length());

        }
    };

    /**
     * On API 10 and below TYPE_NULL blocks the keyboard; above that two method names are tried by
     * reflection, and the exception from whichever does not exist is swallowed, so the one present
     * on the device takes effect.
     */
    public void disableShowSoftInput(EditText mEditText) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            mEditText.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method method;
            try {
                method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(mEditText, false);
            } catch (Exception e) {
            }
            try {
                method = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(mEditText, false);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void show() {
        getWindow().setWindowAnimations(R.style.PopupWindowVerticalAnimation);
        super.show();
    }

    /**
     * One Toast is reused so quick successive messages replace each other instead of queuing; it
     * is built from the application context.
     */
    public void toastInfo(String msg) {
        if (toast != null) {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast = Toast.makeText(Mapplication.appContext, msg,
                    Toast.LENGTH_SHORT);
            toast.show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_num:
                tv_dialog_num.setSelection(tv_dialog_num.getText().length());

                // Tapping the field toggles the custom keyboard popup.
                if (keyboardPopupWindow.isShowing()) {
                    keyboardPopupWindow.dismiss();
                } else {
                    keyboardPopupWindow.showPopupWindow(tv_dialog_num);
                }

                break;
            case R.id.ll_dialog:
            case R.id.tv_qx:
                dismiss();
                break;
            case R.id.tv_qd:
                // A zero count, as after clearing the field, closes without calling the listener.
                if (num > 0) {
                    mListener.numChange(num);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Stored by onTouch because the gesture callbacks receive only the MotionEvent and need to
     * know which button was pressed.
     */
    private int ViewId;
    /**
     * Shared with the long-press threads; clearing it ends their loop at the next check.
     */
    private volatile boolean longPressFlag;
    private GestureDetector gestureScanner;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Releasing the finger is what stops a running long-press repeat.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            longPressFlag = false;
        }
        ViewId = v.getId();
        return gestureScanner.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (MaxNum != 1) {
            switch (ViewId) {
                case R.id.bt_reduce:
                    longPressFlag = true;
                    // Runs on a worker thread so it can sleep between steps; view updates are
                    // posted to the UI thread.
                    new Thread() {
                        public void run() {
                            while (longPressFlag) {
                                num--;
                                // Example from 3: shows 2, then 1, then num drops to 0, is reset
                                // to 1, the loop stops and the minus icon switches to its
                                // no-change drawable.
                                if (num >= 1) {
                                    tv_dialog_num.post(new Runnable() {
                                        public void run() {
                                            tv_dialog_num.setText("" + num);
                                            // Below the maximum, so the plus icon returns to its
                                            // normal selector.
                                            bt_increase.setBackgroundResource(R.drawable.btn_jia_selector);
                                        }
                                    });
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    num = 1;
                                    longPressFlag = false;
                                    bt_reduce.post(new Runnable() {
                                        public void run() {
                                            bt_reduce.setBackgroundResource(R.drawable.jian_ico_nc);
                                            tv_dialog_num.setText("" + num);
                                        }
                                    });
                                    break;
                                }
                            }
                        }
                    }.start();
                    break;
                case R.id.bt_increase:
                    longPressFlag = true;
                    new Thread() {
                        public void run() {
                            while (longPressFlag) {
                                num++;
                                // Example with MaxNum 5 from 4: num becomes 5, fails num < 5, is
                                // set to 5, the loop stops and 5 is shown with the plus icon in
                                // its no-change drawable.
                                if (num < MaxNum) {
                                    tv_dialog_num.post(new Runnable() {
                                        public void run() {
                                            tv_dialog_num.setText("" + num);
                                            bt_reduce.setBackgroundResource(R.drawable.btn_jian_selector);
                                        }
                                    });
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    num = MaxNum;
                                    longPressFlag = false;
                                    bt_increase.post(new Runnable() {
                                        public void run() {
                                            bt_increase.setBackgroundResource(R.drawable.jia_ico_nc);
                                            tv_dialog_num.setText("" + num);
                                        }
                                    });
                                    break;
                                }
                            }
                        }
                    }.start();
                    break;
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Example: tapping minus at 2 gives 1 and disables the minus icon; tapping again gives 0,
        // reset to 1. Plus at MaxNum - 1 reaches MaxNum and disables the plus icon.
        if (MaxNum != 1) {
            switch (ViewId) {
                case R.id.bt_reduce:
                    num--;
                    if (num <= 1) {
                        num = 1;
                        bt_reduce.setBackgroundResource(R.drawable.jian_ico_nc);
                    } else {
                        bt_reduce.setBackgroundResource(R.drawable.btn_jian_selector);
                    }
                    bt_increase.setBackgroundResource(R.drawable.btn_jia_selector);
                    // Setting the text runs the TextWatcher, which re-parses the same value.
                    tv_dialog_num.setText("" + num);
                    break;
                case R.id.bt_increase:
                    num++;
                    if (num >= MaxNum) {
                        num = MaxNum;
                        bt_increase.setBackgroundResource(R.drawable.jia_ico_nc);
                    } else {
                        bt_increase.setBackgroundResource(R.drawable.btn_jia_selector);
                    }
                    bt_reduce.setBackgroundResource(R.drawable.btn_jian_selector);
                    tv_dialog_num.setText("" + num);
                    break;
            }
        }
        return false;
    }

    /**
     * Needed before a confirm with a positive count, since onClick calls it directly.
     */
    public void setCardNumChangeListener(CardNumChangeListener listener) {
        mListener = listener;
    }

    public interface CardNumChangeListener {
        void numChange(int num);
    }

    public interface OnAddressCListener {
        void onClick(String num);
    }
}
