/*
 * A modal dialog that lets the user set, check, change or switch off a gesture lock pattern, with
 * the mode chosen by the safeState passed to the constructor. onCreate opens the "gesturepassword"
 * SharedPreferences, and initViews then picks the prompts for the mode and calls
 * initGestureContentView, which builds a GestureContentView with a callback. In setup mode
 * onGestureCodeInput collects two matching drawings and stores them in the database and in
 * preferences. In the checking modes checkedSuccess and checkedFail act per mode. Repeated
 * failures, or the forget link, run exitLogin and then localDestroy, which clear the stored
 * pattern, log the user out and finish or reload the host activity. The preference keys
 * "gesturepassword", "switchgesture" and "switchtrack" are the state shared by all these paths.
 */
package com.pridalio.youjifu_for_business.view.wheel;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridalio.youjifu_for_business.Mapplication;
import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.activity.MainActivity;
import com.pridalio.youjifu_for_business.activity.SafeSettingActivity;
import com.pridalio.youjifu_for_business.entity.UserGesturePassword;
import com.pridalio.youjifu_for_business.manager.UserInfoManager;
import com.pridalio.youjifu_for_business.net.HttpNet;
import com.pridalio.youjifu_for_business.protocol.ProtocolUtil;
import com.pridalio.youjifu_for_business.protocol.netEntity.LoginOut;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResultEnity;
import com.pridalio.youjifu_for_business.util.Constant;
import com.pridalio.youjifu_for_business.util.DensityUtil;
import com.pridalio.youjifu_for_business.view.MyTitleView;
import com.pridalio.youjifu_for_business.view.SwitchView;
import com.pridalio.youjifu_for_business.view.gesturepassword.GestureContentView;
import com.pridalio.youjifu_for_business.view.gesturepassword.GestureDrawline;
import com.pridalio.youjifu_for_business.view.gesturepassword.LockIndicator;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * Handles its own clicks for the skip and forget links, so onClick dispatches on the view id.
 */
public class GesturePassWordDialog extends Dialog implements View.OnClickListener {

    /**
     * Host activity. The constructor casts the context to Activity, and localDestroy later treats
     * any host that is not a SafeSettingActivity as a MainActivity.
     */
    private Activity activity;
    private LinearLayout ll_forget_gesture;
    private LinearLayout ll_gesture_track;
    // 设置手势解锁视图
    private GestureContentView mGestureContentView;
    // 手势设置标题
    private MyTitleView title;
    private TextView mTextTip;
    // 保存用户选择的类型
    private SharedPreferences sharedPreferences;
    // 用户第一次输入的密保码
    protected String verifyInputCode;
    // 验证手势密码第几次输入的次数
    protected int verifyNumber;
    // 圈圈选中时候的选中图标
    private LockIndicator lock_indicator;
    // 手势滑动轨迹展示/隐藏的开关
    private SwitchView sv_gesture_track;
    private LinearLayout ll_pass;
    private RelativeLayout fl_gesture_container;
    /**
     * Replaced by the constructor argument; initViews and checkedSuccess both switch on it.
     */
    private int safeState = Constant.SAFE_STATE_VERIFY_GESTURE_PASSWORD;
    private SharedPreferences.Editor editor;
    /**
     * Last "switchtrack" value read by updateCodeList.
     */
    private boolean switchtrack;
    /**
     * Number of failed checks before the current one; checkedFail reads it to pick the message and
     * to decide on logout.
     */
    private int errorcount = 0;
    /**
     * The back key dismisses the dialog only while this is true.
     */
    private boolean canClick = false;
    private DbUtils db;
    /**
     * Trail-switch value saved when setup mode starts, and written back after a successful setup
     * or a skip.
     */
    private boolean oldSwitchTrack;

    public GesturePassWordDialog(Context context,int safeState) {
        super(context, R.style.ShareDialog);
        // Throws ClassCastException if the dialog is built from a non-Activity context.
        this.activity = (Activity) context;
        this.safeState = safeState;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_password_dialog);
        // Database handle shared through the application class; used for the UserGesturePassword
        // table.
        db = Mapplication.db;
        title = new MyTitleView(findViewById(R.id.top_in));
        title.setTitleText("解锁");
        title.GoneLeftImageView();
        // The same preference file that localDestroy opens again.
        sharedPreferences = activity.getSharedPreferences("gesturepassword", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // 初始化控件
        initViews();
        //注册监听
        setListeners();
        // Together these stop the back key and outside taps from cancelling the dialog, so it
        // closes through the gesture flow, the skip button or logout.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys, and back while canClick is false, go to the default Dialog handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && canClick) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setListeners() {
        ll_forget_gesture.setOnClickListener(this);
        ll_pass.setOnClickListener(this);
    }

    private void initViews() {
        ll_forget_gesture = (LinearLayout) findViewById(R.id.ll_forget_gesture);
        ll_gesture_track = (LinearLayout) findViewById(R.id.ll_gesture_track);
        ll_forget_gesture.setOnClickListener(this);
        ll_pass = (LinearLayout) findViewById(R.id.ll_pass);
        lock_indicator = (LockIndicator) findViewById(R.id.lock_indicator);
        fl_gesture_container = (RelativeLayout) findViewById(R.id.fl_gesture_container);
        mTextTip = (TextView) findViewById(R.id.tv_text_tip);
        ll_pass.setOnClickListener(this);
        // 初始化一个显示各个点的viewGroup
        switch (safeState) {
            case Constant.SAFE_STATE_FIRSTLOGIN://设置手势密码
                initGestureContentView("设置手势密码", "请绘制手势图案", "", false);
                ll_forget_gesture.setVisibility(View.GONE);
                ll_gesture_track.setVisibility(View.GONE);
                break;
            case Constant.SAFE_STATE_CHANGE_GESTURE_PASSWORD://重置手势密码
                // The expected pattern is the saved one, or "" if none is saved.
                final String oldgesturePassword = sharedPreferences.getString("gesturepassword", "");
                ll_pass.setVisibility(View.GONE);
                initGestureContentView("解锁", "输入原有手势密码", oldgesturePassword, true);
                break;
            case Constant.SAFE_STATE_VERIFY_GESTURE_PASSWORD://验证手势密码
                initGestureContentView("解锁", "输入手势密码", sharedPreferences.getString("gesturepassword", ""), true);
                ll_pass.setVisibility(View.GONE);
                break;
            case Constant.SAFE_STATE_RESTART_APP://解锁
                initGestureContentView("解锁", "输入手势密码", sharedPreferences.getString("gesturepassword", ""), true);
                ll_pass.setVisibility(View.GONE);
                break;
            case Constant.SAFE_STATE_CLOSE_GESTURE_PASSWORD://关闭验证手势密码
                initGestureContentView("验证手势密码", "输入手势密码", sharedPreferences.getString("gesturepassword", ""), true);
                ll_pass.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        sv_gesture_track = (SwitchView) findViewById(R.id.sv_gesture_track);
        sv_gesture_track.setOpened(sharedPreferences.getBoolean("switchtrack", false));
        // Each toggle is committed at once, so the next updateCodeList call reads the new value.
        sv_gesture_track.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View v) {
                sv_gesture_track.toggleSwitch(true);
                editor.putBoolean("switchtrack", true);
                editor.commit();
            }

            @Override
            public void toggleToOff(View v) {
                sv_gesture_track.toggleSwitch(false);
                editor.putBoolean("switchtrack", false);
                editor.commit();
            }
        });

    }

    /**
     * 校验、初始化手势图案
     *
     * @param titleText
     * @param textTip
     * @param gesturePassword
     * @param isVerify        true 校验手势密码
     */
    private void initGestureContentView(String titleText, String textTip, String gesturePassword, final boolean isVerify) {
        // 设置模式下隐藏轨迹开关，并暂时显示轨迹
        if (!isVerify) {
            // In setup mode the trail switch is hidden and trail display is forced on. The old
            // value is kept so it can be restored after setup.
            ll_gesture_track.setVisibility(View.GONE);
            oldSwitchTrack = sharedPreferences.getBoolean("switchtrack", true);
            editor.putBoolean("switchtrack", true);
            editor.commit();
        }
        mTextTip.setText(textTip);
        title.setTitleText(titleText);
        // With isVerify false only onGestureCodeInput drives the setup steps; with true the result
        // arrives through checkedSuccess or checkedFail.
        mGestureContentView = new GestureContentView(activity, isVerify, gesturePassword,
                new GestureDrawline.GestureCallBack() {
                    @Override
                    public void onGestureCodeInput(String inputCode) {
                        // The indicator is updated for every drawing, before the mode branch.
                        updateCodeList(inputCode);
                        if (!isVerify) {
                            // verifyNumber counts the setup drawings. Only the first drawing is
                            // checked for length: a code of length 3 shows the toast and clears
                            // the grid, and verifyNumber stays 0.
                            if (inputCode.length() < 4 && verifyNumber == 0) {
                                Toast.makeText(activity, "手势图案最少经过四个圆", Toast.LENGTH_SHORT).show();
                                mGestureContentView.clearDrawlineState(0L);
                                return;
                            } else if (verifyNumber > 0) {//第二次绘制
                                // verifyInputCode holds the first drawing, so the second drawing
                                // must match it exactly.
                                if (verifyInputCode.equals(inputCode)) {
                                    UserGesturePassword entity = new UserGesturePassword();
                                    entity.setUserId(UserInfoManager.getInstance().getUserInfoEntity().getUserId());
                                    entity.setGesturePassword(inputCode);
                                    entity.setSwitchGesture(true);
                                    try {
                                        // Deleting all rows before saving leaves a single row in
                                        // the table, which localDestroy later reads as element 0.
                                        db.deleteAll(UserGesturePassword.class);
                                        db.save(entity);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    Toast.makeText(activity, "设置成功", Toast.LENGTH_SHORT).show();
                                    verifyInputCode = "";
                                    verifyNumber = 0;
                                    mGestureContentView.clearDrawlineState(0L);
                                    // Preferences get the new pattern, gesture lock on, and the
                                    // trail setting restored from oldSwitchTrack.
                                    editor.putString("gesturepassword", inputCode);
                                    editor.putBoolean("switchgesture", true);
                                    editor.putBoolean("switchtrack",oldSwitchTrack);
                                    editor.commit();
                                    dismiss();
                                } else {//两次输入不一致
                                    // After a mismatch both fields reset, so the next drawing
                                    // counts as a new first drawing. The 1000 ms delay keeps the
                                    // wrong drawing visible under the red tip.
                                    mGestureContentView.clearDrawlineState(1000L);
                                    mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>两次输入不一致，请重新设置</font>"));
                                    verifyInputCode = "";
                                    verifyNumber = 0;
                                }
                            } else {//第一次绘制
                                // Reached only when verifyNumber is 0 and the code has at least
                                // four characters, so the first drawing is stored and verifyNumber
                                // becomes 1.
                                if (verifyNumber == 0) {
                                    verifyInputCode = inputCode;
                                    mTextTip.setText(Html.fromHtml("<font color='#999999'>再次绘制手势图案</font>"));
                                }
                                verifyNumber++;
                                mGestureContentView.clearDrawlineState(0L);
                            }
                        }
                    }

                    @Override
                    public void checkedSuccess() {
                        // In change mode a correct old pattern reopens this dialog in setup mode:
                        // a new GestureContentView goes into the same container, and the skip
                        // button is shown.
                        switch (safeState) {
                            case Constant.SAFE_STATE_CHANGE_GESTURE_PASSWORD://重置
                                mGestureContentView.clearDrawlineState(0L);
                                initGestureContentView("修改手势密码", "请绘制新手势图案", "", false);
                                ll_forget_gesture.setVisibility(View.GONE);
                                ll_pass.setVisibility(View.VISIBLE);
                                break;
                            case Constant.SAFE_STATE_VERIFY_GESTURE_PASSWORD://验证
                                dismiss();
                                break;
                            case Constant.SAFE_STATE_RESTART_APP://解锁
                                dismiss();
                                break;
                            case Constant.SAFE_STATE_CLOSE_GESTURE_PASSWORD://关闭
                                // Closing only turns the "switchgesture" flag off; the stored
                                // pattern is kept.
                                editor.putBoolean("switchgesture", false);
                                editor.commit();
                                dismiss();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void checkedFail() {
                        // The wrong drawing stays visible for 800 ms before the grid clears.
                        mGestureContentView.clearDrawlineState(800L);
                        mTextTip.setVisibility(View.VISIBLE);
                        // Trace: the 1st failure sees errorcount 0 and shows the plain error. The
                        // 2nd shows 4 tries left and the 5th shows 1 left. The 6th failure sees
                        // errorcount 5, clears the pattern and logs out.
                        if (errorcount == 5) {
                            editor.putString("gesturepassword", "");
                            editor.putBoolean("switchtrack", true);
                            editor.commit();
                            ll_forget_gesture.setClickable(false);
                            try {
                                db.deleteAll(UserGesturePassword.class);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            exitLogin();
                        } else {
                            if (errorcount > 0) {
                                mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>密码错误,剩余" + (5 - errorcount) + "次</font>"));
                            } else {
                                mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>密码错误</font>"));
                            }
                            errorcount++;
                        }
                    }
                });
        // Puts the new grid view into fl_gesture_container.
        mGestureContentView.setParentView(fl_gesture_container);
        // The duration is 0, so the grid is set to 80% of its size at once rather than animated.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.8f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.8f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mGestureContentView, scaleXHolder, scaleYHolder);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(0);
        animator.start();
    }

    /**
     * 更新指示锁
     *
     * @param inputCode
     */
    protected void updateCodeList(String inputCode) {
        // 更新选择的图案
        switchtrack = sharedPreferences.getBoolean("switchtrack", true);
        // With trail display off the indicator keeps its previous path, so the drawn pattern is
        // not shown.
        if (switchtrack) {
            lock_indicator.setPath(inputCode);
        }
    }

    @Override
    public void show() {
        // The window animation is set before super.show so it applies when the dialog appears.
        getWindow().setWindowAnimations(R.style.PopupWindowVerticalAnimation);
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pass:// 跳过设置手势密码
                // Skipping stores a row with an empty pattern and clears the pattern in
                // preferences. It leaves "switchgesture" unchanged and restores the trail setting.
                UserGesturePassword entity = new UserGesturePassword();
                entity.setUserId(UserInfoManager.getInstance().getUserInfoEntity().getUserId());
                entity.setGesturePassword("");
                try {
                    db.deleteAll(UserGesturePassword.class);
                    db.save(entity);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                editor.putString("gesturepassword", "");
                editor.putBoolean("switchtrack", oldSwitchTrack);
                editor.commit();
                dismiss();
                break;
            case R.id.ll_forget_gesture:// 忘记手势密码
                forgetGesture(activity);
                break;
            default:
                break;
        }
    }

    /**
     * The custom layout is put on the window after show(), because AlertDialog installs its own
     * content when first shown and would replace a layout set earlier.
     */
    private void forgetGesture(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        View view = View
                .inflate(context, R.layout.phone_alert_dialog, null);
        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_phone.setText(context.getString(R.string.forget_gesture));
        tv_phone.setTextSize(DensityUtil.sp2px(activity, 5));
        Button bt_exit = (Button) view.findViewById(R.id.bt_exit);
        Button bt_phone = (Button) view.findViewById(R.id.bt_phone);
        // The second button is relabelled to re-login and logs out; the first button only closes
        // the alert.
        bt_phone.setText("重新登录");
        bt_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        bt_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                exitLogin();

            }
        });

        window.setContentView(view);
    }

    private void exitLogin() {
        // Blocks a second forget-link click while the logout runs.
        ll_forget_gesture.setClickable(false);
        editor.putString("gesturepassword", "");
        editor.putBoolean("switchtrack", true);
        editor.commit();
        try {
            // The table is emptied here, before localDestroy reads it.
            db.deleteAll(UserGesturePassword.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        LoginOut loginOut = new LoginOut();
        loginOut.userId = UserInfoManager.getInstance().getUserInfoEntity().getUserId();
        // The logout request's response is ignored. localDestroy runs straight after the request
        // is sent, without waiting for it.
        new HttpNet(new HttpNet.ListenerBack() {
            @Override
            public void onRespone(ResultEnity respone) {

            }
        }, ProtocolUtil.EXIT_LOGIN).Connect(new HttpNet().getJsonString(loginOut));
        localDestroy();
    }

    private void localDestroy() {
        // Opens the same preference file through a fresh editor.
        final SharedPreferences mySharedPreferences = activity.getSharedPreferences("gesturepassword", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        try {
            List<UserGesturePassword> entitys = Mapplication.db.findAll(UserGesturePassword.class);
            // If rows remain, the first one takes the current "switchgesture" flag (true when
            // unset) and is saved back as the only row.
            if (!entitys.isEmpty()) {
                UserGesturePassword entity = entitys.get(0);
                entity.setSwitchGesture(mySharedPreferences.getBoolean("switchgesture", true));
                Mapplication.db.deleteAll(UserGesturePassword.class);
                Mapplication.db.saveOrUpdate(entity);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The pattern is cleared and the gesture lock turned off only after that flag has been
        // copied into the database.
        editor.putString("gesturepassword", "");
        editor.putBoolean("switchgesture", false);
        editor.commit();
        // Clears the local login state before the host activity is updated.
        UserInfoManager.getInstance().setLoginState(false);
        UserInfoManager.getInstance().destory();
        dismiss();
        // A SafeSettingActivity host is finished. Any other host must be a MainActivity, which is
        // reloaded through initData.
        if (activity instanceof SafeSettingActivity) {
            activity.finish();
        } else {
            ((MainActivity) activity).initData();
        }

    }

    public interface OnAddressCListener {
        void onClick(String cityCode);
    }

}
