/*
 * Single-method callback hook, hideSoftInputToDo, taking no arguments and returning nothing.
 */
package com.pridalio.youjifu_for_business.interfaces;

public  interface HideSoftInputCallback{
    public void hideSoftInputToDo();
}
