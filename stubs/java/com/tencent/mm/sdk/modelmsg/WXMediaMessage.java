package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

/**
 * Stand-in for the WeChat SDK's WXMediaMessage (the message a share carries). WeChat is not here.
 */
public class WXMediaMessage {

    public String title;
    public String description;

    public WXMediaMessage(WXWebpageObject object) {
    }

    public void setThumbImage(Bitmap bitmap) {
    }
}
