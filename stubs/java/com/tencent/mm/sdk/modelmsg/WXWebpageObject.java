package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's WXWebpageObject (a web page to share). WeChat is not here.
 */
public class WXWebpageObject {

    public WXWebpageObject(String url) {
    }
}
