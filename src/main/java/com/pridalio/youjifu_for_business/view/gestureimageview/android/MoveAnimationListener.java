/*
 * Callback receiving one movement step as x and y offsets.
 */
package com.pridalio.youjifu_for_business.view.gestureimageview.android;

public interface MoveAnimationListener {
    void onMove(float dx, float dy);
}
