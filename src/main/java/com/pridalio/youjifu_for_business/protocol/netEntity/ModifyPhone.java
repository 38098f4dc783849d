/*
 * Request with a phone number, SMS code and receiver id, plus NetBaseEntity's shared fields.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

public class ModifyPhone extends NetBaseEntity {
    public String phoneNo;
    public String posReceiveHumanId;
    public String smsCode;
}
