/*
 * Shows the store account name and the bound receive number, lets the user rebind the phone, and
 * logs out. The screen reads the userInfo field, inherited from BaseActivity, in setView and
 * reloads it from the database on every onResume. Logging out follows a fixed sequence: set the
 * result, send a logout request without waiting for a reply, clear local gesture and login state,
 * finish every tracked activity, and then start MainActivity.
 */
package com.pridalio.youjifu_for_business.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.youjifu_for_business.Mapplication;
import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.entity.UserGesturePassword;
import com.pridalio.youjifu_for_business.entity.UserInfoEntity;
import com.pridalio.youjifu_for_business.manager.UserInfoManager;
import com.pridalio.youjifu_for_business.net.HttpNet;
import com.pridalio.youjifu_for_business.protocol.ProtocolUtil;
import com.pridalio.youjifu_for_business.protocol.netEntity.LoginOut;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResultEnity;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.view.MyTitleView;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 我的账号
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

    private MyTitleView title;
    private Button tui_chu_zhang_hao;
    private RelativeLayout bang_ding_zhang_hao;
    private TextView tv_phone;
    private TextView tv_my_account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils
                    .getStatusHeight(this);
        }
        setView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reloads the first stored user each time the screen returns, so a number changed in
            // ChangePhoneActivity is shown.
            userInfo = Mapplication.db.findFirst(UserInfoEntity.class);
            tv_phone.setText(userInfo.getReceiveNo());
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Runs even when the query threw, using whatever userInfo held before.
        tv_phone.setText(userInfo.getReceiveNo());
    }


    private void setView() {
        title = new MyTitleView(findViewById(R.id.top_in));
        title.setBackground(0xff29c191);
        title.setTitleLeftButton(this);
        title.setTitleText("我的账号");
        tui_chu_zhang_hao = (Button) findViewById(R.id.tui_chu_zhang_hao);
        tui_chu_zhang_hao.setOnClickListener(this);
        bang_ding_zhang_hao = (RelativeLayout) findViewById(R.id.bang_ding_zhang_hao);
        bang_ding_zhang_hao.setOnClickListener(this);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_my_account = (TextView) findViewById(R.id.tv_my_account);
        // Runs in onCreate before onResume's reload, so this relies on userInfo already being set.
        tv_my_account.setText("门店帐号:" + userInfo.getUsername());
        tv_phone.setText(userInfo.getReceiveNo());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bang_ding_zhang_hao:
                startActivity(new Intent(this, ChangePhoneActivity.class));
                break;
            case R.id.tui_chu_zhang_hao:
                // Result code 1 reaches the activity that started this screen when this screen
                // finishes.
                setResult(1);
                exitLogin();
                // Started after localDestroy has finished every tracked activity, including this
                // one.
                startActivity(new Intent(this, MainActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 退出登陆
     */
    private void exitLogin() {
        LoginOut logOut = new LoginOut();
        logOut.userId = userInfo.getUserId();
        // The logout reply is ignored; the request is sent and local cleanup runs at once without
        // waiting for it.
        HttpNet httpNet = new HttpNet(new HttpNet.ListenerBack() {
            @Override
            public void onRespone(ResultEnity respone) {
            }
        }, ProtocolUtil.EXIT_LOGIN);
        httpNet.Connect(httpNet.getJsonString(logOut));
        localDestroy();
    }




    /**
     * 本地销毁
     */
    private void localDestroy() {
        SharedPreferences mySharedPreferences = getSharedPreferences("gesturepassword",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        try {
            // Copies the current "switchgesture" preference, defaulting to true when absent, into
            // the first stored UserGesturePassword, then replaces every row with that single
            // record.
            List<UserGesturePassword> lst = Mapplication.db
                    .findAll(UserGesturePassword.class); // 查询所有
            if (lst != null && !lst.isEmpty()) {
                UserGesturePassword userGesturePassword = lst.get(0);
                userGesturePassword.setSwitchGesture(mySharedPreferences.getBoolean(
                        "switchgesture", true));
                Mapplication.db.deleteAll(UserGesturePassword.class);
                Mapplication.db.saveOrUpdate(userGesturePassword);
            }
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        // 密码
        editor.putString("gesturepassword", "");
        editor.putBoolean("switchgesture", false);
        editor.commit();
        // Marks the user as logged out and clears the user manager's state.
        UserInfoManager.getInstance().setLoginState(false);
        UserInfoManager.getInstance().destory();
        // Asks every tracked activity to finish and skips null entries.
        for (int i = 0; i < allActivityList.size(); i++) {
            if (allActivityList.get(i) != null) {
                allActivityList.get(i).finish();
            }
        }
    }
}
