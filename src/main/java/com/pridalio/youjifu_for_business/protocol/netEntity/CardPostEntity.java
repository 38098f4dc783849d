/*
 * Serializable paged query filter with a time span, product, shop and user id, plus page number
 * and rows per page.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

import java.io.Serializable;

public class CardPostEntity implements Serializable {
    public String beginTime;
    public String endTime;
    public int page;
    public String posUserId;
    public String productId;
    public int rows;
    public String shopId;
}
