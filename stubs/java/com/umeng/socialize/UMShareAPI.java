package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng share SDK's UMShareAPI. There is no Weibo here: no platform is
 * authorised, and authorising fails through the listener's onError, on the calling thread.
 */
public class UMShareAPI {

    /**
     * 授权动作（onError 的 action）
     */
    private static final int ACTION_AUTHORIZE = 0;

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onError(platform, ACTION_AUTHORIZE, new Throwable(platform + " is not available"));
    }

    /**
     * 没有授权或分享界面会返回结果，无需处理
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
