/*
 * Plain paged filter by member, shop and time span; it does not extend NetBaseEntity, so it has no
 * device fields.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

public class FeeMoney {
    public String memberId;
    public int page;
    public int rows;
    public String shopId;
    public String startTime;
    public String endTime;

}
