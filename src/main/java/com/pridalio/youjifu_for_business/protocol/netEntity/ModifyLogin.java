/*
 * Request with old and new password and user id, plus NetBaseEntity's shared fields.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

public class ModifyLogin extends NetBaseEntity {
    public String newPassword;
    public String oldPassword;
    public String userId;
}
