/*
 * Request with text, contact phone, system version and user id, plus NetBaseEntity's shared
 * fields.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

public class FeedBack extends NetBaseEntity {
    public String content;
    public String phoneNo;
    public String systemVersion;
    public String userId;
}
