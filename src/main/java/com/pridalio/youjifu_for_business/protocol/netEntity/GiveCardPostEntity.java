/*
 * Serializable request with the same fields as CouponsPostEntity plus an imgFile value held as a
 * String.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

import java.io.Serializable;

//转赠图片
public class GiveCardPostEntity implements Serializable {
    public String billMoney;
    public String imgFile;
    public String posUserId;
    public String productId;
    public String productNumber;
    public String telphone;
}
