/*
 * Request carrying a code and a receiver id on top of NetBaseEntity's shared device fields.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

/**
 *
 * CDKEY 核销
 *
 */
public class CdKeyVerify extends NetBaseEntity {
    public String posReceiveHumanId;
    public String qrCode;
}
