/*
 * Callbacks reporting a position, a scale value and touch coordinates.
 */
package com.pridalio.youjifu_for_business.view.gestureimageview.android;

public interface GestureImageViewListener {
    void onPosition(float x, float y);

    void onScale(float scale);

    void onTouch(float x, float y);
}
