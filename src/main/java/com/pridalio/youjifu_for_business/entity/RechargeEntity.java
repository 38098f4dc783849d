/*
 * Declares an empty class with no fields or methods beyond those inherited from Object.
 */
package com.pridalio.youjifu_for_business.entity;

public class RechargeEntity {
}
