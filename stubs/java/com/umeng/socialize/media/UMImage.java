package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK's UMImage (an image given by its address).
 */
public class UMImage {

    public UMImage(Context context, String url) {
    }
}
