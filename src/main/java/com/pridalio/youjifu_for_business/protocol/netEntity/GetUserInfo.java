/*
 * Request identifying a user by id, with NetBaseEntity's shared fields added.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

public class GetUserInfo extends NetBaseEntity {
    public String userId;
}
