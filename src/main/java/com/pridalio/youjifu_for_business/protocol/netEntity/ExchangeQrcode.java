/*
 * Same fields as CdKeyVerify: a code and a receiver id, plus NetBaseEntity's shared fields.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

public class ExchangeQrcode extends NetBaseEntity {
    public String posReceiveHumanId;
    public String qrCode;
}
