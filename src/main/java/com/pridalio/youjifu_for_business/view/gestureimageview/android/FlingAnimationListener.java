/*
 * Receives each fling step's offset, then onComplete from the step that stops it.
 */
package com.pridalio.youjifu_for_business.view.gestureimageview.android;

public interface FlingAnimationListener {
    void onMove(float dx, float dy);

    void onComplete();
}
