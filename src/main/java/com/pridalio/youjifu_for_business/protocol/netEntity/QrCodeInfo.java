/*
 * Request holding only a shop id; it does not extend NetBaseEntity.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

//为二维码获取相关的信息，主要是获取门店信息。
public class QrCodeInfo {

    public String shopId;
}
