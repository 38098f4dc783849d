/*
 * Response status fields; respMessage starts with a network-failure text, so it still has a
 * message when nothing replaces it.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

public class footer {
    public String respCode;
    public String respMessage = "获取数据失败，请注意检查您的网络";
    public boolean respStatus;
}
