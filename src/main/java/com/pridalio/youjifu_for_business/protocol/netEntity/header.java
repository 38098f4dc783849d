/*
 * Response header fields as strings, with a nested Token that holds the token text, user id, and
 * create and expire times.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

public class header {
    public String desChannel;
    public String desTime;
    public String reqChannel;
    public String reqSeqNo;
    public String reqTime;
    public Token token;
    public String uniqueNo;
    public String version;

    public static class Token {
        public String createTime;
        public String expireTime;
        public String token;
        public String userId;
    }
}
