/*
 * Request naming a shop and a receiver id, as ExchangeShop does, with NetBaseEntity's shared
 * fields.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

public class QueryShopInfo extends NetBaseEntity {
    public String posReceiveHumanId;
    public String shopId;
}
