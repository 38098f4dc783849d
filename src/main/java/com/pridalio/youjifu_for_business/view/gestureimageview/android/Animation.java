/*
 * Single animation step applied to a GestureImageView for the elapsed milliseconds.
 */
package com.pridalio.youjifu_for_business.view.gestureimageview.android;

public interface Animation {

    public boolean update(GestureImageView view, long deltaTimeMs);

}
