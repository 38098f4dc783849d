/*
 * Paged filter by time span, product, shop and receiver id, with page and rows, plus
 * NetBaseEntity's shared fields.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

public class QueryRecord extends NetBaseEntity {
    public String beginTime;
    public String endTime;
    public int page;
    public String posReceiveHumanId;
    public String productId;
    public int rows;
    public String shopId;
}
