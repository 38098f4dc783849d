/*
 * Request with account id, password and a callType preset to 3; it does not extend NetBaseEntity.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

public class Login {

public   int callType =3;
  public String loginId;
    public String loginPsw;
}
