/*
 * Callbacks for a zoom step with scale and point, and for completion.
 */
package com.pridalio.youjifu_for_business.view.gestureimageview.android;

public interface ZoomAnimationListener {
    void onZoom(float scale, float x, float y);

    void onComplete();
}
