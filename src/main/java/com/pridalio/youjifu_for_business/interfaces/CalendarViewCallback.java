package com.pridalio.youjifu_for_business.interfaces;

import android.view.MotionEvent;

/**
 * Hands on a gesture: its two motion events and the horizontal velocity.
 */
public  interface CalendarViewCallback{
    public void callback(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX);
}
