package com.pridalio.youjifu_for_business.interfaces;

import android.view.MotionEvent;

/**
 * Hands on a gesture: its two motion events and the distance a swipe must pass.
 */
public  interface CalendarViewCallback{
    public void callback(MotionEvent e1, MotionEvent e2, float offset);
}
