package com.pridalio.youjifu_for_business.entity;

/**
 * 城市信息。UserInfoManager 只持有一个空实例，没有读写任何字段
 */
public class City {

}
