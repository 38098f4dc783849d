/*
 * Declares an empty class with no fields or methods.
 */
package com.pridalio.youjifu_for_business.print;

public class ExchangeBill {}
