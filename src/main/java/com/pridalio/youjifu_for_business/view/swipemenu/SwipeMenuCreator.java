/*
 * Callback contract whose single method receives a SwipeMenu to fill in.
 */
package com.pridalio.youjifu_for_business.view.swipemenu;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
