/*
 * Reset-password screen that sets up a green title bar and routes taps by view id. The
 * forgot-password link opens ForgetPasswordActivity and closes this screen, the submit button
 * shows a toast, and the tv_phone case starts a call through ComplexUtil.
 */
package com.pridalio.youjifu_for_business.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.util.ComplexUtil;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.view.MyTitleView;

public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {
    private Button new_password_ti_jiao_button;
    private TextView tv_phone;
    private MyTitleView title;
    private TextView forget_password;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sizes the placeholder view to the status bar height on KitKat and later.
            findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getStatusHeight(this);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        title=new MyTitleView(findViewById(R.id.top_in));
        // An ARGB colour int; the leading FF makes the title background fully opaque.
        title.setBackground(0xFF29C191);
        title.setTitleText("重置密码");
        title.setTitleLeftButton(this);
        new_password_ti_jiao_button = (Button) findViewById(R.id.new_password_ti_jiao_button);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        new_password_ti_jiao_button.setOnClickListener(this);
        // The listener is attached straight to the looked-up view, so the forget_password field
        // stays unassigned.
        findViewById(R.id.forget_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.forget_password://忘记密码，跳转到重置密码界面
                startActivity(new Intent(this,ForgetPasswordActivity.class));
                // Finishing here means Back from the forgot-password screen skips this one.
                finish();
                break;
            case R.id.tv_phone://点击联系客服
                ComplexUtil.contactNumber(this);//拨打电话
                break;
            case R.id.new_password_ti_jiao_button://提交新密码
                Toast.makeText(this,"提交新密码",Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
