/*
 * Bottom-sheet style dialog offering two choices, a camera row and a photo row, plus an exit
 * button that simply dismisses it. Row taps are forwarded to the OnCaramerClick callback, and
 * show() applies a vertical slide animation before the window appears.
 */
package com.pridalio.youjifu_for_business.view.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pridalio.youjifu_for_business.R;

public class CaramerDialog extends Dialog implements View.OnClickListener{
    private RelativeLayout mRlCaramer, mRlPhoto;
    private Button mBtnExit;
    private OnCaramerClick mOnCaramerClick;

    public CaramerDialog(Context context) {
        super(context, R.style.ShareDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_caramer);
        // Views are looked up only after setContentView, because findViewById needs the inflated
        // layout.
        initView();
    }

    /**
     * The callback is invoked without a null check in onClick, so it has to be set before either
     * row is tapped.
     */
    public void setmOnCaramerClick(OnCaramerClick mOnCaramerClick) {
        this.mOnCaramerClick = mOnCaramerClick;
    }

    private void initView() {
        mRlCaramer = (RelativeLayout) findViewById(R.id.rl_caramer);
        mRlCaramer.setOnClickListener(this);
        mRlPhoto = (RelativeLayout) findViewById(R.id.rl_photo);
        mRlPhoto.setOnClickListener(this);
        mBtnExit = (Button) findViewById(R.id.btn_caramer_exit);
        mBtnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // The animation is set before super.show() so it already applies to the opening
        // transition.
        getWindow().setWindowAnimations(R.style.PopupWindowVerticalAnimation);
        super.show();
    }

    /**
     * Only the two RelativeLayout rows use this listener (exit has its own).
     */
    @Override
    public void onClick(View v) {
        if (v == mRlCaramer){
            mOnCaramerClick.onCaramerClick();
        }else if (v == mRlPhoto){
            mOnCaramerClick.onPhotoClick();
        }
    }

    public interface OnCaramerClick{
        void onCaramerClick();
        void onPhotoClick();
    }
}
