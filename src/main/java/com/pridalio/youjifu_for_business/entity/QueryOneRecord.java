/*
 * Extends NetBaseEntity with one public receiveId string, read and written directly without
 * accessors.
 */
package com.pridalio.youjifu_for_business.entity;

import com.pridalio.youjifu_for_business.protocol.netEntity.NetBaseEntity;

public class QueryOneRecord extends NetBaseEntity{

	public String receiveId;

}
