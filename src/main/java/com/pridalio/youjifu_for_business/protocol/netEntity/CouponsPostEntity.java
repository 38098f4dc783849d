/*
 * Serializable request with bill amount, product, quantity, phone and user id, all as strings,
 * without NetBaseEntity's shared fields.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

import java.io.Serializable;

public class CouponsPostEntity implements Serializable {
    public String billMoney;
    public String posUserId;
    public String productId;
    public String productNumber;
    public String telphone;
}
