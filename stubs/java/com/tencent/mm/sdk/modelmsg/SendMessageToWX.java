package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's SendMessageToWX (a share request). WeChat is not here.
 */
public class SendMessageToWX {

    public static class Req {

        /**
         * 分享到朋友圈（0 为发给好友）
         */
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
