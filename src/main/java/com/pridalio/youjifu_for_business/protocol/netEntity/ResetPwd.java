/*
 * Request with phone number, SMS code and new password, plus NetBaseEntity's shared fields.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

public class ResetPwd extends NetBaseEntity {
    public String newPassword;
    public String phoneNo;
    public String smsCode;
}
