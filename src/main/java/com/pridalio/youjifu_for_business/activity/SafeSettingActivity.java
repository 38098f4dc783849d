/*
 * Shows the security settings screen: a row that opens ChangePwdActivity, and two SwitchView
 * toggles for the gesture password and its track, both backed by the private preferences file
 * "gesturepassword". onCreate builds the views, then opens the preferences and one shared editor.
 * onResume rereads the stored password and the "switchgesture" and "switchtrack" flags each time
 * the screen returns, and brings the switches and the row visibility in line with them. The switch
 * listeners write the flags as the user toggles them and pass the password work to
 * showGesturePassWordDialog with a mode from Constant.
 */
package com.pridalio.youjifu_for_business.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.util.Constant;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.view.MyTitleView;
import com.pridalio.youjifu_for_business.view.SwitchView;

public class SafeSettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_change_gesture_password;
    private SwitchView sv_gesture_track;
    /*安全设置*/
    private RelativeLayout rl_modify_pwd, rl_gesture_track;
    private SwitchView iv_switch_gesture_password;
    /**
     * Copies of the "switchgesture" and "switchtrack" flags, refreshed in onResume; both default
     * to true when the key is absent.
     */
    private boolean switchGesture, switchtrack;
    /**
     * Stored gesture password as read from preferences; the empty string means none is set.
     */
    private String gesturepassword;
    private SharedPreferences sharedPreferences;
    /**
     * One editor is kept for the activity's life, and every write through it is followed by
     * commit(), which writes synchronously before returning.
     */
    private SharedPreferences.Editor editor;

    private MyTitleView title;
    /**
     * Request code for ChangePwdActivity, matched in onActivityResult to tell its result apart.
     */
    public static final int SET_USER_PWD = 8;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_setting);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 (KITKAT) and later, the view_status spacer is given the height that
            // ScreenUtils.getStatusHeight returns.
            findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getStatusHeight(this);
        }
        initViews();
        title = new MyTitleView(findViewById(R.id.top_in));
        title.setTitleText("安全设置");
        title.setTitleLeftButton(this);
        // The preferences are opened after initViews. This order works because the listeners only
        // touch them once the user toggles a switch, and onResume runs after onCreate.
        sharedPreferences = getSharedPreferences("gesturepassword", MODE_PRIVATE);
        editor = sharedPreferences.edit();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereading here rather than in onCreate picks up a password that was set or cleared while
        // the screen was away, for example by the dialog.
        gesturepassword = sharedPreferences.getString("gesturepassword", "");
        switchGesture = sharedPreferences.getBoolean("switchgesture", true);
        switchtrack = sharedPreferences.getBoolean("switchtrack", true);
        if (switchtrack) {
            // setOpened is called only when the state differs, so a switch already in the right
            // state is left alone.
            if (!sv_gesture_track.isOpened()) {
                sv_gesture_track.setOpened(true);
            }
        } else {
            if (sv_gesture_track.isOpened()) {
                sv_gesture_track.setOpened(false);
            }
        }

        // The rows show only when a password is stored and the flag is on. Example: password ""
        // with flag true goes to the else branch, which hides both rows; if the switch was still
        // on, it is closed and "switchgesture" is saved as false, so the flag and the switch agree
        // on the next resume.
        if (!"".equals(gesturepassword) && switchGesture) {
            rl_gesture_track.setVisibility(View.VISIBLE);
            rl_change_gesture_password.setVisibility(View.VISIBLE);
            if (!iv_switch_gesture_password.isOpened()) {
                iv_switch_gesture_password.setOpened(true);
            }

        } else {
            rl_gesture_track.setVisibility(View.GONE);
            rl_change_gesture_password.setVisibility(View.GONE);
            if (iv_switch_gesture_password.isOpened()) {
                iv_switch_gesture_password.setOpened(false);
                editor.putBoolean("switchgesture", false);
                editor.commit();
            }


        }
    }

    private void initViews() {
        // 修改密码
        rl_modify_pwd = (RelativeLayout) findViewById(R.id.rl_modify_pwd);
        rl_modify_pwd.setOnClickListener(this);

        // 更改手势密码
        rl_change_gesture_password = (RelativeLayout) findViewById(R.id.rl_change_gesture_password);
        rl_change_gesture_password.setOnClickListener(this);
        //手势轨迹
        rl_gesture_track = (RelativeLayout) findViewById(R.id.rl_gesture_track);
        iv_switch_gesture_password = (SwitchView) findViewById(R.id.iv_switch_gesture_password);
        iv_switch_gesture_password.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                // The flag is saved at once. After 200 ms the switch turns on and the rows appear,
                // and the dialog with mode SAFE_STATE_FIRSTLOGIN opens only if no password is stored yet.
                editor.putBoolean("switchgesture", true);
                editor.commit();
                // postDelayed on the switch view runs the Runnable on the UI thread after 200 ms.
                // The password is read again inside it rather than taken from the field, so a
                // value saved in the meantime is seen.
                iv_switch_gesture_password.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_switch_gesture_password.toggleSwitch(true);
                        rl_gesture_track.setVisibility(View.VISIBLE);
                        rl_change_gesture_password.setVisibility(View.VISIBLE);
                        gesturepassword = sharedPreferences.getString("gesturepassword", "");

                        if ("".equals(gesturepassword)) {
                            showGesturePassWordDialog(Constant.SAFE_STATE_FIRSTLOGIN);
                        }
                    }
                }, 200);
            }

            @Override
            public void toggleToOff(View view) {
                // Turning off writes no preference here; it opens the dialog with mode
                // SAFE_STATE_CLOSE_GESTURE_PASSWORD and flips the switch back.
                showGesturePassWordDialog(Constant.SAFE_STATE_CLOSE_GESTURE_PASSWORD);
                iv_switch_gesture_password.toggleSwitch(false);
            }
        });
        sv_gesture_track = (SwitchView) findViewById(R.id.sv_gesture_track);
        sv_gesture_track.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                // The track switch is saved on each toggle. Turning it on also opens the dialog
                // with mode SAFE_STATE_CHANGE_GESTURE_PASSWORD.
                sv_gesture_track.toggleSwitch(true);
                editor.putBoolean("switchtrack", true);
                editor.commit();
                showGesturePassWordDialog(Constant.SAFE_STATE_CHANGE_GESTURE_PASSWORD);
            }

            @Override
            public void toggleToOff(View view) {
                sv_gesture_track.toggleSwitch(false);
                editor.putBoolean("switchtrack", false);
                editor.commit();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from request SET_USER_PWD is handled: the "newPassword" extra replaces
        // the password in userInfo, which is then saved through userInfoMan.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SET_USER_PWD:      //修改了密码
                    userInfo.setPassword(data.getStringExtra("newPassword"));
                    userInfoMan.saveUserInfo(userInfo);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles clicks on the two rows that initViews registers.
        switch (v.getId()) {

            case R.id.rl_modify_pwd:
                // 修改密码
                startActivityForResult(new Intent(this, ChangePwdActivity.class), SET_USER_PWD);
                break;
            case R.id.rl_change_gesture_password:
                // 更改手势密码
                showGesturePassWordDialog(Constant.SAFE_STATE_CHANGE_GESTURE_PASSWORD);
                break;
        }
    }
}
