package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's platform list: only Sina Weibo is used.
 */
public enum SHARE_MEDIA {
    SINA
}
