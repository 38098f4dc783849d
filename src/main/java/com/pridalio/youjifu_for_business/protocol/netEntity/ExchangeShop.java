/*
 * Request naming a shop and a receiver id, on top of NetBaseEntity's shared fields.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

public class ExchangeShop extends NetBaseEntity {
    public String posReceiveHumanId;
    public String shopId;
}
