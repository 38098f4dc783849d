/*
 * Request with user name and password, plus NetBaseEntity's shared fields.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

public class NetLoginEntity extends NetBaseEntity {
    public String password;
    public String userName;
}
