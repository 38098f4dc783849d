/*
 * Request carrying only a user id, without NetBaseEntity's shared fields.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

public class LoginOut {
    public String userId;
}
