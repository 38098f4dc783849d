/*
 * Request holding only a phone number besides the fields inherited from NetBaseEntity.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

public class GetSmsCode extends NetBaseEntity {
    public String phoneNo;
}
