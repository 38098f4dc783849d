/*
 * Shares the app's web page to WeChat or QQ for the given activity. share registers with the
 * WeChat SDK on each call, checks that the client is installed, and sends a web page message with
 * a thumbnail, title and description for the chosen scene. QQshare builds a fixed bundle and
 * passes it to the Tencent SDK from a new thread. Both take the share URL and text from string
 * resources.
 */
package com.pridalio.youjifu_for_business.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.pridalio.youjifu_for_business.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 微信工具类
 */
public class WechatConst {

    /**
     * Created by regToWechat; share calls that first, so api is set before share uses it.
     */
    private IWXAPI api;
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private Bundle shareParams = null;
    private Tencent mTencent;

    private Activity mActivity;
    /**
     * The activity supplies the strings, the thumbnail and the SDK context for every share.
     */
    public  WechatConst(Activity activity) {
        this.mActivity = activity;
    }
    public void regToWechat(){
        api = WXAPIFactory.createWXAPI(mActivity, APP_ID, true);
        // 将应用的appId注册到微信
        api.registerApp(APP_ID);
    }

    // 分享实现
    public void share(int flag) {
        regToWechat();

        // 判断用户是否已安装微信客户端
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mActivity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();

        } else {
            Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ujf_logo_big);

            // 初始化一个WXWebpageObject对象
            WXWebpageObject webpage = new WXWebpageObject(mActivity.getString(R.string.share_url));
            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.setThumbImage(thumb);
            // 填写网页标题、描述、位图
            msg.title = "优积付";
            // Timeline posts use the share text as their title; other scenes keep the app name.
            if (flag == SendMessageToWX.Req.WXSceneTimeline) {
                msg.title = mActivity.getString(R.string.share_text);
            }

            msg.description = mActivity.getString(R.string.share_text);
            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds gives each request its own transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis()); // transaction字段用于唯一标识一个请求
            req.message = msg;
            // flag is a WeChat scene constant, such as SendMessageToWX.Req.WXSceneTimeline.
            req.scene = flag;

            api.sendReq(req);
        }
    }

    public void QQshare() {
        // A new Tencent instance is created on each call; doShareToQQ reads it from this field.
        mTencent = Tencent.createInstance(QQ_APP_ID, mActivity);
        Bundle b = getShareBundle();

        if (b != null) {
            // Stored in the field, where the runnable reads it on the new thread.
            shareParams = b;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    doShareToQQ(shareParams);
                }
            });
            thread.start();
        }
    }
    private Bundle getShareBundle() {
        Bundle bundle = new Bundle();

        bundle.putString("title", "优积付");

        bundle.putString("imageUrl", "http://share.example:10304/128.png");

        bundle.putString("targetUrl", mActivity.getString(R.string.share_url));

        bundle.putString("summary", mActivity.getString(R.string.share_text));

        bundle.putString("site", "2222");

        bundle.putString("appName", "优积付");

        return bundle;
    }

    private void doShareToQQ(final Bundle params) {
        // The listener ignores completion, error and cancel, so the caller gets no result from the
        // share.
        mTencent.shareToQQ(mActivity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
            }
            @Override
            public void onError(UiError e) {
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
