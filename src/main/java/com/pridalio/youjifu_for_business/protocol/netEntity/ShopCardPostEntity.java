/*
 * Serializable paged request holding page number, rows per page and a user id.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

import java.io.Serializable;

//转赠列表
public class ShopCardPostEntity implements Serializable {
    public int page;
    public String posUserId;
    public int rows;
}
