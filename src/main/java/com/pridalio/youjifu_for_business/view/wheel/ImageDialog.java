/*
 * Shows a bitmap in a dialog with no title. setmBitmap stores the bitmap, and shows wraps it in an
 * ImageView, sets that as the content and shows the dialog; a tap on the image dismisses it.
 */
package com.pridalio.youjifu_for_business.view.wheel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * 查看大图的对话框，点图片关闭
 */
public class ImageDialog extends Dialog {

    private Bitmap mBitmap;

    public ImageDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before the content is set, which happens later in
        // shows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public void shows() {
        ImageView image = new ImageView(getContext());
        image.setImageBitmap(mBitmap);
        // Lets the view's bounds follow the bitmap's aspect ratio instead of stretching it.
        image.setAdjustViewBounds(true);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(image);
        show();
    }
}
